/*
 * Calls the plugins the way the web page does. Each call goes through the bridge with its own
 * callback id, and the main looper is drained. The test then inspects the collected answers and
 * the Intents the activity started, and it feeds back replies. Replies come either as activity
 * results to MainActivity or as calls on newly built WXEntryActivity and WXPayEntryActivity
 * instances. The tests make QQ or WeChat present by installing packages through the shadow package
 * manager.
 */
package com.lorvaza.jsminsheng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.brilavan.umeng.social.UmengClient;
import com.brilavan.umeng.social.UmengShare;
import com.brilavan.wechat.pay.WXListener;
import com.brilavan.wechat.pay.WXPay;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.lorvaza.jsminsheng.wxapi.WXEntryActivity;
import com.lorvaza.jsminsheng.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page's calls, made through the bridge of a started MainActivity. MainActivity is never
 * destroyed here: its onDestroy ends the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String QQ_KEYS = "\"appId\":\"101\",\"appKey\":\"qqkey\"";
    private static final String WX_KEYS = "\"appId\":\"wx1\",\"appKey\":\"wxsecret\"";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Bridge bridge;
    /**
     * Numbers the callback ids, so calls within a test get distinct ids: call1, call2 and so on.
     */
    private int calls;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the bridge exists before
        // every test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        bridge = activity.getBridge();
    }

    /**
     * The returned list may still be empty when a plugin answers later, as after an activity
     * result or a WeChat reply. It keeps filling as later answers or events arrive.
     */
    private List<JSObject> call(String plugin, String method, String options) throws JSONException {
        List<JSObject> answers = new ArrayList<>();
        bridge.callPluginMethod(plugin, method, new PluginCall("call" + ++calls, new JSObject(options), answers::add));
        // Idling runs everything posted to the main looper before the answers are read.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /**
     * Expects exactly one answer and returns its error's message and code joined by "|", which is
     * the form every rejection assertion compares.
     */
    private static String rejected(List<JSObject> answers) throws JSONException {
        assertEquals(1, answers.size());
        JSObject error = new JSObject(answers.get(0).getJSONObject("error").toString());
        return error.getString("message") + "|" + error.optString("code");
    }

    /**
     * Expects exactly one successful answer and returns its data as JSON text, so "{}" means a
     * resolve with empty data.
     */
    private static String resolved(List<JSObject> answers) throws JSONException {
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBoolean("success"));
        return answers.get(0).getJSONObject("data").toString();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Each call builds and starts a new WXEntryActivity, as a WeChat reply would launch it; the
     * test then calls its onReq or onResp directly.
     */
    private WXEntryActivity weChatAnswers() {
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    @Test
    public void startRegistersPluginsShowsWebViewAndStylesBars() {
        assertNotNull(bridge.getPlugin("QQ"));
        assertNotNull(bridge.getPlugin("WeChat"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(bridge.getWebView(), content.getChildAt(0));
        assertEquals(activity.getColor(R.color.colorPrimaryDark), activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void qqLoginIsAnsweredThroughTheActivityResult() throws JSONException {
        // The check on the keys answers even before QQ is installed.
        assertEquals("QQ appId or QQ appKey 不能为空|null", rejected(call("QQ", "login", "{}")));
        install("com.tencent.mobileqq");
        List<JSObject> answers = call("QQ", "login", "{" + QQ_KEYS + "}");
        // The login call does not answer at once. It starts QQ for a result, and the answer
        // arrives only after receiveResult hands that result to the activity.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("openid", "o1"));
        assertEquals("{\"openid\":\"o1\"}", resolved(answers));

        // This second login passes no keys, yet it is not rejected for them, so the keys from the
        // first login carry over. Cancelling the result then rejects with onCancel and code 1.
        List<JSObject> cancelled = call("QQ", "login", "{}");
        sent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("onCancel|1", rejected(cancelled));
    }

    @Test
    public void qqShareSendsTheContentAndRejectsMissingFields() throws JSONException {
        install("com.tencent.mobileqq");
        String webPage = "\"shareType\":\"webPage\",\"webUrl\":\"https://a.b/p\",\"thumb\":\"https://a.b/t.png\"";
        // The web-page share lacks title and description, so it is rejected with code -1, and no
        // Intent is started.
        assertEquals("webUrl 不能为空,thumb title description 不能为空|-1",
                rejected(call("QQ", "share", "{" + QQ_KEYS + ",\"platform\":\"QQ\",\"shareData\":{" + webPage + "}}")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("platform 必须 为 QQ 或者 QZONE |null", rejected(call("QQ", "share", "{\"platform\":\"WEIXIN\"}")));
        // Sharing data that has no shareType, straight through UmengClient with a null listener,
        // must return without throwing.
        UmengShare.ShareData noType = new UmengShare.ShareData(activity);
        noType.setShareData(new JSONObject());
        UmengClient.share(activity, SHARE_MEDIA.QQ, noType, null);

        String image = "\"shareType\":\"image\",\"image\":\"data:image/png;base64,AQID\",\"thumb\":\"https://a.b/t.png\"";
        // This QZONE share passes no keys and relies on those from the earlier call. The data
        // URL's payload must arrive decoded as the bytes asserted below.
        List<JSObject> answers = call("QQ", "share", "{\"platform\":\"QZONE\",\"shareData\":{" + image + "}}");
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // BridgeActivity.onActivityResult passes a result only to plugins whose handle accepts its
        // request code, so this code decides which plugin sees the reply.
        assertEquals(10103, sent.requestCode);
        assertArrayEquals(new byte[]{1, 2, 3}, sent.intent.getByteArrayExtra("imageData"));
        assertEquals("https://a.b/t.png", sent.intent.getStringExtra("thumb"));
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals("{}", resolved(answers));
    }

    @Test
    public void weChatShareNeedsWeChatAndIsAnsweredAtWXEntryActivity() throws JSONException {
        String text = "{" + WX_KEYS + ",\"platform\":\"WEIXIN\",\"shareData\":{\"shareType\":\"text\",\"text\":\"hi\"}}";
        assertEquals("WeChat没有安装 请安装|5", rejected(call("WeChat", "share", text)));
        install("com.tencent.mm");
        List<JSObject> answers = call("WeChat", "share", text);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm hi", sent.getPackage() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
        // A default response with no errCode set resolves the share with empty data.
        weChatAnswers().onResp(new SendMessageToWX.Resp());
        assertEquals("{}", resolved(answers));
    }

    @Test
    public void weChatLoginIsAnsweredAtWXEntryActivity() throws JSONException {
        assertEquals("appId or appKey 不能为空|null", rejected(call("WeChat", "login", "{}")));
        install("com.tencent.mm");
        List<JSObject> answers = call("WeChat", "login", "{" + WX_KEYS + "}");
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        weChatAnswers().onResp(resp);
        assertEquals("c1", new JSObject(resolved(answers)).getString("code"));

        // This login again passes no keys and is not rejected for them. The same Resp object is
        // reused with ERR_AUTH_DENIED, which rejects with its errStr and code -1.
        List<JSObject> denied = call("WeChat", "login", "{}");
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "denied";
        weChatAnswers().onResp(resp);
        assertEquals("denied|-1", rejected(denied));
    }

    @Test
    public void payRejectsMissingFieldsAndOrdersThatWeChatCannotTake() throws JSONException {
        // The order lacks sign, so the first call is rejected for an empty value. With sign added,
        // the order passes the checks and fails only because WeChat is missing.
        String order = "\"appId\":\"wx1\",\"partnerId\":\"p1\",\"prepayId\":\"pp1\",\"packageValue\":\"Sign=WXPay\","
                + "\"nonceStr\":\"n1\",\"timeStamp\":\"1700000000\"";
        assertTrue(rejected(call("WeChat", "pay", "{" + order + "}")).endsWith("值不能为空|null"));
        assertEquals("未安装微信或微信版本过低|" + WXPay.NO_OR_LOW_WX, rejected(call("WeChat", "pay", "{" + order + ",\"sign\":\"s1\"}")));
    }

    @Test
    public void payAnswerAtWXPayEntryActivityReachesTheListenerByErrCode() {
        List<String> heard = new ArrayList<>();
        WXPay.init(activity, "wx1");
        // doPay stores the listener before it checks WeChat, so whatever it reports at once is
        // cleared, and only the three replies are left.
        WXPay.getInstance().doPay(new PayReq(), new WXListener() {
            public void onSuccess(int code) {
                heard.add("success " + code);
            }

            public void onError(int code, String msg) {
                heard.add("error " + code + " " + msg);
            }

            public void onCancel(int code) {
                heard.add("cancel " + code);
            }
        });
        heard.clear();
        // These error codes map through WXPay.onResp to success, cancel and error. Each reply goes
        // through a new WXPayEntryActivity, which passes on only responses of the pay type.
        for (int errCode : new int[]{0, -2, -1}) {
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            resp.errStr = "failed";
            Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        }
        assertEquals(List.of("success 0", "cancel -2", "error -1 failed"), heard);
    }

    @Test
    public void launchMiniProgramNeedsAppIdAndUserName() throws JSONException {
        assertTrue(rejected(call("WeChat", "launchMiniProgram", "{\"appId\":\"wx1\"}")).startsWith("appId Or userName"));
        // The call resolves with empty data right away, without any WeChat reply.
        assertEquals("{}", resolved(call("WeChat", "launchMiniProgram", "{\"appId\":\"wx1\",\"userName\":\"gh_1\",\"miniType\":2}")));
    }

    @Test
    public void miniProgramMessagesReachTheWebPageAsAppParameter() throws JSONException {
        // This list gathers every later event sent under that name, not just one answer.
        List<JSObject> events = call("WeChat", "addListener", "{\"eventName\":\"app-parameter\"}");
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = "from-message";
        // A message shown from WeChat and a mini program's launch reply both reach the listener,
        // in that order, with the text under data.value.
        weChatAnswers().onReq(req);
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "from-mini-program";
        weChatAnswers().onResp(resp);
        assertEquals(2, events.size());
        assertEquals("from-message", events.get(0).getJSONObject("data").getString("value"));
        assertEquals("from-mini-program", events.get(1).getJSONObject("data").getString("value"));
    }

    @Test
    public void launchExtrasAreKeptUntilAListenerComes() throws JSONException {
        // The Intent without the WeChatPlugin extra produces no event. The Intent with that extra
        // is held until a listener registers, and it is then delivered with all its extras;
        // getString reads the int id 7 as text.
        controller.newIntent(new Intent().putExtra("other", "x"));
        controller.newIntent(new Intent().putExtra("WeChatPlugin", "share").putExtra("id", 7));
        List<JSObject> events = call("WeChat", "addListener", "{\"eventName\":\"app-parameter-share\"}");
        assertEquals(1, events.size());
        JSObject data = new JSObject(events.get(0).getJSONObject("data").toString());
        assertEquals("share 7", data.getString("WeChatPlugin") + " " + data.getString("id"));
    }

    @Test
    public void restoredStateTakesThePendingShareSdkState() throws JSONException {
        install("com.tencent.mobileqq");
        call("QQ", "login", "{" + QQ_KEYS + "}");
        // The bundle starts empty, yet it holds "umeng_share_platform" set to QQ afterwards. So
        // the restoreState calls made in BridgeActivity.onCreate write the pending login's
        // platform into this bundle.
        Bundle state = new Bundle();
        Robolectric.buildActivity(MainActivity.class).setup(state);
        assertEquals("QQ", state.getString("umeng_share_platform"));
    }
}
