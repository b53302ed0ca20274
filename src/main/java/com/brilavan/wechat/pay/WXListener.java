package com.brilavan.wechat.pay;

/**
 * WeChat's answer to one payment.
 */
public interface WXListener {
    void onSuccess(int code);

    /**
     * code is WeChat's errCode, or WXPay.NO_OR_LOW_WX or ERROR_PAY.
     */
    void onError(int code, String msg);

    void onCancel(int code);
}
