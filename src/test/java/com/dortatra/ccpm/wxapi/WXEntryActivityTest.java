/*
 * Robolectric tests for WXEntryActivity. Each test opens the activity with a WeChatHost intent
 * that carries one WeChat response or request. It then checks the latest toast, whether the
 * activity finishes, and which WeChatLoginManage callbacks fired. Before each test a callback is
 * installed that appends each call to results as a string, so one assertion on results.toString()
 * checks both the calls and their order. After each test the singleton's callback, JS-API flag and
 * label 74233 are reset, so no state carries into the next test.
 */
package com.dortatra.ccpm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortatra.ccpm.WeChatHost;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalmevel.app.thirdlogin.wechat.WeChatLoginManage;
import com.zalmevel.app.util.language.LanguageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * The current test's Robolectric application, used as the context for the intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    @Before
    public void waitForWeChat() {
        // The manager is a singleton, so this callback stays installed until reset clears it.
        WeChatLoginManage.getInstance().setCallBack(new WeChatLoginManage.WeChatCallBack() {
            @Override
            public void onAuthorization(String code) {
                results.add("auth:" + code);
            }

            @Override
            public void onPay(int code, String msg) {
                results.add("pay:" + code + ":" + msg);
            }

            @Override
            public void onMiniProgram(int code, String extData) {
                results.add("mini:" + code + ":" + extData);
            }

            @Override
            public void onInvoice(String cardItemList) {
                results.add("invoice:" + cardItemList);
            }
        });
    }

    @After
    public void reset() {
        WeChatLoginManage.getInstance().setCallBack(null);
        WeChatLoginManage.getInstance().setIsJSApi(false);
        // Puts label 74233 back to empty after loginToastIsNotTheUnsupportedLabel changes it.
        LanguageUtil.putLabels(Map.of("74233", ""));
    }

    /**
     * The response is handled while setup runs the activity through its start-up, so callers can
     * check results right after this returns.
     */
    private WXEntryActivity open(BaseResp resp) {
        return Robolectric.buildActivity(WXEntryActivity.class,
                WeChatHost.response(app, WXEntryActivity.class, resp)).setup().get();
    }

    /**
     * Every auth response carries code c0de; only the state differs between tests.
     */
    private static SendAuth.Resp auth(String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c0de";
        resp.state = state;
        return resp;
    }

    @Test
    public void loginAuthorizationHandsOnTheCode() {
        WXEntryActivity activity = open(auth("emobile_login"));

        // State emobile_login outside JS-API mode hands the code on, toasts the success text and
        // finishes.
        assertEquals("[auth:c0de]", results.toString());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginToastIsNotTheUnsupportedLabel() {
        // Even with label 74233 set to the unsupported text, the login toast stays the fixed
        // success text.
        LanguageUtil.putLabels(Map.of("74233", "WeChat is not supported"));
        open(auth("emobile_login"));
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorizationFromJsApiIsQuietAndOtherStatesAreNotHandedOn() {
        // Combines JS-API mode with a state other than emobile_login: no toast, no callback, yet
        // the activity still finishes.
        WeChatLoginManage.getInstance().setIsJSApi(true);
        assertTrue(open(auth("other")).isFinishing());

        assertNull(ShadowToast.getLatestToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void payAndMiniProgramResultsGoToTheirCallerAndFinish() {
        // errCode keeps its default 0, hence pay:0:ok below; errStr arrives as the message.
        PayResp pay = new PayResp();
        pay.errStr = "ok";
        assertTrue(open(pay).isFinishing());

        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        // extMsg reaches onMiniProgram unchanged as extData.
        mini.extMsg = "{\"paid\":1}";
        assertTrue(open(mini).isFinishing());

        // Entries appear in the order in which the two activities were opened.
        assertEquals("[pay:0:ok, mini:0:{\"paid\":1}]", results.toString());
    }

    @Test
    public void cancelledPayAndFailedMiniProgramAlsoGoToTheirCaller() {
        PayResp pay = new PayResp();
        // ERR_USER_CANCEL is -2 and ERR_COMM is -1, as the expected pay:-2 and mini:-1 show. The
        // unset errStr arrives as null.
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(open(pay).isFinishing());

        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.errCode = BaseResp.ErrCode.ERR_COMM;
        mini.extMsg = "fail";
        assertTrue(open(mini).isFinishing());

        assertEquals("[pay:-2:null, mini:-1:fail]", results.toString());
    }

    @Test
    public void chosenInvoicesAreHandedOnUnlessEmpty() {
        ChooseCardFromWXCardPackage.Resp resp = new ChooseCardFromWXCardPackage.Resp();
        // The first open has no cardItemList and must not call onInvoice. The same object is then
        // reopened with a list, and only that open is recorded.
        assertTrue(open(resp).isFinishing());
        resp.cardItemList = "[{\"card_id\":\"c1\"}]";
        assertTrue(open(resp).isFinishing());

        assertEquals("[invoice:[{\"card_id\":\"c1\"}]]", results.toString());
    }

    @Test
    public void shareResultFinishesQuietly() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A share response with a webShareToWX transaction and success code finishes without any
        // toast.
        resp.transaction = "webShareToWX123";
        assertTrue(open(resp).isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void errorCodesToastTheirTexts() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The same resp object is reopened with each code in turn, and each code must produce its
        // own toast text.
        resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        assertTrue(open(resp).isFinishing());
        assertEquals("微信客户端不支持", ShadowToast.getTextOfLatestToast());

        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        open(resp);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());

        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        open(resp);
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());

        // Cancel finishes without a toast, so the count stays at the three error toasts above.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(open(resp).isFinishing());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void messageRequestsFromWeChatFinish() {
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage();
        // Requests go through WeChatHost.request, so the activity gets a request's command type.
        // Both kinds only need to finish.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class,
                WeChatHost.request(app, WXEntryActivity.class, new GetMessageFromWX.Req())).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class,
                WeChatHost.request(app, WXEntryActivity.class, show)).setup().get().isFinishing());
    }
}
