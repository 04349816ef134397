/*
 * Holds one threshold-signature key share, an integer id with a BigInteger secret, and converts it
 * to bytes and back. The static sign method raises a message to a power of the share's secret
 * modulo the KeyMeta modulus. The result is a SigShare that SigShare.join later combines with
 * other shares of the same key.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import com.jaltenia.sdk.mobilecert.util.MathUtils;
import com.jaltenia.sdk.mobilecert.util.SerializerUtils;
import com.jaltenia.sdk.mobilecert.util.TCConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Threshold signature key share
 */
public class KeyShare {
    // key share id
    private int id;
    // key share data
    private BigInteger si;

    public KeyShare() {
    }

    public KeyShare(int id, BigInteger s) {
        this.id = id;
        this.si = s;
    }

    /**
     * Reads the id first and the secret second, the same order toByteArray writes them, so the two
     * must change together.
     */
    public KeyShare(byte[] data) {
        ByteArrayInputStream reader = new ByteArrayInputStream(data);
        id = SerializerUtils.readIntFrom(reader);
        si = SerializerUtils.readBigIntFrom(reader);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SerializerUtils.writeIntTo(out, id);
        SerializerUtils.writeBigIntTo(out, si);
        return out.toByteArray();
    }

    /**
     * sign message
     *
     * @param share key share
     * @param message message tobe signed
     * @param keyMeta metadata
     * @return signature share
     */
    public static SigShare sign(KeyShare share, byte[] message, KeyMeta keyMeta) {
        // The bytes are read as a big-endian two's-complement number: a leading byte of 0x80 or
        // above gives a negative value, and an empty array throws NumberFormatException.
        BigInteger msg = new BigInteger(message);
        BigInteger n = keyMeta.getModulus();
        BigInteger e = keyMeta.getPublicExponent();
        BigInteger u = keyMeta.getVerificationKey().getU();

        // s'
        BigInteger si = share.getSi();
        int jacobi = MathUtils.jacobi(msg, n);
        if (jacobi == -1) {
            // When the Jacobi result is -1, the message is multiplied by u^e mod n. SigShare.join
            // makes the same test and later divides u back out, so both sides must keep this step
            // identical.
            msg = msg.multiply(u.modPow(e, n)).mod(n);
        }
        // The share is msg^(2·si) mod n; for example msg 3, si 5 and n 7 give 3^10 mod 7 = 4.
        BigInteger xi = msg.modPow(si.multiply(TCConstants.TWO), n);
        return new SigShare(xi, share.getId());
    }

    public BigInteger getSi() {
        return si;
    }

    public void setSi(BigInteger si) {
        this.si = si;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
