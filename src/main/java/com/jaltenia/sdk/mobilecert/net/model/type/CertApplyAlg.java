/*
 * Certificate key algorithm choices; NULL stands for no algorithm set.
 */
package com.jaltenia.sdk.mobilecert.net.model.type;

import java.io.Serializable;

public enum CertApplyAlg implements Serializable {
    SM2, RSA, NULL;
}
