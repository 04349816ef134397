/*
 * Holds one partial signature, a value xi with the id of the key share that made it, and combines
 * enough of them into a full signature. join checks its inputs and applies the same Jacobi
 * adjustment as KeyShare.sign. It then raises each share to a weight from lagrangeInterpolation,
 * multiplies the results mod n, and folds in the message using two values from MathUtils.gcd(4,
 * e). The byte form is id then xi, the same layout as KeyShare.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import com.jaltenia.sdk.mobilecert.exp.TCException;
import com.jaltenia.sdk.mobilecert.util.MathUtils;
import com.jaltenia.sdk.mobilecert.util.SerializerUtils;
import com.jaltenia.sdk.mobilecert.util.TCConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * 签名因子
 */
public class SigShare {
    //xi = xi'^(2*si)
    private BigInteger xi;
    //签名因子Id
    private int id;


    public SigShare(BigInteger xi, int id) {
        this.xi = xi;
        this.id = id;
    }

    public SigShare(byte[] data) {
        ByteArrayInputStream reader = new ByteArrayInputStream(data);
        id = SerializerUtils.readIntFrom(reader);
        xi = SerializerUtils.readBigIntFrom(reader);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SerializerUtils.writeIntTo(out, id);
        SerializerUtils.writeBigIntTo(out, xi);
        return out.toByteArray();
    }

    /**
     * Combine signature shares to construct a signature
     *
     * @param sigSet   signature shares set
     * @param document document to be signed
     * @param meta     metadata
     * @return signature data
     * @throws TCException if the document or metadata is missing or there are too few shares
     */
    public static byte[] join(SigShare[] sigSet, byte[] document, KeyMeta meta) {
        if (document == null) {
            throw new TCException("document is nil");
        }
        if (meta == null) {
            throw new TCException("key metainfo is nil");
        }
        // Only the count is checked against meta.getK(); ids are not checked for uniqueness or
        // range, and a null sigSet throws NullPointerException here.
        if (sigSet.length < meta.getK()) {
            throw new TCException("insufficient number of signature shares");
        }

        // The document is read as a signed big-endian number, the same way KeyShare.sign reads the
        // message, so both must receive the same bytes.
        BigInteger msg = new BigInteger(document);

        BigInteger n = meta.getModulus();
        BigInteger e = meta.getPublicExponent();
        BigInteger u = meta.getVerificationKey().getU();
        int jacobi = MathUtils.jacobi(msg, n);
        boolean flag = false;
        if (jacobi == -1) {
            flag = true;
            msg = msg.multiply(u.modPow(e, n)).mod(n);
        }

        // delta
        BigInteger delta = MathUtils.factorial(meta.getL());
        BigInteger x = BigInteger.valueOf(4);
        BigInteger w = BigInteger.ONE;
        for (int i = 0; i < sigSet.length; i++) {
            // Every share in sigSet is used, not just the first k, and each weight is scaled by
            // delta, the factorial of meta.getL().
            BigInteger l = lagrangeInterpolation(sigSet, sigSet[i].getId(), sigSet.length, delta);

            // A weight can be negative; BigInteger.modPow then uses the inverse of xi mod n and
            // throws ArithmeticException if xi and n share a factor.
            w = w.multiply(sigSet[i].getXi().modPow(l.multiply(TCConstants.TWO), n));
        }
        w = w.mod(n);

        BigInteger[] abcd = MathUtils.gcd(x, e);
        BigInteger aa = abcd[0];
        BigInteger bb = abcd[1];
        // The first two values from MathUtils.gcd(4, e) become the exponents of w and msg; the
        // product is reduced mod n afterwards.
        BigInteger y = w.modPow(aa, n).multiply(msg.modPow(bb, n));
        if (flag) {
            // Undoes the u factor added when the Jacobi result was -1 by multiplying by u's
            // inverse mod n.
            BigInteger mod = u.modInverse(n);
            y = y.multiply(mod);
        }

        y = y.mod(n);

        // toByteArray gives the minimal two's-complement form, so the result may carry a leading
        // zero byte or be shorter than the modulus.
        return y.toByteArray();
    }

    /**
     * lagrange interpolation
     *
     * @param sigSet   signature shares set
     * @param idx      index of share
     * @param length   length of share set
     * @param delta    parameter delta
     */
    private static BigInteger lagrangeInterpolation(SigShare[] sigSet, int idx, int length, BigInteger delta) {
        if (sigSet.length < length) {
            throw new TCException("insuficient number of signature shares.");
        }
        BigInteger num = BigInteger.ONE;
        BigInteger den = BigInteger.ONE;
        // With ids 1 and 2 and delta 2, share 1 gets num 2, den 1 and weight 4, while share 2 gets
        // num 1, den -1 and weight -2. Entries whose id equals idx, duplicates included, are
        // skipped.
        for (int j = 0; j < length; j++) {
            int temp = sigSet[j].getId();
            if (temp != idx) {
                num = num.multiply(BigInteger.valueOf(temp));
                den = den.multiply(BigInteger.valueOf(temp - idx));
            }
        }
        num = delta.multiply(num);

        // BigInteger.divide truncates toward zero, so any remainder of delta·num divided by den is
        // dropped.
        return num.divide(den);
    }

    public BigInteger getXi() {
        return xi;
    }

    public void setXi(BigInteger xi) {
        this.xi = xi;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
