/*
 * Drives the SDK's public entry points the way a host app would, under Robolectric: initSDK
 * against the server named by a system property, and goQYSMobileCertListPage with its PIN dialogs,
 * list screen and detail screen. Certs, seals and sign logs are set up on the server with
 * CertStandIn, and CertUi opens the started screens, finds dialogs and polls until the texts that
 * come with each request are shown. Answers come back on background threads, so one test swaps
 * QHttpHelper's static threadPool to hold them back and another sleeps in real time. openDetail is
 * the shared path from a freshly given PIN to the first cert's detail screen.
 */
package com.jaltenia.sdk.mobilecert;

import static com.jaltenia.sdk.mobilecert.CertUi.await;
import static com.jaltenia.sdk.mobilecert.CertUi.click;
import static com.jaltenia.sdk.mobilecert.CertUi.dialog;
import static com.jaltenia.sdk.mobilecert.CertUi.opened;
import static com.jaltenia.sdk.mobilecert.CertUi.screen;
import static com.jaltenia.sdk.mobilecert.CertUi.shows;
import static com.jaltenia.sdk.mobilecert.CertUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.gson.JsonObject;
import com.jaltenia.sdk.mobilecert.net.QHttpHelper;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertCommonBean;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertDetailActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertManagerActivity;
import com.jaltenia.sdk.mobilecert.ui.QysCertHelpActivity;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QCertSealDetailDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QCertSignMergeDetailDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertConfirmPwdDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertPwdManagerDialog;
import com.jaltenia.sdk.mobilecert.util.BitmapUtils;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's public API as a host app calls it: initSDK against the cert server, and the cert list
 * behind its PIN, with a cert's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class QYSMobileCertManagerTest {
    // a 1x1 PNG, the seal's new image
    private static final String NEW_SEAL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private final Context context = RuntimeEnvironment.getApplication();
    private String server;

    @Before
    public void setUp() throws Exception {
        CertStandIn.setUp();
        // The gateway the tests talk to comes from the system property ccpm.mobilecert.gateway and
        // is read again before each test.
        server = System.getProperty("ccpm.mobilecert.gateway");
    }

    @Test
    public void initSdkReportsTheServersAnswer() {
        assertEquals("SDK 初始化成功!", CertStandIn.initSdk(server));
        // On success the apply page's url is stored as the server plus the h5 path, with no
        // separator added between them.
        assertEquals(server + "h5/mobileCert?from=app&returnapp=YES", QPrefUtil.getPrivMobileCertEnvUrl(context));

        List<String> messages = new ArrayList<>();
        // An empty environment fails before any request is made: the message is already in the
        // list when initSDK returns, with no await.
        QYSMobileCertManager.initSDK(context, "", "ccpm", messages::add);
        assertEquals("SDK 初始化失败，环境不能为空！", messages.get(0));

        // An unknown path on the same server answers 404, which the failure message carries as its
        // errorCode.
        assertEquals("SDK 初始化失败，后端接口请求失败，errorCode : 404", CertStandIn.initSdk(server + "missing"));
    }

    @Test
    public void listPageAsksForThePinThenListsTheCerts() throws Exception {
        CertStandIn.initSdk(server);
        AppCompatActivity host = CertUi.host();
        QYSMobileCertManager.goQYSMobileCertListPage(host);
        // With no cert yet, the list page entry opens the help screen instead of the list.
        assertTrue(screen(opened(QysCertHelpActivity.class)).contains("申请移动签章"));

        JsonObject order = CertStandIn.order("RSA", 2);
        CertStandIn.activate(order);
        CertStandIn.sign(CertStandIn.signSession("采购合同", "a.pdf"), Collections.singletonList(CertStandIn.seal(order, 0)));

        QYSMobileCertManager.goQYSMobileCertListPage(host);
        // Now that a cert exists, the entry shows the PIN-setting dialog on the host instead of
        // starting a screen.
        View pin = dialog(host, QMobileCertPwdManagerDialog.class);
        assertTrue(screen(pin).contains("设置Pin码"));
        type(pin, R.id.cet_pwd_new, "1234");
        type(pin, R.id.cet_pwd_repeat, "1234");
        // Both fields match, so confirming stores the PIN and starts the list screen.
        click(pin, R.id.tv_comfirm);
        QMobileCertManagerActivity list = opened(QMobileCertManagerActivity.class);
        // the card fills in as the sign logs, the validity and the seals come back
        await(() -> shows(list, "企业印章", "个人签名", "测试企业", "文件签署(", "1份", "  -  ", "启用中"));

        // ten minutes later the PIN is asked again
        QPrefUtil.putCertPwdInputTime(context, System.currentTimeMillis() - 601000);
        // 601000 ms is ten minutes and one second ago, so the entry asks for the PIN again through
        // the confirm dialog.
        QYSMobileCertManager.goQYSMobileCertListPage(host);
        View confirm = dialog(host, QMobileCertConfirmPwdDialog.class);
        type(confirm, R.id.cet_pwd, "9999");
        click(confirm, R.id.btn_confirm);
        // A wrong PIN only shows a toast and the dialog stays open, so its view is reused for the
        // second try.
        assertEquals("Pin码输入错误", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.cet_pwd, "1234");
        click(confirm, R.id.btn_confirm);
        // The list screen is started only after the right PIN.
        opened(QMobileCertManagerActivity.class);
    }

    @Test
    public void detailShowsTheSealsAndPagesTheirLogs() throws Exception {
        JsonObject order = CertStandIn.order("SM2", 2);
        CertStandIn.activate(order);
        // Seal 0 is the one signed, changed and toggled below; seal 1 keeps just its activation
        // entry.
        String seal = CertStandIn.seal(order, 0);
        CertStandIn.sign(CertStandIn.signSession("采购合同", "a.pdf", "b.pdf"), Collections.singletonList(seal));
        // the platform changes the seal's image; its log keeps the image from before
        String sealKey = CertStandIn.item(order).getAsJsonArray("sealList").get(0).getAsJsonObject().get("sealKey").getAsString();
        CertStandIn.Reply<BaseResponse<MCertCommonBean>> image = new CertStandIn.Reply<BaseResponse<MCertCommonBean>>() {};
        new QCertSignM().getMobileCertSealImge(null, sealKey, image);
        // The image is fetched before the change so it can be compared with what the old-face
        // dialog shows later.
        String before = image.await().value.result.sealImage;
        CertStandIn.admin("seal-image", "{\"sealId\":\"" + seal + "\",\"image\":\"" + NEW_SEAL + "\"}");
        // Twelve toggles, DISABLE on even i and NORMAL on odd, end on NORMAL at i = 11 and add
        // twelve log entries, enough that the first page ends on the loading row awaited below.
        for (int i = 0; i < 12; i++) {
            CertStandIn.admin("seal-status", "{\"sealId\":\"" + seal + "\",\"status\":\"" + (i % 2 == 0 ? "DISABLE" : "NORMAL") + "\"}");
        }
        QMobileCertDetailActivity detail = openDetail();
        // The dot holder must reach two children, as many as the order has seals, before the test
        // scrolls.
        await(() -> shows(detail, "国密算法(SM2)", "测试CA", "印章启用", "加载中")
                && ((ViewGroup) detail.findViewById(R.id.ll_dot_holder)).getChildCount() == 2);

        // the second page comes when the list is scrolled to its end
        NestedScrollView scroll = detail.findViewById(R.id.scroll_view);
        // Scrolling to the content's full height reaches the end, which asks for the next page;
        // the end text and the activation entry appear once it is loaded.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        await(() -> shows(detail, "没有更多了", "激活印章"));

        // click searches the whole window for a visible text view reading exactly this text and
        // returns false if there is none, so the assert fails instead of moving on.
        assertTrue(click(detail.getWindow().getDecorView(), "查看签署详情"));
        View merged = dialog(detail, QCertSignMergeDetailDialog.class);
        await(() -> shows(merged, "文件主题：《采购合同》", "已签1", "a.pdf", "b.pdf"));

        assertTrue(click(detail.getWindow().getDecorView(), "查看变更前章面"));
        ImageView old = dialog(detail, QCertSealDetailDialog.class).findViewById(R.id.iv_seal_image);
        // sameAs compares pixels, so the dialog must show the image from before the change, not
        // NEW_SEAL.
        assertTrue(((BitmapDrawable) old.getDrawable()).getBitmap().sameAs(BitmapUtils.convertStringToBitmap(before, 2)));
    }

    @Test
    public void manyFilesScrollWithinTheSignDetail() throws Exception {
        // Twelve files, f0.pdf to f11.pdf, go into one session that is signed with the order's
        // single seal.
        JsonObject order = CertStandIn.order("SM2", 1);
        CertStandIn.activate(order);
        String[] files = new String[12];
        Arrays.setAll(files, i -> "f" + i + ".pdf");
        CertStandIn.sign(CertStandIn.signSession("采购合同", files), Collections.singletonList(CertStandIn.seal(order, 0)));
        QMobileCertDetailActivity detail = openDetail();
        await(() -> shows(detail, "查看签署详情"));
        // over a slow network the files come after the dialog's first layout (or after it was closed);
        // they then scroll within 300dp
        Field pool = QHttpHelper.class.getDeclaredField("threadPool");
        pool.setAccessible(true);
        Object fast = pool.get(null);
        CountDownLatch answer = new CountDownLatch(1);
        // The executor's single thread is blocked on the latch first, so every request handed to
        // it queues behind that task and stays unanswered.
        ExecutorService slow = Executors.newSingleThreadExecutor();
        slow.execute(() -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        pool.set(null, slow);
        // Opens the dialog and closes it at once while its request waits, then opens it again;
        // neither request is answered until the latch opens.
        click(detail.getWindow().getDecorView(), "查看签署详情");
        click(dialog(detail, QCertSignMergeDetailDialog.class), R.id.tv_i_know);
        click(detail.getWindow().getDecorView(), "查看签署详情");
        View merged = dialog(detail, QCertSignMergeDetailDialog.class);
        // Lets the reopened dialog lay out before its files arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The old pool is put back before the latch opens; the queued requests still run on the
        // slow executor, and shutdown lets them finish while refusing new tasks.
        pool.set(null, fast);
        answer.countDown();
        slow.shutdown();
        await(() -> shows(merged, "f11.pdf"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Twelve rows must not grow the dialog: its scroll view is capped at 300dp, converted to
        // pixels for the comparison.
        assertEquals(QDisplayUtil.dp2px(context, 300), merged.findViewById(R.id.scroll_view).getHeight());
    }

    @Test
    public void aSealPickedWhileAnotherSealsLogsLoadShowsOnlyItsOwn() throws Exception {
        JsonObject order = CertStandIn.order("SM2", 2);
        CertStandIn.activate(order);
        CertStandIn.sign(CertStandIn.signSession("采购合同", "a.pdf"), Collections.singletonList(CertStandIn.seal(order, 0)));
        QMobileCertDetailActivity detail = openDetail();
        await(() -> shows(detail, "查看签署详情", "没有更多了"));

        // the second seal, then the first again while the second's logs are on their way
        detail.findViewById(R.id.iv_seal_right).performClick();
        detail.findViewById(R.id.iv_seal_left).performClick();
        await(() -> shows(detail, "查看签署详情", "没有更多了"));
        // the second seal's answer is back by now too
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Counts matches by splitting with limit -1, which keeps trailing empty parts: one match
        // at the very end gives 2 parts and a count of 1. Exactly one means the first seal's list
        // shows only its own activation entry.
        assertEquals(1, screen(detail).split("将印章激活到当前设备", -1).length - 1);
    }

    // the cert list behind a PIN given just now, then the first cert's details
    private QMobileCertDetailActivity openDetail() throws Exception {
        // Sets the PIN and marks it as given just now, so the entry skips both PIN dialogs and
        // starts the list directly.
        QPrefUtil.setLocalCertPwd(context, "1234");
        QPrefUtil.putCertPwdInputTime(context, System.currentTimeMillis());
        QYSMobileCertManager.goQYSMobileCertListPage(CertUi.host());
        QMobileCertManagerActivity list = opened(QMobileCertManagerActivity.class);
        await(() -> screen(list).contains("查看详情"));
        // findViewById returns the first view with this id, so the first cert's card is the one
        // opened.
        click(list.getWindow().getDecorView(), R.id.tv_cert_detail);
        QMobileCertDetailActivity detail = opened(QMobileCertDetailActivity.class);
        return detail;
    }
}
