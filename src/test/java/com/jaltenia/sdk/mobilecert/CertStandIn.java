package com.jaltenia.sdk.mobilecert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.QCertApplyNet;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2P10CSR;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2PrepareBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignDigestBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertThressholdBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;
import com.jaltenia.sdk.mobilecert.standin.MobileCertServer;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.util.AESUtils;
import com.jaltenia.sdk.mobilecert.util.GWGloableEnvUtil;
import com.jaltenia.sdk.mobilecert.util.QYSSM2ThresholdHelper;
import com.jaltenia.sdk.mobilecert.util.helper.QJsonPostHelper;
import com.jaltenia.sdk.mobilecert.util.helper.QMobileCertSigner;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The stand-in cert server for tests: started once (ccpm.mobilecert.gateway), the web platform's
 * admin calls, a callback that waits on the main looper, and activation and signing done with the
 * same requests and local storage as the activation screen and the sign presenter.
 */
public class CertStandIn {

    /**
     * Declared abstract and used through empty anonymous subclasses, so each instance's class
     * carries its full generic type.
     */
    public static abstract class Reply<T> extends QHttpCallback<T> {
        public T value;
        /**
         * Set only by onError, so it stays 0 after success; callers assert that 0.
         */
        public int code;
        public Exception error;
        /**
         * Set by either callback; await polls it between idles of the main looper.
         */
        private boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(int code, Exception e) {
            this.code = code;
            error = e;
            done = true;
        }

        public Reply<T> await() {
            // The default await idles the main looper between checks, so callbacks posted there
            // get to run.
            CertStandIn.await(() -> done);
            return this;
        }
    }

    /**
     * Starts the server once, points the gateway at it and opens a fresh local cert DB.
     */
    public static void setUp() throws Exception {
        // An existing gateway, for example one set by Start.servers, is kept, so a single run uses
        // one server.
        if (System.getProperty("ccpm.mobilecert.gateway") == null) {
            System.setProperty("ccpm.mobilecert.gateway", MobileCertServer.start());
        }
        // admin builds its URLs from the host of the environment chosen here.
        GWGloableEnvUtil.setCurrentEnv(GWGloableEnvUtil.GWHostEnum.com);
        // The singleton holds its open helper in a private field. Closing it and setting the field
        // to null drops the helper left from an earlier test before init below.
        Field helper = QMobileCertDB.class.getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(QMobileCertDB.getInstance()) != null) {
            ((SQLiteOpenHelper) helper.get(QMobileCertDB.getInstance())).close();
            helper.set(QMobileCertDB.getInstance(), null);
        }
        QMobileCertDB.getInstance().init(RuntimeEnvironment.getApplication());
        // Emptied so certs stored by earlier activations don't carry over into this test.
        QMobileCertDB.getInstance().clear();
    }

    /**
     * Calls initSDK as a host app does and returns the first message it reports.
     */
    public static String initSdk(String host) {
        // Messages are collected in the order they arrive; the first one is returned even if more
        // arrive later.
        List<String> messages = new ArrayList<>();
        QYSMobileCertManager.initSDK(RuntimeEnvironment.getApplication(), host, "ccpm", messages::add);
        await(() -> !messages.isEmpty());
        return messages.get(0);
    }

    /**
     * The step idles the main looper, so main-thread callbacks run between checks.
     */
    public static void await(BooleanSupplier condition) {
        await(condition, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /**
     * Runs the step until the condition holds, for a minute at most.
     */
    static void await(BooleanSupplier condition, Runnable step) {
        // The condition is checked before the first step, so a condition that already holds
        // returns at once. Otherwise each round runs the step and sleeps 5 ms, and fail ends the
        // test with "timed out" once 60000 ms have passed.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            step.run();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * POSTs to the web platform's admin path and returns the result.
     */
    public static JsonObject admin(String path, String json) {
        try {
            // The environment's host is joined to admin/ with no separator, so it must end in a
            // slash.
            HttpURLConnection conn = (HttpURLConnection) new URL(GWGloableEnvUtil.getGWEnv().host + "admin/" + path).openConnection();
            // With output enabled, writing the body turns the request into a POST.
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // An error status makes getInputStream throw, and that reaches the caller as
            // UncheckedIOException.
            JsonObject reply = JsonParser.parseString(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Null when the reply has no result member.
            return reply.has("result") ? reply.getAsJsonObject("result") : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * An order of one company with one cert of the given algorithm and its seals.
     */
    public static JsonObject order(String alg, int seals) throws Exception {
        // The JSON is built by concatenation, so alg must contain no quotes. The order always
        // holds exactly one item, which item reads back.
        return admin("order", "{\"companyType\":1,\"companyName\":\"测试企业\",\"items\":[{\"alg\":\"" + alg
                + "\",\"caType\":\"CFCA\",\"caTypeName\":\"测试CA\",\"validity\":12,\"docId\":\"DOC-7\",\"seals\":" + seals + "}]}");
    }

    public static JsonObject item(JsonObject order) {
        return order.getAsJsonArray("items").get(0).getAsJsonObject();
    }

    public static String seal(JsonObject order, int index) {
        // Id of the seal at the given index in the single item's sealList, as the server returned
        // it.
        return item(order).getAsJsonArray("sealList").get(index).getAsJsonObject().get("id").getAsString();
    }

    /**
     * Runs one SDK call with the given reply and waits for it. It then requires error code 0 and
     * unwraps the result from the BaseResponse.
     */
    private static <T> T call(Consumer<Reply<BaseResponse<T>>> call, Reply<BaseResponse<T>> reply) {
        call.accept(reply);
        assertEquals(0, reply.await().code);
        return reply.value.result;
    }

    /**
     * Activates the order's cert as the activation screen does and stores it in the local DB.
     */
    public static MobileCertEntity activate(JsonObject order) throws Exception {
        JsonObject item = item(order);
        String certId = item.get("id").getAsString();
        String orderId = order.get("id").getAsString();
        // Device label sent with the apply requests, taken from Robolectric's Build values.
        String device = Build.BRAND + " " + Build.MODEL;
        MobileCertEntity entity;
        // RSA needs one request; any other alg is treated as SM2 and runs four calls, each waiting
        // for the previous one.
        if ("RSA".equals(item.get("alg").getAsString())) {
            MCertThressholdBean bean = call(r -> QCertApplyNet.qysMobileApplyRSACert(orderId, certId, device, r),
                    new Reply<BaseResponse<MCertThressholdBean>>() {});
            // The entity is keyed by the public digest from the reply. Key meta and key share are
            // stored AES-encrypted through the SDK's cert-field helper.
            entity = new MobileCertEntity(bean.pubDigest);
            entity.setBase64Meta(AESUtils.encryptCertField(bean.generateKeyMeta().toByteArray()));
            entity.setBase64KeyShare(AESUtils.encryptCertField(bean.generateKeyShate().toByteArray()));
        } else {
            MCertSM2PrepareBean prepare = call(r -> QCertApplyNet.qysMobileApplySM2Prepare(certId, device, r),
                    new Reply<BaseResponse<MCertSM2PrepareBean>>() {});
            // keys[0] is uploaded as the app's public point, and keys[1] is kept for the threshold
            // sign and for storage.
            String[] keys = QYSSM2ThresholdHelper.appSM2GeneratePubPoint(prepare.p1);
            call(r -> QCertApplyNet.qysMobileApplySM2UploadPubKey(certId, keys[0], r), new Reply<BaseResponse<String>>() {});
            MCertSM2P10CSR csr = call(r -> QCertApplyNet.qysMobileApplySM2SignP1(certId, orderId, r),
                    new Reply<BaseResponse<MCertSM2P10CSR>>() {});
            // rs holds three values, sent below as r, s2 and s3 together with k1 from the CSR
            // reply.
            BigInteger[] rs = QYSSM2ThresholdHelper.appSM2ThresholdSign(keys[1], csr.q1, csr.e);
            MCertSM2PrepareBean applied = call(r -> QCertApplyNet.qysMobileApplySM2Cert(QJsonPostHelper.instance()
                    .put("commonOrderCertId", certId).put("orderId", orderId).put("k1", csr.k1).put("r", rs[0].toString())
                    .put("s2", rs[1].toString()).put("s3", rs[2].toString()).build(), r), new Reply<BaseResponse<MCertSM2PrepareBean>>() {});
            entity = new MobileCertEntity(applied.pubDigest);
            // The SM2 entity keeps keys[1], encrypted, as D2 instead of meta and key share.
            entity.setD2(AESUtils.encryptString("YOUR_AES_KEY", keys[1]));
        }
        // Fields common to both algorithms record the apply environment and the company name, CA
        // name and CA type that order sends.
        entity.setApply_env(GWGloableEnvUtil.getCurrentEnv().name());
        entity.setCommonName("测试企业");
        entity.setOrderId(orderId);
        entity.setMobileSealCertId(certId);
        entity.setIsPersonal(false);
        entity.setExpand1("测试CA");
        entity.setExpand2("CFCA");
        // Inserted into the DB that setUp reopened, so setUp must have run first.
        QMobileCertDB.getInstance().insert(entity);
        return entity;
    }

    public static String signSession(String title, String... files) throws Exception {
        StringBuilder docs = new StringBuilder();
        // Each file becomes a document whose content is the Base64 of a UTF-8 text built from its
        // name. Entries are joined by commas, and no files give an empty array. Names are
        // concatenated into the JSON, so they must contain no quotes.
        for (String file : files) {
            docs.append(docs.length() == 0 ? "" : ",").append("{\"fileName\":\"").append(file).append("\",\"content\":\"")
                    .append(Base64.getEncoder().encodeToString(("合同正文 " + file).getBytes(StandardCharsets.UTF_8))).append("\"}");
        }
        // signSid comes from the result object that admin unwraps.
        return admin("sign-session", "{\"title\":\"" + title + "\",\"documents\":[" + docs + "]}").get("signSid").getAsString();
    }

    /**
     * Binds the seals and signs every digest the server hands out, as the sign presenter does,
     * until the server reports the session done.
     */
    public static MCertSignDigestBean sign(String signSid, List<String> sealIds) throws Exception {
        QCertSignM model = new QCertSignM();
        Reply<BaseResponse> bind = new Reply<BaseResponse>() {};
        // Seals are bound once before the loop; a non-zero bind code fails the test.
        model.startBindSeals(null, signSid, sealIds, bind);
        assertEquals(0, bind.await().code);
        // Ends only when a digest reply has status false, or when a wait times out or an assertion
        // fails.
        while (true) {
            Reply<BaseResponse<MCertSignDigestBean>> digest = new Reply<BaseResponse<MCertSignDigestBean>>() {};
            model.getSignDigest(null, signSid, digest);
            MCertSignDigestBean bean = digest.await().value.result;
            // status false means nothing is left to sign, and that last bean is returned.
            if (!bean.status) return bean;
            // The digest's action id and k1, with the session id, are copied onto the result so
            // the upload refers to this digest.
            MobileCertSignResultBean result = new QMobileCertSigner().sign(bean);
            result.signSid = signSid;
            result.signActionId = bean.actionId;
            result.k1 = bean.k1;
            Reply<BaseResponse<MCertSignDigestBean>> upload = new Reply<BaseResponse<MCertSignDigestBean>>() {};
            model.uploadSignResult(null, result, upload);
            assertEquals(0, upload.await().code);
        }
    }
}
