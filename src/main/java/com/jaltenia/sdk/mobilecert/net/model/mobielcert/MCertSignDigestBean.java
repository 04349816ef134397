/*
 * Holds one signing digest reply: a status flag, the digest and action identifiers, the data each
 * algorithm needs, and the seal usage counts for each file.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 签署摘要：status 为 true 时有待签或签署中，false 时签署结束
 */
public class MCertSignDigestBean implements Serializable {
    public boolean status;
    public String pubDigest;
    public String actionId;
    public String k1;
    // RSA 待签数据 base64
    public String originData;
    // SM2
    public String q1;
    public String e;
    /**
     * One entry per file, each with its own seal counts.
     */
    public List<ItemSignCount> signCountsList;

    public static class ItemSignCount implements Serializable {
        public String fileName;
        // 印章 id -> 次数
        public Map<String, Integer> sealCountMap;
    }
}
