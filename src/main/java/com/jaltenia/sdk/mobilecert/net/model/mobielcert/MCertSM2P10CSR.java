/*
 * Plain serializable holder for three string parameters of a P10 collaborative signing request.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;

/**
 * P10 协同签名参数
 */
public class MCertSM2P10CSR implements Serializable {
    public String e;
    public String k1;
    public String q1;
}
