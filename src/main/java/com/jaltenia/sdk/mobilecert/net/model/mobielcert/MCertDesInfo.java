/*
 * Describes an encrypt or decrypt authorization: which certificates or subject may be used, plus
 * display text.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;
import java.util.List;

/**
 * 加解密授权信息
 */
public class MCertDesInfo implements Serializable {
    // 指定证书
    public List<String> pubDigests;
    // 指定主体名称
    public String name;
    public String previewUrl;
    public String title;
    public String userName;
    public String authorizeInfo;

    public boolean assignPubDigestNotEmpty() {
        // False for both a null and an empty list.
        return pubDigests != null && !pubDigests.isEmpty();
    }
}
