package com.jaltenia.sdk.mobilecert.ui;

import static com.jaltenia.sdk.mobilecert.CertUi.await;
import static com.jaltenia.sdk.mobilecert.CertUi.click;
import static com.jaltenia.sdk.mobilecert.CertUi.dialog;
import static com.jaltenia.sdk.mobilecert.CertUi.opened;
import static com.jaltenia.sdk.mobilecert.CertUi.screen;
import static com.jaltenia.sdk.mobilecert.CertUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.jaltenia.sdk.mobilecert.CertStandIn;
import com.jaltenia.sdk.mobilecert.CertUi;
import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.QCertApplyNet;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2PrepareBean;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyAlg;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertActiviDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertConfirmPwdDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertPwdManagerDialog;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Activation from the QR code mcert/activi: the order's cert is applied for, kept in the local DB
 * and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class QMobileCertActiviActivityTest {
    /**
     * Activity that processQRCode is given as its launch context; setUp builds a new one for each
     * test.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        // Runs before CertUi.host so that each test starts from the state CertStandIn.setUp
        // resets; the count of 2 asserted at the end of the first test depends on the DB holding
        // no earlier certs.
        CertStandIn.setUp();
        host = CertUi.host();
    }

    @Test
    public void activatesAnRsaAndAnSm2CertAndListsThem() throws Exception {
        QMobileCertActiviActivity rsa = scan(CertStandIn.order("RSA", 1));
        await(() -> screen(rsa).contains("国际算法(RSA)"));
        assertTrue(screen(rsa).contains("测试企业") && screen(rsa).contains("1年期"));
        click(rsa.getWindow().getDecorView(), R.id.confirm_activi);
        // No PIN is stored at this point, and the dialog that appears is the PIN manager, with a
        // new-PIN field and a repeat field.
        View pin = dialog(rsa, QMobileCertPwdManagerDialog.class);
        type(pin, R.id.cet_pwd_new, "1234");
        type(pin, R.id.cet_pwd_repeat, "1234");
        click(pin, R.id.tv_comfirm);
        await(rsa::isFinishing);
        assertEquals("印章已激活完成", ShadowToast.getTextOfLatestToast());

        // A second order built directly through admin. companyType 0 with a person's name is what
        // the isPersonal filter below picks out, and validity 24 is expected on screen as the
        // two-year term, against the one-year term of the first order.
        JsonObject personal = CertStandIn.admin("order", "{\"companyType\":0,\"companyName\":\"张三\",\"items\":[{\"alg\":\"SM2\","
                + "\"caType\":\"CFCA\",\"caTypeName\":\"测试CA\",\"validity\":24,\"seals\":1}]}");
        QMobileCertActiviActivity sm2 = scan(personal);
        await(() -> screen(sm2).contains("国密算法(SM2)"));
        assertTrue(screen(sm2).contains("2年期"));
        click(sm2.getWindow().getDecorView(), R.id.confirm_activi);
        // The PIN chosen during the RSA activation is now stored, so only the confirm dialog is
        // answered.
        View confirm = dialog(sm2, QMobileCertConfirmPwdDialog.class);
        type(confirm, R.id.cet_pwd, "1234");
        click(confirm, R.id.btn_confirm);
        await(sm2::isFinishing);

        // Both activations are stored, and the personal one must be the SM2 cert.
        assertEquals(2, QMobileCertDB.getInstance().getCount());
        assertEquals(CertApplyAlg.SM2, QMobileCertDB.getInstance().loadAll().stream().filter(c -> c.isPersonal()).findFirst().get().getCertAlg());
        // The list page must show the enterprise cert and the personal cert together.
        QYSMobileCertManager.goQYSMobileCertListPage(host);
        QMobileCertManagerActivity list = opened(QMobileCertManagerActivity.class);
        await(() -> screen(list).contains("测试企业") && screen(list).contains("张三"));
    }

    @Test
    public void anSm2ApplyTheServerRefusesShowsTheFailure() throws Exception {
        // A stored PIN with a fresh input time; after confirm_activi this test answers no PIN
        // dialog.
        QPrefUtil.setLocalCertPwd(RuntimeEnvironment.getApplication(), "1234");
        QPrefUtil.putCertPwdInputTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        JsonObject order = CertStandIn.order("SM2", 1);
        QMobileCertActiviActivity sm2 = scan(order);
        await(() -> screen(sm2).contains("国密算法(SM2)"));
        click(sm2.getWindow().getDecorView(), R.id.confirm_activi);
        // Sleeps in 5 ms steps while the main looper has nothing queued, so the competing prepare
        // below is sent only after the activity's own request has posted its work back.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (looper.isIdle()) Thread.sleep(5);
        // the server has made its key share; another phone starts on the same cert and replaces it
        CertStandIn.Reply<BaseResponse<MCertSM2PrepareBean>> other = new CertStandIn.Reply<BaseResponse<MCertSM2PrepareBean>>() {};
        // Another prepare for the same order cert id, under the device name "other". It must
        // succeed with code 0 so that the activity's later P10 check fails.
        QCertApplyNet.qysMobileApplySM2Prepare(CertStandIn.item(order).get("id").getAsString(), "other", other);
        assertEquals(0, other.await().code);
        // The failure dialog shows the server's reason on the line after its title.
        View failed = dialog(sm2, QMobileCertActiviDialog.class);
        await(() -> screen(failed).contains("激活失败\nP10 签名验证失败"));
    }

    @Test
    public void unknownOrderShowsTheErrorView() {
        // Well-formed info whose ids match no order. processQRCode still accepts the URI and opens
        // the activity, and the network error text appears only once loading fails.
        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/activi?info="
                + Uri.encode("{\"orderId\":\"nope\",\"orderCertId\":\"nope\"}"), host));
        QMobileCertActiviActivity activi = opened(QMobileCertActiviActivity.class);
        await(() -> screen(activi).contains("网络请求失败，请检查网络后重试"));
    }

    /**
     * Builds the activi URI from the order's id and its item's id, URI-encoding the JSON info. It
     * returns the activity that was opened, and fails if processQRCode rejects the string.
     */
    private QMobileCertActiviActivity scan(JsonObject order) {
        String info = "{\"orderId\":\"" + order.get("id").getAsString() + "\",\"orderCertId\":\""
                + CertStandIn.item(order).get("id").getAsString() + "\"}";
        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/activi?info=" + Uri.encode(info), host));
        return opened(QMobileCertActiviActivity.class);
    }
}
