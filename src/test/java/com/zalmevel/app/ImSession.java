package com.zalmevel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortatra.ccpm.stub.EmobileServer;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

import java.util.function.BooleanSupplier;

/** A user signed in to an e-mobile stand-in, kept as JsapiLogin keeps a login. */
public class ImSession {

    public static void signIn(EmobileServer server, String account) throws Exception {
        String key = "session-" + account;
        server.sessions.put(key, account);
        AppCacheUtils.put(CacheType.DEFAULT, "host", server.url, null);
        AppCacheUtils.put(CacheType.DEFAULT, "loginkey", key, null);
        AppCacheUtils.put(CacheType.DEFAULT, "tenantid", server.tenantKey, null);
        AppCacheUtils.put(CacheType.DEFAULT, "userid", server.users.get(account).getString("employeeId"), null);
    }

    /** Runs the main looper until done holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
