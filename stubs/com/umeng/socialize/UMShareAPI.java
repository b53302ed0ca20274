// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends logins and shares to the platform's app and passes its answer to the pending listener:
 * QQ answers through the activity result, WeChat at WXCallbackActivity.
 */
public class UMShareAPI {
    static final int REQUEST_CODE_LOGIN = 11101;
    private static final int ACTION_GET_PROFILE = 2;
    private static final int OK = 0;
    private static final int CANCEL = -2;
    private static final int ERROR = -1;
    private static final UMShareAPI sInstance = new UMShareAPI();

    private UMShareConfig mConfig = new UMShareConfig();
    private SHARE_MEDIA mPlatform;
    private Object mListener;
    private int mRequestCode;

    /**
     * The context goes unused in this stub, which returns one shared instance, unlike the Umeng
     * SDK, which uses the context to set up its shared instance.
     */
    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Intent request = new Intent("com.umeng.socialize.action.AUTH")
                .putExtra("scope", "get_user_info")
                .putExtra("needAuth", mConfig.needAuthOnGetUserInfo);
        start(activity, platform, request, REQUEST_CODE_LOGIN, listener);
    }

    /**
     * Starts the platform's app with the request, for a result where the platform is QQ.
     */
    void start(Activity activity, SHARE_MEDIA platform, Intent request, int requestCode, Object listener) {
        mPlatform = platform;
        mListener = listener;
        mRequestCode = requestCode;
        if (!isInstall(activity, platform)) {
            answer(ERROR, null, platform + " is not installed");
            return;
        }
        PlatformConfig.APPIDPlatform config = PlatformConfig.getPlatform(platform);
        request.setPackage(platform.getPackageName())
                .putExtra("platform", platform.name())
                .putExtra("appId", config.getAppid())
                .putExtra("fileProvider", config.getFileProvider());
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
            activity.startActivityForResult(request, requestCode);
        } else {
            activity.startActivity(request);
        }
    }

    /**
     * QQ's answer: RESULT_OK succeeds with the result's extras, RESULT_CANCELED cancels.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mListener == null || requestCode != mRequestCode) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, String.valueOf(extras.get(key)));
            }
        }
        int status = resultCode == Activity.RESULT_OK ? OK : resultCode == Activity.RESULT_CANCELED ? CANCEL : ERROR;
        answer(status, map, "QQ resultCode " + resultCode);
    }

    /**
     * WeChat's answer, handed on by WXCallbackActivity: errCode 0 succeeds, -2 cancels.
     */
    public void onWXResp(BaseResp resp) {
        Map<String, String> map = new HashMap<>();
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            map.put("code", auth.code);
            map.put("state", auth.state);
            map.put("lang", auth.lang);
            map.put("country", auth.country);
        }
        answer(resp.errCode == OK || resp.errCode == CANCEL ? resp.errCode : ERROR, map, resp.errStr);
    }

    private void answer(int status, Map<String, String> data, String error) {
        SHARE_MEDIA platform = mPlatform;
        Object listener = mListener;
        release();
        if (listener instanceof UMAuthListener) {
            UMAuthListener auth = (UMAuthListener) listener;
            if (status == OK) {
                auth.onComplete(platform, ACTION_GET_PROFILE, data);
            } else if (status == CANCEL) {
                auth.onCancel(platform, ACTION_GET_PROFILE);
            } else {
                auth.onError(platform, ACTION_GET_PROFILE, new Throwable(error));
            }
        } else if (listener instanceof UMShareListener) {
            UMShareListener share = (UMShareListener) listener;
            if (status == OK) {
                share.onResult(platform);
            } else if (status == CANCEL) {
                share.onCancel(platform);
            } else {
                share.onError(platform, new Throwable(error));
            }
        }
    }

    /**
     * Drops what is pending.
     */
    public void release() {
        mPlatform = null;
        mListener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mPlatform != null) {
            outState.putString("umeng_share_platform", mPlatform.name());
        }
    }
}
