/*
 * Single shared dispatcher that passes WeChat results (an authorization code, a payment result, a
 * mini program result, a selected invoice list) to the callback most recently given to
 * setCallBack. Setting a new callback replaces the old one. Each forwarding method does nothing
 * while no callback is set. The isJSApi flag is only stored here for callers to read.
 */
package com.zalmevel.app.thirdlogin.wechat;

/**
 * 微信结果分发：把授权码、支付结果、小程序结果和选择的发票交给正在等待的调用方
 */
public class WeChatLoginManage {
    private static final WeChatLoginManage INSTANCE = new WeChatLoginManage();

    private boolean isJSApi;
    private WeChatCallBack callBack;

    public static WeChatLoginManage getInstance() {
        return INSTANCE;
    }

    /** 发起微信请求的调用方在此等待结果 */
    public void setCallBack(WeChatCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isJSApi() {
        return isJSApi;
    }

    public void setIsJSApi(boolean isJSApi) {
        this.isJSApi = isJSApi;
    }

    public void weChatAuthorizationBack(String code) {
        if (callBack != null) {
            callBack.onAuthorization(code);
        }
    }

    public void onWeChatPayCallBack(int code, String msg) {
        if (callBack != null) {
            callBack.onPay(code, msg);
        }
    }

    public void onSelectMiniProgramCallBack(int code, String extData) {
        if (callBack != null) {
            callBack.onMiniProgram(code, extData);
        }
    }

    public void onSelectInvoiceCallBack(String cardItemList) {
        if (callBack != null) {
            callBack.onInvoice(cardItemList);
        }
    }

    /**
     * Every method has an empty default, so a waiting caller implements only the result it
     * expects.
     */
    public interface WeChatCallBack {
        default void onAuthorization(String code) {
        }

        default void onPay(int code, String msg) {
        }

        default void onMiniProgram(int code, String extData) {
        }

        default void onInvoice(String cardItemList) {
        }
    }
}
