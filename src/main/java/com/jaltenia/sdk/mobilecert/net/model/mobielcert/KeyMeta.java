/*
 * Holds threshold-key metadata and converts it to and from bytes. toByteArray writes the fields in
 * the same order that the byte constructor reads them. The verification key's own bytes are
 * appended raw, and the encoding of each field comes from SerializerUtils.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import com.jaltenia.sdk.mobilecert.util.SerializerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Threshold signature key metadata: public exponent, modulus, k (min shares), l (total shares),
 * then the verification key, which is read to the end of the data and so comes last.
 */
public class KeyMeta {
    private BigInteger publicExponent;
    private BigInteger modulus;
    private int k;
    private int l;
    private VerificationKey verificationKey;

    public KeyMeta(BigInteger publicExponent, BigInteger modulus, int k, int l, VerificationKey verificationKey) {
        this.publicExponent = publicExponent;
        this.modulus = modulus;
        this.k = k;
        this.l = l;
        this.verificationKey = verificationKey;
    }

    public KeyMeta(byte[] data) {
        // One stream is shared by the four reads, so their order fixes the layout.
        ByteArrayInputStream reader = new ByteArrayInputStream(data);
        publicExponent = SerializerUtils.readBigIntFrom(reader);
        modulus = SerializerUtils.readBigIntFrom(reader);
        k = SerializerUtils.readIntFrom(reader);
        l = SerializerUtils.readIntFrom(reader);
        // Whatever the reads left is the verification key: if data has 100 bytes and 60 were
        // consumed, available() is 40 and bytes 60 to 99 are copied.
        verificationKey = new VerificationKey(Arrays.copyOfRange(data, data.length - reader.available(), data.length));
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SerializerUtils.writeBigIntTo(out, publicExponent);
        SerializerUtils.writeBigIntTo(out, modulus);
        SerializerUtils.writeIntTo(out, k);
        SerializerUtils.writeIntTo(out, l);
        byte[] vk = verificationKey.toByteArray();
        // No length prefix is written, which is why the key must be the last field.
        out.write(vk, 0, vk.length);
        return out.toByteArray();
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public int getK() {
        return k;
    }

    public int getL() {
        return l;
    }

    public VerificationKey getVerificationKey() {
        return verificationKey;
    }
}
