/*
 * Bean with one field, the seal image as base64 text.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;

public class MCertCommonBean implements Serializable {
    // 印章图片 base64
    public String sealImage;
}
