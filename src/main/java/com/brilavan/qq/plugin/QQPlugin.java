/*
 * Bridges QQ login and sharing from JavaScript to the Umeng social client as a Capacitor plugin.
 * Each JS call first passes init, which rejects the call or sets the QQ credentials. The work then
 * runs on the main thread, where the call is saved on the bridge and a listener is built. The
 * listener later resolves or rejects that saved call and releases it. Activity results carrying
 * the two registered request codes are handed to UmengClient so the SDK can fire those listeners.
 * Login and share keep separate saved-call ids, so one of each can be pending, but a new login
 * overwrites the id and listener of an earlier one.
 */
package com.brilavan.qq.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.brilavan.umeng.social.StringUtil;
import com.brilavan.umeng.social.UmengClient;
import com.brilavan.umeng.social.UmengLogin;
import com.brilavan.umeng.social.UmengShare;
import com.getcapacitor.JSObject;
import com.getcapacitor.Logger;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Declaring these request codes lets Capacitor route matching activity results to
 * handleOnActivityResult below.
 */
@NativePlugin(
        name = "QQ",
        requestCodes = {QQPlugin.QQ_REQUEST_CODE_LOGIN, QQPlugin.QQ_REQUEST_CODE_SHARE}
)
public class QQPlugin extends Plugin {
    // Only results with one of these two codes are forwarded to UmengClient; any other code stops
    // at super.
    static final int QQ_REQUEST_CODE_LOGIN = 11101;
    static final int QQ_REQUEST_CODE_SHARE = 10103;

    @Override
    public void load() {
        // appId/appKey are filled in later by init() from the call arguments
        PlatformConfig.setQQZone("", "");
    }

    // Login and share each keep their own saved-call id.
    private String mSaveCallId;
    private String mShareCallId;
    private UmengLogin.OnLoginListener mOnLoginListener;
    private UmengShare.OnShareListener mOnShareListener;

    // Must run before UmengClient.login, because login reads the mOnLoginListener field; calling
    // it afterwards would pass an older or null listener.
    private void setOnLoginListener(PluginCall call) {
        // Save the call so we can return the data later
        mSaveCallId = call.getCallbackId();
        bridge.saveCall(call);

        mOnLoginListener = new UmengLogin.OnLoginListener() {
            @Override
            public void onSucceed(SHARE_MEDIA platform, Map<String, String> data) {
                Logger.debug(getLogTag(), "QQ.onSuccess" + data.toString());
                // The call is looked up by stored id rather than captured, so a result that
                // arrives after the call was released finds null and is only logged.
                PluginCall savedCall = bridge.getSavedCall(mSaveCallId);
                if (savedCall == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }

                // use the Capacitor JSObject so it translates easily back to a normal JS object
                JSObject ret = new JSObject();
                // Copies every entry of the SDK result map as a string property, so JS receives
                // the same keys the SDK returned.
                for (String key : data.keySet()) {
                    ret.put(key, data.get(key));
                }
                savedCall.resolve(ret);
                // Releasing drops the bridge's reference to the saved call, and clearing the
                // listener leaves nothing pointing at the finished login.
                bridge.releaseCall(savedCall);
                mOnLoginListener = null;
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t, String msg) {
                Logger.debug(getLogTag(), "QQ.onError" + t.getMessage());

                PluginCall savedCall = bridge.getSavedCall(mSaveCallId);
                if (savedCall == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                // The throwable's message becomes the first reject argument and the SDK's msg the
                // second.
                savedCall.reject(t.getMessage(), msg);
                bridge.releaseCall(savedCall);

                mOnLoginListener = null;
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, String msg) {
                Logger.debug(getLogTag(), "QQ.onCancel");
                PluginCall savedCall = bridge.getSavedCall(mSaveCallId);
                if (savedCall == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                // A cancelled login is reported as a rejection with the fixed first argument
                // "onCancel", not as a resolve.
                savedCall.reject("onCancel", msg);
                bridge.releaseCall(savedCall);
                mOnLoginListener = null;
            }
        };
    }

    private void setOnShareListener(PluginCall call) {
        // Save the call so we can return the data later
        mShareCallId = call.getCallbackId();
        bridge.saveCall(call);

        mOnShareListener = new UmengShare.OnShareListener() {
            @Override
            public void onSucceed(SHARE_MEDIA platform) {
                Logger.debug(getLogTag(), "QQ.onSucceedshare");
                PluginCall savedCall = bridge.getSavedCall(mShareCallId);
                if (savedCall == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                savedCall.resolve();
                bridge.releaseCall(savedCall);
                mOnShareListener = null;
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t, String msg) {
                Logger.debug(getLogTag(), "QQ.onErrorshare" + t.getMessage());

                PluginCall savedCall = bridge.getSavedCall(mShareCallId);
                if (savedCall == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                savedCall.reject(t.getMessage(), msg);
                bridge.releaseCall(savedCall);
                mOnShareListener = null;
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, String msg) {
                Logger.debug(getLogTag(), "QQ.onCancelshare");
                PluginCall savedCall = bridge.getSavedCall(mShareCallId);
                if (savedCall == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                // Unlike login's fixed "onCancel", a cancelled share uses the platform's name as
                // the first reject argument.
                savedCall.reject(platform.toString(), msg);
                bridge.releaseCall(savedCall);
                mOnShareListener = null;
            }
        };
    }

    // Returns false only after rejecting the call, so callers must stop without resolving.
    // Credentials come from the call only while the configured app id or secret is empty. For
    // example, a first call with appId "a" and appKey "b" sets them, and later calls skip the
    // arguments entirely. The file provider authority is the package name plus ".fileprovider",
    // e.g. "com.example.app.fileprovider".
    private boolean init(PluginCall call) {
        Logger.debug(getLogTag(), "init()" + call.toString());
        if (PlatformConfig.getPlatform(SHARE_MEDIA.QQ).getAppid().isEmpty() ||
                PlatformConfig.getPlatform(SHARE_MEDIA.QQ).getAppSecret().isEmpty()) {
            String appId = call.getString("appId");
            String appKey = call.getString("appKey");
            if (StringUtil.isAnyEmpty(appId, appKey)) {
                call.reject("QQ appId or QQ appKey 不能为空");
                return false;
            } else {
                PlatformConfig.setQQZone(appId, appKey);
                PlatformConfig.setQQFileProvider(getContext().getPackageName() + ".fileprovider");
            }
        }
        return true;
    }

    @PluginMethod()
    public void login(final PluginCall call) {
        Logger.debug(getLogTag(), "login()" + call.toString());
        if (!init(call)) return;
        // init runs on the calling thread, so a missing-credential rejection happens before any
        // listener is created or call saved.
        bridge.executeOnMainThread(() -> _login(call));
    }

    private void _login(final PluginCall call) {
        setOnLoginListener(call);
        UmengClient.login(getActivity(), SHARE_MEDIA.QQ, mOnLoginListener);
    }

    @PluginMethod()
    public void share(final PluginCall call) {
        Logger.debug(getLogTag(), "PluginMethod share()" + call.toString());
        if (!init(call)) return;
        // Defaults to "" so a missing platform falls through to the final reject instead of
        // failing on equals.
        final String platform = call.getString("platform", "");
        final JSObject shareData = call.getObject("shareData");
        // Only strings equal to the toString() of SHARE_MEDIA.QQ or SHARE_MEDIA.QZONE are
        // accepted; every other value is rejected.
        if (platform.equals(SHARE_MEDIA.QQ.toString()) ||
                platform.equals(SHARE_MEDIA.QZONE.toString())) {
            if (shareData != null) {
                bridge.executeOnMainThread(() -> {
                    // The listener is set inside the same main-thread block, just before
                    // share(platform, shareData) reads mOnShareListener.
                    setOnShareListener(call);
                    share(platform, shareData);
                });
            } else {
                call.reject("shareData 不能为空");
            }
        } else {
            call.reject("platform 必须 为 QQ 或者 QZONE ");
        }
    }

    // Wraps the JS object in ShareData and converts the already validated platform string back to
    // a SHARE_MEDIA value.
    private void share(String platform, JSObject shareData) {
        UmengShare.ShareData dataObj = new UmengShare.ShareData(getContext());
        dataObj.setShareData(shareData);
        UmengClient.share(getActivity(), SHARE_MEDIA.convertToEmun(platform), dataObj, mOnShareListener);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        if(requestCode == QQ_REQUEST_CODE_LOGIN || requestCode == QQ_REQUEST_CODE_SHARE) {
            UmengClient.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void restoreState(Bundle state) {
        UmengClient.onSaveInstanceState(getContext(), state);
    }

    @Override
    protected void handleOnDestroy() {
        // The Umeng client is torn down before the plugin's own destroy handling.
        UmengClient.onDestroy(getContext());
        super.handleOnDestroy();
    }
}
