/*
 * Carries the arguments passed between web page script and native code as one serializable bean
 * with public fields. It covers location and QR scans, image picking, PDF preview, WebView
 * display, sharing, and seal and signing data. Several strings start as empty rather than null, so
 * content, copyUrl, shareTitle, shareContent, handleJsMethod and tenantId read as "" when never
 * set.
 */
package com.jaltenia.sdk.mobilecert.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Js交互参数实体类
 */
public class ArgsBean implements Serializable {
    //获取定位和扫描二维码所需参数
    public String info;

    // 选择图片时，图片需要裁剪的长宽比，为空时不裁剪
    public String image;

    //预览pdf时要显示的pdf文件url或pdf文件路径
    public String fileURL;

    //类型
    public String type;

    //文件名称
    public String name;

    //信息来源
    public String via;

    //0、回头查阅  1、现在编辑
    public int editType;

    //WebView的title
    public String title;

    //WebView的content
    public String content = "";

    //WebView的url
    public String url;

    //拷贝的url
    public String copyUrl = "";

    //Qrcode websocket
    public String key;

    //登录凭证token
    public String token;

    //支持的语言
    public String language;

    //区分WebView是否需要再次加载页面
    public String needRefresh;

    //Qrcode 扫码后的操作
    public String action;

    //分享的title
    public String shareTitle = "";

    //分享的文本内容
    public String shareContent = "";

    public String oldSignSid;

    public String newSignSid;

    /**
     * A boxed Boolean with a false default; it can still be assigned null, so unbox it only after
     * a null check.
     */
    public Boolean canShareByQrCode = false;

    public String businessId;

    public String bizId;

    public String caType;

    public String signType;

    public String signName;

    public String docId;

    public String deviceNo;

    public String userId;

    public String sealId;

    public List<String> sealIds;

    public String password;

    public String username;

    public String account;

    public String alg;
    //Qrcode 扫码后 处理Js方法
    public String handleJsMethod = "";

    public List<String> assignSealIds;

    public String tenantId = "";

    public String pin;

    public String value;

    public List<String> outRangeSeals;

    /**
     * Holds a hex colour string, white unless set otherwise.
     */
    public String color = "#ffffff";

    @Override
    public String toString() {
        // Builds a debug string from only part of the fields, in a fixed order. The info field,
        // the seal, account and key fields, pin and value are not included, and null fields print
        // as the text null.
        return "ArgsBean{" + "image='" + image + '\'' + ", fileURL='" + fileURL + '\'' + ", name='" + name + '\'' + ", type='" + type + '\'' + ", via='" + via + '\'' + ", editType=" + editType + '\'' + ", title='" + title + '\'' + ", content='" + content + '\'' + ", url='" + url + '\'' + ", copyUrl='" + copyUrl + '\'' + ", shareTitle='" + shareTitle + '\'' + ", shareContent='" + shareContent + '\'' + ", key='" + key + '\'' + ", token='" + token + '\'' + ", language='" + language + '\'' + ", needRefresh='" + needRefresh + '\'' + ", color='" + color + '\'' + ", handleJsMethod='" + handleJsMethod + '\'' + '}';
    }
}
