/*
 * Exposes WeChat login, share, pay and mini-program launch to JavaScript as the Capacitor plugin
 * "WeChat". Login and share go through UmengClient, pay goes through WXPay, and mini-program
 * launch goes straight to IWXAPI. Login, pay and share save their call on the bridge under a
 * callback id. The listener created for that call later looks the call up, settles it and releases
 * it. load must run first: it stores placeholder WeChat credentials that init replaces, and it
 * stores the bridge that the static sendRemoteMessage uses to reach this instance.
 */
package com.brilavan.wechat.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.brilavan.umeng.social.StringUtil;
import com.brilavan.umeng.social.UmengClient;
import com.brilavan.umeng.social.UmengLogin;
import com.brilavan.umeng.social.UmengShare;
import com.brilavan.wechat.pay.WXListener;
import com.brilavan.wechat.pay.WXPay;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.Logger;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

@CapacitorPlugin(name = "WeChat")
public class WeChatPlugin extends Plugin {

    /**
     * Event names for JavaScript listeners: the first carries strings pushed through
     * sendRemoteMessage, the second carries extras from new intents marked with a WeChatPlugin
     * key.
     */
    private static final String EVENT_APP_PARAMETER = "app-parameter";
    private static final String EVENT_APP_PARAMETER_SHARE = "app-parameter-share";
    /**
     * Set in load so static callers can find this plugin through the bridge; it stays null until
     * then.
     */
    private static Bridge staticBridge = null;
    /**
     * Built anew for each login and cleared once a result arrives.
     */
    private UmengLogin.OnLoginListener mOnLoginListener;
    private UmengShare.OnShareListener mOnShareListener;
    /**
     * Callback id of the pending login or pay; both write this one field.
     */
    private String mSaveCallId;
    /**
     * Kept apart from mSaveCallId, so a share can be pending at the same time as a login or pay.
     */
    private String mShareCallId;
    /**
     * Cleared in load when the Umeng class is missing; restoreState and handleOnDestroy then skip
     * their Umeng calls.
     */
    private boolean hasUMSdk = true;

    @Override
    public void load() {
        staticBridge = this.bridge;
        try {
            // Probes for the Umeng SDK on the classpath; if it is absent, the failure lands in the
            // catch below.
            Class.forName("com.umeng.commonsdk.UMConfigure");
            // 先用空值配置，真实值在 init() 中设置
            PlatformConfig.setWeixin("", "");
            // The FileProvider authority is the app's package name plus ".fileprovider", as in
            // "<package>.fileprovider".
            PlatformConfig.setWXFileProvider(this.getContext().getPackageName() + ".fileprovider");
        } catch (ClassNotFoundException e) {
            hasUMSdk = false;
            Logger.debug(getLogTag(), "class com.umeng.commonsdk.UMConfigure not found");
            e.printStackTrace();
        }
    }

    @Override
    protected void handleOnNewIntent(Intent intent) {
        super.handleOnNewIntent(intent);
        final Bundle bundle = intent.getExtras();
        // Only intents with a WeChatPlugin extra are passed on; every extra becomes a string (null
        // stays null), and the trailing true asks Capacitor to keep the event until a listener
        // consumes it.
        if (bundle != null && bundle.containsKey("WeChatPlugin")) {
            Logger.debug("handleOnNewIntent: " + intent.getExtras().toString());
            JSObject jsObjData = new JSObject();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                jsObjData.put(key, value != null ? value.toString() : null);
            }
            notifyListeners(EVENT_APP_PARAMETER_SHARE, jsObjData, true);
        }
    }

    /**
     * Returns false after rejecting the call, so callers must return at once.
     */
    private boolean init(PluginCall call) {
        Logger.debug(getLogTag(), "init()" + call.toString());
        //只初始化一次
        if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid().isEmpty() || PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppSecret().isEmpty()) {
            String appId = call.getString("appId");
            String appKey = call.getString("appKey");
            // The rejection carries no code, unlike the SDK-driven ones.
            if (StringUtil.isAnyEmpty(appId, appKey)) {
                call.reject("appId or appKey \u4e0d\u80fd\u4e3a\u7a7a");
                return false;
            }
            PlatformConfig.setWeixin(appId, appKey);
        }
        return true;
    }

    private void setOnLoginListener(PluginCall call) {
        // Login and pay share one saved-call id, and share keeps its own. Only the most recently
        // started login or pay is tracked, so overlapping ones resolve against the newer call.
        mSaveCallId = call.getCallbackId();
        // Saving keeps the call alive after this method returns; whichever callback fires resolves
        // or rejects it, then releases it.
        bridge.saveCall(call);
        mOnLoginListener = new UmengLogin.OnLoginListener() {
            @Override
            public void onSucceed(SHARE_MEDIA platform, Map<String, String> map) {
                Logger.debug(getLogTag(), "WeChat.onSuccess");
                // The call is looked up by id when the result arrives; if none is saved under that
                // id, the callback only logs.
                PluginCall call = bridge.getSavedCall(mSaveCallId);
                if (call == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                JSObject jsObjData = new JSObject();
                // Every entry of the SDK's user-info map becomes a string field on the resolved
                // object.
                for (String key : map.keySet()) {
                    jsObjData.put(key, map.get(key));
                }
                call.resolve(jsObjData);
                // The ID we used here is the same ID we passed to saveCall above.
                bridge.releaseCall(call);
                mOnLoginListener = null;
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable, String code) {
                Logger.debug(getLogTag(), "WeChat.onError" + throwable.getMessage());
                PluginCall call = bridge.getSavedCall(mSaveCallId);
                if (call == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                // The rejection message is the throwable's message, and the code is passed through
                // unchanged.
                call.reject(throwable.getMessage(), code);
                // The ID we used here is the same ID we passed to saveCall above.
                bridge.releaseCall(call);
                mOnLoginListener = null;
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, String code) {
                Logger.debug(getLogTag(), "WeChat.onCancel");
                PluginCall call = bridge.getSavedCall(mSaveCallId);
                if (call == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                call.reject("onCancel", code);
                // The ID we used here is the same ID we passed to saveCall above.
                bridge.releaseCall(call);
                mOnLoginListener = null;
            }
        };
    }

    private void setOnShareListener(PluginCall call) {
        // Stored in its own slot, so a share result never settles a pending login or pay.
        mShareCallId = call.getCallbackId();
        bridge.saveCall(call);
        mOnShareListener = new UmengShare.OnShareListener() {
            @Override
            public void onSucceed(SHARE_MEDIA platform) {
                Logger.debug(getLogTag(), "WeChat.onSucceedshare");
                PluginCall call = bridge.getSavedCall(mShareCallId);
                if (call == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                call.resolve();
                // The ID we used here is the same ID we passed to saveCall above.
                bridge.releaseCall(call);
                mOnShareListener = null;
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t, String code) {
                Logger.debug(getLogTag(), "WeChat.onErrorshare" + t.getMessage());
                PluginCall call = bridge.getSavedCall(mShareCallId);
                if (call == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                call.reject(t.getMessage(), code);
                // The ID we used here is the same ID we passed to saveCall above.
                bridge.releaseCall(call);
                mOnShareListener = null;
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, String code) {
                Logger.debug(getLogTag(), "WeChat.onCancelshare");
                PluginCall call = bridge.getSavedCall(mShareCallId);
                if (call == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                // Unlike the login cancel, the message here is the platform's string form, not
                // "onCancel".
                call.reject(platform.toString(), code);
                // The ID we used here is the same ID we passed to saveCall above.
                bridge.releaseCall(call);
                mOnShareListener = null;
            }
        };
    }

    @PluginMethod
    public void login(PluginCall call) {
        Logger.debug(getLogTag(), "login()" + call.toString());
        // init runs on the calling thread, so missing credentials reject before any main-thread
        // work; the SDK call is posted to the main thread.
        if (!init(call)) return;
        bridge.executeOnMainThread(() -> {
            _login(call);
        });
    }

    private void _login(final PluginCall call) {
        // The listener must exist before UmengClient.login reads mOnLoginListener.
        setOnLoginListener(call);
        UmengClient.login(
                getActivity(),
                SHARE_MEDIA.WEIXIN,
                mOnLoginListener
        );
    }

    @PluginMethod
    public void share(PluginCall call) {
        Logger.debug(getLogTag(), "PluginMethod share()" + call.toString());
        // The install check comes before init, so a device without WeChat rejects with code "5"
        // even when credentials are also missing.
        if (!UmengClient.isAppInstalled(getActivity(), SHARE_MEDIA.WEIXIN)) {
            call.reject("WeChat\u6ca1\u6709\u5b89\u88c5 \u8bf7\u5b89\u88c5", UmengClient.APP_NOT_INSTALLED_CODE);
            return;
        }

        if (!init(call)) return;
        //分享数据
        String platform = call.getString("platform", "");
        JSObject shareDataJsObject = call.getObject("shareData");

        // Only the string forms of WEIXIN and WEIXIN_CIRCLE pass; share turns the same string back
        // into the enum with convertToEmun.
        if (!platform.equals(SHARE_MEDIA.WEIXIN.toString()) && !platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE.toString())) {
            call.reject("platform \u5fc5\u987b \u4e3a WEIXIN \u6216\u8005 WEIXIN_CIRCLE ");
            return;
        }

        if (shareDataJsObject == null) {
            call.reject("shareData \u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        bridge.executeOnMainThread(() -> {
            // Set up on the main thread just before sharing, so mOnShareListener is in place when
            // UmengClient.share reads it.
            setOnShareListener(call);
            share(
                    platform,
                    shareDataJsObject
            );
        });
    }

    private void share(final String platform, JSObject shareDataJsObject) {
        // A new ShareData is built for each share; the JSObject serves directly as its JSON
        // payload.
        UmengShare.ShareData shareData = new UmengShare.ShareData(getContext());
        shareData.setShareData(shareDataJsObject);
        UmengClient.share(
                getActivity(),
                SHARE_MEDIA.convertToEmun(platform),
                shareData,
                mOnShareListener
        );
    }

    @PluginMethod
    public void pay(PluginCall call) {
        Logger.debug(getLogTag(), "PluginMethod pay()");
        String appId = call.getString("appId");
        String partnerId = call.getString("partnerId");
        String prepayId = call.getString("prepayId");
        String packageValue = call.getString("packageValue");
        String nonceStr = call.getString("nonceStr");
        String timeStamp = call.getString("timeStamp");
        String sign = call.getString("sign");

        //订单数据
        if (StringUtil.isAnyEmpty(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign)) {
            call.reject("\u53c2\u6570\u3010 appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign \u3011\u503c\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        // This reuses the slot login writes, so starting a pay replaces the id of any pending
        // login.
        mSaveCallId = call.getCallbackId();
        bridge.saveCall(call);

        // WXPay is initialized with this order's appId before its instance is used.
        WXPay.init(getContext(), appId);
        //要调起的订单参数
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        // Pay results turn their int codes into strings for the rejection code; unlike login, no
        // listener field is cleared afterwards.
        WXPay.getInstance().doPay(request, new WXListener() {
            @Override
            public void onSuccess(int code) {
                Logger.debug(getLogTag(), "WeChat.Pay.onSuccess");
                PluginCall call = bridge.getSavedCall(mSaveCallId);
                if (call == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                call.resolve();
                // The ID we used here is the same ID we passed to saveCall above.
                bridge.releaseCall(call);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.debug(getLogTag(), "WeChat.Pay.onError");
                PluginCall call = bridge.getSavedCall(mSaveCallId);
                if (call == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                call.reject(msg, String.valueOf(code));
                // The ID we used here is the same ID we passed to saveCall above.
                bridge.releaseCall(call);
            }

            @Override
            public void onCancel(int code) {
                Logger.debug(getLogTag(), "WeChat.Pay.onCancel");
                PluginCall call = bridge.getSavedCall(mSaveCallId);
                if (call == null) {
                    Logger.debug(getLogTag(), "No stored plugin call for permissions request result");
                    return;
                }
                call.reject("onCancel", String.valueOf(code));
                // The ID we used here is the same ID we passed to saveCall above.
                bridge.releaseCall(call);
            }
        });
    }

    @PluginMethod
    public void launchMiniProgram(PluginCall call) {
        Logger.debug(getLogTag(), "launchMiniProgram launchMiniProgram()");
        String appId = call.getString("appId");
        String userName = call.getString("userName");

        if (StringUtil.isAnyEmpty(appId, userName)) {
            call.reject("appId Or userName (\u6ce8\u610f\u662f\u5c0f\u7a0b\u5e8f \u5c0f\u7a0b\u5e8f \u5c0f\u7a0b\u5e8f) \u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        String path = call.getString("path", "");
        // miniType defaults to 0 when absent and is passed as the mini-program type.
        int miniprogramType = call.getInt("miniType", 0);

        // The API object is created fresh for each launch with the caller's appId.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        request.userName = userName;// 填小程序原始 ID
        // The path is trimmed, and an absent path stays empty.
        request.path = path.trim();// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        request.miniprogramType = miniprogramType;// 小程序版本类型
        api.sendReq(request);
        // Resolves as soon as the request is sent; no reply from WeChat is awaited.
        call.resolve();
    }

    /**
     * Emits {"value": extraData} under EVENT_APP_PARAMETER to JavaScript listeners.
     */
    private void sendData(String extraData) {
        JSObject jresult = new JSObject();
        jresult.put("value", extraData);

        notifyListeners(EVENT_APP_PARAMETER, jresult);
    }

    /**
     * Static entry for code outside the plugin; the data is dropped when no live instance is
     * found.
     */
    public static void sendRemoteMessage(String extraData) {
        Logger.debug("extraData:" + extraData);
        WeChatPlugin weChat = getWeChatInstance();
        if (weChat == null) {
            return;
        }
        weChat.sendData(extraData);
    }

    public static WeChatPlugin getWeChatInstance() {
        // Returns null when the bridge was never stored, its web view is gone, or no plugin is
        // registered as "WeChat".
        if (staticBridge != null && staticBridge.getWebView() != null) {
            PluginHandle pluginHandle = staticBridge.getPlugin("WeChat");
            if (pluginHandle == null) {
                return null;
            }
            return (WeChatPlugin) pluginHandle.getInstance();
        }
        return null;
    }

    @Override
    protected void restoreState(Bundle state) {
        // Guarded by hasUMSdk, so a build without Umeng skips the SDK call.
        if (hasUMSdk) {
            UmengClient.onSaveInstanceState(getContext(), state);
        }
    }

    @Override
    protected void handleOnDestroy() {
        if (hasUMSdk) {
            // The UMShareAPI is released before the base class teardown runs.
            UmengClient.onDestroy(getContext());
        }
        super.handleOnDestroy();
    }
}
