/*
 * Receives the results and requests that the WeChat client sends back to the app. onCreate and
 * onNewIntent both pass the incoming intent to an IWXAPI built with the login app id, and the SDK
 * then calls onReq or onResp on this activity. onResp shows a toast for known error codes and
 * routes successful pay, mini-program, login, card-package and share results to the
 * WeChatLoginManage singleton. It also forwards failed pay and mini-program results to that
 * singleton, then finishes, so the activity keeps no result state of its own.
 */
package com.dortatra.ccpm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.app.thirdlogin.wechat.WeChatLoginManage;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.thirdlogin.utils.LoginConstants;
import com.zalmevel.app.util.toast.AppToast;

/**
 * 微信回调的暴露方法，拉起微信客户端。授权，分享
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, LoginConstants.LOGIN_WECHAT_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Request types other than these two are ignored and leave the activity open.
        switch (baseReq.getType()){
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Codes not listed here, such as a user cancel, show no toast and fall through to the
        // default branch.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                AppToast.toastShort(LanguageUtil.getTextFromId("74233", "微信客户端不支持"));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                AppToast.toastShort(LanguageUtil.getTextFromId("74234", "微信授权失败"));
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                AppToast.toastShort(LanguageUtil.getTextFromId("74235", "发送失败"));
                break;
            case BaseResp.ErrCode.ERR_OK: {
                //微信支付
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    WeChatLoginManage.getInstance().onWeChatPayCallBack(baseResp.errCode, baseResp.errStr);
                    break;
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {   //拉起微信小程序
                    // The cast assumes every mini-program launch response is a
                    // WXLaunchMiniProgram.Resp.
                    WeChatLoginManage.getInstance().onSelectMiniProgramCallBack(baseResp.errCode, ((WXLaunchMiniProgram.Resp) baseResp).extMsg);
                    break;
                }
                // 授权和分享
                else if (baseResp instanceof SendAuth.Resp) {  //登录
                    SendAuth.Resp loginres = (SendAuth.Resp) baseResp;
                    String code = loginres.code;
                    // The success toast is shown only when the manager is not in its JS API mode.
                    if (!WeChatLoginManage.getInstance().isJSApi()) {
                        WeChatLoginManage.getInstance().setIsJSApi(false);
                        AppToast.toastShort("授权成功");
                    }
                    // The auth code is passed on only when the request state was "emobile_login";
                    // for any other state the code is dropped.
                    if ("emobile_login".equals(loginres.state)) {
                        WeChatLoginManage.getInstance().weChatAuthorizationBack(code);
                    }
                } else if (baseResp instanceof ChooseCardFromWXCardPackage.Resp) {//选择微信发票
                    // Errors from reading the card list or from the callback are printed and
                    // swallowed, so the activity still finishes below.
                    try {
                        String cardItemList = ((ChooseCardFromWXCardPackage.Resp) baseResp).cardItemList;
                        if (!TextUtils.isEmpty(cardItemList)) {
                            WeChatLoginManage.getInstance().onSelectInvoiceCallBack(cardItemList);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Web shares, marked by "webShareToWX" in the transaction, finish and return
                    // at once; other shares break and finish at the end.
                    if (baseResp != null && !TextUtils.isEmpty(baseResp.transaction) && baseResp.transaction.contains("webShareToWX")) {
                        finish();
                        return;
                    }
                } else {
                    // Any other response type that reports ERR_OK is still shown as a send
                    // failure.
                    AppToast.toastShort(LanguageUtil.getTextFromId("74235", "发送失败"));
                }
                break;
            }
            default: {
                break;
            }
        }
        // 支付和小程序的失败、取消也交给调用方
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                WeChatLoginManage.getInstance().onWeChatPayCallBack(baseResp.errCode, baseResp.errStr);
            } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                WeChatLoginManage.getInstance().onSelectMiniProgramCallBack(baseResp.errCode, ((WXLaunchMiniProgram.Resp) baseResp).extMsg);
            }
        }
        // Every response path other than the web-share return closes the activity here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
