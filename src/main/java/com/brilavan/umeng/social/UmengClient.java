/*
 * Wraps the Umeng social SDK in static calls. share hands the payload and a result wrapper to
 * UmengShare.ShareData. login turns on authorization and then asks UMShareAPI for user info. The
 * remaining methods pass activity results, saved state and teardown to the UMShareAPI of the given
 * context. The string codes declared here reach JavaScript as rejection codes, through the
 * wrappers and through the plugin.
 */
package com.brilavan.umeng.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public final class UmengClient {

    /**
     * Package-private cancel and error codes that ShareListenerWrapper attaches to its callbacks;
     * the not-installed code is public because the plugin rejects with it directly.
     */
    static final String ON_CANCEL_CODE = "1";
    static final String ON_ERROR_CODE = "-1";
    public static final String APP_NOT_INSTALLED_CODE = "5";

    /**
     * Only true changes anything (logging on, encryption off); false leaves whatever was set
     * before.
     */
    public static void setDebug(boolean flag) {
        if (flag) {
            UMConfigure.setLogEnabled(true);
            UMConfigure.setEncryptEnabled(false);
        }
    }

    /**
     * A null listener gets a wrapper with no target, so the share runs without any result callback.
     */
    public static void share(Activity activity, SHARE_MEDIA platform, UmengShare.ShareData shareData, final UmengShare.OnShareListener listener) {
        shareData.share(activity, platform, new UmengShare.ShareListenerWrapper(platform, listener));
    }

    public static void login(Activity activity, final SHARE_MEDIA platform, final UmengLogin.OnLoginListener listener) {
        // A new config is installed on every login, so authorization is required before user info
        // is fetched.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(activity).setShareConfig(config);
        // With a null listener the SDK receives null instead of a wrapper, so no result is
        // delivered.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener != null ? new UmengLogin.LoginListenerWrapper(platform, listener) : null);
    }

    /**
     * Hands the host activity's result to the UMShareAPI of that activity.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断当前设备是否安装该apk应用
     */
    public static boolean isAppInstalled(Activity activity, SHARE_MEDIA shareMedia) {
        return UMShareAPI.get(activity).isInstall(activity, shareMedia);
    }
    /**
     * 判断当前设备是否安装某个应用
     *
     * @param packageName app包名
     * @return true:已安装
     */
    @SuppressWarnings("unused")
    private static boolean isAppInstalled(Context context, String packageName) {
        // A NameNotFoundException means the package is absent, so it maps to false.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return appInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void onDestroy(Context context){
        UMShareAPI.get(context).release();
    }

    /**
     * Returns the same bundle it was given, after the SDK call has received it.
     */
    public static Bundle onSaveInstanceState(Context context,Bundle data){
        UMShareAPI.get(context).onSaveInstanceState(data);
        return data;
    }
}
