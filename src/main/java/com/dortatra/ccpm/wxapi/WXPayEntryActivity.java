/*
 * Handles the WeChat payment result. onCreate builds an IWXAPI with the login app id and hands it
 * the launching intent, onNewIntent hands it later ones, and the SDK answers through onResp. Only
 * COMMAND_PAY_BY_WX responses are acted on: each of three known codes gets a toast, then the app's
 * launch activity is started and this activity finishes. Other response types and all requests are
 * ignored and leave the activity open.
 */
package com.dortatra.ccpm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.thirdlogin.utils.LoginConstants;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private static final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both debug lines below print the same login app id constant.
        AppLog.i("wePayEntryActivity", "LOGIN_WECHAT_APP_ID:" + LoginConstants.LOGIN_WECHAT_APP_ID);
        Log.d(TAG, "wePayEntryActivity-onCreate-LOGIN_WECHAT_APP_ID- " + LoginConstants.LOGIN_WECHAT_APP_ID);
        Log.d(TAG, "wePayEntryActivity-onCreate-jsApiWxId- " + LoginConstants.LOGIN_WECHAT_APP_ID);
        // 初始化微信支付API
        api = WXAPIFactory.createWXAPI(this, LoginConstants.LOGIN_WECHAT_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
            // Codes other than these three show no toast but still relaunch the app and finish.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    Toast.makeText(this, "支付错误", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "用户取消了支付", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            Intent launchIntent;
            // This can be null when the package has no launcher activity; in that case the
            // activity only finishes.
            launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) {
                // FLAG_ACTIVITY_NEW_TASK lets the launch intent start in its own task, as for a
                // launcher start.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
            finish();
        }
    }


    /**
     * Requests from WeChat are ignored and the activity stays open.
     */
    @Override
    public void onReq(BaseReq req) {

    }

}
