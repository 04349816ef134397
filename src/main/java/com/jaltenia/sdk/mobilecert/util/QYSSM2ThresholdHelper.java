package com.jaltenia.sdk.mobilecert.util;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 协同签名的 App 端（sm2p256v1）。服务端持有 d1，App 持有 d2，私钥 d 满足 (1+d)^-1 = d1*d2。
 * 点为非压缩 hex（04...），标量为 hex
 */
public class QYSSM2ThresholdHelper {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param p1 服务端的 P1 = d1^-1 * G
     * @return [0] 公钥 P = d2^-1 * P1 - G，[1] D2 = d2
     */
    public static String[] appSM2GeneratePubPoint(String p1) {
        BigInteger n = SM2.getN();
        BigInteger d2 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
        ECPoint pub = SM2.getCurve().decodePoint(Hex.decode(p1)).multiply(d2.modInverse(n))
                .subtract(SM2.getG()).normalize();
        return new String[]{Hex.toHexString(pub.getEncoded(false)), d2.toString(16)};
    }

    /**
     * @param d2 App 私钥分量
     * @param q1 服务端的 Q1 = k1 * G
     * @param e  待签摘要 e = SM3(Z||M)
     * @return {r, s2, s3}，服务端以 s = d1*k1*s2 + d1*s3 - r 完成签名
     */
    public static BigInteger[] appSM2ThresholdSign(String d2, String q1, String e) {
        BigInteger n = SM2.getN();
        BigInteger d = new BigInteger(d2, 16);
        BigInteger hash = new BigInteger(1, Hex.decode(e));
        ECPoint pointQ1 = SM2.getCurve().decodePoint(Hex.decode(q1));
        while (true) {
            BigInteger k2 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger k3 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger x1 = pointQ1.multiply(k3).add(SM2.getG().multiply(k2)).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = x1.add(hash).mod(n);
            if (r.signum() == 0) {
                continue;
            }
            return new BigInteger[]{r, d.multiply(k3).mod(n), d.multiply(r.add(k2)).mod(n)};
        }
    }
}
