/*
 * Drives LoginActivity under Robolectric against a newly started EmobileServer, whose url is
 * cached as host before each case. login fills both fields and clicks the login button. failsWith
 * expects a given toast, no started activity and an enabled button. loggedIn expects the launcher
 * activity to start, and checks the session, tenant, user id, cached url, account, encrypted
 * password and language saved afterwards. Cases cover the vpnLoginType modes, empty input, gateway
 * and server failures, page styling from sysVpnLoginSetting, and a two-finger double tap that
 * opens ServerActivity to switch servers.
 */
package com.zalmevel.app.businesskit.activity;

import static com.zalmevel.app.ImSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortatra.ccpm.stub.EmobileServer;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EmobileServer server;

    @Before
    public void setUp() throws Exception {
        // Each case gets its own server. Its url must be in the cached host before an activity
        // opens, because the page takes its settings from that server when it opens.
        server = EmobileServer.at(EmobileServer.start());
        AppCacheUtils.put(CacheType.DEFAULT, "host", server.url, null);
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void login(LoginActivity activity, String user, String pass) {
        ((EditText) activity.findViewById(R.id.user_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.pass_edit)).setText(pass);
        activity.findViewById(R.id.login).performClick();
    }

    private void failsWith(LoginActivity activity, String user, String pass, String toast) throws Exception {
        // Reset first so that a toast left by an earlier attempt cannot satisfy the wait.
        ShadowToast.reset();
        login(activity, user, pass);
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, sleep and drain the main looper once more. This gives any late
        // navigation time to appear before asserting that nothing started and the button is usable
        // again.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.login).isEnabled());
    }

    /** The login finished on that server: home opened, session, recent account and language kept. */
    private void loggedIn(EmobileServer on, String user, String pass) throws Exception {
        // peek leaves the intent queued, so the following get can consume and check it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), home.getComponent());
        // The cached loginkey must name this user in this server's sessions, which proves the
        // login went to the given server and not another.
        assertEquals(user, on.sessions.get(AppCacheUtils.get(CacheType.DEFAULT, "loginkey", "")));
        assertEquals(on.tenantKey, AppCacheUtils.get(CacheType.DEFAULT, "tenantid", ""));
        assertEquals(on.users.get(user).getString("employeeId"), AppCacheUtils.get(CacheType.DEFAULT, "userid", ""));
        // These three keys are expected to hold the server url, the account name, and the password
        // as encrypted by AppEncrptyUtils.
        assertEquals(on.url, AppCacheUtils.get(CacheType.DEFAULT, "ngidasgh", ""));
        assertEquals(user, AppCacheUtils.get(CacheType.DEFAULT, "fjdsaikgj", ""));
        assertEquals(pass, AppEncrptyUtils.getDecrypty(AppCacheUtils.get(CacheType.DEFAULT, "hgjaognm", "")));
        assertEquals("7", SharedPreferencesUtil.getString(app, "languageID"));
    }

    @Test
    public void mode0LogsInBySingleSignOnThroughTheVpn() throws Exception {
        LoginActivity activity = open();
        // A wrong password first, so the same activity must recover and then accept the right one.
        failsWith(activity, "zhangsan", "wrong", "用户名或密码错误");
        login(activity, "zhangsan", "123456");
        loggedIn(server, "zhangsan", "123456");
        // The latest dialog must no longer be showing once home has opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Mode 0 also keeps the VPN credentials joined as user|||password, encrypted; here that is
        // zhangsan|||123456.
        assertEquals("zhangsan|||123456", AppEncrptyUtils.getDecrypty(AppCacheUtils.get(CacheType.DEFAULT, "yuninfoVPNUserPass", "")));
    }

    @Test
    public void mode1OpensThePublicVpnAccountThenCallsUniLoginApi() throws Exception {
        server.config.put("vpnLoginType", "1");
        // The label 90001 served here must be readable through LanguageUtil after the login.
        server.labels.put("90001", "通讯录");
        LoginActivity activity = open();
        failsWith(activity, "lisi", "wrong", "用户名或密码错误");
        login(activity, "lisi", "123456");
        loggedIn(server, "lisi", "123456");
        assertEquals("通讯录", LanguageUtil.getTextFromId("90001", ""));
    }

    @Test
    public void mode2OpensTheUsersOwnVpnAccountThenCallsUniLoginApi() throws Exception {
        server.config.put("vpnLoginType", "2");
        LoginActivity activity = open();
        // In mode 2 a wrong password is refused with the VPN-account text rather than the
        // user-or-password text.
        failsWith(activity, "zhangsan", "wrong", "VPN 账号或密码错误");
        login(activity, "zhangsan", "123456");
        loggedIn(server, "zhangsan", "123456");
    }

    @Test
    public void mode0ReplyThatDoesNotDecryptToastsAndStopsTheLogin() throws Exception {
        // An empty ssoRet cannot be decrypted, so the gateway reply is unusable and the login must
        // stop with the generic failure toast.
        server.route("/gateway/login", (body, exchange) -> EmobileServer.ok().put("ssoRet", ""));
        failsWith(open(), "zhangsan", "123456", "登录失败");
    }

    @Test
    public void emptyUsernameOrPasswordToasts() throws Exception {
        LoginActivity activity = open();
        // Both cases reuse one activity, so after the first refusal the button must be enabled
        // again for the second.
        failsWith(activity, "", "123456", "请输入用户名");
        failsWith(activity, "zhangsan", "", "请输入密码");
    }

    @Test
    public void loginPageFollowsTheServersSettings() throws Exception {
        server.config.put("sysVpnLoginSetting", new JSONObject().put("bgPriority", "color").put("backgroudColor", "#123456")
                .put("whetherShowLogo", "0").put("loginBtnTextColor", "#FF0000").put("loginBtnBgColor", "#00AA00")
                .put("bottomInfo", "技术支持：信息中心").put("bottomInfoColor", "#0000FF").put("otherBtnColor", "#00FFFF"));
        LoginActivity activity = open();
        // With bgPriority color, the root background is a ColorDrawable of backgroudColor.
        // whetherShowLogo 0 leaves the logo INVISIBLE, keeping its space, while the background
        // image is GONE.
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) activity.findViewById(R.id.login_root).getBackground()).getColor());
        assertEquals(View.GONE, activity.findViewById(R.id.login_root_img).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.login_logo).getVisibility());
        TextView login = activity.findViewById(R.id.login);
        // #FF0000, #0000FF and #00FFFF equal Color.RED, Color.BLUE and Color.CYAN.
        assertEquals(Color.RED, login.getCurrentTextColor());
        assertEquals(Color.parseColor("#00AA00"), ((GradientDrawable) login.getBackground()).getColor().getDefaultColor());
        TextView bottom = activity.findViewById(R.id.bottom_text);
        assertEquals("技术支持：信息中心", bottom.getText().toString());
        assertEquals(Color.BLUE, bottom.getCurrentTextColor());
        assertEquals(Color.CYAN, ((TextView) activity.findViewById(R.id.modify_pass_text)).getCurrentTextColor());

        // The second config has only bottomType hide. The logo is back to visible and the bottom
        // text is gone.
        server.config.put("sysVpnLoginSetting", new JSONObject().put("bottomType", "hide"));
        activity = open();
        // Idle so that work posted during setup runs before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_text).getVisibility());
    }

    /**
     * Builds a touchscreen MotionEvent with one finger pointer for each count, with ids 0, 1 and
     * so on, x at 200, 300 and so on, y at 400, and down time equal to event time.
     */
    private static MotionEvent touch(int action, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200 + 100 * i;
            coords[i].y = 400;
        }
        long now = SystemClock.uptimeMillis();
        // After coords come metaState 0, buttonState 0, xPrecision 1, yPrecision 1, deviceId 0,
        // edgeFlags 0, the touchscreen source, and flags 0.
        return MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void twoFingerTap(LoginActivity activity) {
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action, so
        // POINTER_DOWN and POINTER_UP refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 2));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 2));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
    }

    @Test
    public void twoFingerDoubleTapOpensTheServerScreenWhoseServerTheNextLoginUses() throws Exception {
        // wangwu is added only to this second server, so the final login checks that the saved
        // server is the one used.
        EmobileServer other = EmobileServer.at(EmobileServer.start());
        other.addUser("wangwu", "654321", "王五");
        LoginActivity activity = open();
        twoFingerTap(activity);
        // Two two-finger taps in quick succession form the gesture;
        // slowOrSingleTwoFingerTapsOpenNothing shows that a 600 ms gap opens nothing.
        twoFingerTap(activity);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), intent.getComponent().getClassName());

        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class, intent).setup().get();
        ((EditText) servers.findViewById(R.id.server_edit)).setText(other.url + "/");
        servers.findViewById(R.id.server_save).performClick();
        // Saving finishes the server screen and starts LoginActivity again; that intent builds the
        // next login screen.
        assertTrue(servers.isFinishing());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        login(next, "wangwu", "654321");
        loggedIn(other, "wangwu", "654321");
    }

    @Test
    public void slowOrSingleTwoFingerTapsOpenNothing() throws Exception {
        LoginActivity activity = open();
        twoFingerTap(activity);
        // A 600 ms pause between taps is too slow for a double tap, so no screen starts.
        Thread.sleep(600);
        twoFingerTap(activity);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverErrorsToastAndStopTheLogin() throws Exception {
        server.config.put("vpnLoginType", "1");
        // The handler throws, and the toast must show the 500 status the app received.
        server.route("/papi/app/em/base/checkAndLoadUserAccount", (body, exchange) -> {
            throw new IllegalStateException("down");
        });
        failsWith(open(), "zhangsan", "123456", "请求失败（500）");

        // A new server replaces the first for the configuration failure, and the cached host is
        // repointed before the next activity opens.
        server = EmobileServer.at(EmobileServer.start());
        AppCacheUtils.put(CacheType.DEFAULT, "host", server.url, null);
        server.route("/papi/app/em/base/getSysConfig", (body, exchange) -> EmobileServer.fail(500, "down"));
        LoginActivity activity = open();
        failsWith(activity, "zhangsan", "123456", "初始化配置数据失败");
        // After the configuration failure, no dialog may remain showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
