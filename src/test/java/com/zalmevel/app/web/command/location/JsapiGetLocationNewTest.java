/*
 * Tests drive the getLocation bridge handler through a Robolectric WebViewActivity and check what
 * the page is sent back. setUp grants both location permissions and turns the GPS provider on, so
 * every test starts able to locate; single tests then deny the permissions, turn GPS off or plant
 * a mock last-known fix before they open the page. Fixes arrive through simulateLocation, and
 * WebPage reads answers from the last script evaluated in the WebView, so each assert sees only
 * the newest script. tearDown puts the static Config.and_virtual back to "0" because one test sets
 * it to "1" and the value would otherwise leak into later tests.
 */
package com.zalmevel.app.web.command.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.web.WebPage;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class JsapiGetLocationNewTest {
    /**
     * Fine first, coarse second; the denial test answers with one DENIED per entry, so its result
     * array must keep this length.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).grantPermissions(LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS counts as on for every page made after this; the GPS-off test turns it off again
        // before it creates its page.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        Config.and_virtual = "0";
    }

    /**
     * Builds a GPS fix 5 m accurate whose wall time is atMs and whose elapsed-realtime clock is
     * atMs ahead of now; for atMs 60000 that is 60000 * 1000000 = 6e10 ns, so the later fix is a
     * minute newer on both clocks.
     */
    private static Location fix(double latitude, double longitude, long atMs) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(atMs);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + atMs * 1000000L);
        return location;
    }

    @Test
    public void firstFixAnswersThePageAndLaterFixesArePushed() throws Exception {
        WebPage page = new WebPage();
        // Null because no fix has come yet, so the last evaluated script does not carry callback
        // id cb_1.
        assertNull(page.call("getLocation", "{\"type\":\"wgs84\"}"));

        // The first fix answers cb_1, which answer() finds as the first argument of the last
        // script.
        locationManager.simulateLocation(fix(39.9087, 116.3975, 0));
        JSONObject answer = page.answer();
        assertEquals(0, answer.getInt("errCode"));
        assertEquals(39.9087, answer.getDouble("latitude"), 1e-9);
        assertEquals(116.3975, answer.getDouble("longitude"), 1e-9);
        assertEquals("wgs84", answer.getString("type"));

        // A fix 60 s later is expected to go to the handler name onLocationChanged rather than to
        // the callback id; its second argument is a JSON string that has to be parsed again.
        locationManager.simulateLocation(fix(39.9100, 116.4000, 60000));
        JSONArray pushed = page.last();
        assertEquals("onLocationChanged", pushed.getString(0));
        assertEquals(39.91, new JSONObject(pushed.getString(1)).getDouble("latitude"), 1e-9);
    }

    @Test
    public void gcj02IsConvertedFromTheDeviceFix() throws Exception {
        WebPage page = new WebPage();
        page.call("getLocation", "{\"type\":\"gcj02\"}");
        locationManager.simulateLocation(fix(39.9087, 116.3975, 0));
        // The call asked for gcj02, so the coordinates checked below are the fix plus the offset,
        // within 2e-4 degrees: 39.9087 + 0.0014 = 39.9101 and 116.3975 + 0.0062 = 116.4037.
        JSONObject answer = page.answer();
        // the wgs84 -> gcj02 offset at this point is about +0.0014 latitude, +0.0062 longitude
        assertEquals(39.91010, answer.getDouble("latitude"), 2e-4);
        assertEquals(116.40374, answer.getDouble("longitude"), 2e-4);
        assertEquals("gcj02", answer.getString("type"));
    }

    @Test
    public void deniedPermissionAnswersMinusTwo() throws Exception {
        // Denied before the page exists; the attendance path in the URL picks the attendance
        // explanation.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        WebPage page = new WebPage(new Intent().putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1/mobile/attend/sign"));
        // Still null, because the explanation dialog is waiting and nothing has answered yet.
        assertNull(page.call("getLocation", "{}"));

        // the explanation (the attendance one for an attendance page), then the system's request, which the user denies
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(explanation).getMessage().toString().startsWith("考勤定位打卡功能"));
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the click, so the permission request exists before
        // getLastRequestedPermission reads it.
        WebPage.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        // Robolectric shows no system prompt, so the denial is fed straight into the activity with
        // the request's own code and permissions.
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        JSONObject answer = page.answer();
        assertEquals(-2, answer.getInt("errCode"));
        assertEquals("定位失败，请检查定位权限和GPS开关", answer.getString("errMsg"));
    }

    @Test
    public void gpsOffOpensTheSettingsDialogAndAnswersMinusTwo() throws Exception {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WebPage page = new WebPage();
        // With GPS off the call is answered at once, unlike the permission case, where the answer
        // comes after the dialogs.
        assertEquals(-2, page.call("getLocation", "{}").getInt("errCode"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WebPage.idle();
        // The positive button is expected to start the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void mockLocationIsRefusedAndClosesThePage() throws Exception {
        // A mock fix at (1, 2) as the last known GPS location, together with and_virtual "1", is
        // set up before the page opens.
        Location mock = fix(1, 2, 0);
        mock.setMock(true);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, mock);
        Config.and_virtual = "1";
        WebPage page = new WebPage();

        assertEquals(-2, page.call("getLocation", "{}").getInt("errCode"));
        // no locating starts: a later fix does not answer the call again
        locationManager.simulateLocation(fix(39.9087, 116.3975, 0));
        // Still -2: a new answer to cb_1 would change errCode, and a push under a handler name
        // would make answer() return null.
        assertEquals(-2, page.answer().getInt("errCode"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WebPage.idle();
        // Confirming the dialog is expected to finish the activity.
        assertTrue(page.activity.isFinishing());
    }
}
