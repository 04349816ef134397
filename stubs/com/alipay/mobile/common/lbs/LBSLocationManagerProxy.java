// Stand-in for Alipay mPaaS's LBSLocationManagerProxy (its location service is not rebuilt): continuous
// updates come from Android's LocationManager at the given interval. No updates start without the
// location permission.
package com.alipay.mobile.common.lbs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class LBSLocationManagerProxy {
    private static final LBSLocationManagerProxy INSTANCE = new LBSLocationManagerProxy();

    public static LBSLocationManagerProxy getInstance() {
        return INSTANCE;
    }

    public void doRequestLocationUpdates(Context context, boolean needAddress, final LBSLocationListener listener,
            long interval, long timeout, boolean continuous, String bizType, boolean cacheFirst, String reGeoLevel) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w("LBSLocationManagerProxy", bizType + ": no location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listener != null) {
                    listener.onLocationUpdate(location);
                }
            }
        }, Looper.getMainLooper());
    }
}
