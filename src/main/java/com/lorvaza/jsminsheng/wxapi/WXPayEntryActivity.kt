/*
 * Receives WeChat's reply Intents, both when the activity is created and when it is reused through
 * onNewIntent, and lets the API held by WXPay parse them. Only payment responses go on to
 * WXPay.onResp.
 */
package com.lorvaza.jsminsheng.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.brilavan.wechat.pay.WXPay
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * Where WeChat answers a payment: the answer goes to WXPay.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When WXPay.init has not run, getInstance gives null and the Intent is not handled.
        WXPay.getInstance()?.wxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the new Intent.
        setIntent(intent)
        WXPay.getInstance()?.wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPay.getInstance()?.onResp(resp.errCode, resp.errStr)
        }
        // The activity finishes after any response, whether or not it was a payment.
        finish()
    }
}
