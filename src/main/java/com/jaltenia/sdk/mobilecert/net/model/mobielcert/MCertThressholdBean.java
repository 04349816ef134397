/*
 * Serialized form of a threshold key plus a share id, with every number held as a decimal string.
 * generateKeyMeta builds the KeyMeta and generateKeyShate builds the KeyShare that KeyShare.sign
 * and SigShare.join take.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * 移动证书秘钥
 */
public class MCertThressholdBean implements Serializable {
    public String modulus;
    public String exponent;
    public String v;
    public String u;
    public ArrayList<String> i;
    public int id;
    public String si;

    public String pubDigest;

    @Override
    public String toString() {
        return "MobileThressholdBean{" + "modulus='" + modulus + '\'' + ", exponent='" + exponent + '\'' + ", v='" + v + '\'' + ", u='" + u + '\'' + ", i=" + i + ", id=" + id + ", si='" + si + '\'' + ", pubDigest='" + pubDigest + '\'' + '}';
    }

    public KeyMeta generateKeyMeta() {
        ArrayList<BigInteger> list = new ArrayList<>();
        // Each entry of i is parsed in base 10; a null list, or a null or non-numeric entry,
        // throws.
        for (String k : i) {
            list.add(new BigInteger(k));
        }
        VerificationKey key = new VerificationKey(new BigInteger(v), new BigInteger(u), list);
        // Passes the exponent, then the modulus, then the fixed values 2 and 2.
        return new KeyMeta(new BigInteger(exponent), new BigInteger(modulus), 2, 2, key);
    }

    public KeyShare generateKeyShate() {
        return new KeyShare(id, new BigInteger(si));
    }
}
