/*
 * Tests the JavaScript bridges by acting as the web page. send uses reflection to call the
 * interface registered as "android", passing a JSON envelope with a numbered funcId and the args,
 * and then idles the looper. call goes on to wait until the last evaluated script names that
 * funcId, and reply parses the JSON argument out of that script. The calls field numbers the ids,
 * so each reply is matched to the latest request. One test reaches the bridge through the apply
 * web page, and the other registers QMobileCert_JSFuction on a bare WebView over a host activity.
 */
package com.jaltenia.sdk.mobilecert.ui.js;

import static com.jaltenia.sdk.mobilecert.CertUi.await;
import static com.jaltenia.sdk.mobilecert.CertUi.click;
import static com.jaltenia.sdk.mobilecert.CertUi.dialog;
import static com.jaltenia.sdk.mobilecert.CertUi.opened;
import static com.jaltenia.sdk.mobilecert.CertUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltenia.sdk.mobilecert.CertStandIn;
import com.jaltenia.sdk.mobilecert.CertUi;
import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.ui.QCommonWebView;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;
import com.jaltenia.sdk.mobilecert.ui.QysCertHelpActivity;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertConfirmPwdDialog;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The JS bridges, with the test as the web page: it calls the registered "android" interface with
 * the JSON a page sends and reads the reply handed to window.jsBridge.callBacks.
 */
@RunWith(RobolectricTestRunner.class)
public class QMobileCertJsFunctionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counter behind the funcIds f1, f2 and so on; send increments it before use, so it holds the
     * id of the last request.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        CertStandIn.setUp();
    }

    @Test
    public void applyPageActivatesAndReturns() throws Exception {
        // The gateway is read from a system property; the URL the page is expected to load is
        // later read back from QPrefUtil.
        CertStandIn.initSdk(System.getProperty("ccpm.mobilecert.gateway"));
        QYSMobileCertManager.goQYSMobileCertListPage(CertUi.host());
        QysCertHelpActivity help = opened(QysCertHelpActivity.class);
        // The help page's apply button opens the web page whose WebView carries the bridge.
        click(help.getWindow().getDecorView(), R.id.btn_apply);
        QCommonWebView page = opened(QCommonWebView.class);
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(QPrefUtil.getPrivMobileCertEnvUrl(context), shadowOf(webView).getLastLoadedUrl());

        JsonObject order = CertStandIn.order("RSA", 1);
        String info = "{\"orderId\":\"" + order.get("id").getAsString() + "\",\"orderCertId\":\"" + CertStandIn.item(order).get("id").getAsString() + "\"}";
        JsonObject args = new JsonObject();
        args.addProperty("info", info);
        // The page's activation call; info is the same JSON the activi QR carries, nested as a
        // string.
        JsonObject reply = call(webView, "qysApi_mobileCertActive", args.toString());
        assertEquals(0, reply.get("code").getAsInt());
        // The reply reports success, and the activation screen opens with the order id as an
        // extra.
        assertEquals(order.get("id").getAsString(), opened(QMobileCertActiviActivity.class).getIntent().getStringExtra(QMobileCertActiviActivity.ARGS_ORDER_ID));

        // No reply is awaited for returnApp; the idle inside send is enough for the page to
        // finish.
        send(webView, "qysApi_returnApp", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void hostBridgeListsSealsAndSigns() throws Exception {
        JsonObject order = CertStandIn.order("RSA", 2);
        CertStandIn.activate(order);
        QPrefUtil.setLocalCertPwd(context, "1234");
        AppCompatActivity host = CertUi.host();
        // A WebView with no page loaded; the bridge is registered directly on it.
        WebView webView = new WebView(host);
        QMobileCert_JSFuction.getInstance().registJSFunction(host, webView);

        // the reply lists exactly the functions the page can call on this bridge
        Set<String> apis = new HashSet<>();
        // The apis list must equal the set of public methods annotated with @JavascriptInterface,
        // so adding or removing a bridge method without updating that list fails here.
        call(webView, "qysApi_MCertAvailable", "{}").getAsJsonArray("apis").forEach(api -> apis.add(api.getAsString()));
        assertEquals(Arrays.stream(QMobileCert_JSFuction.class.getMethods()).filter(m -> m.isAnnotationPresent(JavascriptInterface.class))
                .map(Method::getName).collect(Collectors.toSet()), apis);
        // For this company and RSA, both seals come back in order; for SM2 none do, since only an
        // RSA order is active.
        JsonObject seals = call(webView, "qysApi_mobileCertAvailableSeals", "{\"signName\":\"测试企业\",\"alg\":\"RSA\"}");
        assertEquals("[\"" + CertStandIn.seal(order, 0) + "\",\"" + CertStandIn.seal(order, 1) + "\"]", seals.get("result").toString());
        assertEquals("[]", call(webView, "qysApi_mobileCertAvailableSeals", "{\"alg\":\"SM2\"}").get("result").toString());

        // A signSid the server does not know is answered with code 101.
        assertEquals(101, call(webView, "qysApi_mobileCertSign", "{\"newSignSid\":\"x\"}").get("code").getAsInt());
        String signSid = CertStandIn.signSession("采购合同", "a.pdf");
        // Signs with the second seal only. send is used instead of call because the reply arrives
        // only after the PIN dialog is answered.
        send(webView, "qysApi_mobileCertSign", "{\"newSignSid\":\"" + signSid + "\",\"assignSealIds\":[\"" + CertStandIn.seal(order, 1) + "\"]}");
        View pin = dialog(host, QMobileCertConfirmPwdDialog.class);
        type(pin, R.id.cet_pwd, "1234");
        click(pin, R.id.btn_confirm);
        // The callback for the sign request's funcId appears only once signing has run.
        await(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("\"f" + calls + "\""));
        assertEquals(0, reply(webView).get("code").getAsInt());
        await(() -> "FINISHED".equals(CertStandIn.admin("sign-result", "{\"signSid\":\"" + signSid + "\"}").get("status").getAsString()));

        // Both stack calls answer with code 0, and goBack then finishes the host.
        assertEquals(0, call(webView, "qysApi_changeReturnOperation", "{\"handleJsMethod\":\"onBack\"}").get("code").getAsInt());
        assertEquals(0, call(webView, "qysApi_removeStackTopData", "{}").get("code").getAsInt());
        call(webView, "qysApi_goBack", "{}");
        assertTrue(host.isFinishing());
    }

    /**
     * Calls a bridge function as the page does, without waiting for its reply.
     */
    private void send(WebView webView, String function, String args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        // On the third request, for example, the bridge receives {"funcId":"f3","args":...}; args
        // is spliced in raw, so it must already be valid JSON.
        bridge.getClass().getMethod(function, String.class).invoke(bridge, "{\"funcId\":\"f" + (++calls) + "\",\"args\":" + args + "}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private JsonObject call(WebView webView, String function, String args) throws Exception {
        send(webView, function, args);
        // If no script has been evaluated yet and null comes back, String.valueOf turns it into
        // "null" instead of throwing.
        await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"f" + calls + "\""));
        return reply(webView);
    }

    /**
     * The JSON of the last window.jsBridge.callBacks["fN"](...) call.
     */
    private JsonObject reply(WebView webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The assertion message shows the whole script when it is not the callback for the latest
        // funcId.
        assertTrue(js, js.startsWith("window.jsBridge.callBacks[\"f" + calls + "\"]("));
        // Takes the text between the first "](" and the final ")"; for
        // window.jsBridge.callBacks["f2"]({"code":0}) that is {"code":0}.
        return JsonParser.parseString(js.substring(js.indexOf("](") + 2, js.length() - 1)).getAsJsonObject();
    }
}
