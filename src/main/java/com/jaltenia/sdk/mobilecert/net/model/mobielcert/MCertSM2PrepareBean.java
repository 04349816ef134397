/*
 * Serializable holder for a P1 value sent by the server and a pubDigest string.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;

public class MCertSM2PrepareBean implements Serializable {
    // 服务端 P1
    public String p1;
    public String pubDigest;
}
