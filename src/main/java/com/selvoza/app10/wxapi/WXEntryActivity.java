/*
 * Receives WeChat open SDK callbacks. onCreate hands the launching intent to an IWXAPI, which
 * dispatches to onReq or onResp here, and finishes at once if the intent is not handled. onResp
 * turns the response error code into a toast message. For a success it broadcasts "wechatPay"
 * carrying extMsg for a qualifying mini-program result, or "CompetitonShare" for any other
 * response type. Every response ends by finishing the activity.
 */
package com.selvoza.app10.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.app.thirdlogin.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private String WXAPPID = "";

    @Override
    protected void onCreate(Bundle bundle) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), WXAPPID, false);
        try {
            // An exception from handleIntent is printed and the activity stays open rather than
            // finishing.
            if (!iwxapi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("logger", "\u5fae\u4fe1\u5206\u4eab===" + resp.errCode);
        int errCode = resp.errCode;
        int messageId;
        // Checks unsupported, denied and cancelled in turn; any other non-OK code gets the unknown
        // message, and only ERR_OK goes on to branch on the response type.
        if (errCode != BaseResp.ErrCode.ERR_UNSUPPORT) {
            if (errCode != BaseResp.ErrCode.ERR_AUTH_DENIED) {
                if (errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                    if (errCode != BaseResp.ErrCode.ERR_OK) {
                        messageId = R.string.errcode_unknown;
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // Result of a launched mini program, e.g. a payment
                        String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                        // extMsg counts as a payment result when it equals "payment-success" or
                        // contains "pay-result=" or "Cashier="; for example "pay-result=1"
                        // matches, while null or "done" sends no broadcast.
                        if (extMsg != null && ("payment-success".equals(extMsg) || extMsg.contains("pay-result=")
                                || extMsg.contains("Cashier="))) {
                            Intent intent = new Intent();
                            intent.putExtra("wechatCashier", extMsg);
                            intent.setAction("wechatPay");
                            sendBroadcast(intent);
                        }
                        // A zero ID means mini-program results never show a toast, whether or not
                        // the broadcast was sent.
                        messageId = 0;
                    } else {
                        messageId = R.string.errcode_success;
                        Intent intent = new Intent();
                        intent.setAction("CompetitonShare");
                        sendBroadcast(intent);
                    }
                } else {
                    messageId = R.string.errcode_cancel;
                }
            } else {
                messageId = R.string.errcode_deny;
            }
        } else {
            messageId = R.string.errcode_unsupported;
        }
        // Every branch except the mini-program one sets a nonzero message ID, so only that branch
        // skips the toast.
        if (messageId != 0) {
            Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
