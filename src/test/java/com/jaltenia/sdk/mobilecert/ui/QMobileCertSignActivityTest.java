package com.jaltenia.sdk.mobilecert.ui;

import static com.jaltenia.sdk.mobilecert.CertUi.await;
import static com.jaltenia.sdk.mobilecert.CertUi.click;
import static com.jaltenia.sdk.mobilecert.CertUi.dialog;
import static com.jaltenia.sdk.mobilecert.CertUi.opened;
import static com.jaltenia.sdk.mobilecert.CertUi.screen;
import static com.jaltenia.sdk.mobilecert.CertUi.shows;
import static com.jaltenia.sdk.mobilecert.CertUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltenia.sdk.mobilecert.CertStandIn;
import com.jaltenia.sdk.mobilecert.CertUi;
import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.ThemeDialog;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertSignConfirmDialog;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing from the QR code mcert/signature: seal choice, PIN, the server's digests signed until it
 * reports done; stopping and going back.
 */
@RunWith(RobolectricTestRunner.class)
public class QMobileCertSignActivityTest {
    private AppCompatActivity host;
    /**
     * Order activated by scan; seal(order, i) reads its seal ids for the assertions.
     */
    private JsonObject order;

    @Before
    public void setUp() throws Exception {
        CertStandIn.setUp();
        host = CertUi.host();
        // The PIN that confirm types into the dialog.
        QPrefUtil.setLocalCertPwd(RuntimeEnvironment.getApplication(), "1234");
    }

    @Test
    public void withoutCertsTheScanSaysSo() throws Exception {
        // No order is activated in this test, so no sign activity opens and the notice is shown on
        // the host.
        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/signature?signSid=" + CertStandIn.signSession("采购合同", "a.pdf"), host));
        View notice = dialog(host, ThemeDialog.class);
        assertTrue(screen(notice).contains("您当前所用设备暂无可用的移动签章请先申请后再进行扫码"));
    }

    @Test
    public void signsTheFilesWithTheChosenSeal() throws Exception {
        String signSid = CertStandIn.signSession("采购合同", "a.pdf", "b.pdf");
        QMobileCertSignActivity sign = scan(signSid);
        // keep the first seal only
        click(sign.getWindow().getDecorView(), "印章2");
        confirm(sign);
        // Two files signed once each with the single kept seal gives two signatures in total, and
        // each file row shows one.
        await(() -> shows(sign, "文件：2份   已签：2次", "a.pdf", "b.pdf", "已签1次"));

        // Every recorded signature must carry the first seal's id, because the second seal was
        // deselected.
        JsonObject result = CertStandIn.admin("sign-result", "{\"signSid\":\"" + signSid + "\"}");
        assertEquals("FINISHED", result.get("status").getAsString());
        for (JsonElement signature : result.getAsJsonArray("signatures")) {
            assertEquals(CertStandIn.seal(order, 0), signature.getAsJsonObject().get("sealId").getAsString());
        }
    }

    @Test
    public void theEyeShowsThePinAsText() throws Exception {
        QMobileCertSignActivity sign = scan(CertStandIn.signSession("采购合同", "a.pdf"));
        click(sign.getWindow().getDecorView(), R.id.confirm);
        EditText pin = dialog(sign, QMobileCertSignConfirmDialog.class).findViewById(R.id.cet_pwd);
        // a tap on the eye icon at the field's right end
        pin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pin.getWidth() - pin.getPaddingRight() - 1, pin.getHeight() / 2f, 0));
        // After the tap the field shows its text as a visible password.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pin.getInputType());
    }

    @Test
    public void stopBeforeAnySignatureEndsEmpty() throws Exception {
        String signSid = CertStandIn.signSession("采购合同", "a.pdf");
        QMobileCertSignActivity sign = scan(signSid);
        confirm(sign);
        // Stop is pressed before the first digest is asked for, so nothing gets signed.
        View signing = signing(sign);
        signing.findViewById(R.id.btn_stop).performClick();
        // The server's record must reach FINISHED before the empty-result text is checked.
        CertStandIn.await(() -> "FINISHED".equals(CertStandIn.admin("sign-result", "{\"signSid\":\"" + signSid + "\"}").get("status").getAsString()));
        await(() -> screen(sign).contains("您已停止当前授权，暂未签署任何文件"));
    }

    @Test
    public void refusedUploadIsShownAndStopStillEnds() throws Exception {
        QMobileCertSignActivity sign = scan(CertStandIn.signSession("采购合同", "a.pdf"));
        confirm(sign);
        View signing = signing(sign);
        // the platform revokes the cert once the seals are bound, so the server refuses the signature
        CertStandIn.admin("revoke", "{\"pubDigest\":\"" + QMobileCertDB.getInstance().loadAll().get(0).getPubDigest() + "\"}");
        // The refused upload surfaces as a toast carrying the server's message; stop must still
        // end the session with nothing signed.
        await(() -> "证书已注销".equals(ShadowToast.getTextOfLatestToast()));
        signing.findViewById(R.id.btn_stop).performClick();
        await(() -> screen(sign).contains("您已停止当前授权，暂未签署任何文件"));
    }

    @Test
    public void aStatusAnsweredWhileSigningKeepsTheProgress() throws Exception {
        String signSid = CertStandIn.signSession("采购合同", "a.pdf");
        QMobileCertSignActivity sign = scan(signSid);
        confirm(sign);
        signing(sign);
        // a status poll that reaches the server after the seals were bound: SIGNING
        sign.getPresenter().getSignStatus(signSid);
        // One file signed with both seals gives two signatures.
        await(() -> shows(sign, "文件：1份   已签：2次"));
        assertFalse(screen(sign).contains(CertSignStatusEnum.SIGNING.desc));
    }

    @Test
    public void backWhileChoosingClosesTheAuthorisation() throws Exception {
        String signSid = CertStandIn.signSession("采购合同", "a.pdf");
        QMobileCertSignActivity sign = scan(signSid);
        // Going back before confirming finishes the activity and closes the authorisation on the
        // server as AUTHORIZE_CLOSE.
        sign.onBackClick(null);
        await(sign::isFinishing);
        assertEquals("AUTHORIZE_CLOSE", CertStandIn.admin("sign-result", "{\"signSid\":\"" + signSid + "\"}").get("status").getAsString());
    }

    @Test
    public void noFittingSealTellsWhatIsMissing() throws Exception {
        // signName is a company that no activated cert belongs to, so the notice names that signer
        // as what is missing.
        JsonObject session = CertStandIn.admin("sign-session", "{\"title\":\"采购合同\",\"signName\":\"别的公司\","
                + "\"documents\":[{\"fileName\":\"a.pdf\",\"content\":\"\"}]}");
        QMobileCertSignActivity sign = scan(session.get("signSid").getAsString());
        View notice = dialog(sign, ThemeDialog.class);
        assertTrue(screen(notice).contains("当前设备暂无可用于本次签署的移动印章\n需要 签署方：别的公司"));
        // The neutral button closes the activity together with the notice.
        click(notice, R.id.neutral);
        assertTrue(sign.isFinishing());
    }

    /**
     * Callers create the sign session first; the order is activated here, before the scan.
     */
    private QMobileCertSignActivity scan(String signSid) throws Exception {
        order = CertStandIn.order("RSA", 2);
        CertStandIn.activate(order);
        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/signature?signSid=" + signSid, host));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        QMobileCertSignActivity sign = opened(QMobileCertSignActivity.class);
        // Loading has settled once either the seal list shows the second seal or a dialog fragment
        // has been added.
        await(() -> screen(sign).contains("印章2") || !sign.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(screen(sign).contains("采购合同"));
        return sign;
    }

    /**
     * Opens the PIN dialog and types the stored PIN.
     */
    private static void confirm(QMobileCertSignActivity sign) {
        click(sign.getWindow().getDecorView(), R.id.confirm);
        View pin = dialog(sign, QMobileCertSignConfirmDialog.class);
        type(pin, R.id.cet_pwd, "1234");
        // binding starts here; the looper is left to the caller
        pin.findViewById(R.id.btn_confirm).performClick();
    }

    // runs the looper task by task until the seals are bound, before the first digest is asked for
    private static View signing(QMobileCertSignActivity sign) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        View signing = sign.findViewById(R.id.cert_signing_view);
        while (signing.getVisibility() != View.VISIBLE) {
            // Running one task at a time stops the loop at the first task that shows the view,
            // instead of carrying on into digest signing; sleeping while idle waits for background
            // replies to be posted.
            if (!looper.isIdle()) looper.runOneTask();
            else Thread.sleep(5);
        }
        return signing;
    }
}
