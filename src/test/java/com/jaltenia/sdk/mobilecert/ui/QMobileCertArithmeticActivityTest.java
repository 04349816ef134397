package com.jaltenia.sdk.mobilecert.ui;

import static com.jaltenia.sdk.mobilecert.CertUi.await;
import static com.jaltenia.sdk.mobilecert.CertUi.click;
import static com.jaltenia.sdk.mobilecert.CertUi.dialog;
import static com.jaltenia.sdk.mobilecert.CertUi.opened;
import static com.jaltenia.sdk.mobilecert.CertUi.screen;
import static com.jaltenia.sdk.mobilecert.CertUi.shows;
import static com.jaltenia.sdk.mobilecert.CertUi.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenia.sdk.mobilecert.CertStandIn;
import com.jaltenia.sdk.mobilecert.CertUi;
import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.ThemeDialog;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertSignConfirmDialog;
import com.jaltenia.sdk.mobilecert.util.finger.BiometricPromptDialog;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/**
 * Encryption and decryption authorised from the QR code mcert/arithmetic: cert choice, confirm,
 * the polled result; and the dialogs when no cert fits.
 */
@RunWith(RobolectricTestRunner.class)
public class QMobileCertArithmeticActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Launch context for processQRCode; noCertOrAnotherSubjectIsTold makes a second one for its
     * second scan.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        CertStandIn.setUp();
        host = CertUi.host();
        // Every PIN dialog in these tests is answered with this stored PIN.
        QPrefUtil.setLocalCertPwd(context, "1234");
    }

    @Test
    public void encryptsWithAFingerThenDecryptsWithThePin() throws Exception {
        MobileCertEntity cert = CertStandIn.activate(CertStandIn.order("RSA", 1));
        // The encrypt session names the cert by pubDigest and carries its content Base64-encoded;
        // only its desSid goes into the QR URI.
        String encrypt = CertStandIn.admin("des-session", "{\"type\":\"ENCRYPT\",\"title\":\"年度报表\",\"userName\":\"李四\",\"pubDigests\":[\""
                + cert.getPubDigest() + "\"],\"content\":\"" + Base64.getEncoder().encodeToString("报表".getBytes(StandardCharsets.UTF_8))
                + "\"}").get("desSid").getAsString();
        // Hardware detected, one enrolled finger, a secure keyguard and the stored opt-in are all
        // set, so confirm takes the fingerprint path.
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        Shadow.<org.robolectric.shadows.ShadowKeyguardManager>extract(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        QPrefUtil.setLocalCertOpenFinger(context, true);

        QMobileCertArithmeticActivity encrypting = scan(encrypt, "ENCRYPT");
        await(() -> shows(encrypting, "等待授权加密", "年度报表", "测试CA(RSA)"));
        click(encrypting.getWindow().getDecorView(), R.id.confirm);
        // The sign confirm dialog shows the fingerprint prompt text together with the option to
        // switch to PIN entry.
        assertTrue(shows(dialog(encrypting, QMobileCertSignConfirmDialog.class), "验证指纹确认签署", "切换为Pin码验证"));
        // Waited for so the prompt is showing before the shadow reports a successful match.
        dialog(encrypting, BiometricPromptDialog.class);
        fingerprints.authenticationSucceeds();
        await(() -> shows(encrypting, "加密成功", "李四", "测试企业"));

        // With the fingerprint setting off, the decrypt confirm falls back to the PIN field.
        QPrefUtil.setLocalCertOpenFinger(context, false);
        // The decrypt session takes the encrypt session's desSid as its source, so it decrypts
        // what was just encrypted.
        String decrypt = CertStandIn.admin("des-session", "{\"type\":\"DECRYPT\",\"title\":\"年度报表\",\"source\":\"" + encrypt + "\"}")
                .get("desSid").getAsString();
        QMobileCertArithmeticActivity decrypting = scan(decrypt, "DECRYPT");
        await(() -> shows(decrypting, "等待授权解密", "测试CA(RSA)"));
        click(decrypting.getWindow().getDecorView(), R.id.confirm);
        View pin = dialog(decrypting, QMobileCertSignConfirmDialog.class);
        type(pin, R.id.cet_pwd, "1234");
        click(pin, R.id.btn_confirm);
        await(() -> screen(decrypting).contains("解密成功"));
    }

    @Test
    public void aPinGivenAfterTheTimeoutShowsItsOwnResult() throws Exception {
        MobileCertEntity cert = CertStandIn.activate(CertStandIn.order("RSA", 1));
        // Empty content is enough here, since only the timing of the result is under test.
        String des = CertStandIn.admin("des-session", "{\"type\":\"ENCRYPT\",\"title\":\"年度报表\",\"pubDigests\":[\""
                + cert.getPubDigest() + "\"],\"content\":\"\"}").get("desSid").getAsString();
        QMobileCertArithmeticActivity encrypting = scan(des, "ENCRYPT");
        await(() -> shows(encrypting, "等待授权加密"));
        click(encrypting.getWindow().getDecorView(), R.id.confirm);
        View pin = dialog(encrypting, QMobileCertSignConfirmDialog.class);
        // ten minutes pass with the PIN dialog open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The polled result turns into a timeout failure while the PIN dialog is still open.
        await(() -> shows(encrypting, "加密失败", "失败原因 ：授权超时"));
        // Answering the still-open dialog afterwards must replace the failure with success and
        // leave no timeout reason on screen.
        type(pin, R.id.cet_pwd, "1234");
        click(pin, R.id.btn_confirm);
        await(() -> shows(encrypting, "加密成功"));
        assertFalse(shows(encrypting, "授权超时"));
    }

    @Test
    public void noCertOrAnotherSubjectIsTold() throws Exception {
        // The session names another company and no cert is active yet, so the first scan gets the
        // no-cert notice as a dialog on the host itself.
        String des = CertStandIn.admin("des-session", "{\"type\":\"ENCRYPT\",\"name\":\"别的公司\",\"content\":\"\"}").get("desSid").getAsString();
        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/arithmetic?desSid=" + des + "&desType=ENCRYPT", host));
        assertTrue(screen(dialog(host, ThemeDialog.class)).contains("您当前所用设备暂无可用的移动签章请先申请后再进行扫码"));

        // Once an SM2 cert for the test company is active, the same session gets the notice that
        // names the other company instead; a fresh host takes this second scan.
        CertStandIn.activate(CertStandIn.order("SM2", 1));
        AppCompatActivity again = CertUi.host();
        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/arithmetic?desSid=" + des + "&desType=ENCRYPT", again));
        View notice = dialog(again, ThemeDialog.class);
        await(() -> screen(notice).contains("当前设备暂未申请别的公司移动签章，无法进行加解密"));
    }

    /**
     * Waits until an activity start has been recorded before calling opened, so the lookup cannot
     * run ahead of the launch.
     */
    private QMobileCertArithmeticActivity scan(String desSid, String type) {
        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/arithmetic?desSid=" + desSid + "&desType=" + type, host));
        await(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return opened(QMobileCertArithmeticActivity.class);
    }
}
