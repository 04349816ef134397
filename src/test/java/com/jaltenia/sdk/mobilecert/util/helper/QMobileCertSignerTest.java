/*
 * Exercises mobile-certificate signing end to end under Robolectric. CertStandIn orders and
 * activates a certificate, makes a seal and a signing session, and signs the session. The test
 * then reads the certificate back through QCertSignM and checks each returned signature with
 * BouncyCastle against its public key. Two other cases cover lookup failures. QMobileCertSigner
 * must refuse a digest whose public-key digest matches no local certificate.
 * QMobileCertPrivSignHelper must report that same failure to its listener after the local database
 * is cleared. CertStandIn.setUp runs before each case.
 */
package com.jaltenia.sdk.mobilecert.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltenia.sdk.mobilecert.CertStandIn;
import com.jaltenia.sdk.mobilecert.CertUi;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.model.ArgsBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignDigestBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.util.CertUtil;
import com.jaltenia.sdk.mobilecert.util.priv.QMobileCertPrivSignHelper;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * A cert applied for, then used to sign a session's digests; the server combines its half with
 * the app's and keeps only signatures that verify against the cert.
 */
@RunWith(RobolectricTestRunner.class)
public class QMobileCertSignerTest {

    @Before
    public void setUp() throws Exception {
        CertStandIn.setUp();
    }

    @Test
    public void rsaCertSignsSession() throws Exception {
        signAndVerify("RSA", "SHA256withRSA");
    }

    @Test
    public void sm2CertSignsSession() throws Exception {
        signAndVerify("SM2", "SM3withSM2");
    }

    @Test
    public void digestOfUnknownCertIsNotSigned() {
        MCertSignDigestBean digest = new MCertSignDigestBean();
        // This case activates no certificate, so the signer's local lookup for this public-key
        // digest must fail, and the message must carry the lookup-failure text.
        digest.pubDigest = "ffff";
        try {
            new QMobileCertSigner().sign(digest);
            // fail() throws AssertionError, which is an Error, so the catch below takes only
            // Exception and does not swallow it when sign returns normally.
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("本地证书查找失败"));
        }
    }

    /**
     * The cert was removed from the device after the page chose its seal: the page hears why the
     * signing stopped.
     */
    @Test
    public void localSigningFailureReachesThePage() throws Exception {
        JsonObject order = CertStandIn.order("RSA", 1);
        CertStandIn.activate(order);
        ArgsBean args = new ArgsBean();
        args.oldSignSid = CertStandIn.signSession("采购合同", "a.pdf");
        args.newSignSid = CertStandIn.signSession("采购合同", "a.pdf");
        args.assignSealIds = Collections.singletonList(CertStandIn.seal(order, 0));
        // Clearing the database after activation removes the local certificate while the sessions
        // and seal already exist, so only the local signing step can fail.
        QMobileCertDB.getInstance().clear();
        List<BaseResponse> replies = new ArrayList<>();
        // The listener collects every reply. The case expects exactly two: first code 0, then one
        // whose message names the lookup failure.
        QMobileCertPrivSignHelper.getInstance().mobileCertSign(RuntimeEnvironment.getApplication(), args, null, replies::add);
        CertUi.await(() -> replies.size() == 2);
        assertEquals(0, replies.get(0).code);
        assertTrue(replies.get(1).message, replies.get(1).message.contains("本地证书查找失败"));
    }

    private void signAndVerify(String alg, String signatureAlg) throws Exception {
        JsonObject order = CertStandIn.order(alg, 1);
        MobileCertEntity entity = CertStandIn.activate(order);
        String sealId = CertStandIn.seal(order, 0);
        // Two files in one session, so signCountsList is expected to have two entries.
        String signSid = CertStandIn.signSession("采购合同", "a.pdf", "b.pdf");

        MCertSignDigestBean done = CertStandIn.sign(signSid, Collections.singletonList(sealId));

        assertEquals(2, done.signCountsList.size());
        // For the second file's entry, this seal must have been counted once.
        assertEquals(Integer.valueOf(1), done.signCountsList.get(1).sealCountMap.get(sealId));
        // The anonymous subclass ({}) records the full type BaseResponse<String> in its superclass
        // signature, where it stays readable at runtime.
        CertStandIn.Reply<BaseResponse<String>> cert = new CertStandIn.Reply<BaseResponse<String>>() {};
        new QCertSignM().getMobileCertInfoByPubDigest(null, entity.getPubDigest(), cert);
        X509Certificate x509 = CertUtil.getCertInfo(cert.await().value.result);
        JsonObject result = CertStandIn.admin("sign-result", "{\"signSid\":\"" + signSid + "\"}");
        assertEquals("FINISHED", result.get("status").getAsString());
        for (JsonElement e : result.getAsJsonArray("signatures")) {
            JsonObject s = e.getAsJsonObject();
            Signature verifier = Signature.getInstance(signatureAlg, new BouncyCastleProvider());
            verifier.initVerify(x509.getPublicKey());
            // Each signature must verify over the UTF-8 bytes of the fixed text followed by that
            // entry's file name, so the server kept only signatures over exactly that content.
            verifier.update(("合同正文 " + s.get("fileName").getAsString()).getBytes(StandardCharsets.UTF_8));
            assertTrue(verifier.verify(Base64.getDecoder().decode(s.get("signature").getAsString())));
        }
    }
}
