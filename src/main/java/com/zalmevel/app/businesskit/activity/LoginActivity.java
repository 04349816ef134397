/*
 * Shows a login screen styled from per-host settings, then signs in through a VPN client in one of
 * three modes chosen by yunInfo.vpnLoginType. initViews loads the cached host's YunInfo, themes
 * the views and wires the login button. The button calls loginVPN, and its callback either
 * decrypts the VPN's own SSO reply (mode "0") or runs the HTTP login in loginAction (modes "1" and
 * "2"). Both paths end in getInitData, which runs app initialisation and then the JsapiLogin
 * command. mProgressDialogManager is shared by showDialog, hideDialog and getInitData, and
 * dispatchTouchEvent counts hidden tap gestures that open ServerActivity.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.hutool.core.codec.Base64Encoder;
import cn.hutool.core.util.HexUtil;

import com.bumptech.glide.Glide;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.command.base.JsapiLogin;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.model.YunInfo;
import com.zalmevel.app.businesskit.util.YunInfoUtil;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.authorization.crypto.AuthorizationCrypto;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Md5;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.math.BigInteger;

import mlkitscanner.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity {
    /**
     * Intent extra key under which gotoServerActivity forwards isFromAccountManage to
     * ServerActivity.
     */
    public static final String IS_FROM_ACCOUNT_MANAGE = "IS_FROM_ACCOUNT_MANAGE";
    private boolean isFromAccountManage;
    private EditText user_edit,pass_edit;
    private TextView login,bottom_text;
    private ImageView login_logo;
    private SharedPreferences renhnetPre;
    /**
     * Time of the last single-finger release, or of the first touch ever; each new release is
     * compared against it for the 500 ms tap gap.
     */
    private long singPointTiems = 0;
    /**
     * Count of consecutive single-finger releases each within 500 ms of the one before; reaching 5
     * fires the hidden gesture.
     */
    private int singPointClick  = 0;
    /**
     * Set when pointer id 1 goes down during the current gesture, marking it as a two-finger tap.
     */
    private boolean mPoint2Down = false;
    /**
     * MOVE events in the current gesture; fewer than 10 still counts as a tap rather than a drag.
     */
    private int mTouchRepeat = 0;
    /**
     * Two-finger taps counted in the current double-tap window; a value of 2 within 500 ms opens
     * ServerActivity.
     */
    private int pointTimes = 0;
    private long firstDoubleClick = 0;
    /**
     * Null when the factory has no VPN client; the login click then returns without doing
     * anything.
     */
    private VPNApi garsadexVPNApi;
    /**
     * Per-host login configuration; initViews guarantees sysVpnLoginSetting is non-null, but its
     * individual fields may still be empty.
     */
    private YunInfo yunInfo;
    /**
     * Replaced by each showDialog call; hideDialog and JsapiLogin only ever see the latest
     * instance.
     */
    private ProgressDialogManager mProgressDialogManager;
    private ImageView login_root_img;
    private RelativeLayout login_root;
    private LinearLayout user_pass_layout;
    /**
     * Prefixed to the relative background and logo paths from the settings; taken from the system
     * property when set, otherwise a built-in default host.
     */
    private static final String ASSETS_HOST = System.getProperty("ccpm.emobile.assets", "https://assets.example");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_login;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // The settings are chosen per host: the cached "host" value, or Utils.getDefaultHost()
        // when none is cached, selects the YunInfo.
        String defaultHost = AppCacheUtils.get(CacheType.DEFAULT, "host", Utils.getDefaultHost());
        yunInfo = YunInfoUtil.getYunInfo(defaultHost);
        // An empty settings object lets every later read of yunInfo.sysVpnLoginSetting fields go
        // ahead without a null check on the object itself.
        if(yunInfo.sysVpnLoginSetting == null){
            yunInfo.sysVpnLoginSetting = new YunInfo.sysVpnLoginSetting();
        }


        // The client is initialised here, once, before any loginVPN call from the login button.
        garsadexVPNApi = VPNFactory.getGarsadexVPNApi();
        if(garsadexVPNApi != null){
            garsadexVPNApi.initVPN(LoginActivity.this);
        }


        StatusBarUtil.setDarkMode(this);


        login_root = findViewById(R.id.login_root);
        // Runs on every layout pass and treats the soft keyboard as open when more than 15% of the
        // root height is hidden. Example: root 2000 px with visible bottom 1200 gives 800 > 300,
        // so the footer is hidden; when the keyboard closes, it is restored unless the settings
        // say "hide".
        login_root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //获取当前界面可视部分
            login_root.getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = login_root.getRootView().getHeight();
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int heightDifference = screenHeight - r.bottom;
            if (heightDifference > screenHeight * 0.15) {
                bottom_text.setVisibility(View.GONE);
            } else if (!"hide".equals(yunInfo.sysVpnLoginSetting.bottomType)) {
                bottom_text.setVisibility(View.VISIBLE);
            }
        });


        login_root_img = findViewById(R.id.login_root_img);
        // Background choice: "color" paints a solid colour and hides the image, while any other or
        // empty bgPriority shows the image. If the colour string is empty, the image's visibility
        // is left as the layout sets it; an unparsable colour throws, is caught, and the image is
        // still hidden.
        if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.bgPriority) && yunInfo.sysVpnLoginSetting.bgPriority.equals("color")){
            if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.backgroudColor)){
                try{
                    int bgColor = Color.parseColor(yunInfo.sysVpnLoginSetting.backgroudColor);
                    login_root.setBackgroundColor(bgColor);
                }catch (Exception e){
                    e.printStackTrace();
                }
                login_root_img.setVisibility(View.GONE);
            }
        }else{
            login_root_img.setVisibility(View.VISIBLE);
            if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.backgroud)){
                // Only a non-empty relative path is loaded; otherwise the image view keeps the
                // layout's own drawable.
                Glide.with(this).load(ASSETS_HOST+yunInfo.sysVpnLoginSetting.backgroud).into(login_root_img);
            }
        }




        login_logo = findViewById(R.id.login_logo);
        // The logo is hidden only when whetherShowLogo is present and differs from "1"; an empty
        // value counts as show. INVISIBLE keeps its space so the form below does not shift.
        if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.whetherShowLogo) && !yunInfo.sysVpnLoginSetting.whetherShowLogo.equals("1")){
            login_logo.setVisibility(View.INVISIBLE);
        }else{
            login_logo.setVisibility(View.VISIBLE);
            if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.loginIcon)){
                Glide.with(this).load(ASSETS_HOST+yunInfo.sysVpnLoginSetting.loginIcon).into(login_logo);
            }
        }

        login =  findViewById(R.id.login);

        // An unparsable colour throws inside parseColor and is caught, leaving the layout's text
        // colour in place.
        if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.loginBtnTextColor)){
            try{
                int loginBtnTextColor = Color.parseColor(yunInfo.sysVpnLoginSetting.loginBtnTextColor);
                login.setTextColor(loginBtnTextColor);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The button background is built in code so its colour can come from the settings; a
        // missing or unparsable colour falls back to #0068FF, always with 7 dp corners.
        GradientDrawable background_ = new GradientDrawable();//创建drawable
        background_.setShape(GradientDrawable.RECTANGLE);
        if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.loginBtnBgColor)){
            try{
                background_.setColor(Color.parseColor(yunInfo.sysVpnLoginSetting.loginBtnBgColor));
            }catch (Exception e){
                background_.setColor(Color.parseColor("#0068FF"));
                e.printStackTrace();
            }
        }else{
            background_.setColor(Color.parseColor("#0068FF"));
        }
        background_.setCornerRadius(Utils.dip2px(this,7));
        login.setBackground(background_);


        bottom_text = findViewById(R.id.bottom_text);
        // With bottomType "hide" the footer is removed; otherwise its text, and then its colour,
        // are applied only when bottomInfo is non-empty, so a colour without text is ignored.
        if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.bottomType) && yunInfo.sysVpnLoginSetting.bottomType.equals("hide")){
            bottom_text.setVisibility(View.GONE);
        }else{
            if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.bottomInfo)){
                bottom_text.setText(yunInfo.sysVpnLoginSetting.bottomInfo);
                if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.bottomInfoColor)){
                    try{
                        bottom_text.setTextColor(Color.parseColor(yunInfo.sysVpnLoginSetting.bottomInfoColor));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }



        //忘记密码/修改密码
        TextView forget_pass_text = findViewById(R.id.forget_pass_text);
        TextView modify_pass_text = findViewById(R.id.modify_pass_text);
        // Both links parse the same string, so an invalid value throws on the first setTextColor
        // and neither colour changes.
        if(StringUtil.isNotEmpty(yunInfo.sysVpnLoginSetting.otherBtnColor)){
            try{
                forget_pass_text.setTextColor(Color.parseColor(yunInfo.sysVpnLoginSetting.otherBtnColor));
                modify_pass_text.setTextColor(Color.parseColor(yunInfo.sysVpnLoginSetting.otherBtnColor));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        forget_pass_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        user_edit =  findViewById(R.id.user_edit);
        pass_edit =  findViewById(R.id.pass_edit);


        user_edit.setHintTextColor(getResources().getColor(R.color.gray));
        pass_edit.setHintTextColor(getResources().getColor(R.color.gray));

        user_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String uname = user_edit.getText().toString();
                String upass = pass_edit.getText().toString();
                if(StringUtil.isNotEmpty(uname)  && StringUtil.isNotEmpty(upass)){
                }
            }
        });
        pass_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String uname = user_edit.getText().toString();
                String upass = pass_edit.getText().toString();
                if(StringUtil.isNotEmpty(uname) && StringUtil.isNotEmpty(upass)){
                }
            }
        });



        renhnetPre = getSharedPreferences("renhnet",MODE_PRIVATE);
        String uname = user_edit.getText().toString();
        String upass = pass_edit.getText().toString();
        if(StringUtil.isNotEmpty(uname)  && StringUtil.isNotEmpty(upass)){
        }


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled so repeated taps cannot start parallel logins. Each early return below
                // and the VPN success, failure and cancel callbacks enable it again.
                login.setEnabled(false);
                String username = user_edit.getText().toString();
                String password = pass_edit.getText().toString();

                // Each early exit re-enables the button before returning, keeping the rule stated
                // above.
                if(StringUtil.isEmpty(username)){
                    login.setEnabled(true);
                    Toast.makeText(LoginActivity.this,"请输入用户名",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(StringUtil.isEmpty(password)){
                    login.setEnabled(true);
                    Toast.makeText(LoginActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(garsadexVPNApi == null){
                    login.setEnabled(true);
                    return;
                }

                // Outcome handler for loginVPN. On success the reply is handled by mode: "0"
                // decodes the VPN's SSO reply here, while "1" and "2" continue with the HTTP
                // login.
                VPNLoginResult vpnLoginResult = new VPNLoginResult() {
                    @Override
                    public void afterVPNLoginSuccess(String ssoRet) {
                        login.setEnabled(true);
                        if(yunInfo.vpnLoginType.equals("0")){
                            // ssoRet is hex; it is turned into bytes, then Base64, then
                            // RSA-decrypted with ServerActivity's private key, and parsed as JSON.
                            // A result that is not JSON gives null and a generic failure toast.
                            byte[] bytes = HexUtil.decodeHex(ssoRet);
                            String value = Base64Encoder.encode(bytes);
                            String decrypted = AuthorizationCrypto.rsaDecrypt(ServerActivity.getPri(), value);
                            JSONObject jsonObject = StringUtil.String2Json(decrypted);
                            if (jsonObject == null) {
                                hideDialog();
                                AppToast.toastShort("登录失败");
                                return;
                            }
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            String msg = jsonObject.optString("msg");
                            // "message" is preferred and "msg" is the fallback. Both a non-200
                            // code and some text are needed to stop, so a non-200 code with no
                            // text still continues to initialisation.
                            message = TextUtils.isEmpty(message) ? msg : message;
                            if (code != 200 && !TextUtils.isEmpty(message)) {
                                hideDialog();
                                AppToast.toastShort(message);
                                return;
                            }
                            showDialog();

                            try {
                                // The plain credentials ride along in the login object that
                                // getInitData passes to JsapiLogin.
                                jsonObject.put("username",username);
                                jsonObject.put("password",password);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // Stored encrypted as "username|||password", so any reader of
                            // yuninfoVPNUserPass must split on the triple bar.
                            String userPass = username+"|||"+password;
                            String setEncrpty = AppEncrptyUtils.setEncrpty(userPass);
                            AppCacheUtils.put(CacheType.DEFAULT, "yuninfoVPNUserPass", setEncrpty, null);
                            getInitData(jsonObject);
                        }else if(yunInfo.vpnLoginType.equals("1") || yunInfo.vpnLoginType.equals("2")){
                            // The tunnel is up, so the app-level login is now sent over HTTP.
                            loginAction(username, password);
                        }

                    }

                    @Override
                    public void afterVPNLoginFailed() {
                        login.setEnabled(true);
                        hideDialog();
                    }

                    @Override
                    public void afterVPNLoginCancel() {
                        login.setEnabled(true);
                    }

                    @Override
                    public void afterVPNLogoutSuccess() {

                    }
                };

                // Mode "0" sends the RSA-encrypted SSO parameter as the VPN password with
                // user@authDomain as the account. Mode "1" opens the VPN with the shared public
                // account and sends the user's credentials only in loginAction. Mode "2" uses the
                // user's credentials for both.
                if(yunInfo.vpnLoginType.equals("0")){
                    String ssoLoginParam = getSsoLoginParam(username, password, yunInfo.id);
                    byte[] bytes = AuthorizationCrypto.rsaEncryptToByte(yunInfo.publicKey, ssoLoginParam);
                    // The VPN password has the form upper-case-hex-ciphertext_configId, the same
                    // format loginAction posts as ssoLoginParam.
                    garsadexVPNApi.loginVPN(LoginActivity.this, vpnLoginResult, yunInfo.vpnAddr, username+"@"+yunInfo.vpnAuthDomain, bytesToHex(bytes)+"_"+yunInfo.id);
                }else if(yunInfo.vpnLoginType.equals("1")){
                    garsadexVPNApi.loginVPN(LoginActivity.this, vpnLoginResult, yunInfo.vpnAddr, yunInfo.publicAccount, yunInfo.publicPwd);
                }else if(yunInfo.vpnLoginType.equals("2")){
                    garsadexVPNApi.loginVPN(LoginActivity.this, vpnLoginResult, yunInfo.vpnAddr, username, password);
                }

            }
        });



        user_pass_layout = findViewById(R.id.user_pass_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog left open by a login still in flight, so it does not outlive
        // this activity.
        hideDialog();
    }

    private void showDialog() {
        try {
            // The dialog is bound to whatever activity AppActivityManager reports as current. If
            // construction throws, the field keeps the previous manager.
            mProgressDialogManager = new ProgressDialogManager(AppActivityManager.getInstance().getCurrentActivity());
            mProgressDialogManager.showProgressDialog("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDialog() {
        try {
            // Does nothing when no manager exists or its dialog is already closed, so the failure
            // paths can call it freely.
            if (mProgressDialogManager != null && mProgressDialogManager.isDialogShow()) {
                mProgressDialogManager.dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getInitData(JSONObject dataObject) {
        // Offline apps are initialised before the init data load; the login object is only used
        // once that load reports success.
        OfflineAppManager.getInstance().initApplication(AppApplication.getInstance());
        InitDataManager.getInstance().init(new BaseDataCallback() {
            @Override
            public void onSuccess() {
                try {

                    // Copies response fields into the keys JsapiLogin reads: loginkey from
                    // eteamsId, tenantid from tenantKey, langid from langType, and both userid and
                    // employeeid from employeeId. Absent fields become "" or 0 through optString
                    // and optInt.
                    dataObject.put("loginkey", dataObject.optString("eteamsId"));
                    dataObject.put("tenantid", dataObject.optString("tenantKey"));
                    dataObject.put("langid", dataObject.optInt("langType"));
                    dataObject.put("userid", dataObject.optString("employeeId"));
                    dataObject.put("employeeid", dataObject.optString("employeeId"));
                    dataObject.put("into", "1");

                    // JsapiLogin receives the current dialog manager, so it can work with the
                    // progress dialog opened earlier.
                    JsapiLogin jsapiLogin = new JsapiLogin(mProgressDialogManager);
                    jsapiLogin.execute(dataObject, new CallBackFunction() {
                        @Override
                        public void onCallBack(String ret) {
                            if(TextUtils.isEmpty(ret)){

                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCached() {

            }

            @Override
            public void onFail(String message) {
                // Initialisation failure ends the login here, with the dialog closed and a toast.
                hideDialog();
                AppToast.toastShort("初始化配置数据失败");
            }
        });
    }

    public static String bytesToHex(byte[] ba) {
        // Signum 1 reads the bytes as an unsigned number, and the width of two digits per byte
        // zero-pads it so leading zero bytes survive. Example: {0x00, 0x0A} gives "%04X" and
        // "000A", in upper case.
        BigInteger bi = new BigInteger(1,ba);
        return String.format("%0"+(ba.length << 1)+"X",bi);
    }


    private void loginAction(String account, String password) {
        try {
            // Builds the same encrypted hexCiphertext_configId value as VPN mode "0", this time
            // posted as JSON {"ssoLoginParam": ...} to the unified login API.
            String ssoLoginParam = getSsoLoginParam(account, password, yunInfo.id);
            byte[] bytes = AuthorizationCrypto.rsaEncryptToByte(yunInfo.publicKey, ssoLoginParam);
            String hexLastLoginParam = bytesToHex(bytes)+"_"+yunInfo.id;

            JSONObject param = new JSONObject();
            param.put("ssoLoginParam",hexLastLoginParam);
            // The request runs asynchronously; the callbacks below close the dialog and report
            // each failure.
            EmOkHttp.postJson().url(NewAPIConst.uniLoginApi).content(param.toString()).build().enqueue(new JSONCallback() {
                @Override
                public void onError(NetException e) {
                    hideDialog();
                    if(e != null){
                        AppLog.i("loginAction",e.getMessage());
                    }
                    AppToast.toastShort(e.toString());
                }

                @Override
                public void onResponse(JSONObject response, int id) {
                    if(response != null){
                        try{
                            AppLog.i("loginAction",response.toString());
                            String msg = response.optString("msg");

                            // Only a response with "data" carries a result; its hex value is
                            // decrypted with the same hex, Base64 and RSA steps used for the VPN
                            // SSO reply.
                            if(response.has("data")){
                                String dataJsonString = Utils.getDataFromJson(response, "data");
                                byte[] bytes = HexUtil.decodeHex(dataJsonString);
                                String value = Base64Encoder.encode(bytes);
                                String decrypted = AuthorizationCrypto.rsaDecrypt(ServerActivity.getPri(), value);
                                JSONObject jsonObject = StringUtil.String2Json(decrypted);

//解答响应值内errorMsg字段 将错误信息提示出来
                                if(jsonObject != null && jsonObject.has("errorMsg")){
                                    JSONObject errorMsg = jsonObject.optJSONObject("errorMsg");
                                    if(errorMsg != null && errorMsg.has("msg")){
                                        String errorText = errorMsg.optString("msg");
                                        if(!TextUtils.isEmpty(errorText)){
                                            hideDialog();
                                            AppToast.toastShort(errorText);
                                            return;
                                        }
                                    }
                                }

                                // After the decrypted errorMsg check, the outer response decides:
                                // "msg" is preferred with "message" as fallback, and a non-200
                                // code stops only when there is text to show.
                                int code = response.optInt("code");
                                String message = response.optString("message");
                                if (TextUtils.isEmpty(msg)) {
                                    msg = message;
                                }
                                if (code != 200 && !TextUtils.isEmpty(msg)) {
                                    hideDialog();
                                    AppToast.toastShort(msg);
                                    return;
                                }

                                // Credentials are added as in the VPN path, so getInitData
                                // receives the same shape from both login routes.
                                jsonObject.put("username",account);
                                jsonObject.put("password",password);
                                getInitData(jsonObject);
                            }else{
                                // Without "data" the server's msg is shown; the dialog is left as
                                // it is.
                                AppToast.toastShort(LoginActivity.this,msg);
                            }

                        }catch (Exception e){
                            // Any hex, decryption or JSON error while handling the response closes
                            // the dialog and shows the exception text.
                            e.printStackTrace();
                            hideDialog();
                            AppToast.toastShort(e.toString());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures before the request is sent, such as while encrypting or building
            // the JSON body.
            e.printStackTrace();
            hideDialog();
            AppLog.i("loginAction",e.getMessage());
            AppToast.toastShort(e.toString());
        }
    }


    /**
     * 获取通讯加密参数
     */
    public static String getSsoLoginParam(String account, String password, String configId) {
        // The plain login payload that callers RSA-encrypt: config id, account, password, a Unix
        // timestamp in seconds, and a nonce. The nonce is the MD5 of account, password and
        // timestamp joined directly, e.g. "a", "b", 1000 gives MD5("ab1000"). If a put fails, the
        // partly filled object is still returned.
        JSONObject result = new JSONObject();
        try {
            long timestamp = System.currentTimeMillis() / 1000;
            String nonce = Md5.encodeByMd5(account + password + timestamp);

            result.put("id", configId);
            result.put("account", account);
            result.put("password", password);
            result.put("timestamp", timestamp);
            result.put("nonce", nonce);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return  result.toString();
    }


    private void gotoServerActivity() {
        // Passes isFromAccountManage on under IS_FROM_ACCOUNT_MANAGE.
        Intent intent = new Intent(LoginActivity.this, ServerActivity.class);
        intent.putExtra(IS_FROM_ACCOUNT_MANAGE, isFromAccountManage);
        startActivity(intent);
    }

    /**
     * Watches touches for two hidden gestures that open ServerActivity: two two-finger taps within
     * 500 ms, or rapid single-finger taps. The event is always passed on to super, so normal touch
     * handling goes on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {

            int pointerIndex = event.getActionIndex();
            int action = event.getActionMasked();
            // A new gesture resets the two-finger flag and the move count. The single-tap clock is
            // seeded only on the very first touch, so the first release can already count as
            // quick.
            if (action == MotionEvent.ACTION_DOWN) {
                //第一个手指按下，标记调试
                if(singPointTiems == 0){
                    singPointTiems = System.currentTimeMillis();
                }
                mPoint2Down = false;
                mTouchRepeat = 0;
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                //当前按下的手指ID
                int id = event.getPointerId(pointerIndex);
                //第二根手指按下，打开调试
                if (id == 1) {
                    mPoint2Down = true;
                }

            } else if (action == MotionEvent.ACTION_MOVE) {
                mTouchRepeat++;
            } else if (MotionEvent.ACTION_UP == action) {
                // Example: a two-finger tap at 0 ms sets pointTimes to 1 and records the time; a
                // second at 300 ms makes it 2 within 500 ms and opens ServerActivity. A second tap
                // at 700 ms instead starts a new window with pointTimes 1.
                if (mPoint2Down && (mTouchRepeat < 10)) {

                    pointTimes++;
                    if (System.currentTimeMillis() - firstDoubleClick < 500 && pointTimes==2){
                        gotoServerActivity();
                        pointTimes = 0;
                        firstDoubleClick = 0;
                    }else {
                        firstDoubleClick = System.currentTimeMillis();
                        pointTimes = 1;
                    }
                }else{
                    // A release within 500 ms of the previous one adds one, and a slower one
                    // resets the count to 0. After a pause it therefore takes five quick follow-up
                    // taps, six releases in all, to reach 5.
                    if(System.currentTimeMillis() - singPointTiems < 500){
                        singPointClick++;
                    }else{
                        singPointClick = 0;
                    }
                    // The count resets at 5 whatever the result of the check, and the screen opens
                    // only when the package name matches that value.
                    if(singPointClick >= 5){
                        if("com.zalmevel.teems".equals(getPackageName())){
                            gotoServerActivity();
                        }
                        singPointClick = 0;
                    }
                    // Updated on every single-finger release, so each gap is measured from the
                    // previous release.
                    singPointTiems = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            // Errors in the gesture counting are swallowed so that touch dispatch still reaches
            // super.
            e.printStackTrace();
        }

        return super.dispatchTouchEvent(event);
    }


}
