/*
 * Hex-encodes the MD5 digest of UTF-8 text as 32 lowercase characters; any failure, such as null
 * input, is printed and returns an empty string.
 */
package com.zalmevel.app.util.utils;

import cn.hutool.core.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5
 */
public class Md5 {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String encodeByMd5(String text) {
        try {
            return HexUtil.encodeHexStr(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
