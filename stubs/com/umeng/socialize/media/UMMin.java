// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize.media;

import android.content.Intent;

import com.umeng.socialize.Config;

/**
 * A mini program card; the url is the web page shown where mini programs are not supported.
 */
public class UMMin extends BaseMediaObject {
    private String mPath;
    private String mUserName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("path", mPath)
                .putExtra("userName", mUserName)
                .putExtra("miniType", Config.miniType);
    }
}
