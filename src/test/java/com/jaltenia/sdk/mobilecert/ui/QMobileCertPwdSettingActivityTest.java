/*
 * Tests the security settings activity, built directly with Robolectric and without CertStandIn.
 * The PIN test opens the change dialog as the first fragment and feeds it a wrong old PIN, then a
 * mismatched repeat, then correct input through enter, checking the PIN stored in QPrefUtil along
 * the way. The fingerprint test sets up detected hardware, an enrolled finger and a secure
 * keyguard so the finger row is visible. It then checks that the stored flag follows the switch
 * only after a matching finger, and that turning the switch off clears the flag at once.
 */
package com.jaltenia.sdk.mobilecert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.ui.widget.QysSwitch;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The security settings screen: changing the PIN and turning fingerprint confirmation on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class QMobileCertPwdSettingActivityTest {
    /**
     * Application context used both for QPrefUtil and for looking up the system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void changePinChecksTheOldPinAndTheRepeat() {
        QPrefUtil.setLocalCertPwd(context, "1234");
        QMobileCertPwdSettingActivity activity = Robolectric.buildActivity(QMobileCertPwdSettingActivity.class).setup().get();
        // The dialog is added through the fragment manager and needs an idle looper before
        // getFragments holds it.
        activity.findViewById(R.id.edit_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View view = dialog.getView();
        assertEquals("修改Pin码", text(view, R.id.tv_dialog_title));

        // Wrong old PIN: the error appears under the old-PIN field.
        enter(view, "0000", "5678", "5678");
        assertEquals("原Pin码错误", text(view, R.id.tv_err_tips1));
        // Right old PIN but a mismatched repeat; after both failures the stored PIN must still be
        // 1234.
        enter(view, "1234", "5678", "5679");
        assertEquals("两次输入的Pin码不一致", text(view, R.id.tv_err_tips3));
        assertEquals("1234", QPrefUtil.getLocalCertPwd(context));

        // All three fields right: the new PIN is stored, a toast is shown and the dialog is
        // dismissed, so getDialog returns null.
        enter(view, "1234", "5678", "5678");
        assertEquals("5678", QPrefUtil.getLocalCertPwd(context));
        assertEquals("Pin码修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(dialog.getDialog());
    }

    @Test
    public void fingerprintSwitchIsOnOnlyAfterAMatchingFinger() {
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // With these three set, the finger row is expected to be visible.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        QMobileCertPwdSettingActivity activity = Robolectric.buildActivity(QMobileCertPwdSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_finger_holder).getVisibility());
        QysSwitch finger = activity.findViewById(R.id.switch_finger);

        // Checking the switch starts a fingerprint prompt, and the idle lets the prompt start
        // listening before the shadow answers.
        finger.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed match turns the switch back off and stores nothing.
        fingerprints.authenticationFails();
        assertFalse(finger.isChecked());
        assertFalse(QPrefUtil.isLocalCertOpenFinger(context));

        finger.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        fingerprints.authenticationSucceeds();
        assertTrue(finger.isChecked());
        assertTrue(QPrefUtil.isLocalCertOpenFinger(context));

        // Turning the switch off needs no finger and clears the flag right away, with no looper
        // idle.
        finger.setChecked(false);
        assertFalse(QPrefUtil.isLocalCertOpenFinger(context));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Fills the three fields, taps confirm and idles the looper, so the dialog's checks and any
     * dismissal have run before the caller asserts.
     */
    private static void enter(View view, String old, String pin, String repeat) {
        ((TextView) view.findViewById(R.id.cet_pwd_old)).setText(old);
        ((TextView) view.findViewById(R.id.cet_pwd_new)).setText(pin);
        ((TextView) view.findViewById(R.id.cet_pwd_repeat)).setText(repeat);
        view.findViewById(R.id.tv_comfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
