// Stand-in for Alipay mPaaS's LBSLocationListener: receives the location updates.
package com.alipay.mobile.common.lbs;

import android.location.Location;

public interface LBSLocationListener {
    void onLocationUpdate(Location location);
}
