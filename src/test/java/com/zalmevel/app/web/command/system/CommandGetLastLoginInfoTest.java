/*
 * Tests check what the getLastLoginInfo bridge handler gives a login page under different launch
 * extras. setUp stores a server host in the cache and then runs JsapiLogin once with fixed
 * credentials, discarding its result, so each test starts after a login on that host. Each test
 * opens a new WebPage at HOST/mobile/login with the extras it builds and reads the answer that
 * comes back directly from the call. tearDown clears the static Constants.mTempSchemeData, which
 * the last test sets and which would otherwise reach later tests.
 */
package com.zalmevel.app.web.command.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.zalmevel.app.businesskit.activity.LoginActivity;
import com.zalmevel.app.businesskit.command.base.JsapiLogin;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.web.WebPage;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandGetLastLoginInfoTest {
    private static final String HOST = "http://127.0.0.1:10600";

    @Before
    public void setUp() throws Exception {
        // the server chosen on the server screen, then a login on it
        AppCacheUtils.put(CacheType.DEFAULT, "host", HOST, null);
        // langid goes in as the number 7; the first test expects it back as the string "7".
        new JsapiLogin(null).execute(new JSONObject().put("username", "zhangsan").put("password", "123456").put("langid", 7), data -> {
        });
    }

    @After
    public void tearDown() {
        Constants.mTempSchemeData = null;
    }

    private static JSONObject lastLoginInfo(Intent intent) throws Exception {
        // Expects the answer to be given while the call is still running; a late answer makes call
        // return null and the caller's getInt fail.
        return new WebPage(intent.putExtra(WebViewActivity.EXTRA_URL, HOST + "/mobile/login")).call("getLastLoginInfo", "{}");
    }

    private static Intent h5Login() {
        return new Intent().putExtra(WebViewActivity.EXTRA_H5_LOGIN, true);
    }

    @Test
    public void theLoginPageGetsTheLastAccountOfThisHost() throws Exception {
        // The auto-login extra is expected to turn into autoLogin 1 next to the stored account.
        JSONObject info = lastLoginInfo(h5Login().putExtra(WebViewActivity.EXTRA_AUTO_LOGIN, true));
        assertEquals(0, info.getInt("errCode"));
        assertEquals("zhangsan", info.getString("username"));
        assertEquals("123456", info.getString("password"));
        assertEquals("7", info.getString("langid"));
        assertEquals(1, info.getInt("autoLogin"));
    }

    @Test
    public void fromAccountManagementOnlySuccess() throws Exception {
        // Coming from account management is expected to answer only errCode, with no account
        // fields at all.
        JSONObject info = lastLoginInfo(h5Login().putExtra(LoginActivity.IS_FROM_ACCOUNT_MANAGE, true));
        assertEquals(0, info.getInt("errCode"));
        assertFalse(info.has("username"));
    }

    @Test
    public void nothingIsRememberedForAnotherHost() throws Exception {
        // The login was made under port 10600 and the page still opens there, yet with port 10700
        // cached the stored account is not given back, and autoLogin is 0 despite the extra.
        AppCacheUtils.put(CacheType.DEFAULT, "host", "http://127.0.0.1:10700", null);
        JSONObject info = lastLoginInfo(h5Login().putExtra(WebViewActivity.EXTRA_AUTO_LOGIN, true));
        assertEquals("", info.getString("username"));
        assertEquals("", info.getString("password"));
        assertEquals(0, info.getInt("autoLogin"));
    }

    @Test
    public void schemeDataAsksForKeyOrTokenLoginInsteadOfThePassword() throws Exception {
        // Scheme data with app_key and app_security is expected to ask for key login, and the
        // stored password is not sent.
        Constants.mTempSchemeData = "emobile://login?account=zhangsan&app_key=k1&app_security=s1&server=" + HOST;
        JSONObject info = lastLoginInfo(h5Login());
        assertEquals("key", info.getString("loginType"));
        assertEquals("k1", info.getJSONObject("keyInfo").getString("app_key"));
        assertEquals("", info.getString("password"));

        // The appended string still holds app_key, so token parameters are expected to win over
        // key parameters when both are present.
        Constants.mTempSchemeData += "&loginid=zs&timestamp=1700000000&loginTokenFromThird=t1";
        info = lastLoginInfo(h5Login());
        assertEquals("token", info.getString("loginType"));
        assertEquals("t1", info.getJSONObject("tokenInfo").getString("loginTokenFromThird"));
    }
}
