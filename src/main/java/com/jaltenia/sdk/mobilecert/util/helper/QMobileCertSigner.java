/*
 * Supplies the two signing steps that CertSignImpl dispatches to. The RSA step decrypts the stored
 * key share and key metadata, Base64-decodes the data to sign and produces a SigShare. The SM2
 * step passes the already decrypted d2, together with the request's q1 and e, to the threshold SM2
 * helper and wraps the resulting BigInteger array.
 */
package com.jaltenia.sdk.mobilecert.util.helper;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.KeyMeta;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.KeyShare;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignDigestBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.SigShare;
import com.jaltenia.sdk.mobilecert.util.AESUtils;
import com.jaltenia.sdk.mobilecert.util.Base64Utils;
import com.jaltenia.sdk.mobilecert.util.QYSSM2ThresholdHelper;

import java.math.BigInteger;

public class QMobileCertSigner implements CertSignImpl {

    @Override
    public MobileCertSignResultBean rsaSign(MobileCertEntity bean,
            MCertSignDigestBean detail) {
        byte[] bytes = AESUtils.decryptCertField(bean.getBase64KeyShare());
        KeyMeta keyMeta = new KeyMeta(AESUtils.decryptCertField(bean.getBase64Meta()));
        byte[] originData = Base64Utils.decode(detail.originData);
        // The KeyShare is rebuilt from the decrypted bytes on each call rather than kept between
        // calls.
        SigShare signShare = KeyShare.sign(new KeyShare(bytes), originData, keyMeta);
        return new MobileCertSignResultBean().setRsaSignResult(signShare);
    }

    @Override
    public MobileCertSignResultBean sm2Sign(String d2, MCertSignDigestBean detail) {
        BigInteger[] sign = QYSSM2ThresholdHelper.appSM2ThresholdSign(d2, detail.q1, detail.e);
        return new MobileCertSignResultBean().setSM2SignResult(sign);
    }
}
