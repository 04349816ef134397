package com.dortatra.ccpm;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.service.UpgradeSilentManager;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.antui.basic.AUToast;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.antui.dialog.AUProgressDialog;
import com.alipay.mobile.antui.load.AULineProgressBar;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.service.common.GenericMemCacheService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mpaasadapter.api.MPUtdid;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;
import com.orhanobut.logger.Logger;
import com.qunar.im.base.module.IMMessage;
import com.qunar.im.base.module.Nick;
import com.qunar.im.base.module.RecentConversation;
import com.qunar.im.base.shortutbadger.ShortcutBadger;
import com.qunar.im.base.util.DataUtils;
import com.qunar.im.base.util.FileUtils;
import com.qunar.im.base.util.Utils;
import com.qunar.im.common.CommonConfig;
import com.qunar.im.core.manager.IMLogicManager;
import com.qunar.im.core.manager.IMNotificaitonCenter;
import com.qunar.im.thirdpush.core.QPushClient;
import com.qunar.im.ui.broadcastreceivers.PdChatItemClickReceiver;
import com.qunar.im.ui.presenter.IMainPresenter;
import com.qunar.im.ui.presenter.impl.MainPresenter;
import com.qunar.im.ui.presenter.views.IMainView;
import com.qunar.im.ui.sdk.QIMSdk;
import com.qunar.im.ui.services.PushServiceUtils;
import com.qunar.im.ui.util.NotificationUtils;
import com.qunar.im.ui.util.NotifyUtil;
import com.qunar.im.ui.view.CommonDialog;
import com.qunar.im.utils.ConnectionUtil;
import com.dortatra.ccpm.flutter.JumpPlugins;
import com.dortatra.ccpm.launcher.AppFrontBackHelper;
import com.dortatra.ccpm.launcher.WebViewActivity;
import com.dortatra.ccpm.launcher.WitApplication;
import com.dortatra.ccpm.qtalk.ActivityContactList;
import com.dortatra.ccpm.qtalk.ActivityConversationList;
import com.dortatra.ccpm.scan.ScanHelper;
import com.dortatra.ccpm.upgrade.DownloadCallback;
import com.dortatra.ccpm.upgrade.UpgradeCallBack;
import com.dortatra.ccpm.utils.CleanUtils;
import com.dortatra.ccpm.utils.CommonUtils;
import com.dortatra.ccpm.utils.DeviceInfoModel;
import com.dortatra.ccpm.utils.Permissions;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the delegate that initNotifyEvent registers for IM events, and as the IMainView passed
 * to MainPresenter in initQtalk.
 */
public class MainActivity extends FlutterActivity implements IMNotificaitonCenter.NotificationCenterDelegate,IMainView {
  /**
   * One upgrade client is reused for every check. Each checkNewVersion call installs a fresh
   * UpgradeCallBack on it before asking the server.
   */
  private MPUpgrade mMPUpgrade = new MPUpgrade();
  /**
   * 30 seconds, which is 30000 ms, passed as the polling interval of the location request. The
   * timeout below is 31000 ms.
   */
  private static final long DEFAULT_LOCATION_INTERVAL  = TimeUnit.SECONDS.toMillis(30);
  /**
   * 连续定位返回timeout时间
   *
   * **注意 LOCATION_TIME_OUT > DEFAULT_LOCATION_INTERVAL
   */
  private final static long LOCATION_TIME_OUT = TimeUnit.SECONDS.toMillis(31);
  /**
   * Channel name that the Flutter side must use for its invokeMethod calls, or the handler in init
   * never fires.
   */
  private static final String CHANNEL = "hybrid_invoke";
  /**
   * Key read from the incoming JSON and written into the mini-app Bundle under the same name.
   */
  private static final String PAGE = "page";
  private static final String QUERY = "query";
  private String yybUrl;
  private String tipQa;
  private String tip;
  private String marketUrl;
  /**
   * Static, so the value set by the "api" call is shared across activity instances for the life of
   * the process.
   */
  private static String apiUrl;
  /**
   * Weak, static handle to the live activity. It is set in onCreate and cleared to null in
   * onDestroy, so callers must check both the reference and get() for null.
   */
  public static WeakReference<MainActivity> sRef;
  /**
   * Bytes of the asset share/appicon.png, read once during onCreate.
   */
  private byte[] mWechatDefaultIconBytes;
  /**
   * The fields below are dialogs created lazily by the upgrade methods. Each show call is guarded
   * by a null check.
   */
  private AUProgressDialog mCheckUpgradeProgressDialog;
  private AUNoticeDialog mDownloadDialog;
  private AULineProgressBar mDownloadProgressBar;
  private AUNoticeDialog mDownloadProgressDialog;
  private AUNoticeDialog mInstallDialog;
  private AUNoticeDialog mTencentDialog;
  /**
   * Sends each location fix to Flutter in the same event-sink format as the unread badge. A fix
   * that arrives while no sink is attached is dropped.
   */
  private LBSLocationListener mLocationListener = new LBSLocationListener() {
    @Override
    public void onLocationUpdate(Location location) {
      //定位结果和未读数角标一样发给 Flutter
      if (JumpPlugins.getEventSinkChild() != null) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        // Flutter tells a location event from a badge event by this "type" value.
        object.put("type", "lbs");
        object.put("latitude", location.getLatitude());
        object.put("longitude", location.getLongitude());
        JumpPlugins.getEventSinkChild().success(object.toJSONString());
      }
    }
  };
  /**
   * Request code used only for the fine-location request in checkLocationPermission.
   */
  protected static final int PERMISSION_REQUEST_CODE = 0x01;
  private AppFrontBackHelper helper;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    FlutterMain.startInitialization(this);
    super.onCreate(savedInstanceState);
    // Clears any earlier logger user id first, then sets the phone number or device-based id
    // computed by getUserId_2.
    MPLogger.setUserId(null);
    MPLogger.setUserId(getUserId_2());
    GeneratedPluginRegistrant.registerWith(this);
    closeAndroidPDialog();
    initWechatDefaultIcon();
    sRef = new WeakReference<>(this);
    initQtalk();
    JumpPlugins.init(getFlutterView());
    init();
    initChatItemClickReceiver();
    helper = new AppFrontBackHelper();
    //注册前后台切换监听
    helper.register(MPFramework.getApplicationContext(), new AppFrontBackHelper.OnAppStatusListener() {
      @Override
      public void onFront() {
        Log.i("MiPush", "onFront: "+pauseNotify);
        pauseNotify = true;
      }

      @Override
      public void onBack() {
        // The first onBack only clears the first flag and leaves notifications paused. Only later
        // onBack calls enable notifications, for example after the second move to the background.
        if(!first ) {
          pauseNotify = false;
        }
        Log.i("MiPush", "onBack: "+pauseNotify);
        first =false;

      }
    });
  }
  /**
   * All seven permissions go to Permissions.checkPermissions before a mini app is opened, whether
   * from Flutter or from a chat item click.
   */
  private String[] permissions = new String[] {
      Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
  };

  /**
   * Builds new check and download dialogs on each call, then starts the check. The download dialog
   * wraps the progress bar so later progress updates can reach it.
   */
  private void checkNewVersion() {
    mMPUpgrade.setUpgradeCallback(new UpgradeCallBack(this));
    mCheckUpgradeProgressDialog = new AUProgressDialog(this);
    mCheckUpgradeProgressDialog.setMessage(getString(R.string.checking_upgrade));
    mCheckUpgradeProgressDialog.setCanceledOnTouchOutside(false);
    mDownloadProgressBar = new AULineProgressBar(this);
    List<View> progressViews = new ArrayList<View>();
    progressViews.add(mDownloadProgressBar);
    mDownloadProgressDialog = new AUNoticeDialog(this, "", getString(R.string.downloading), "", "", false, progressViews);
    mDownloadProgressDialog.setCancelable(false);
    //轮询间隔60s
    mMPUpgrade.setIntervalTime(60000);
    mMPUpgrade.checkNewVersion(this);
  }
  private PdChatItemClickReceiver pdChatItemClickReceiver;

  /**
   * Registered here and unregistered in onDestroy. Notice, work and file item clicks all go
   * through the same parsing into the mini-app launch path.
   */
  private void initChatItemClickReceiver() {
    pdChatItemClickReceiver = new PdChatItemClickReceiver();
    IntentFilter mFilter = new IntentFilter();
    mFilter.addAction("com.broadcasereceiver.PdChatItemClickReceiver");
    registerReceiver(pdChatItemClickReceiver, mFilter);
    pdChatItemClickReceiver.setOnPdChatTextItemClick(new PdChatItemClickReceiver.OnPdChatTextItemClick() {
      @Override
      public void onPdChatNoticeItemClick(IMMessage message) {
        paseMessageBody(message);
      }

      @Override
      public void onPdChatWorkItemClick(IMMessage message) {
        paseMessageBody(message);
      }

      @Override
      public void onPdChatFileItemClick(IMMessage message) {
        paseMessageBody(message);
      }
    });
  }

  /**
   * Reads jump.onTap.params.version and .json from the message body. Any missing level leaves that
   * value null. For example,
   * {"jump":{"onTap":{"params":{"version":"1.0","json":"{\"page\":\"home\"}"}}}} gives version
   * "1.0" and the map {page:home}. A body with no version still passes the permission check, but
   * openMiniApp then does nothing.
   */
  private void paseMessageBody(IMMessage message)
  {
    try
    {
      JSONObject object = new JSONObject(message.getBody());
      String version = null;
      String parameter = null;
      if (object.has("jump")) {
        JSONObject jump = object.getJSONObject("jump");
        if(jump.has("onTap")){
          JSONObject onTap =  jump.getJSONObject("onTap");
          if (onTap.has("params")){
            JSONObject params = onTap.getJSONObject("params");
            if(params.has("version")){
              version = params.getString("version");
            }
            if(params.has("json")){
              parameter = params.getString("json");
            }
            if(params.has("key")){
              params.getString("key");
            }
            if(params.has("type")){
              params.getString("type");
            }
          }
        }
      }
      com.alibaba.fastjson.JSONObject map=null ;
      // A missing or empty "json" value becomes an empty object, so openMiniApp always gets a
      // non-null map from this path.
      if (TextUtils.isEmpty(parameter)){
        map = new com.alibaba.fastjson.JSONObject();
      }else{
        map = com.alibaba.fastjson.JSONObject.parseObject(parameter);
      }
      flutterRequestPermissions(map,version);
    }catch (JSONException e){
      e.printStackTrace();
    }
  }
  /**
   * 根据系统属性中的EMUI API级别判断手机是否支持华为推送。
   *
   * @return 返回手机是否支持华为推送，true表示支持，false表示不支持。
   */
  public static Boolean canHuaWeiPush() {
    boolean ret = false;

    try {
      Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
      Method get = SystemPropertiesClass.getDeclaredMethod("get", String.class);
      String emui_version = get.invoke(SystemPropertiesClass, "ro.build.hw_emui_api_level").toString();

      if (TextUtils.isEmpty(emui_version)) {
        return false;
      }
      int version = Integer.parseInt(emui_version);

      if (version > 5) {
        ret = true;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return ret;
  }
  /**
   * Installs the single channel handler. Each call brings "version", "url", "type" and a JSON
   * string "parameters", and the parameters are parsed into a fastjson object before routing.
   */
  private void init() {
    new MethodChannel(getFlutterView(),CHANNEL).setMethodCallHandler(new MethodChannel.MethodCallHandler() {
      @Override
      public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String version = call.argument("version");
        String route = call.argument("url");
        String type = call.argument("type");
        String parameter = call.argument("parameters");
        com.alibaba.fastjson.JSONObject map=null ;
        // Empty or missing parameters become an empty object, so later map.getString calls return
        // null instead of failing on a null map.
        if (TextUtils.isEmpty(parameter)){
          map = new com.alibaba.fastjson.JSONObject();
        }else{
          map = com.alibaba.fastjson.JSONObject.parseObject(parameter);
        }
        if (route.equals("hrd://system")){
          if (type.equals("scan")){
            scanWithCustomUI();
          } else if (type.equals("lbs")){
            location();
          } else if (type.equals("exit")){
            // Ends the whole process immediately, not just this activity.
            System.exit(0);
          } else if (type.equals("clear")){
            CleanUtils.clearAllCache(getApplicationContext());
          }else if (type.equals("cache")){
            // If the size calculation throws, Flutter receives "0" instead of an error.
            String mes ="";
            try {
               mes = CleanUtils.getTotalCacheSize(getApplicationContext());
            }catch (Exception e){
              mes = "0";
            }
            result.success(mes);
          } else if (type.equals("api")){
            apiUrl = map.getString("api_url");
          } else if (type.equals("setting")){

            CommonUtils.goHuaWeiMainager(getApplicationContext());
          }
        } else if (route.equals("hrd://tinyapp")){
          flutterRequestPermissions(map, version);
        } else if (route.equals("hrd://webview")){
          // The link gets "?info=" plus the value that Flutter's shared_preferences plugin stored
          // as "flutter.cipher". For example, url "u" with stored cipher "abc" opens "u?info=abc".
          // With nothing stored, the result is "u?info=".
          if (map!=null){
          String url = map.getString("url");
          SharedPreferences sp = getApplicationContext().getSharedPreferences("FlutterSharedPreferences",
              getApplicationContext().MODE_PRIVATE);
          String cipher = sp.getString("flutter.cipher", "");
          String title = map.getString("url_title");
          url += "?info=" + cipher;

          Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("url",url);
          bundle.putString("title",title);
          intent.putExtras(bundle);
          startActivity(intent);
          }
        } else if (route.equals("hrd://share")){
          if(type.equals("wechat")){//微信好友分享

          }else if(type.equals("weibo")){//微博分享

          }else if(type.equals("qq")){//qq分享

          }else if(type.equals("qzone")){//qq空间分享

          }else if(type.equals("friend")){//微信朋友圈分享

          }
        } else if (route.equals("hrd://im")){

          // The navigation URL comes from "im_url", then from the "ccpm.im.nav" system property,
          // then from the built-in default. It is set before the login, logout or other IM action
          // below.
          String im = map.getString("im_url");
          if(im==null){
            im = System.getProperty("ccpm.im.nav", "http://203.0.113.10:8080/newapi/nck/qtalk_nav.qunar");
          }
          QIMSdk.getInstance().setNavigationUrl(im);
            if (type.equals("login")){
            //登陆初始化
              String userId = map.getString("account");
              String pwd = map.getString("im_certification");
              Log.i("MiPush", "MiPush-login-imUrl: "+im);
              Log.i("MiPush", "MiPush-login-account: "+userId);
            // The callback chooses push registration whatever the success value is. It uses the
            // Huawei token on devices that pass canHuaWeiPush and the service from
            // PushServiceUtils on all others.
            QIMSdk.getInstance().login(userId, pwd, new QIMSdk.LoginStatesListener() {
              @Override
              public void isScuess(boolean success, String msg) {
                //登陆结果回调
                Log.i("MiPush", "MiPush-login-isScuess: "+msg);
                if (canHuaWeiPush()){
                  getToken();
                }else{
                  PushServiceUtils.startAMDService(MainActivity.this);
                }
              }
            });

          }else if(type.equals("logout")){
              Log.i("MiPush", "MiPush-login-isScuess: "+"logout");
            // Clears the logger user id before the IM sign-out.
            MPLogger.setUserId(null);
              QIMSdk.getInstance().signOut();
          }else if(type.equals("chat")){
            Intent intent = new Intent(MainActivity.this, ActivityConversationList.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
          }else if(type.equals("contact")){
            Intent intent = new Intent(getApplicationContext(), ActivityContactList.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
          }
        } else if (route.equals("hrd://chat")){
          // With no "jid", the chat screen is not opened and a short toast is shown.
          if (!TextUtils.isEmpty(map.getString("jid"))){
            QIMSdk.getInstance().goToChatConv(getApplicationContext(),map.getString("jid"),0);
          }else{
            Toast.makeText(getApplicationContext(),"用户id为空",Toast.LENGTH_SHORT).show();
          }
        }else if (route.equals("hrd://deviceInfo")){//返回设备信息
          result.success(getDevicesInfo());
        }else if (route.equals("hrd://setUserId")){//将userid赋值到全局
          MPLogger.setUserId(null);
          MPLogger.setUserId(getUserId_2());
        }else if(route.equals("hrd://checkNewVersion")){//检查新版本
          // A failure while setting the user id is only logged, so the tips are still stored and
          // the upgrade check still runs.
          try {
            MPLogger.setUserId(map.getString("user_id"));
          }catch (Exception e){
            Log.e("Mainactivity", "onMethodCall: setUserId"+e.getMessage());
          }
          // The values stored here are read later by showDownloadDialog, showTencentMarket and the
          // positive button of the download dialog.
          tipQa  = map.getString("tip_qa");
          tip = map.getString("tip");
          yybUrl = map.getString("yyb_url");
          marketUrl = map.getString("market_url");
          checkNewVersion();

        }else if(route.equals("hrd://nativeInfo")){//获取原生中的版本号
          // Replies with a JSON string built by hand, for example {"version":"2.1.0"}.
          String mes = "{\"version\":\""+DeviceInfoModel.getInstance().getVersionName(MainActivity.this)+"\"}";
          Log.e("MainActivity", "nativeInfo"+mes );
          result.success(mes);
        }
      }
    });
  }
  /**
   * Runs on a worker thread because the HMS getToken call may not run on the main thread. The app
   * id comes from the AGConnect config, and any failure is only logged.
   */
  private void getToken() {
    // 创建一个新线程
    new Thread() {
      @Override
      public void run() {
        try {
          // 读取appId
          String appId = AGConnectServicesConfig.fromContext(MainActivity.this).getString("client/app_id");
          HmsInstanceId.getInstance(MainActivity.this).getToken(appId, "HCM");
        } catch (Exception e) {
          Log.i("MainActivity", "getToken failed, " + e);
        }
      }
    }.start();
  }

  /**
   * Builds a flat JSON string by concatenation, with every value quoted, booleans included. For
   * example, "isHuaWeiExist":"false". If any lookup throws, the method returns "" instead of
   * partial JSON.
   */
  private String getDevicesInfo()
  {
    String res = "";
    try {
      DeviceInfoModel deviceInfoModel =  DeviceInfoModel.getInstance();
      String deviceNo = deviceInfoModel.getDeviceNo(this);
      String IMEI = deviceInfoModel.getIMEI(this);
      String IMEI2 = deviceInfoModel.getIMEI2(this);
      String MEID = deviceInfoModel.getMEID(this);
      String netMode = deviceInfoModel.getNetMode(this);
      String phoneModel = deviceInfoModel.getPhoneModel();
      String OS = deviceInfoModel.getOS();
      String resolution = deviceInfoModel.getResolution(this);
      String netOperator = deviceInfoModel.getNetOperator(this);
      int versionCode = deviceInfoModel.getVersionCode(this);
      String versionName = deviceInfoModel.getVersionName(this);
      String userId = MPLogger.getUserId();
      String utdid = MPUtdid.getUtdid(this.getApplicationContext());

      Boolean isMobileExist = false;
      Boolean isHuaWeiExist = false;
      Boolean isXiaoMiExist = false;
      //获取安装的apk名称列表
      PackageManager pm = this.getPackageManager();
      // Scans every installed package once and sets a flag when one of three app-store package
      // names is present, compared without regard to case.
      List<PackageInfo> packageinfo = pm.getInstalledPackages(0);
      for (int i = 0; i < packageinfo.size(); i++) {
        PackageInfo pk = packageinfo.get(i);
        if (pk.packageName.equalsIgnoreCase("com.tencent.android.qqdownloader")) {
          isMobileExist = true;
        }
        if (pk.packageName.equalsIgnoreCase("com.xiaomi.market")) {
          isXiaoMiExist= true;
        }
        if (pk.packageName.equalsIgnoreCase("com.huawei.appmarket")) {
          isHuaWeiExist=true;
        }
      }
      //获取储存权限
      Boolean readStorage = checkReadStoragePermission();

      res = "{\"deviceNo\":" + "\"" + deviceNo + "\"" + ",\"imei\":" + "\""+IMEI+"\""+ ",\"imei2\":" + "\""+IMEI2+"\""
          +",\"netMode\":" + "\""+netMode+"\""+",\"meid\":" + "\""+MEID+"\"";
             res+=",\"phoneModel\":" + "\""+phoneModel+"\""+",\"os\":" + "\""+OS+"\""+",\"resolution\":" +
                 "\""+resolution+"\""+",\"netOperator\":" + "\""+netOperator+"\""+",\"versionCode\":" + "\""+versionCode+"\""
                  +",\"version\":" + "\""+versionName+"\""+",\"isMobileExist\":" + "\""+isMobileExist+"\""+",\"isXiaoMiExist\":" + "\""+isXiaoMiExist+"\"" +
          ",\"isHuaWeiExist\":" + "\""+isHuaWeiExist+"\"" + ",\"readStorage\":" + "\""+readStorage+"\""+ ",\"userId\":" + "\""+userId+"\""+",\"utdid\":" + "\""+utdid+"\""+"}";
      Log.i("MainAcitivty", "getDevicesInfo: "+res);
    }catch(Exception e) {
      Log.e("MainActivity", "getDevicesInfo--Exception--" + e.getMessage());
    }
    return res;

  }

  /**
   * Passes the result to the Permissions singleton so the callback given to checkPermissions can
   * fire.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Permissions.getInstance().onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
  }
  /**
   * Opens the mini app only after every permission in the permissions array passes. A refusal ends
   * the flow with no message.
   */
  private void flutterRequestPermissions(com.alibaba.fastjson.JSONObject jsonObject,String version) {

    Permissions.getInstance().checkPermissions(MainActivity.this, permissions,
        new Permissions.IPermissionsResult() {
          @Override
          public void passPermissions() {
            openMiniApp(jsonObject,version);
          }

          @Override
          public void forbidPermissions() {
          }
        });
  }
  /**
   * 启动应用商店app指定app的详情界面
   *
   * @param appPkg 目标App的包名
   */
  public void launchAppDetail(String appPkg) {
    try {
      if (TextUtils.isEmpty(this.getPackageName())) {
        return;
      }
      Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      if (!TextUtils.isEmpty(appPkg)) {
        intent.setPackage(appPkg);
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Hands the URL to whichever app handles ACTION_VIEW for it. showTencentMarket uses this for
   * yybUrl.
   */
  private void openBrowser(String url){
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
  }
  /**
   * Returns the current grant state. When the permission is missing, it also requests it with code
   * 10 and returns false, even if the user then grants it.
   */
  private boolean checkReadStoragePermission() {
    boolean ret = true;
    try {
      if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
        ret = false;
      } else {
        ret = true;
      }
    } catch (IllegalArgumentException e) {
      ret = false;
    }
    return ret;
  }
  /**
   * Does nothing when version is empty. Otherwise it builds the mini-app query from the caller's
   * "query" value and then every Flutter shared preference as "&key=value". It skips
   * flutter.user_info and keys starting with "flutter.is_". For example, query "a=1" with prefs
   * {flutter.token:t, flutter.is_login:true} gives "a=1&flutter.token=t". The order of the
   * appended entries follows map iteration.
   */
  private void openMiniApp(com.alibaba.fastjson.JSONObject jsonObject,String version) {
    if (!TextUtils.isEmpty(version)) {
      Bundle bundle = new Bundle();
      SharedPreferences sp = getApplicationContext().getSharedPreferences("FlutterSharedPreferences",
          getApplicationContext().MODE_PRIVATE);
      Map<String, ?> map = sp.getAll();
      StringBuilder sb = new StringBuilder();
      //如果参数传递存在query则拼接
      if (jsonObject!=null && jsonObject.containsKey(QUERY)) {
        sb.append(jsonObject.getString(QUERY));
      }
      for (Map.Entry<String, ?> entry : map.entrySet()) {
        if (!TextUtils.isEmpty(entry.getKey())&&!entry.getKey().equals("flutter.user_info")&&!entry.getKey().startsWith("flutter.is_")) {
          sb.append(String.format("&%s=%s", entry.getKey(), entry.getValue()));
        }
      }
      //向小程序所有参数传递自定义参数
      bundle.putString(QUERY, sb.toString());
      //如果参数传递参数包含page,进入区定义首页
      if (jsonObject!=null && jsonObject.containsKey(PAGE)) {
        bundle.putString(PAGE, jsonObject.getString(PAGE));
      }
      // The current top app id, or "" if there is none, is passed as the source of startApp, and
      // the target id comes from R.string.appid_nebula.
      MicroApplicationContext microApplicationContext = MPFramework
          .getMicroApplicationContext();
      ActivityApplication activityApplication = (ActivityApplication) microApplicationContext
          .getTopApplication();

      String currAppId = activityApplication == null ? "" : activityApplication.getAppId();
      bundle.putString("version", version);
      microApplicationContext.startApp(currAppId, getString(R.string.appid_nebula), bundle);
    }
  }

  /**
   * Defaults to "utdid0" plus the device UTDID. When flutter.user_info holds a "user" object, its
   * "phone" value replaces the default, and that value is null if the phone key is absent.
   */
  private String getUserId_2() {
    Context context = MPFramework.getApplicationContext();
    SharedPreferences sp =context.getSharedPreferences("FlutterSharedPreferences", context.MODE_PRIVATE);
    Map<String, ?> map = sp.getAll();
    String userId = "utdid0"+getDeviceId_2();

    if (map.containsKey("flutter.user_info")){
      com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(map.get("flutter.user_info").toString());
      if (json.containsKey("user")){
        userId = ((com.alibaba.fastjson.JSONObject)json.get("user")).getString("phone");
      }
    }
    return userId;
  }

  private String getDeviceId_2() {
    return MPUtdid.getUtdid(this);
  }
  private void checkUpdate() {
  }

  /**
   * Copies the asset into memory in 1024-byte chunks until read returns -1.
   */
  private void initWechatDefaultIcon() {
    ByteArrayOutputStream output = null;
    try {
      InputStream is = getResources().getAssets().open("share/appicon.png");
      output = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int len = 0;
      while ((len = is.read(buffer)) != -1) {
        output.write(buffer, 0, len);
      }
      output.close();
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    mWechatDefaultIconBytes = output.toByteArray();
  }

  private void setWechatDefaultIcon(ShareContent shareContent) {
    HashMap<String, Object> extraInfo = shareContent.getExtraInfo();
    if (extraInfo == null) {
      extraInfo = new HashMap<>();
    }
    if (extraInfo.get("default_icon") == null || !(extraInfo.get("default_icon") instanceof byte[])) {
      extraInfo.put("default_icon", mWechatDefaultIconBytes);
    }
    shareContent.setExtraInfo(extraInfo);
  }

  /**
   * Uses reflection on the framework's ActivityThread to mark its hidden-API warning as already
   * shown. Each of the two blocks catches its own exceptions, so a failure in the first still lets
   * the second run.
   */
  private void closeAndroidPDialog() {
    try {
      Class aClass = Class.forName("android.content.pm.PackageParser$Package");
      Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
      declaredConstructor.setAccessible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      Class cls = Class.forName("android.app.ActivityThread");
      Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
      declaredMethod.setAccessible(true);
      Object activityThread = declaredMethod.invoke(null);
      Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
      mHiddenApiWarningShown.setAccessible(true);
      mHiddenApiWarningShown.setBoolean(activityThread, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }



  /**
   * Shows the failure toast only when the scan reports success but no data URI comes back. Other
   * outcomes get no feedback here.
   */
  private void scanWithCustomUI() {
    ScanHelper.getInstance().scan(this, new ScanHelper.ScanCallback() {
      @Override
      public void onScanResult(boolean success, Intent data) {
        if (success && (data == null || data.getData() == null)) {
          AUToast.makeToast(MainActivity.this, com.alipay.mobile.antui.R.drawable.toast_false, R.string.scan_failure, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(pdChatItemClickReceiver!=null){
      unregisterReceiver(pdChatItemClickReceiver);
      pdChatItemClickReceiver = null;
    }
    if (sRef != null) {
      sRef.clear();
      sRef = null;
    }
    if(helper!=null){
      helper.unRegister(getApplication());
    }
  }

  /**
   * Only starts the permission request and does not wait for the answer. location registers for
   * updates right after this call either way.
   */
  private void checkLocationPermission() {
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
          PERMISSION_REQUEST_CODE);
    }
  }
  /**
   * Asks for fixes every DEFAULT_LOCATION_INTERVAL with a timeout of LOCATION_TIME_OUT. Each fix
   * goes to mLocationListener.
   */
  private void location() {
    checkLocationPermission();    //定位
    //注册监听
    LBSLocationManagerProxy.getInstance().doRequestLocationUpdates(this, false,
        this.mLocationListener, DEFAULT_LOCATION_INTERVAL,
        LOCATION_TIME_OUT, //超时时间大于轮询间隔
        true, "online", false, "F");
  }

  private IMainPresenter mMainPresenter;
  private ConnectionUtil connectionUtil;
  /**
   * Relies on initQtalk having created mMainPresenter in onCreate. Clears pending push
   * notifications, both by local broadcast and through QPushClient, then asks the presenter for
   * the unread count.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if(!WitApplication.X5Init) {
      WitApplication.initX5(this);
    }
    Intent clearNotifyIntent = new Intent();
    clearNotifyIntent.setAction("com.qunar.ops.push.CLEAR_NOTIFY");
    clearNotifyIntent.setPackage(getApplicationContext().getPackageName());
    Utils.sendLocalBroadcast(clearNotifyIntent, getApplicationContext());
    QPushClient.clearNotification(this);
    mMainPresenter.getUnreadConversationMessage();
  }
  @Override
  protected void onPause() {
    super.onPause();
  }
  /**
   * The presenter must be created first, since onResume calls it. The gravatar folder under the
   * external files directory is created only if it does not exist.
   */
  private void initQtalk(){
    mMainPresenter = new MainPresenter(this);
    //创建 gravatar 目录
    File emojis = new File(FileUtils.getExternalFilesDir(CommonConfig.globalContext), "gravatar");
    if (!emojis.exists())
      emojis.mkdirs();
    checkNotificationDialog();
    initNotifyEvent();
  }

  /**
   * Registers this activity for 21 IM event names. didReceivedNotification handles all of them the
   * same way, whatever the id.
   */
  public void initNotifyEvent() {
    if (connectionUtil==null){
      connectionUtil = ConnectionUtil.getInstance();
    }
    connectionUtil.addEvent(this, "Chat_Message_Text");
    connectionUtil.addEvent(this, "Group_Chat_Message_Text");
    connectionUtil.addEvent(this, "Message_Read_Mark");
    connectionUtil.addEvent(this, "QTALK_LOGIN_EVENT");
    connectionUtil.addEvent(this, "remove_session");
    connectionUtil.addEvent(this, "chat_message_subscription");
    connectionUtil.addEvent(this, "Update_ReMind");
    connectionUtil.addEvent(this, "Chat_Message_Read_State");
    connectionUtil.addEvent(this, "refreshOPSUnRead");
    connectionUtil.addEvent(this, "clear_message");
    connectionUtil.addEvent(this, "clear_bridge_ops");
    connectionUtil.addEvent(this, "Chat_Message_Text_After_DB");
    connectionUtil.addEvent(this, "Group_Chat_Message_Text_After_DB");
    connectionUtil.addEvent(this, "show_home_unread_count");
    connectionUtil.addEvent(this, "WORK_WORLD_NOTICE");
    connectionUtil.addEvent(this, "WORK_WORLD_FIND_NOTICE");
    connectionUtil.addEvent(this, "SHOWPRODIALOG");
    connectionUtil.addEvent(this, "DIMISSPRODIALOG");
    connectionUtil.addEvent(this, "RESTART");
    connectionUtil.addEvent(this, "Work_World_Remind");
    connectionUtil.addEvent(this, "FEED_BACK");
  }

  /**
   * A "don't remind" choice older than one week is reset. For example, a choice made 8 days ago
   * clears CheckNotification, so the dialog shows again if notifications are still disabled.
   */
  private void checkNotificationDialog() {
    boolean notRemind = DataUtils.getInstance(this).getPreferences("CheckNotification", false);
    long lastCheckTime = DataUtils.getInstance(this).getPreferences("lastCheckTime", 0);
    //选择不再提醒超过7天后重新提醒
    if (notRemind && System.currentTimeMillis() - lastCheckTime > DateUtils.WEEK_IN_MILLIS) {
      DataUtils.getInstance(this).putPreferences("CheckNotification", false);
      notRemind = false;
    }
    if (!NotificationUtils.areNotificationsEnabled(this) && !notRemind) {
      CommonDialog.Builder builder = new CommonDialog.Builder(this);
      builder.setTitle(getString(R.string.atom_ui_tip_dialog_prompt));
      builder.setMessage(getString(R.string.atom_ui_open_notification_switch));
      builder.setPositiveButton(getString(R.string.atom_ui_setting_title), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          NotificationUtils.startNotificationSettings(MainActivity.this);
        }
      });
      builder.setNeutralButton(getString(R.string.atom_ui_btn_not_remind), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Saves the choice together with the current time, which the seven-day check above
          // compares against.
          DataUtils.getInstance(MainActivity.this).putPreferences("CheckNotification", true);
          DataUtils.getInstance(MainActivity.this).putPreferences("lastCheckTime", System.currentTimeMillis());
          dialog.dismiss();
        }
      });
      builder.setNegativeButton(getString(R.string.atom_ui_common_cancel), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.create().show();
    }
  }
  @Override
  public void setUnreadConversationMessage(int unreadCount) {

  }

  @Override
  public void loginSuccess() {

  }

  @Override
  public void synchronousing() {

  }

  @Override
  public void refreshShortcutBadger(int unreadCount) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (Utils.isMIUI()) {
          Notification notification = new Notification.Builder(CommonConfig.globalContext).build();
          ShortcutBadger.applyNotification(CommonConfig.globalContext.getApplicationContext(), notification, unreadCount);
        } else {
          boolean success = ShortcutBadger.applyCount(MainActivity.this, unreadCount);
          Logger.i("ShortcutBadger", "Set count=" + unreadCount + ", success=" + success);
        }
      }
    });
    if(JumpPlugins.getEventSinkChild()!=null){
      com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
      object.put("type","badge");
      object.put("unread",unreadCount);
      JumpPlugins.getEventSinkChild().success(object.toJSONString());
    }
  }

  @Override
  public Context getContext() {
    return this.getApplicationContext();
  }

  @Override
  public void showDialog(String title) {

  }

  @Override
  public void refresh() {

  }

  @Override
  public void refreshOPSUnRead(boolean add) {

  }

  @Override
  public void refreshNoticeRed(boolean setAllIsRead, int unReadCount) {

  }

  @Override
  public void startOPS() {

  }

  @Override
  public void showProgress(String msg) {

  }

  @Override
  public void dimissProgress() {

  }

  @Override
  public boolean getWorkWorldPermissions() {
    return false;
  }

  @Override
  public void restartApplication() {

  }

  @Override
  public void showFeedBackProgressView(String[] args, boolean show, boolean add) {

  }

  @Override
  public void startLoginView() {

  }
  /**
   * first makes the first onBack leave notifications paused. pauseNotify starts true, so nothing
   * is posted until a later onBack clears it.
   */
  private boolean first = true;
  private boolean pauseNotify = true ;
  @Override
  public void didReceivedNotification(String id,final Object... args) {
    try{
      List<RecentConversation> recent = connectionUtil.SelectConversationList(true);
      if (recent.size()>0){
        RecentConversation recentConversation = recent.get(0);
        boolean isMuc = recentConversation.getConversationType() == 1 ? true : false;
        if (isMuc) {
          QIMSdk.getInstance().getMucCard(recentConversation.getId(), new IMLogicManager.NickCallBack() {
            @Override
            public void onNickCallBack(Nick nick) {
              // The placeholder "name" is used when the card lookup returns no nick.
              String name = "name";
              if (nick != null) {
                name = nick.getName();
              }
              Log.e("didReceivedNotification",recentConversation.getLastMsg()+"--onNickCallBack: "+name );
              if(!pauseNotify){
                NotifyUtil.sendSimpleNotification(MainActivity.this, recentConversation, name);
              }
            }
          }, false, false);
        } else {
          QIMSdk.getInstance().getUserCard(recentConversation.getId(), new IMLogicManager.NickCallBack() {
            @Override
            public void onNickCallBack(Nick nick) {
              String name = "name";
              if (nick != null) {
                name = nick.getName();
              }
              Log.e("didReceivedNotification",recentConversation.getLastMsg()+"--onNickCallBack: "+name );
              if(!pauseNotify){
                NotifyUtil.sendSimpleNotification(MainActivity.this, recentConversation, name);
              }
            }
          }, false, false);
        }
      }
    }catch (Exception e){
      Log.i("Mainactivity", "didReceivedNotification: 心跳包连接报错");
    }

  }
  public void showCheckUpgradeProgressDialog() {
  }

  public void cancelCheckUpgradeProgressDialog() {
  }

  /**
   * Maps the server status to title and force. 202 and 204 give optional upgrades, 203 and 206
   * give forced ones, and any other code is optional with the code appended to the title. The
   * message is tip when Flutter sent one, else the server's guideMemo.
   */
  public void showDownloadDialog(ClientUpgradeRes upgradeRes) {
    boolean force = true;
    String title = getString(R.string.upgrade);
    String message = "";
    switch (upgradeRes.resultStatus) {
      case 202:
        title = getString(R.string.single_upgrade);
        force = false;
        break;
      case 204:
        title = getString(R.string.multi_upgrade);
        force = false;
        break;
      case 203:
        title = getString(R.string.force_upgrade);
        force = true;
        break;
      case 206:
        title = getString(R.string.force_upgrade);
        force = true;
        break;
      default:
        force = false;
        title = getString(R.string.unknown_upgrade_state) + upgradeRes.resultStatus;
        break;
    }
    message = !(TextUtils.isEmpty(tip)) ? tip:upgradeRes.guideMemo;
    mDownloadDialog = new AUNoticeDialog(this, title, message, getString(R.string.upgrade)
    , "升级有问题?",!force);

    // A forced upgrade cannot be dismissed with back or an outside tap.
    mDownloadDialog.setCancelable(force ? false : true);

    mDownloadDialog.setNegativeListener(
        new AUNoticeDialog.OnClickNegativeListener() {

          @Override
          public void onClick() {

            // Shows the upgrade dialog again after the help button, then opens the help dialog on
            // top of it.
            if (mDownloadDialog != null) {
              mDownloadDialog.show();
            }
            showTencentMarket();
          }
        });

    final ClientUpgradeRes clientUpgradeRes = upgradeRes;
    mDownloadDialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {

      @Override
      public void onClick() {
        // With no store package, the APK is downloaded through MPUpgrade with both download
        // notifications turned off. With a store package, the store page opens and the upgrade
        // dialog is shown again.
        if(TextUtils.isEmpty(marketUrl)){
          UpgradeDownloadRequest request = new UpgradeDownloadRequest();
          request.setShowRunningNotification(false);
          request.setShowDefaultNotification(false);

          DownloadCallback downloadCallback = new DownloadCallback(MainActivity.this);
          downloadCallback.onLoadNotificationConfig(request);
          mMPUpgrade.update(clientUpgradeRes, downloadCallback);
        }else{
          MainActivity.this.launchAppDetail(marketUrl);
          if (mDownloadDialog != null) {
            mDownloadDialog.show();
          }
        }
      }
    });

    if (mDownloadDialog != null) {
      mDownloadDialog.show();
    }
  }

  /**
   * Resets the bar to 0 before showing, so a second download does not start from the last value.
   */
  public void showDownloadProgressDialog() {
    if (mDownloadProgressBar != null) {
      mDownloadProgressBar.setProgress(0);
    }

    if (mDownloadProgressDialog != null) {
      mDownloadProgressDialog.show();
    }
  }

  /**
   * currentLength goes straight to the bar as its progress value.
   */
  public void updateDownloadProgressDialog(int currentLength) {
    if (mDownloadProgressBar != null) {
      mDownloadProgressBar.setProgress(currentLength);
    }
  }

  public void cancelDownloadProgressDialog(){
    if (mDownloadProgressBar != null) {
      mDownloadProgressBar.setProgress(0);
    }
    if (mDownloadProgressDialog != null) {
      mDownloadProgressDialog.cancel();
    }
  }

  /**
   * Help dialog for failed upgrades. It uses tipQa when set, otherwise the built-in text. Its
   * positive button opens yybUrl in a browser, or shows a toast when no link was provided.
   */
  public void showTencentMarket(){
    mTencentDialog = new AUNoticeDialog(this, "升级或安装有问题?",
        TextUtils.isEmpty(tipQa)?"可能是网络或者文件存储权限导致不能正常更新,\n您可以点击下方按钮到网页下载并安装更新":tipQa,
         "现在就去", "取消", true);
    mTencentDialog.setCancelable(true);
    mTencentDialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {
      @Override
      public void onClick() {
        if (!TextUtils.isEmpty(yybUrl)) {
          MainActivity.this.openBrowser(yybUrl);
        } else {
          Toast.makeText(MainActivity.this,"升级链接出错",Toast.LENGTH_SHORT).show();
        }
      }
    });
    if (mTencentDialog != null){
      mTencentDialog.show();
    }
  }


  /**
   * A forced install cannot be cancelled. Cancelling an optional one shows the install dialog
   * again together with the help dialog. The positive button calls the library's
   * UpdateUtils.installApk, not the installApk below.
   */
  public void showInstallDialog(final String path, boolean force) {
    mInstallDialog = new AUNoticeDialog(this, getString(R.string.install_new), getString(R.string.apk_path) + path,
        getString(R.string.install), "安装有问题?", !force);
    mInstallDialog.setCancelable(force ? false : true);
    mInstallDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (mInstallDialog != null){
          mInstallDialog.show();
        }
        showTencentMarket();
      }
    });
    mInstallDialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {

      @Override
      public void onClick() {
        UpdateUtils.installApk(path);
      }
    });

    if (mInstallDialog != null) {
      mInstallDialog.show();
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private void startInstallPermissionSettingActivity() {
    Uri packageURI = Uri.parse("package:" + MainActivity.this.getPackageName());//注意就是"package",不用改成自己的包名
    //注意这个是8.0新API
    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
    startActivityForResult(intent, 10086);
  }

  /**
   * A null path does nothing. Otherwise it first clears the cached silent-upgrade error and info,
   * then opens the system installer. Every exception is logged and not rethrown.
   */
  public void installApk(String path){
    try {

      if (path!=null){
        File file = new File(path);
        boolean mFileExist = file.exists();

        //删除静默升级异常信息
        GenericMemCacheService cacheService = (GenericMemCacheService) LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext()
            .findServiceByInterface(GenericMemCacheService.class.getName());
        cacheService.remove("update_info_cache_on_error_key");
        LoggerFactory.getTraceLogger().info("UpdateUtils", "删除静默升级信息");
        UpgradeSilentManager.removeUpgradeInfoForSilent();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          LoggerFactory.getTraceLogger().debug("UpdateUtils", "current version >=24");
          Uri contentUri = FileProvider.getUriForFile(this, getPackageName() +".fileprovider", file);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else {
          LoggerFactory.getTraceLogger().debug("UpdateUtils", "current version <24");
          Uri uri = Uri.fromFile(file);
          intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
      }
    }catch (Exception e){
      LoggerFactory.getTraceLogger().error("UpdateUtils", "installApk error", e);
    }

  }

}
