// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize.media;

import android.content.Intent;

/**
 * Music: the url plays it, the target url is where a tap leads.
 */
public class UMusic extends BaseMediaObject {
    private String mTargetUrl;

    public UMusic(String url) {
        super(url);
    }

    public void setmTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("targetUrl", mTargetUrl);
    }
}
