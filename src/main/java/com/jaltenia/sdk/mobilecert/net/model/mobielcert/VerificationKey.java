/*
 * Holds the public values of a threshold key: v, u and a list of per-share keys stored as
 * verificationKeys and reached through getI and setI. It serializes to v, u and then each list
 * entry, with no count stored. SigShare.join and KeyShare.sign read u from it through KeyMeta.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import com.jaltenia.sdk.mobilecert.util.SerializerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Verification key for threshold signature
 */
public class VerificationKey {
    //V
    private BigInteger v;
    //U
    private BigInteger u;
    //I
    private List<BigInteger> verificationKeys;

    /**
     * keySize only sets the list's initial capacity; the list starts empty, and v and u stay null.
     */
    public VerificationKey(int keySize) {
        this.verificationKeys = new ArrayList<BigInteger>(keySize);
    }

    public VerificationKey() {

    }

    public VerificationKey(BigInteger v, BigInteger u, List<BigInteger> i) {
        this.v = v;
        this.u = u;
        this.verificationKeys = i;

    }

    public VerificationKey(byte[] data) {
        ByteArrayInputStream reader = new ByteArrayInputStream(data);
        v = SerializerUtils.readBigIntFrom(reader);
        u = SerializerUtils.readBigIntFrom(reader);
        verificationKeys = new ArrayList<BigInteger>();
        // Keys are read until the stream runs out, so they must come last and no count is needed;
        // data holding only v and u gives an empty list.
        while (reader.available() != 0) {
            BigInteger ik = SerializerUtils.readBigIntFrom(reader);
            verificationKeys.add(ik);
        }

    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SerializerUtils.writeBigIntTo(out, v);
        SerializerUtils.writeBigIntTo(out, u);
        // The list must be non-null here because the loop dereferences it; the no-argument
        // constructor leaves it null.
        for (BigInteger ik : verificationKeys) {
            SerializerUtils.writeBigIntTo(out, ik);
        }
        return out.toByteArray();
    }

    public BigInteger getV() {
        return v;
    }

    public void setV(BigInteger v) {
        this.v = v;
    }

    public BigInteger getU() {
        return u;
    }

    public void setU(BigInteger u) {
        this.u = u;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this key.
     */
    public List<BigInteger> getI() {
        return verificationKeys;
    }

    public void setI(List<BigInteger> i) {
        this.verificationKeys = i;
    }
}
