/*
 * Pairs a file name with a count; unlike the other models here, it is not Serializable.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

/**
 * 签署文件及次数
 */
public class MCertSignItem {
    public String fileName;
    public int count;
}
