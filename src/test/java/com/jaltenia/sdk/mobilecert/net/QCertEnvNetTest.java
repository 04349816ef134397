package com.jaltenia.sdk.mobilecert.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jaltenia.sdk.mobilecert.CertStandIn;
import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.util.GWGloableEnvUtil;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What initSDK asks the platform: its version decides the "api/" prefix of the mobile-seal path,
 * and its site url the gateway environment.
 */
@RunWith(RobolectricTestRunner.class)
public class QCertEnvNetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String server;

    @Before
    public void setUp() throws Exception {
        CertStandIn.setUp();
        server = System.getProperty("ccpm.mobilecert.gateway");
    }

    @After
    public void tearDown() throws Exception {
        CertStandIn.admin("platform", "{\"version\":\"4.3.3\",\"url\":\"" + server + "\"}");
        GWGloableEnvUtil.setCurrentEnv(GWGloableEnvUtil.GWHostEnum.com);
    }

    /**
     * The platform serves the path with "api/" from 4.3.3 on and the one without before, so a
     * wrong answer of the gate is a 404.
     */
    @Test
    public void versionGateChoosesTheMobileSealPath() throws Exception {
        for (String version : new String[]{"5.0.0", "4.4.0", "4.3.2", "4.2.9", "3.9.9"}) {
            CertStandIn.admin("platform", "{\"version\":\"" + version + "\"}");
            assertEquals(version, "SDK 初始化成功!", CertStandIn.initSdk(server));
        }
    }

    @Test
    public void siteUrlSwitchesTheEnvOrLeavesCom() throws Exception {
        String[][] cases = {{"http://gw-net.example", "net"}, {"https://gw-me.example/", "me"},
                {"https://gw-cn.example/", "cn"}, {"https://gw-net.example/", "com"}};
        for (String[] c : cases) {
            CertStandIn.admin("platform", "{\"url\":\"" + c[0] + "\"}");
            assertEquals("SDK 初始化成功!", CertStandIn.initSdk(server));
            assertEquals(c[0], c[1], GWGloableEnvUtil.getCurrentEnv().name());
            assertEquals(c[0], c[1], QPrefUtil.getPrivMobileCertEnv(context));
        }
    }

    /**
     * A host app reads the site and the apply page's url once initSDK reports success.
     */
    @Test
    public void successIsReportedWithTheSiteStored() {
        CertStandIn.admin("platform", "{\"url\":\"https://gw-me.example/\"}");
        String[] seen = {null};
        QYSMobileCertManager.initSDK(context, server, "ccpm",
                message -> seen[0] = GWGloableEnvUtil.getCurrentEnv() + " " + QPrefUtil.getPrivMobileCertEnvUrl(context));
        CertStandIn.await(() -> seen[0] != null);
        assertEquals("me " + server + "h5/mobileCert?from=app&returnapp=YES", seen[0]);
    }
}
