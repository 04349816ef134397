/*
 * Serves the web page's "getLocation" bridge command: it reads options from the request JSON,
 * refuses with a blocking dialog when the virtual-location check fires, makes sure both location
 * permissions are granted and GPS is enabled, and then starts a location request. Positions come
 * either from the device's own provider, with coordinates converted from GPS by
 * CoordinateConverter, or from the loaded EmLocationApi, which falls back to the device provider
 * when its failure text contains "0601". Every result passes through a shared success or failure
 * handler. Guided by a per-request LocationMark, that handler answers the bridge callback once and
 * sends later results to the web view's "onLocationChanged" handler. The fields set at the start
 * of execute are read by all these callbacks, so execute must run before any of them.
 */
package com.zalmevel.app.web.command.location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.JsApiLocationResultListener;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.utils.LocationUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.MobileLocationUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiGetLocationNew implements WebProCommand {
    private FragmentActivity mContext;
    /**
     * Coordinate format passed to LocationUtils.formatLongLat. It stays "wgs84" until a request
     * JSON carries a "type" key, and it is not reset between calls, so a value set by one request
     * stays for later requests on the same instance.
     */
    private String mType = "wgs84";
    private int showTips = 0;
    private int mCount = 0;
    /**
     * Created anew in each execute and reused by both device-provider success paths, which set the
     * source to GPS before each conversion.
     */
    private CoordinateConverter mCoordinateConverter;
    private CustomWebView mWebView;
    private IGetBusinessKitService mBusinessKitService;

    /**
     * Returns true only when both fine and coarse location are granted. If either is missing the
     * result is false, and execute takes the permission-request path.
     */
    private boolean hasPermission(FragmentActivity context) {
        RxPermissions rxPermissions = new RxPermissions(context);
        boolean result = true;
        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
                !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            result = false;

        }
        return result;
    }

    @Override
    public void execute(FragmentActivity context, final View content, final JSONObject json, final CallBackFunction function) {
        this.mContext = context;
        // The loaded service may be null; onLocationSuccessCallBack checks for that before passing
        // results to it.
        mBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        mCoordinateConverter = new CoordinateConverter(mContext);
        // May be null if the content view has no webview; later results are then dropped instead
        // of sent to the page.
        mWebView = content.findViewById(R.id.webview);
        // 默认获取wgs84格式经纬度
        if (json != null && json.has("type")) {
            // For example, a request of {"type":"gcj02","showTips":1} sets mType to "gcj02" and,
            // further down, showTips to 1.
            mType = json.optString("type");
        }

        // The virtual-location check runs before any UI or permission work. When it returns true
        // it has already answered the callback with an error, so nothing else may run.
        if (virtualCallback(function)) {
            return;
        }
        // The tip bar starts hidden; in this method it only becomes visible again after a return
        // from the Wi-Fi settings screen with Wi-Fi still off.
        final RelativeLayout tipLayout = content.findViewById(R.id.ll_notification_tip);
        ImageView closeTipView = content.findViewById(R.id.iv_close_tip);
        TextView text = content.findViewById(R.id.notification_tip_text);
        text.setText(LanguageUtil.getTextFromId(mContext, "83347", "如需获取更精确的位置服务,请您打开WiFi"));
        tipLayout.setVisibility(View.GONE);
        // A long toast suggests turning on Wi-Fi only when Wi-Fi is off and both location
        // permissions are already granted, so it does not appear before the permission prompt.
        if (!Utils.isWifiOpened(mContext)) {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                    && PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AppToast.toastLong(LanguageUtil.getTextFromId(mContext, "83347", "如需获取更精确的位置服务,请您打开WiFi"));
            }
        }

        RxBindingUtils.setViewClicks(closeTipView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                tipLayout.setVisibility(View.GONE);
            }
        });

        // Tapping the tip bar opens the system Wi-Fi settings through AvoidOnResult. When the user
        // comes back, the bar is shown only if Wi-Fi is still off.
        RxBindingUtils.setViewClicks(tipLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                final Intent intent;
                if (mContext != null) {
                    // 跳转到系统的网络设置界面
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    new AvoidOnResult(mContext).startForResult(intent, new AvoidOnResult.Callback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            tipLayout.setVisibility(Utils.isWifiOpened(mContext) ? View.GONE : View.VISIBLE);
                        }
                    });
                }
            }
        });
        if (json != null && json.has("showTips")) {
            showTips = json.optInt("showTips");
        }
        // Without both permissions, EMobilePermission asks for them. Granting leads to the GPS
        // check and then location; cancelling or any denial answers with the same -2 error object
        // that denyPermission builds.
        if (!hasPermission(context)) {
            // 考勤定位特殊限制修改
            String remindMsg = LanguageUtil.getTextFromId(mContext, "254146", "需要您授权定位权限，才能使用该功能");
            // For a WebViewActivity whose fragment URL contains "/mobile/attend", the reminder
            // uses the attendance-specific text. Any exception while reading the URL is printed
            // and leaves the generic text.
            try {
                if (mContext instanceof WebViewActivity) {
                    WebViewActivity webViewActivity = (WebViewActivity) mContext;
                    String weakUrl = webViewActivity.getFragment().getUrl();
                    if (weakUrl != null && weakUrl.contains("/mobile/attend")) {
                        remindMsg = LanguageUtil.getTextFromId(mContext, "265150", "考勤定位打卡功能，需使用定位权限，请允许APP定位权限后使用");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new EMobilePermission().setRemindMsg(remindMsg).setContext(mContext)
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            denyPermission(function);
                        }
                    })
                    .setPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            if (gpsPermission()) {
                                excuteLocation(context, content, json, function, new LocationMark());
                            } else {
                                denyPermission(function);
                            }
                        }

                        @Override
                        public void onAtLeastOneDeny(String... permission) {
                            denyPermission(function);
                        }
                    }).request();
        } else {
            // Permissions are already held, so only the GPS check decides. A failed check gets the
            // same -2 error with the gps_check_start message.
            if (gpsPermission()) {
                excuteLocation(context, content, json, function, new LocationMark());
            } else {
                try {
                    final JSONObject result = AppJsonUtils.getErrorObject(-2);
                    result.put("errMsg", mContext.getString(R.string.gps_check_start));
                    function.onCallBack(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds the error reply from AppJsonUtils.getErrorObject(-2) plus an "errMsg" taken from the
     * gps_check_start string. A JSONException is only printed, so in that case the callback is
     * never answered.
     */
    private void denyPermission(final CallBackFunction function) {
        try {
            final JSONObject result = AppJsonUtils.getErrorObject(-2);
            result.put("errMsg", mContext.getString(R.string.gps_check_start));
            function.onCallBack(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the device has a GPS provider and that provider is disabled; a
     * non-cancelable dialog then offers the system location settings. The caller does not wait for
     * the dialog: false makes it reply with an error at once, so the page must ask again after GPS
     * is switched on. Devices without a GPS provider, and any exception, return true, and location
     * goes ahead.
     */
    private boolean gpsPermission() {
        final LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            final String gpsMsg = LanguageUtil.getTextFromId("100531", "请开启定位GPS开关,将用于考勤或位置功能");
            String tip = LanguageUtil.getTextFromId("40291", "提示");
            String cancel = LanguageUtil.getTextFromId("40290", "取消");
            String enabledGPS = LanguageUtil.getTextFromId("100532", "立即开启");
            if (hasGPSDevice(mContext) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(gpsMsg);
                builder.setTitle(tip).setCancelable(false);
                //初始化弹出一个系统的Dialog
                builder.setPositiveButton(enabledGPS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到系统的定位设置界面
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true only when a LocationManager exists and its full provider list contains
     * GPS_PROVIDER. A null manager, a null list or an exception all give false, which makes
     * gpsPermission skip the dialog.
     */
    private boolean hasGPSDevice(Context context) {
        try {
            final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (mgr == null) {
                return false;
            } else {
                final List<String> providers = mgr.getAllProviders();
                if (providers == null) {
                    return false;
                }
                return providers.contains(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 定位结果回调
     *
     * @param success
     * @param function
     */
    private void onLocationSuccessCallBack(JSONObject success, final CallBackFunction function, final LocationMark locationMark) {
        // Any result whose JSON text contains "mobileOrigin" anywhere is passed on unchanged. All
        // others are reformatted to mType, then handed to the business-kit service when one was
        // loaded.
        AppLog.i("onLocationChanged", "JsapiGetLocation-success");
        if (!success.toString().contains("mobileOrigin")) {
            success = LocationUtils.formatLongLat(success, mType, true);
        }
        if (mBusinessKitService != null) {
            mBusinessKitService.formatLocationDataWithMock(success, mContext);
        }

        AppLog.i("LocationLog", "success:" + success.toString());
        // The first result of a request answers the bridge callback, and the mark is flipped so
        // the callback is never called twice. Later results from continuous location go to the web
        // view's "onLocationChanged" handler instead.
        if (locationMark != null && locationMark.shouldToResult) {
            locationMark.shouldToResult = false;
            function.onCallBack(success.toString());
        } else {
            if (mWebView != null) {
                mWebView.callHandler("onLocationChanged", success.toString(), null);
            }
        }
    }

    private void onLocationFailCallBack(JSONObject fail, final CallBackFunction function, final LocationMark locationMark) {
        // Each failure is recorded through Utils.writeGetLocationError before delivery. It then
        // follows the same first-to-callback, later-to-handler rule as success.
        Utils.writeGetLocationError(fail.toString());
        if (locationMark != null && locationMark.shouldToResult) {
            locationMark.shouldToResult = false;
            function.onCallBack(fail.toString());
        } else {
            if (mWebView != null) {
                mWebView.callHandler("onLocationChanged", fail.toString(), null);
            }
        }
    }

    /**
     * Every exception here is only printed. For example, a cached map type name that
     * MapType.valueOf does not know throws before any request starts, and the page then gets no
     * reply.
     */
    private void excuteLocation(final FragmentActivity context, final View content, final JSONObject json, final CallBackFunction function, final LocationMark locationMark) {
        try {
            EmLocationApi mEmLocationApi = EmobileServiceLoader.load(EmLocationApi.class);
            // 地图类型
            MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
            if (mapType == MapType.bdmap) {
                // 如果是百度地图定位，则是一次性定位
                mEmLocationApi.setOnceLocation(true);
            } else {
                mEmLocationApi.setOnceLocation(false);
            }
            // When the cached flag is true, EmLocationApi is not started at all and the device's
            // own provider supplies the position.
            boolean isUseLocalMap = AppCacheUtils.get("KEY_IS_USE_LOCAL_MAP", false);
            // 如果为true 则使用android自带进行定位
            if (isUseLocalMap) {
                // android自带定位，需要经过转换
                MobileLocationUtils mobileLocationUtils = new MobileLocationUtils(context);
                mobileLocationUtils.getLocation(new LocationResultListener() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        AppLog.i("MobileLocationUtils", "mobile location success" + jsonObject.toString());
                        try {
                            // A missing latitude or longitude gives NaN from optDouble, and NaN is
                            // passed to the converter as is. If conversion throws, the JSON keeps
                            // the raw GPS values and is still reported as a success.
                            double latitude = jsonObject.optDouble("latitude");
                            double longitude = jsonObject.optDouble("longitude");
                            LatLng sourceLatLng = new LatLng(latitude, longitude);
                            mCoordinateConverter.from(CoordinateConverter.CoordType.GPS);
                            mCoordinateConverter.coord(sourceLatLng);
                            LatLng desLatLng = mCoordinateConverter.convert();
                            jsonObject.put("latitude", desLatLng.latitude);
                            jsonObject.put("longitude", desLatLng.longitude);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppLog.i("MobileLocationUtils", "mobile location success after convert:" + jsonObject.toString());
                        onLocationSuccessCallBack(jsonObject, function, locationMark);
                    }

                    @Override
                    public void faile(JSONObject jsonObject) {
                        AppLog.i("MobileLocationUtils", "\"mobile location fail" + jsonObject.toString());
                        onLocationFailCallBack(jsonObject, function, locationMark);
                    }
                }, 0);
            } else {
                // The superclass handlers run first. A set Constants.isStopLocation swallows
                // exactly one result, success or failure, and clears the flag, so the next result
                // is delivered again.
                JsApiLocationResultListener jsApiLocationResultListener = new JsApiLocationResultListener() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        super.success(jsonObject);
                        if (Constants.isStopLocation) {
                            Constants.isStopLocation = false;
                        } else {
                            onLocationSuccessCallBack(jsonObject, function, locationMark);
                        }
                    }

                    @Override
                    public void faile(JSONObject faile) {
                        super.faile(faile);
                        if (Constants.isStopLocation) {
                            Constants.isStopLocation = false;
                        } else {
                            AppLog.i("onLocationChanged", "JsapiGetLocation-faile");
                            // A null failure object leads to neither a callback nor a handler
                            // call.
                            if (faile != null) {
                                String failStr = faile.toString();
                                // 如果返回0601错误码，则使用手机定位定位
                                if (failStr.contains("0601")) {
                                    // The third-party failure is logged, then the device provider
                                    // is tried once. Only that retry's outcome reaches the page;
                                    // the original "0601" failure itself is never delivered.
                                    Utils.writeGetLocationError("third get location fail", faile.toString());
                                    MobileLocationUtils mobileLocationUtils = new MobileLocationUtils(context);
                                    mobileLocationUtils.getLocation(new LocationResultListener() {
                                        @Override
                                        public void success(JSONObject jsonObject) {
                                            Utils.writeGetLocationError("mobile location success", jsonObject.toString());
                                            try {
                                                // Same GPS-to-converter step as the local-map
                                                // branch. A conversion exception leaves the
                                                // unconverted values in place.
                                                double latitude = jsonObject.optDouble("latitude");
                                                double longitude = jsonObject.optDouble("longitude");
                                                LatLng sourceLatLng = new LatLng(latitude, longitude);
                                                mCoordinateConverter.from(CoordinateConverter.CoordType.GPS);
                                                mCoordinateConverter.coord(sourceLatLng);
                                                LatLng desLatLng = mCoordinateConverter.convert();
                                                jsonObject.put("latitude", desLatLng.latitude);
                                                jsonObject.put("longitude", desLatLng.longitude);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Utils.writeGetLocationError("mobile location success after convert:", jsonObject.toString());
                                            onLocationSuccessCallBack(jsonObject, function, locationMark);
                                        }

                                        @Override
                                        public void faile(JSONObject jsonObject) {
                                            Utils.writeGetLocationError("mobile location fail", jsonObject.toString());
                                            onLocationFailCallBack(jsonObject, function, locationMark);
                                        }
                                    }, 0);
                                } else {
                                    AppLog.i("LocationLog", "faile:" + faile.toString());
                                    onLocationFailCallBack(faile, function, locationMark);
                                }
                            }
                        }
                    }
                };
                if (json != null && json.has("googleKey")) {
                    // The googleKey from the request is set on the listener before location
                    // starts, so it is present for the whole request.
                    jsApiLocationResultListener.googleKey = json.optString("googleKey");
                }
                // init(context) must come before startLocation. The same listener, with its
                // LocationMark, handles every result of this request.
                mEmLocationApi.init(context).startLocation(jsApiLocationResultListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One mark is made per location start and shared by that request's success and failure paths.
     * Whichever result comes first answers the callback, and all later ones go to the web view.
     */
    public class LocationMark {
        public boolean shouldToResult = true;
    }


    @Override
    public String name() {
        // The command name that this WebProCommand reports.
        return "getLocation";
    }

    /**
     * 防串改机制和模拟定位
     *
     * @param function
     */
    private boolean virtualCallback(final CallBackFunction function) {
        // 判断是否有模拟定位
        String mockMsg = com.zalmevel.maplocation.location.LocationUtils.isMockLocation2(mContext);
        // The request is blocked only when Config.and_virtual equals "1" and the check returned a
        // non-empty message. That message becomes the dialog text.
        if ("1".equals(Config.and_virtual) && !TextUtils.isEmpty(mockMsg)) {
            try {
                // The error reply is sent before the dialog opens, so the page gets its answer
                // even though the dialog then ends the activity.
                final JSONObject result = AppJsonUtils.getErrorObject(-2);
                result.put("errMsg", mContext.getString(R.string.gps_check_start));
                function.onCallBack(result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EMobileDialog dialog = new EMobileDialog(mContext);
            // With and_screenshot set to "1", FLAG_SECURE keeps the dialog's window out of
            // screenshots.
            if ("1".equals(Config.and_screenshot)) {
                // 禁止截屏
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            String title = LanguageUtil.getTextFromId("56799", "温馨提示");
            dialog.setTitleText(title)
                    .setContentText(mockMsg)
                    .showConfirmButton(true)
                    .showCancelButton(false)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            // Confirm is the only button, and touches outside or back cannot close
                            // the dialog, so leaving it always finishes the hosting activity.
                            sweetAlertDialog.dismissWithAnimation();
                            mContext.finish();
                        }
                    })
                    .setEMCanceledOnTouchOutside(false)
                    .setEMCancelable(false)
                    .show();
            // True tells execute that the callback was already answered and it must stop.
            return true;
        }
        return false;
    }

}
