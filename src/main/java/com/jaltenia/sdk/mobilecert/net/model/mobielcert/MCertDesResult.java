/*
 * Plain result fields: success flag, failure reason, title, user name and encryption time text.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;

/**
 * 加解密结果
 */
public class MCertDesResult implements Serializable {
    public boolean result;
    public String failReason;
    public String title;
    public String userName;
    public String encryptTime;
}
