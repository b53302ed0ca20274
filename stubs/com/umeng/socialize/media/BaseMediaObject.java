// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize.media;

import android.content.Intent;

/**
 * Shared content: its url, title, description and thumb go to the platform's app as extras.
 */
public class BaseMediaObject {
    protected final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public BaseMediaObject(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void toIntent(Intent intent) {
        intent.putExtra("url", mUrl)
                .putExtra("title", mTitle)
                .putExtra("description", mDescription)
                .putExtra("thumb", mThumb != null ? mThumb.mUrl : null);
    }
}
