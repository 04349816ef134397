package com.jaltenia.sdk.mobilecert.net.model;

import java.io.Serializable;

/**
 * 私有化环境信息
 */
public class PrivCommonResult implements Serializable {
    // 移动证书申请 H5 地址
    public String mobileCertUrl;
    // 网关地址
    public String url;
}
