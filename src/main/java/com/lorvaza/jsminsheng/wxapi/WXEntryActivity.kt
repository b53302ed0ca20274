package com.lorvaza.jsminsheng.wxapi

import com.brilavan.wechat.plugin.WeChatPlugin
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.umeng.socialize.weixin.view.WXCallbackActivity

/**
 * Where WeChat answers this app: a mini program's message goes to the web page, login and share
 * answers go on to the share SDK.
 */
class WXEntryActivity : WXCallbackActivity() {
    override fun onReq(req: BaseReq) {
        if (req is ShowMessageFromWX.Req) {
            // Finishes at once, because this request is not passed on to the share SDK.
            WeChatPlugin.sendRemoteMessage(req.message.messageExt)
            finish()
        } else {
            super.onReq(req)
        }
    }

    override fun onResp(resp: BaseResp) {
        if (resp is WXLaunchMiniProgram.Resp) {
            // Answers other than a mini program's, such as login and share, go to the share SDK,
            // which answers the waiting call.
            WeChatPlugin.sendRemoteMessage(resp.extMsg)
            finish()
        } else {
            super.onResp(resp)
        }
    }
}
