package com.jaltenia.sdk.mobilecert.util;

import java.math.BigInteger;

/**
 * 门限签名用到的数论运算
 */
public class MathUtils {

    /**
     * 雅可比符号 (a/n)，n 为正奇数，返回 -1、0 或 1
     */
    public static int jacobi(BigInteger a, BigInteger n) {
        // Worked case (3/7): 3 is odd, so the values swap to a=7, n=3; both are 3 mod 4, so the
        // result flips to -1 and a becomes 1. The next swap gives n=1, the loop ends, and -1 is
        // returned.
        a = a.mod(n);
        int result = 1;
        while (a.signum() != 0) {
            while (!a.testBit(0)) {
                a = a.shiftRight(1);
                // Each factor of 2 taken out of a flips the sign when n is 3 or 5 mod 8.
                int r = n.mod(BigInteger.valueOf(8)).intValue();
                if (r == 3 || r == 5) {
                    result = -result;
                }
            }
            BigInteger t = a;
            a = n;
            n = t;
            // Bit 1 set on an odd number means it is 3 mod 4; when both are, the sign flips.
            if (a.testBit(1) && n.testBit(1)) {
                result = -result;
            }
            a = a.mod(n);
        }
        // A final n other than 1 means a and n share a factor, which gives 0.
        return n.equals(BigInteger.ONE) ? result : 0;
    }

    public static BigInteger factorial(int l) {
        BigInteger result = BigInteger.ONE;
        // An l below 2 leaves the product at 1.
        for (int i = 2; i <= l; i++) {
            result = result.multiply(BigInteger.valueOf(i));
        }
        return result;
    }

    /**
     * 扩展欧几里得：返回 {a, b, g}，a*x + b*e = g = gcd(x, e)
     */
    public static BigInteger[] gcd(BigInteger x, BigInteger e) {
        BigInteger a0 = BigInteger.ONE, b0 = BigInteger.ZERO, a1 = BigInteger.ZERO, b1 = BigInteger.ONE;
        BigInteger r0 = x, r1 = e;
        while (r1.signum() != 0) {
            BigInteger[] qr = r0.divideAndRemainder(r1);
            BigInteger t = a0.subtract(qr[0].multiply(a1));
            a0 = a1;
            a1 = t;
            t = b0.subtract(qr[0].multiply(b1));
            b0 = b1;
            b1 = t;
            r0 = r1;
            r1 = qr[1];
        }
        // Example: x=240, e=46 gives {-9, 47, 2}, since 240*-9 + 46*47 = 2.
        return new BigInteger[]{a0, b0, r0};
    }
}
