/*
 * Defines the signing contract for mobile certificates: implementers supply the RSA and SM2
 * signing steps, and the default sign method chooses between them. It looks up the locally stored
 * certificate by the public key digest in the request, then dispatches on that certificate's
 * algorithm, giving the RSA step the whole stored entity and the SM2 step only its decrypted d2
 * value.
 */
package com.jaltenia.sdk.mobilecert.util.helper;

import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignDigestBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;
import com.jaltenia.sdk.mobilecert.util.AESUtils;

/**
 *  sign mobile data
 */
public interface CertSignImpl {

    MobileCertSignResultBean rsaSign(MobileCertEntity bean, MCertSignDigestBean detail);

    MobileCertSignResultBean sm2Sign(String d2, MCertSignDigestBean detail);

    default MobileCertSignResultBean sign(MCertSignDigestBean detail) throws Exception {
        MobileCertEntity targetMobileCertByPubDigest = QMobileCertDB.getInstance()
                .findTargetCertByPubDigest(detail.pubDigest);
        // When no stored certificate matches the digest, signing stops with an exception that
        // names that digest.
        if (targetMobileCertByPubDigest == null) {
            throw new Exception(String.format("本地证书查找失败,证书公钥 【%s】", detail.pubDigest));
        }
        MobileCertSignResultBean sign;
        switch (targetMobileCertByPubDigest.getCertAlg()) {
            case RSA:
                sign = rsaSign(targetMobileCertByPubDigest, detail);
                break;
            case SM2:
                String d2 = AESUtils
                        .decryptString("YOUR_AES_KEY", targetMobileCertByPubDigest.getD2());
                sign = sm2Sign(d2, detail);
                break;
            default:
                throw new Exception("当前不支持此算法");
        }
        return sign;
    }
}
