// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        super(url);
    }
}
