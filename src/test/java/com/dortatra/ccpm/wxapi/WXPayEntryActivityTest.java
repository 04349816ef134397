/*
 * Robolectric tests for WXPayEntryActivity; each opens it with a WeChatHost intent that carries
 * one WeChat response. pay builds a PayResp with the given error code, opens the activity, and
 * asserts the toast and that the activity finishes. The tests then check two more cases: success
 * also starts the app's launch activity in a new task, and a response that is not a pay result
 * leaves the activity open.
 */
package com.dortatra.ccpm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortatra.ccpm.WeChatHost;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WXPayEntryActivity open(BaseResp resp) {
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                WeChatHost.response(app, WXPayEntryActivity.class, resp)).setup().get();
    }

    /**
     * Each call opens a fresh activity; the toast checked is the latest one, so it belongs to this
     * errCode.
     */
    private WXPayEntryActivity pay(int errCode, String toast) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        WXPayEntryActivity activity = open(resp);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void payResultToastsThenOpensTheLaunchScreen() {
        WXPayEntryActivity activity = pay(0, "支付成功");

        // getNextStartedActivity returns the first intent this activity started, which must target
        // the launcher component with FLAG_ACTIVITY_NEW_TASK set.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void payErrorAndCancelToast() {
        pay(-1, "支付错误");
        pay(-2, "用户取消了支付");
    }

    @Test
    public void otherResponsesLeaveItOpen() {
        // A SendAuth response is not a pay result, so the activity must not finish.
        assertFalse(open(new SendAuth.Resp()).isFinishing());
    }
}
