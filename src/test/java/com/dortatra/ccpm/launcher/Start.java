package com.dortatra.ccpm.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortatra.ccpm.stub.EmobileServer;
import com.jaltenia.sdk.mobilecert.CertStandIn;
import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.standin.MobileCertServer;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens an activity under Robolectric (-Dactivity=class name; default the manifest's
 * launcher, else its first activity), prints the texts its window shows and writes target/NAME.png.
 * Run: mvn -q test -Dtest=Start [-Dactivity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Fixed size at which shot measures, lays out and draws the view, whatever the device
     * configuration.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    /** The stand-in servers, and the settings that point the app at them. */
    @BeforeClass
    public static void servers() throws Exception {
        String emobile = EmobileServer.start();
        System.setProperty("ccpm.emobile.host", emobile);
        System.setProperty("ccpm.emobile.assets", emobile);
        System.setProperty("ccpm.mobilecert.gateway", MobileCertServer.start());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = startIntent(app);
        // -Dlogin=ACCOUNT: that user of the e-mobile stand-in is signed in (kept as JsapiLogin keeps it); -Duri: the intent's data
        String login = System.getProperty("login");
        if (login != null) {
            EmobileServer emobile = EmobileServer.at(System.getProperty("ccpm.emobile.host"));
            emobile.sessions.put("start", login);
            AppCacheUtils.put(CacheType.DEFAULT, "loginkey", "start", null);
            AppCacheUtils.put(CacheType.DEFAULT, "tenantid", emobile.tenantKey, null);
            AppCacheUtils.put(CacheType.DEFAULT, "userid", emobile.users.get(login).getString("employeeId"), null);
        }
        if (System.getProperty("uri") != null) {
            intent.setData(Uri.parse(System.getProperty("uri")));
        }
        System.out.println("== start " + intent.getComponent().getClassName());
        // Matched by package prefix, so every activity of the mobile-cert SDK gets this setup.
        if (intent.getComponent().getClassName().startsWith("com.jaltenia.sdk.mobilecert.")) {
            // the mobile-cert SDK set up as a host app does, with one cert activated on its stand-in server
            boolean[] ready = {false};
            CertStandIn.setUp();
            // The callback only flips ready, and await idles the main looper until it does. So
            // initSDK must report before activate runs.
            QYSMobileCertManager.initSDK(app, System.getProperty("ccpm.mobilecert.gateway"), "ccpm", message -> ready[0] = true);
            CertStandIn.await(() -> ready[0]);
            // An RSA order with two seals; activate stores its cert in the local DB that setUp
            // opened.
            CertStandIn.activate(CertStandIn.order("RSA", 2));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible before the loop below
        // lets queued work run.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Thirty idles, each followed by a 100 ms sleep, give background work about 3 seconds to
        // post results. The final idle runs whatever the last sleep let in.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The window is printed even when the activity has already finished itself, marked as
        // finishing.
        System.out.println("== window" + (activity.isFinishing() ? " (finishing)" : ""));
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast\n" + ShadowToast.getTextOfLatestToast());
        }
        // A showing dialog is drawn instead of the activity, since it has its own decor view.
        shot(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root,
                new File("target", type.getSimpleName() + ".png"));
    }

    private static Intent startIntent(Application app) throws Exception {
        // Empty when -Dactivity is absent, which selects the launcher intent and then the first
        // declared activity.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch != null) {
                return launch;
            }
            // Without a launcher intent, the first activity that the package declares is used;
            // this fails if it declares none.
            name = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities[0].name;
        }
        // setClassName with the app as context uses the app's own package, so the name must be
        // fully qualified.
        return new Intent().setClassName(app, name);
    }

    private static void print(View view) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are dropped; the rest print depth first, in child order.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static void shot(View view, File file) throws Exception {
        // Measuring EXACTLY at the fixed size and laying out at the origin lets the view draw at
        // 720x1280 whatever size it had before.
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For PNG the quality value of 100 is ignored, since the format is lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getPath());
    }
}
