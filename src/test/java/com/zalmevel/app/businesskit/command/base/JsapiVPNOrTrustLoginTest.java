/*
 * Calls the gatewayLogin bridge method through WebPage against a newly started EmobileServer and
 * checks the outcome. loggedIn waits for the launcher activity to start, then checks that the
 * cached loginkey names the user in the server's sessions and that the account name is cached.
 * Cases cover the default gateway path, a gateway reply that fails to decrypt, an empty account,
 * and vpnLoginType 1 and 2. In modes 1 and 2 a wrong password is toasted and a later call with the
 * right one logs in.
 */
package com.zalmevel.app.businesskit.command.base;

import static com.zalmevel.app.ImSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortatra.ccpm.stub.EmobileServer;
import com.garsadex.sdk.VpnClient;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.web.WebPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JsapiVPNOrTrustLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EmobileServer server;

    @Before
    public void setUp() throws Exception {
        server = EmobileServer.at(EmobileServer.start());
        AppCacheUtils.put(CacheType.DEFAULT, "host", server.url, null);
    }

    private void loggedIn(String user) throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), home.getComponent());
        assertEquals(user, server.sessions.get(AppCacheUtils.get(CacheType.DEFAULT, "loginkey", "")));
        assertEquals(user, AppCacheUtils.get(CacheType.DEFAULT, "fjdsaikgj", ""));
    }

    @Test
    public void answersAtOnceThenLogsInThroughTheVpnGateway() throws Exception {
        WebPage page = new WebPage();
        // errCode 0 is the immediate bridge answer. The login itself finishes later, and loggedIn
        // waits for it.
        assertEquals(0, page.call("gatewayLogin", "{\"accout\":\"zhangsan\",\"password\":\"123456\",\"encrypt\":\"0\"}").getInt("errCode"));
        loggedIn("zhangsan");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vpnReplyThatDoesNotDecryptToastsAndLogsNothingIn() throws Exception {
        // An empty ssoRet in the gateway reply is the case that fails to decrypt.
        server.route("/gateway/login", (body, exchange) -> EmobileServer.ok().put("ssoRet", ""));
        new WebPage().call("gatewayLogin", "{\"accout\":\"zhangsan\",\"password\":\"123456\"}");
        await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyAccountToastsAndLogsNothingIn() throws Exception {
        WebPage page = new WebPage();
        // Even an empty account is answered with errCode 0 at once; the refusal comes only as a
        // toast.
        assertEquals(0, page.call("gatewayLogin", "{\"accout\":\"\",\"password\":\"123456\"}").getInt("errCode"));
        assertEquals("用户名或密码为空", ShadowToast.getTextOfLatestToast());
        // Sleep, then idle WebPage, so that any login wrongly started has time to surface before
        // asserting that nothing started and no session exists.
        Thread.sleep(300);
        WebPage.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, server.sessions.size());
    }

    @Test
    public void publicVpnAccountThenUniLoginApiToastsAWrongPasswordAndTakesTheRightOne() throws Exception {
        server.config.put("vpnLoginType", "1");
        WebPage page = new WebPage();
        // The bad-password toast comes asynchronously, so wait for it before checking that no
        // activity started.
        page.call("gatewayLogin", "{\"accout\":\"lisi\",\"password\":\"wrong\"}");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        page.call("gatewayLogin", "{\"accout\":\"lisi\",\"password\":\"123456\"}");
        loggedIn("lisi");
    }

    @Test
    public void ownVpnAccountShowsTheGatewaysRefusalAndTakesTheRightPassword() throws Exception {
        // as on a fresh start: no other screen has initialised the VPN SDK
        ReflectionHelpers.setField(VpnClient.getInstance(), "context", null);
        server.config.put("vpnLoginType", "2");
        WebPage page = new WebPage();
        page.call("gatewayLogin", "{\"accout\":\"zhangsan\",\"password\":\"111111\"}");
        await(() -> "VPN 账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The refused VPN login must have created no server session.
        assertEquals(0, server.sessions.size());

        // The same page retries, and only the right password logs in.
        page.call("gatewayLogin", "{\"accout\":\"zhangsan\",\"password\":\"123456\"}");
        loggedIn("zhangsan");
    }
}
