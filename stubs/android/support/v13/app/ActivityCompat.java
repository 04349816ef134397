// Stand-in for support-v13's ActivityCompat (not served): it hands on to the served support-compat's.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
