package com.brilavan.wechat.pay;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends an order to WeChat; WXPayEntryActivity hands WeChat's answer back through onResp.
 */
public class WXPay {
    /** WeChat is not installed or too old to pay. */
    public static final int NO_OR_LOW_WX = 1;
    /** WeChat refused the request. */
    public static final int ERROR_PAY = 2;

    private static WXPay sInstance;
    private final IWXAPI mWXApi;
    private WXListener mListener;

    private WXPay(Context context, String appId) {
        mWXApi = WXAPIFactory.createWXAPI(context, null);
        mWXApi.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        // Keeps the application context so the static instance holds no activity. Each init
        // replaces the instance and its listener.
        sInstance = new WXPay(context.getApplicationContext(), appId);
    }

    public static WXPay getInstance() {
        // Null until init runs; both entry activities allow for that.
        return sInstance;
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    public void doPay(PayReq request, WXListener listener) {
        // There is only one listener, so a new doPay replaces it and any later answer goes to the
        // newest listener.
        mListener = listener;
        if (!mWXApi.isWXAppInstalled() || mWXApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            mListener.onError(NO_OR_LOW_WX, "未安装微信或微信版本过低");
        } else if (!mWXApi.sendReq(request)) {
            mListener.onError(ERROR_PAY, "微信支付请求失败");
        }
    }

    /**
     * WeChat's answer: errCode 0 is success, -2 a cancel, anything else an error with errStr.
     */
    public void onResp(int errCode, String errStr) {
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            mListener.onSuccess(errCode);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mListener.onCancel(errCode);
        } else {
            mListener.onError(errCode, errStr);
        }
    }
}
