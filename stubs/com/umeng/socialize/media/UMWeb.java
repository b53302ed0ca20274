// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
