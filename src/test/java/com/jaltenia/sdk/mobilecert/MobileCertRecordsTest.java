/*
 * Activates certs through CertStandIn, changes their state on the server with admin calls, then
 * reads them back through the SDK's helpers and checks what they hand out. Each SDK call answers
 * through a callback, so every test parks the answer in a one-slot holder and blocks on
 * CertStandIn.await until that slot is filled. The private helpers available and logs wrap the two
 * reads used more than once: the locally available seals for a set of args, and one page of sign
 * logs for a cert.
 */
package com.jaltenia.sdk.mobilecert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.model.ArgsBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertCommonBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLog;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLogWrap;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.util.CertUtil;
import com.jaltenia.sdk.mobilecert.util.helper.QCertValidteHelper;
import com.jaltenia.sdk.mobilecert.util.priv.QMobileCertPrivLocalHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Validity, seals and sign logs of activated certs, read back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileCertRecordsTest {

    @Before
    public void setUp() throws Exception {
        CertStandIn.setUp();
    }

    @Test
    public void onlyValidCertsAreAvailable() throws Exception {
        MobileCertEntity kept = CertStandIn.activate(CertStandIn.order("SM2", 1));
        MobileCertEntity revoked = CertStandIn.activate(CertStandIn.order("SM2", 1));
        // Only the second cert is revoked, by its pubDigest, so the lookup below must drop it and
        // keep the first.
        CertStandIn.admin("revoke", "{\"pubDigest\":\"" + revoked.getPubDigest() + "\"}");

        // A one-element array gives the callback an effectively final slot to write into; while it
        // is still null, await knows the answer hasn't come.
        List<MobileCertEntity>[] available = new List[1];
        QCertValidteHelper.getAvaliableMobileCert(list -> available[0] = list);
        CertStandIn.await(() -> available[0] != null);

        // Two certs were activated and one was revoked, so exactly one remains, and it is the kept
        // one.
        assertEquals(1, available[0].size());
        assertEquals(kept.getPubDigest(), available[0].get(0).getPubDigest());
        String stored = QMobileCertDB.getInstance().findTargetCertByPubDigest(kept.getPubDigest()).getCertBase64();
        // The cert stored locally for the kept digest parses as an X.509 cert whose subject
        // carries the order's company name.
        assertTrue(CertUtil.getCertInfo(stored).getSubjectX500Principal().getName().contains("测试企业"));
    }

    @Test
    public void localSealsFollowStatusAndAssignment() throws Exception {
        JsonObject order = CertStandIn.order("SM2", 2);
        MobileCertEntity entity = CertStandIn.activate(order);
        // Disables seal 0 of the two-seal order on the server; seal 1 is left as it was.
        CertStandIn.admin("seal-status", "{\"sealId\":\"" + CertStandIn.seal(order, 0) + "\",\"status\":\"DISABLE\"}");

        ArgsBean args = new ArgsBean();
        args.docId = "DOC-7";
        // With no sealIds set, the disabled seal 0 is left out and only seal 1 comes back.
        List<MCertOrderItemSeals> seals = available(args, new LinkedHashMap<>());
        assertEquals(1, seals.size());
        assertEquals(CertStandIn.seal(order, 1), seals.get(0).id);
        // The lookup also records the args' docId on the stored cert, which reads back as expand3.
        assertEquals("DOC-7", QMobileCertDB.getInstance().findTargetCertByPubDigest(entity.getPubDigest()).getExpand3());

        // The empty body makes an anonymous subclass, so the Reply's type argument is kept at
        // runtime.
        CertStandIn.Reply<BaseResponse<MCertCommonBean>> image = new CertStandIn.Reply<BaseResponse<MCertCommonBean>>() {};
        new QCertSignM().getMobileCertSealImge(null, seals.get(0).sealKey, image);
        // Bytes 1 to 3 of a PNG signature spell PNG, so this checks that the decoded image is a
        // PNG without comparing its pixels.
        assertEquals("PNG", new String(Base64.getDecoder().decode(image.await().value.result.sealImage), 1, 3));

        // Asking for just the disabled seal yields an empty list, and the error callback names
        // that seal's id under the key sealIds.
        args.sealIds = Collections.singletonList(CertStandIn.seal(order, 0));
        LinkedHashMap<String, String> missing = new LinkedHashMap<>();
        assertTrue(available(args, missing).isEmpty());
        assertEquals(CertStandIn.seal(order, 0), missing.get("sealIds"));
    }

    @Test
    public void signLogsAreNewestFirstAndPerSeal() throws Exception {
        JsonObject order = CertStandIn.order("SM2", 2);
        MobileCertEntity entity = CertStandIn.activate(order);
        String signSid = CertStandIn.signSession("采购合同", "a.pdf", "b.pdf");
        // Signs the two-file session with seal 0 only; seal 1 takes no part.
        CertStandIn.sign(signSid, Collections.singletonList(CertStandIn.seal(order, 0)));

        // A page size of Integer.MAX_VALUE puts every log on page 1, with the sign ahead of the
        // activation's APPLYCERT entry, newest first.
        MCertSignLogWrap all = logs(entity, null, Integer.MAX_VALUE);
        assertEquals(1, all.totalPages);
        assertEquals("SIGN", all.result.get(0).operate);
        assertEquals(2, all.result.get(0).sealCount);
        assertTrue(all.result.get(0).displayLogWithTime().startsWith("文件签署("));
        assertEquals("APPLYCERT", all.result.get(1).operate);

        // Filtering by seal 1, which signed nothing, leaves the activation entry at the head
        // instead of the sign.
        MCertSignLogWrap other = logs(entity, CertStandIn.seal(order, 1), 1);
        assertEquals(1, other.result.size());
        assertEquals("APPLYCERT", other.result.get(0).operate);

        CertStandIn.Reply<BaseResponse<List<MCertSignLog>>> details = new CertStandIn.Reply<BaseResponse<List<MCertSignLog>>>() {};
        new QCertSignM().getMobileCertSignInfoDetail(null, CertStandIn.seal(order, 0), signSid, details);
        // The details list the session's files in the order they were given, so index 1 is b.pdf.
        assertEquals("b.pdf", details.await().value.result.get(1).fileName);
    }

    private static List<MCertOrderItemSeals> available(ArgsBean args, LinkedHashMap<String, String> missing) {
        List<MCertOrderItemSeals>[] seals = new List[1];
        // missing::putAll merges the map that the second callback reports into the caller's map,
        // which localSealsFollowStatusAndAssignment reads for its sealIds key.
        QMobileCertPrivLocalHelper.getInstance().getLocalAvailableCert(args, list -> seals[0] = list, missing::putAll);
        CertStandIn.await(() -> seals[0] != null);
        return seals[0];
    }

    private static MCertSignLogWrap logs(MobileCertEntity entity, String sealId, int pageSize) {
        CertStandIn.Reply<BaseResponse<MCertSignLogWrap>> logs = new CertStandIn.Reply<BaseResponse<MCertSignLogWrap>>() {};
        // Asks for page 1 of the cert's logs; a null sealId covers all its seals, as the two calls
        // in signLogsAreNewestFirstAndPerSeal show.
        new QCertSignM().getMobileCertSignLogs(null, entity.getPubDigest(), sealId, 1, pageSize, logs);
        return logs.await().value.result;
    }
}
