/*
 * Gets wgs84 fixes from the platform LocationManager. getLocation first stops any earlier
 * listener, collects whichever of the GPS and network providers are enabled, fails with code 12
 * when neither is, and registers one listener with all of them on the main looper. Each fix
 * becomes a success JSON holding latitude, longitude, accuracy, provider, time and mSource; in
 * one-shot mode the first fix from any provider ends the updates.
 */
package com.zalmevel.maplocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.location.LocationResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机自带定位（LocationManager），经纬度为 wgs84
 */
public class MobileLocationUtils {
    /**
     * 结果中的 source：手机定位的原始结果
     */
    static final String SOURCE_MOBILE = "mobileOrigin";

    private final LocationManager mLocationManager;
    private LocationListener mListener;
    /**
     * Package-visible so EmLocationApiImpl can set the tag, which is read again for every fix.
     */
    String mSource = SOURCE_MOBILE;

    public MobileLocationUtils(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * interval 为 0 时只定位一次，否则每 interval 毫秒回调一次，直到 stopLocation
     */
    public void getLocation(final LocationResultListener listener, final int interval) {
        // Ensures at most one listener is registered at a time.
        stopLocation();
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A null manager counts as having no enabled providers, which leads to the code 12
            // failure.
            if (mLocationManager != null && mLocationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            listener.faile(AppJsonUtils.getErrorObject(12, "定位服务未开启"));
            return;
        }
        mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (interval == 0) {
                    // The same listener is registered with every provider, so one removeUpdates
                    // ends both providers' updates before the result is delivered.
                    stopLocation();
                }
                listener.success(toJson(location));
            }
        };
        try {
            for (String provider : providers) {
                // A minimum distance of 0 means only the time interval throttles updates, and the
                // main looper puts callbacks on the UI thread.
                mLocationManager.requestLocationUpdates(provider, interval, 0, mListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Undoes any registrations that already succeeded before reporting error code 13.
            stopLocation();
            listener.faile(AppJsonUtils.getErrorObject(13, "没有定位权限"));
        }
    }

    public void stopLocation() {
        if (mListener != null) {
            // mListener is set only after providers were found on a non-null manager, so the
            // manager here is non-null.
            mLocationManager.removeUpdates(mListener);
            mListener = null;
        }
    }

    private JSONObject toJson(Location location) {
        JSONObject json = AppJsonUtils.getSuccessObject();
        try {
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
            json.put("provider", location.getProvider());
            // getTime is the fix time in milliseconds since the epoch, in UTC.
            json.put("time", location.getTime());
            json.put("source", mSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
