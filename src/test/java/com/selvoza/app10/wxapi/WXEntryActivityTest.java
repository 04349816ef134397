/*
 * Checks how WXEntryActivity handles WeChat SDK responses under Robolectric. In each case the test
 * builds a response object and open wraps it in an intent through WeChatHost.response. The
 * activity is then run through setup. The assertions read the broadcasts sent from the
 * application, the latest toast, and whether the activity is finishing.
 */
package com.selvoza.app10.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortatra.ccpm.WeChatHost;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives create, start and resume, so the response has been handled by the time the
     * activity is returned.
     */
    private WXEntryActivity open(BaseResp resp) {
        return Robolectric.buildActivity(WXEntryActivity.class,
                WeChatHost.response(app, WXEntryActivity.class, resp)).setup().get();
    }

    @Test
    public void miniProgramPaymentSendsWechatPayBroadcast() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "pay-result=ok";
        WXEntryActivity activity = open(resp);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("wechatPay", sent.get(0).getAction());
        assertEquals("pay-result=ok", sent.get(0).getStringExtra("wechatCashier"));
        // A mini-program payment result is only broadcast, with no toast.
        assertEquals(null, ShadowToast.getLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherMiniProgramResultSendsNothing() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // An extMsg other than the payment result must send no broadcast, yet the activity still
        // finishes.
        resp.extMsg = "closed";
        assertTrue(open(resp).isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void shareSuccessToastsAndBroadcasts() {
        // A fresh Resp keeps its default errCode, which this case expects to be treated as
        // success, with both a toast and a broadcast.
        WXEntryActivity activity = open(new SendMessageToWX.Resp());

        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("CompetitonShare", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorCodesToastTheirTexts() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertTrue(open(resp).isFinishing());
        assertEquals("操作被拒绝", ShadowToast.getTextOfLatestToast());

        // The same Resp is reused with code -3, which must fall to the generic text. Neither error
        // case may broadcast anything.
        resp.errCode = -3;
        open(resp);
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
