/*
 * Rewrites the latitude and longitude in a location JSON to the coordinate system a page asks for.
 * For gcj02 and bd09 it converts through the map SDK's CoordinateConverter, bd09 then applies a
 * further formula to the gcj02 result, and any other type leaves the wgs84 values as they are.
 */
package com.zalmevel.app.web.utils;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.zalmevel.app.util.UtilContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位结果的坐标转换
 */
public class LocationUtils {

    /**
     * 把 wgs84 经纬度转成页面要的坐标系：wgs84 不变，gcj02（高德、腾讯），bd09（百度）；
     * withType 为 true 时结果带上所用坐标系 type
     */
    public static JSONObject formatLongLat(JSONObject json, String type, boolean withType) {
        try {
            // getDouble throws when a field is missing or not numeric; the catch below then
            // returns the object unchanged, because nothing has been written yet.
            double latitude = json.getDouble("latitude");
            double longitude = json.getDouble("longitude");
            String resultType = "wgs84";
            // The comparison ignores case; a null or unknown type keeps the wgs84 values and
            // reports the type "wgs84".
            if ("gcj02".equalsIgnoreCase(type) || "bd09".equalsIgnoreCase(type)) {
                LatLng gcj02 = new CoordinateConverter(UtilContext.getApp())
                        .from(CoordinateConverter.CoordType.GPS)
                        .coord(new LatLng(latitude, longitude))
                        .convert();
                latitude = gcj02.latitude;
                longitude = gcj02.longitude;
                resultType = "gcj02";
                if ("bd09".equalsIgnoreCase(type)) {
                    // bd09 is computed from the gcj02 values, not the original ones: the point is
                    // taken to polar form (radius z, angle theta), both parts are adjusted by
                    // small trigonometric terms, and the result is converted back with fixed
                    // offsets added.
                    double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * Math.PI * 3000 / 180);
                    double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * Math.PI * 3000 / 180);
                    longitude = z * Math.cos(theta) + 0.0065;
                    latitude = z * Math.sin(theta) + 0.006;
                    resultType = "bd09";
                }
            }
            // Writes into the object that was passed in, so the caller's JSON is changed as well
            // as returned.
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            if (withType) {
                json.put("type", resultType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
