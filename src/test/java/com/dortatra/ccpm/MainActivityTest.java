/*
 * Robolectric tests that drive MainActivity through the hybrid_invoke channel. Each call sends an
 * "invoke" MethodCall with url, type, parameters and version, collects the replies, then runs the
 * main looper so that posted work completes. Assertions read started intents, dialogs, toasts,
 * shared preferences, location requests and SDK state. The upgrade tests feed version data through
 * ccpm.upgrade.* system properties, which are cleared after every test, and the event tests
 * subscribe to JumpPlugins.CHANNEL to capture JSON events.
 */
package com.dortatra.ccpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import io.flutter.plugin.common.MethodCall;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.dortatra.ccpm.flutter.JumpPlugins;
import com.dortatra.ccpm.launcher.WebViewActivity;
import com.dortatra.ccpm.qtalk.ActivityContactList;
import com.dortatra.ccpm.qtalk.ActivityConversationList;
import com.dortatra.ccpm.scan.ScanHelper;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mpaasadapter.api.MPUtdid;
import com.qunar.im.base.module.RecentConversation;
import com.qunar.im.ui.sdk.QIMSdk;
import com.qunar.im.utils.ConnectionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the Flutter engine: sends the Dart side's calls on hybrid_invoke and reads what comes back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Seven permissions; the tinyapp tests expect a request of exactly this length, and granting
     * all of them up front lets the mini app start without a prompt.
     */
    private static final String[] MINI_APP_PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void clearSettings() {
        // System properties are JVM-wide, so clearing them stops one test's upgrade data from
        // leaking into the next test.
        for (String key : new String[]{"version", "status", "memo", "url"}) {
            System.clearProperty("ccpm.upgrade." + key);
        }
    }

    private MainActivity open() {
        // setup() runs create, start and resume; the controller is kept so tests can pause and
        // resume the activity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    private List<Object> invoke(String url, String type, String parameters, String version) {
        // Opens the activity lazily, so preferences written before the first invoke are already in
        // place when the activity is created.
        if (activity == null) {
            open();
        }
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("type", type);
        args.put("parameters", parameters);
        args.put("version", version);
        List<Object> answers = new ArrayList<>();
        // answers::add collects each reply in order; a call that sends no reply leaves the list
        // empty.
        activity.getFlutterView().handlePlatformMessage("hybrid_invoke", new MethodCall("invoke", args), answers::add);
        idle();
        return answers;
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper, including posted replies and callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void flutterPrefs(String key, String value) {
        // Keys carry the "flutter." prefix in the "FlutterSharedPreferences" file, as the Flutter
        // shared_preferences plugin stores them; commit writes synchronously, so values are
        // visible to the next call.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private Intent nextStarted() {
        // Each call consumes one recorded intent, so repeated calls return later starts in order.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // hrd://system

    @Test
    public void cacheAnswersTheCacheSizeAndClearEmptiesIt() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "a.bin"))) {
            // 2048 + 512 = 2560 bytes, which is 2.5 KB, reported as "2.50KB"; after clear the size
            // reads "0B".
            out.write(new byte[2048 + 512]);
        }
        assertEquals(List.of("2.50KB"), invoke("hrd://system", "cache", null, null));
        assertEquals(List.of(), invoke("hrd://system", "clear", null, null));
        assertEquals(List.of("0B"), invoke("hrd://system", "cache", null, null));
    }

    @Test
    public void scanOpensTheScannerAndToastsOnlyOnAnEmptyResult() {
        invoke("hrd://system", "scan", null, null);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanHelper.ACTION_SCAN, scan.intent.getAction());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://a.example/x"));
        // A non-empty SCAN_RESULT shows no toast; an empty result Intent with no extra shows the
        // scan_failure text.
        assertNull(ShadowToast.getLatestToast());

        invoke("hrd://system", "scan", null, null);
        scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent());
        assertEquals(app.getString(R.string.scan_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lbsAsksForLocationAndStartsUpdatesOnceAllowed() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        invoke("hrd://system", "lbs", null, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Before permission is granted, only the fine-location request is made and no network
        // updates are registered.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        invoke("hrd://system", "lbs", null, null);
        // Once both location permissions are granted, the second call registers network updates
        // every 30000 ms.
        assertEquals(30000, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void lbsFixesGoToTheEventSink() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        List<Object> events = new ArrayList<>();
        // "listen" on JumpPlugins.CHANNEL makes events::add the event sink, so later events arrive
        // here as JSON strings.
        activity.getFlutterView().handlePlatformMessage(JumpPlugins.CHANNEL, new MethodCall("listen", null), events::add);
        invoke("hrd://system", "lbs", null, null);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling is needed because the fix is delivered on the main looper; comparing parsed
        // objects makes key order irrelevant.
        idle();
        assertEquals(JSONObject.parseObject("{\"type\":\"lbs\",\"latitude\":31.5,\"longitude\":121.25}"),
                JSONObject.parseObject((String) events.get(0)));
    }

    @Test
    public void settingOpensTheAppSettingsWithoutHuaweiManager() {
        invoke("hrd://system", "setting", null, null);
        Intent intent = nextStarted();
        // Expects the generic app-details settings screen addressed by a "package:" URI for this
        // app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.dortatra.ccpm", intent.getDataString());
    }

    @Test
    public void apiStoresTheUrl() throws Exception {
        invoke("hrd://system", "api", "{\"api_url\":\"http://127.0.0.1:1/api\"}", null);
        // apiUrl is a private static field, so it is read by reflection with a null instance.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("apiUrl");
        field.setAccessible(true);
        assertEquals("http://127.0.0.1:1/api", field.get(null));
    }

    // hrd://tinyapp and the chat card

    @Test
    public void tinyappAsksPermissionsThenStartsTheMiniApp() {
        flutterPrefs("flutter.cipher", "c1");
        flutterPrefs("flutter.user_info", "{\"user\":{\"phone\":\"13800000000\"}}");
        flutterPrefs("flutter.is_login", "true");
        // Stored cipher, user and login flag are set before the first invoke, which opens the
        // activity.
        invoke("hrd://tinyapp", null, "{\"query\":\"a=1\",\"page\":\"pages/index\"}", "1.2.0");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // All seven permissions are requested, and no mini app starts until the result arrives.
        assertEquals(7, request.requestedPermissions.length);
        assertNull(MPFramework.getMicroApplicationContext().getTopApplication());

        // A new int[7] holds zeros, and 0 equals PackageManager.PERMISSION_GRANTED, so every
        // permission counts as granted.
        int[] granted = new int[7];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ActivityApplication mini = MPFramework.getMicroApplicationContext().getTopApplication();
        assertEquals("33330006", mini.getAppId());
        assertEquals("", mini.getSourceId());
        // The stored cipher is appended to the page's query, giving "a=1" + "&flutter.cipher=c1";
        // the first start has an empty source id.
        assertEquals("a=1&flutter.cipher=c1", mini.getParams().getString("query"));
        assertEquals("pages/index", mini.getParams().getString("page"));
        assertEquals("1.2.0", mini.getParams().getString("version"));
    }

    @Test
    public void tinyappStartsNothingWhenAPermissionIsDeniedOrTheRequestIsCut() {
        invoke("hrd://tinyapp", null, "{\"page\":\"p\"}", "1.0");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] oneDenied = new int[7];
        // One denied entry (PERMISSION_DENIED, -1) among seven must block the start.
        oneDenied[1] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, oneDenied);
        invoke("hrd://tinyapp", null, "{\"page\":\"p\"}", "1.0");
        // Empty permission and result arrays model an interrupted request, which must also start
        // nothing.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertNull(MPFramework.getMicroApplicationContext().getTopApplication());
    }

    @Test
    public void tinyappWithoutVersionStartsNothing() {
        shadowOf(app).grantPermissions(MINI_APP_PERMISSIONS);
        // With every permission granted, an empty version still starts nothing.
        invoke("hrd://tinyapp", null, "{\"page\":\"p\"}", "");
        assertNull(MPFramework.getMicroApplicationContext().getTopApplication());
        invoke("hrd://tinyapp", null, "{\"page\":\"p\"}", "2.0");
        invoke("hrd://tinyapp", null, "{\"page\":\"q\"}", "2.0");
        // The second start with a version reports the first mini app's id as its source id.
        assertEquals("33330006", MPFramework.getMicroApplicationContext().getTopApplication().getSourceId());
    }

    @Test
    public void chatCardClickOpensTheMiniApp() {
        shadowOf(app).grantPermissions(MINI_APP_PERMISSIONS);
        open();
        // The page JSON sits as an escaped string inside onTap.params.json, with version beside
        // it.
        String body = "{\"jump\":{\"onTap\":{\"params\":{\"version\":\"3.1\",\"json\":\"{\\\"page\\\":\\\"pages/card\\\"}\"}}}}";
        // The broadcast reaches a receiver that exists only while the activity is open, which is
        // why open() is called first.
        app.sendBroadcast(new Intent("com.broadcasereceiver.PdChatItemClickReceiver").putExtra("type", "work").putExtra("body", body));
        idle();
        ActivityApplication mini = MPFramework.getMicroApplicationContext().getTopApplication();
        assertEquals("pages/card", mini.getParams().getString("page"));
        assertEquals("3.1", mini.getParams().getString("version"));
    }

    // hrd://webview

    @Test
    public void webviewOpensTheWebScreenWithTheCipherAndTitle() {
        flutterPrefs("flutter.cipher", "abc");
        invoke("hrd://webview", null, "{\"url\":\"http://127.0.0.1:1/page\",\"url_title\":\"公告\"}", null);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("公告", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        // The cipher is appended as the info query parameter, and the url_title text appears in
        // the web_title view.
        assertEquals("http://127.0.0.1:1/page?info=abc", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // hrd://im and hrd://chat

    @Test
    public void imLoginThenLogout() {
        MPLogger.setUserId("u1");
        invoke("hrd://im", "login", "{\"account\":\"zhang\",\"im_certification\":\"pw\"}", null);
        assertTrue(QIMSdk.getInstance().isLogin());
        invoke("hrd://im", "logout", "{}", null);
        assertFalse(QIMSdk.getInstance().isLogin());
        // Logout ends the IM session and also clears the logger's user id.
        assertNull(MPLogger.getUserId());
    }

    @Test
    public void imChatAndContactOpenTheListsOfTheImSdk() {
        invoke("hrd://im", "login", "{\"account\":\"zhang\",\"im_certification\":\"pw\"}", null);
        // One incoming message makes the conversation row show the name, a line break, the text
        // and the unread count in parentheses.
        ConnectionUtil.getInstance().receiveMessage("li@im", "李四", false, "你好");
        invoke("hrd://im", "chat", "{}", null);
        Intent chat = nextStarted();
        assertEquals(ActivityConversationList.class.getName(), chat.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ActivityConversationList.class, chat).setup().get();
        android.widget.ListView rows = list.findViewById(R.id.qtalk_list);
        assertEquals("李四\n你好 (1)", rows.getAdapter().getItem(0));

        invoke("hrd://im", "contact", "{}", null);
        Intent contacts = nextStarted();
        assertEquals(ActivityContactList.class.getName(), contacts.getComponent().getClassName());
        list = Robolectric.buildActivity(ActivityContactList.class, contacts).setup().get();
        assertEquals("李四", ((android.widget.ListView) list.findViewById(R.id.qtalk_list)).getAdapter().getItem(0));
    }

    @Test
    public void chatOpensTheConversationOrToastsWithoutJid() {
        ConnectionUtil.getInstance().receiveMessage("li@im", "李四", false, "你好");
        invoke("hrd://chat", null, "{\"jid\":\"li@im\"}", null);
        RecentConversation conversation = ConnectionUtil.getInstance().SelectConversationList(true).get(0);
        // Opening a chat by jid marks that conversation read; a call without a jid only shows a
        // toast.
        assertEquals(0, conversation.getUnread_msg_cont());
        invoke("hrd://chat", null, "{}", null);
        assertEquals("用户id为空", ShadowToast.getTextOfLatestToast());
    }

    // hrd://deviceInfo, hrd://nativeInfo, hrd://setUserId

    @Test
    public void deviceInfoAnswersJson() {
        List<Object> answers = invoke("hrd://deviceInfo", null, null, null);
        JSONObject info = JSONObject.parseObject((String) answers.get(0));
        assertEquals("3.0.5.20260831", info.getString("version"));
        assertEquals("12022", info.getString("versionCode"));
        // Without storage permission readStorage is "false", and the call requests
        // READ_EXTERNAL_STORAGE; userId is the utdid with the prefix "utdid0".
        assertEquals("false", info.getString("readStorage"));
        assertEquals("utdid0" + MPUtdid.getUtdid(app), info.getString("userId"));
        assertEquals(MPUtdid.getUtdid(app), info.getString("utdid"));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void nativeInfoAnswersTheVersion() {
        assertEquals(List.of("{\"version\":\"3.0.5.20260831\"}"), invoke("hrd://nativeInfo", null, null, null));
    }

    @Test
    public void setUserIdTakesThePhoneOfTheStoredUser() {
        open();
        // The user is written after the activity opens, so it must be read when setUserId is
        // invoked rather than at creation.
        flutterPrefs("flutter.user_info", "{\"user\":{\"phone\":\"13800000000\"}}");
        invoke("hrd://setUserId", null, null, null);
        assertEquals("13800000000", MPLogger.getUserId());
    }

    // hrd://checkNewVersion

    private void newest(String version, int status, String url) {
        System.setProperty("ccpm.upgrade.version", version);
        System.setProperty("ccpm.upgrade.status", String.valueOf(status));
        System.setProperty("ccpm.upgrade.memo", "修复问题");
        System.setProperty("ccpm.upgrade.url", url);
    }

    private File apk() throws Exception {
        // A 100000-byte file whose file: URI serves as the download url, so the downloaded copy
        // can be checked by its length.
        File file = File.createTempFile("new", ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100000]);
        }
        return file;
    }

    private Dialog waitForDialog(Dialog previous) throws InterruptedException {
        // Polls up to 100 times at 20 ms intervals (about two seconds), idling the looper each
        // time, for a different dialog to appear; on timeout it returns the unchanged dialog and
        // the following asserts fail.
        for (int i = 0; i < 100 && latestDialog() == previous; i++) {
            Thread.sleep(20);
            idle();
        }
        return latestDialog();
    }

    @Test
    public void checkNewVersionDownloadsWithProgressThenOffersTheInstall() throws Exception {
        newest("3.0.6", 202, apk().toURI().toString());
        // Status 202 gives the single_upgrade title; the tip parameter is shown instead of the
        // memo, and user_id is passed to the logger.
        invoke("hrd://checkNewVersion", null, "{\"user_id\":\"u9\",\"tip\":\"新功能\"}", null);
        Dialog upgrade = latestDialog();
        assertEquals(app.getString(R.string.single_upgrade), text(upgrade, android.R.id.title));
        assertEquals("新功能", text(upgrade, android.R.id.message));
        assertEquals("u9", MPLogger.getUserId());

        upgrade.findViewById(android.R.id.button1).performClick();
        Dialog progress = latestDialog();
        assertEquals(app.getString(R.string.downloading), text(progress, android.R.id.message));
        Dialog install = waitForDialog(progress);
        assertFalse(progress.isShowing());
        assertEquals(app.getString(R.string.install_new), text(install, android.R.id.title));
        // The install message starts with the apk_path text, and the remainder is the path of the
        // downloaded file.
        String path = text(install, android.R.id.message).substring(app.getString(R.string.apk_path).length());
        assertEquals(100000, new File(path).length());

        install.findViewById(android.R.id.button1).performClick();
        Intent installer = nextStarted();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer receives a content URI under the file provider's "upgrade" path with the
        // package-archive MIME type.
        assertEquals("content://com.dortatra.ccpm.fileprovider/upgrade/" + new File(path).getName(), installer.getDataString());
    }

    @Test
    public void checkNewVersionShowsNothingWithoutANewerVersion() {
        System.setProperty("ccpm.upgrade.version", "3.0.5.20260831");
        invoke("hrd://checkNewVersion", null, "{}", null);
        assertNull(latestDialog());
    }

    @Test
    public void newerVersionIsComparedNumberByNumberAndAnsweredOncePerInterval() {
        // Versions compare number by number: 10 > 5 makes "3.0.10" newer, whereas a plain string
        // comparison would rank it below "3.0.5". Status 204 gives the multi_upgrade title with
        // the memo as its message.
        newest("3.0.10", 204, "");
        invoke("hrd://checkNewVersion", null, "{}", null);
        Dialog first = latestDialog();
        assertEquals(app.getString(R.string.multi_upgrade), text(first, android.R.id.title));
        assertEquals("修复问题", text(first, android.R.id.message));
        first.dismiss();
        invoke("hrd://checkNewVersion", null, "{}", null);
        // A second check within the interval shows no new dialog, so the latest dialog is still
        // the dismissed one.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void forcedUpgradeKeepsItsDialogsUp() throws Exception {
        newest("4.0", 203, apk().toURI().toString());
        invoke("hrd://checkNewVersion", null, "{}", null);
        Dialog upgrade = latestDialog();
        assertEquals(app.getString(R.string.force_upgrade), text(upgrade, android.R.id.title));
        // Status 203 makes both the upgrade dialog and the install dialog non-cancelable.
        assertFalse(shadowOf(upgrade).isCancelable());
        upgrade.findViewById(android.R.id.button1).performClick();
        idle();
        // Waits past the progress dialog until the install dialog replaces it.
        Dialog install = waitForDialog(latestDialog());
        assertEquals(app.getString(R.string.install_new), text(install, android.R.id.title));
        assertFalse(shadowOf(install).isCancelable());
    }

    @Test
    public void failedDownloadOffersTheWebDownload() throws Exception {
        // A file URI to a missing path makes the download fail, which leads to a dialog offering
        // the yyb_url page in a browser.
        newest("9.0", 206, new File("/nonexistent/new.apk").toURI().toString());
        invoke("hrd://checkNewVersion", null, "{\"yyb_url\":\"https://127.0.0.1:1/app\"}", null);
        latestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        Dialog market = waitForDialog(latestDialog());
        assertEquals("升级或安装有问题?", text(market, android.R.id.title));
        market.findViewById(android.R.id.button1).performClick();
        assertEquals("https://127.0.0.1:1/app", nextStarted().getDataString());
    }

    @Test
    public void marketUrlSendsTheUpgradeToThatStore() {
        newest("9.0", 299, "");
        invoke("hrd://checkNewVersion", null, "{\"market_url\":\"com.huawei.appmarket\"}", null);
        Dialog upgrade = latestDialog();
        // An unrecognised status such as 299 shows the unknown_upgrade_state text followed by the
        // code.
        assertEquals(app.getString(R.string.unknown_upgrade_state) + "299", text(upgrade, android.R.id.title));
        upgrade.findViewById(android.R.id.button1).performClick();
        Intent market = nextStarted();
        assertEquals("market://details?id=com.dortatra.ccpm", market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());
        // market_url names the store package that receives a market details intent for this app's
        // own package, and the upgrade dialog stays open afterwards.
        assertTrue(upgrade.isShowing());
    }

    // IM events: the badge, the notification prompt

    @Test
    public void unreadCountGoesToTheEventSinkAsABadge() {
        open();
        List<Object> events = new ArrayList<>();
        activity.getFlutterView().handlePlatformMessage(JumpPlugins.CHANNEL, new MethodCall("listen", null), events::add);
        ConnectionUtil.getInstance().receiveMessage("li@im", "李四", false, "a");
        // One direct message and one group message make two unread, sent as a "badge" event and as
        // a badge_count broadcast when the activity resumes.
        ConnectionUtil.getInstance().receiveMessage("g1@conference", "项目组", true, "b");
        controller.pause().resume();
        JSONObject event = JSONObject.parseObject((String) events.get(0));
        assertEquals("badge", event.getString("type"));
        assertEquals(2, event.getIntValue("unread"));
        // The badge broadcast is taken as the last broadcast sent.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(2, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void notificationPromptIsSnoozedForSevenDays() {
        // With notifications disabled, opening the activity shows the prompt, and the neutral
        // button snoozes it.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.atom_ui_open_notification_switch), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        // Clears recorded dialogs so the null check reflects only the next open.
        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        android.content.SharedPreferences prefs = app.getSharedPreferences("qim_data", Context.MODE_PRIVATE);
        // Moves the last check back 8 days (8 × 24 × 3600 × 1000 = 691,200,000 ms), past the
        // seven-day snooze, so the prompt appears again.
        prefs.edit().putLong("lastCheckTime", prefs.getLong("lastCheckTime", 0) - 8L * 24 * 3600 * 1000).commit();
        open();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
