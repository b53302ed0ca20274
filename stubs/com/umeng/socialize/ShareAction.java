// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * One share: its text or media go to the platform's app as extras of the request.
 */
public class ShareAction {
    static final int REQUEST_CODE_SHARE = 10103;

    private final Activity mActivity;
    private final Intent mRequest = new Intent(Intent.ACTION_SEND);
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mRequest.putExtra(Intent.EXTRA_TEXT, text);
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        if (media != null) {
            media.toIntent(mRequest);
        }
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        UMShareAPI.get(mActivity).start(mActivity, mPlatform, mRequest, REQUEST_CODE_SHARE, mListener);
    }
}
