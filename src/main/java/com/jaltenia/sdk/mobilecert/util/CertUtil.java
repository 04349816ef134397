/*
 * Parses a certificate given as PEM or bare Base64 into an X509Certificate through a Bouncy Castle
 * provider instance, so SM2 certificates parse as well.
 */
package com.jaltenia.sdk.mobilecert.util;

import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 证书解析，国密(SM2)证书也可解析
 */
public class CertUtil {

    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    public static X509Certificate getCertInfo(String certBase64) {
        // Strips the BEGIN/END armor lines and all whitespace, so both PEM text and wrapped Base64
        // decode.
        String body = certBase64.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509", PROVIDER);
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decode(body, Base64.DEFAULT)));
        } catch (Exception e) {
            // Both bad Base64 and an unparseable certificate end up here.
            throw new IllegalArgumentException("证书解析失败", e);
        }
    }
}
