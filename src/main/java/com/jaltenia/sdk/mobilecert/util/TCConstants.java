/*
 * Shares the BigInteger 2 for the threshold-signature arithmetic.
 */
package com.jaltenia.sdk.mobilecert.util;

import java.math.BigInteger;

/**
 * 门限签名常量
 */
public class TCConstants {
    public static final BigInteger TWO = BigInteger.valueOf(2);
}
