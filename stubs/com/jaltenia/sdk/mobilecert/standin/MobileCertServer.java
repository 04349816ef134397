/*
 * Stand-in for the mobile-cert server that the SDK com.jaltenia.sdk.mobilecert talks to (its
 * private-platform host and its gateway): a small in-memory HTTP server on a free localhost port.
 * It serves version/info, [api/]mobileseal/url and the paths of CommonPath with the envelope
 * {code, message, result} that QHttpHelper reads, checks the x-qys-app-* headers, and does the
 * server's work: orders with certs and seals, the server halves of 2-of-2 threshold RSA and of
 * two-party SM2 (sm2p256v1), X.509 certificates from its own CAs, sign sessions combined and
 * verified, sign logs, validity and revocation, encrypt/decrypt sessions. The web platform's part
 * (creating orders and sessions, revoking, seal status and image) goes through the admin/ paths.
 * Alone: java -cp <classpath> com.jaltenia.sdk.mobilecert.standin.MobileCertServer [port]
 */
package com.jaltenia.sdk.mobilecert.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.KeyMeta;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.KeyShare;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.SigShare;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.VerificationKey;
import com.jaltenia.sdk.mobilecert.util.GWGloableEnvUtil;
import com.jaltenia.sdk.mobilecert.util.MathUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class MobileCertServer {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger E = BigInteger.valueOf(65537);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();
    private static final X500Name CA_NAME = new X500Name("CN=Stand-in Mobile Cert CA");
    // docId goes out AES/CBC encrypted under the key and IV names the SDK decrypts it with
    private static final String DOC_KEY = "YOUR_AES_KEY";
    private static final String DOC_IV = "YOUR_AES_IV";
    private static final Object NOT_FOUND = new Object();

    private final String base;
    private String version = "4.3.3";
    private String siteUrl;
    private String mobileCertUrl;
    private final KeyPair rsaCa;
    private final KeyPair sm2Ca;
    private final Set<String> nonces = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Item> items = new HashMap<>();
    private final Map<String, Seal> seals = new HashMap<>();
    private final Map<String, Cert> certs = new HashMap<>();
    private final Map<String, SignSession> signs = new HashMap<>();
    private final Map<String, DesSession> dess = new HashMap<>();

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Order {
        String id;
        int companyType;
        String companyName;
        List<Item> items = new ArrayList<>();
    }

    static class Item {
        String id;
        Order order;
        String alg;
        String caType;
        String caTypeName;
        int validity;
        String docId;
        boolean complete;
        List<Seal> seals = new ArrayList<>();
        Cert cert;
        // SM2 activation: server share d1, the uploaded public key, P10 nonces by handle
        BigInteger d1;
        ECPoint pub;
        Map<String, BigInteger[]> nonces = new HashMap<>();
        CertificationRequestInfo request;
    }

    static class Seal {
        String id;
        String sealKey;
        String status = "NORMAL";
        String image;
        Item item;
    }

    static class Cert {
        String pubDigest;
        Item item;
        X509CertificateHolder x509;
        boolean revoked;
        KeyMeta meta;
        KeyShare share;
        BigInteger d1;
        List<Map<String, Object>> logs = new ArrayList<>();
    }

    static class Action {
        String id;
        String fileName;
        byte[] document;
        Seal seal;
        boolean done;
        String time;
        byte[] signature;
        Map<String, BigInteger[]> nonces = new HashMap<>();
    }

    static class SignSession {
        String sid;
        String status = "TO_BE_SCAN";
        JsonObject info;
        List<JsonObject> documents = new ArrayList<>();
        List<Action> actions = new ArrayList<>();
        boolean logged;
    }

    static class DesSession {
        String sid;
        String type;
        JsonObject info;
        String status = "TO_BE_SCAN";
        byte[] content;
        DesSession source;
        String recipient;
        byte[] key;
        byte[] cipher;
        byte[] wrappedKey;
        byte[] plain;
        Map<String, Object> result;
    }

    private MobileCertServer(String base) throws Exception {
        this.base = base;
        this.siteUrl = base;
        this.mobileCertUrl = base + "h5/mobileCert?from=app";
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        rsaCa = rsa.generateKeyPair();
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", BC);
        ec.initialize(new ECGenParameterSpec("sm2p256v1"));
        sm2Ca = ec.generateKeyPair();
    }

    /**
     * Starts on a free localhost port and returns the base URL, ending in "/".
     */
    public static String start() {
        return start(0);
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            MobileCertServer cert = new MobileCertServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            server.createContext("/", cert::handle);
            server.start();
            return cert.base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("mobile-cert stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int status = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Object result;
            synchronized (this) {
                if (!path.startsWith("admin/") && !signed(ex)) {
                    throw new Fail(401, "签名校验失败");
                }
                result = route(path, body);
            }
            if (result == NOT_FOUND) {
                status = 404;
                reply.put("code", 404);
                reply.put("message", "Not Found");
            } else {
                reply.put("code", 0);
                reply.put("message", "SUCCESS");
                reply.put("result", result);
            }
        } catch (Fail f) {
            status = f.code == 401 ? 401 : 200;
            reply.put("code", f.code);
            reply.put("message", f.getMessage());
        } catch (Exception e) {
            status = 500;
            reply.put("code", 500);
            reply.put("message", String.valueOf(e));
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * x-qys-app-sign must be the hex HMAC-SHA256 of the nonce under the app key's secret, and a
     * nonce is taken once.
     */
    private boolean signed(HttpExchange ex) throws Exception {
        String key = ex.getRequestHeaders().getFirst("x-qys-app-key");
        String nonce = ex.getRequestHeaders().getFirst("x-qys-app-nonce");
        String sign = ex.getRequestHeaders().getFirst("x-qys-app-sign");
        for (GWGloableEnvUtil.GWHostEnum env : GWGloableEnvUtil.GWHostEnum.values()) {
            if (env.appkey.equals(key) && nonce != null && sign != null) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(env.appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                return Hex.toHexString(mac.doFinal(nonce.getBytes(StandardCharsets.UTF_8))).equals(sign) && nonces.add(nonce);
            }
        }
        return false;
    }

    private Object route(String path, JsonObject b) throws Exception {
        switch (path) {
            case "version/info":
                return version;
            case "mobileseal/url":
            case "api/mobileseal/url":
                // the "api/" prefix exists from 4.3.3 on
                if (path.startsWith("api/") != (compareVersion(version, "4.3.3") >= 0)) return NOT_FOUND;
                return map("mobileCertUrl", mobileCertUrl, "url", siteUrl);
            case "app/cert/mobileSeal/get-orderInfo":
                return orderJson(order(str(b, "id")));
            case "app/cert/mobileSeal/applyCert":
                return applyRsa(item(str(b, "mobileSealCertId"), "RSA", str(b, "orderId")));
            case "app/cert/mobileSeal/sm2/prepare/partPublicKey": {
                Item item = item(str(b, "mobileSealCertId"), "SM2", null);
                item.d1 = random(SM2.getN());
                return map("p1", Hex.toHexString(SM2.getG().multiply(item.d1.modInverse(SM2.getN())).getEncoded(false)));
            }
            case "app/cert/mobileSeal/sm2/uploadPublicKey": {
                Item item = item(str(b, "mobileSealCertId"), "SM2", null);
                if (item.d1 == null) throw new Fail(1005, "协同密钥未准备");
                item.pub = SM2.getCurve().decodePoint(Hex.decode(str(b, "publicKey"))).normalize();
                return "SUCCESS";
            }
            case "app/cert/mobileSeal/sm2/prepareP10": {
                Item item = item(str(b, "mobileSealCertId"), "SM2", str(b, "orderId"));
                if (item.pub == null) throw new Fail(1005, "公钥未上传");
                item.request = new CertificationRequestInfo(subject(item), sm2Info(item.pub), new DERSet());
                return sm2Challenge(item.nonces, item.pub, item.request.getEncoded());
            }
            case "app/cert/mobileSeal/sm2/applyCert":
                return applySm2(item(str(b, "commonOrderCertId"), "SM2", str(b, "orderId")), b);
            case "app/cert/mobileSeal/get-signInfo":
                return sign(b).info;
            case "app/cert/mobileSeal/get/sign-status":
                return sign(b).status;
            case "app/cert/mobileSeal/update/authorizeStatus": {
                String sid = str(b, "signSid");
                if (dess.containsKey(sid)) {
                    dess.get(sid).status = str(b, "mobileSignStatus");
                } else {
                    sign(b).status = str(b, "mobileSignStatus");
                }
                return null;
            }
            case "app/cert/mobileSeal/bind-cert-seals":
                return bind(sign(b), b.getAsJsonArray("seals"));
            case "app/cert/mobileSeal/get-digest":
                return digest(sign(b));
            case "app/cert/mobileSeal/upload-signResult":
                return upload(sign(b), b);
            case "app/cert/mobileSeal/finish-sign": {
                SignSession session = sign(b);
                session.actions.removeIf(action -> !action.done);
                finish(session);
                return null;
            }
            case "app/cert/mobileSeal/deal/signResult":
                return counts(sign(b));
            case "app/cert/mobileSeal/check/cert-valid": {
                Cert cert = certs.values().stream()
                        .filter(c -> c.x509.getSerialNumber().toString().equals(str(b, "serialNo")) && c.item.alg.equals(str(b, "alg")))
                        .findFirst().orElseThrow(() -> new Fail(1004, "证书不存在"));
                usable(cert);
                return null;
            }
            case "app/cert/mobileSeal/get-seals": {
                List<Object> list = new ArrayList<>();
                cert(str(b, "pubDigest")).item.seals.forEach(seal -> list.add(sealJson(seal)));
                return list;
            }
            case "app/cert/mobileSeal/getPubCert":
                return Base64.getEncoder().encodeToString(cert(str(b, "pubDigest")).x509.getEncoded());
            case "app/cert/mobileSeal/get/signLog":
                return logs(cert(str(b, "pubDigest")), str(b, "commonOrderSeal"), b.get("pageNo").getAsInt(), b.get("pageSize").getAsInt());
            case "app/cert/mobileSeal/get/signDetails": {
                SignSession session = sign(b);
                List<Object> list = new ArrayList<>();
                for (Action action : session.actions) {
                    if (action.done && action.seal.id.equals(str(b, "commonOrderSeal"))) {
                        list.add(map("operate", "SIGN", "fileName", action.fileName, "sealCount", 1, "signDate", action.time, "signSid", session.sid));
                    }
                }
                return list;
            }
            case "app/cert/mobileSeal/seal/get": {
                Seal seal = seals.values().stream().filter(s -> s.sealKey.equals(str(b, "sealKey"))).findFirst()
                        .orElseThrow(() -> new Fail(1002, "印章不存在"));
                return map("sealImage", seal.image);
            }
            case "app/cert/des/get-desInfo":
                return des(b).info;
            case "app/cert/des/generate-keypair":
                return encrypt(des(b), cert(str(b, "pubDigest")));
            case "app/cert/des/decrypt":
                return decrypt(des(b), cert(str(b, "pubDigest")));
            case "app/cert/des/getDesResult": {
                DesSession des = des(b);
                if (des.result == null) throw new Fail(3, "处理中");
                return des.result;
            }
            case "admin/platform":
                if (b.has("version")) version = str(b, "version");
                if (b.has("url")) siteUrl = str(b, "url");
                return map("version", version, "url", siteUrl);
            case "admin/order":
                return createOrder(b);
            case "admin/sign-session":
                return createSign(b);
            case "admin/sign-result": {
                List<Object> list = new ArrayList<>();
                SignSession session = sign(b);
                for (Action action : session.actions) {
                    list.add(map("fileName", action.fileName, "sealId", action.seal.id, "pubDigest", action.seal.item.cert.pubDigest,
                            "signature", action.signature == null ? null : Base64.getEncoder().encodeToString(action.signature)));
                }
                return map("status", session.status, "signatures", list);
            }
            case "admin/des-session":
                return createDes(b);
            case "admin/revoke": {
                Cert cert = cert(str(b, "pubDigest"));
                cert.revoked = true;
                cert.item.seals.forEach(seal -> seal.status = "REVOKE");
                log(cert, cert.item.order.companyType == 0 ? "REVOKE_CERT_PERSONAL" : "REVOKE_CERT_COMPANY", null, null, null, 0);
                return null;
            }
            case "admin/seal-status": {
                Seal seal = seals.get(str(b, "sealId"));
                seal.status = str(b, "status");
                if (seal.item.cert != null) {
                    log(seal.item.cert, "NORMAL".equals(seal.status) ? "SEAL_ACTIVE" : "SEAL_" + seal.status, seal.id, null, null, 0);
                }
                return null;
            }
            case "admin/seal-image": {
                // the log keeps the image from before the change, for the detail screen's old-seal dialog
                Seal seal = seals.get(str(b, "sealId"));
                if (seal.item.cert != null) {
                    log(seal.item.cert, "CHANGESEAL", seal.id, null, null, 0);
                    seal.item.cert.logs.get(0).put("sealBase64", seal.image);
                }
                seal.image = str(b, "image");
                return null;
            }
            default:
                return NOT_FOUND;
        }
    }

    // ---------------------------------------------------------------- orders and activation

    private Map<String, Object> createOrder(JsonObject b) throws IOException {
        Order order = new Order();
        order.id = id();
        order.companyType = b.has("companyType") ? b.get("companyType").getAsInt() : 0;
        order.companyName = str(b, "companyName");
        for (JsonElement e : b.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            Item item = new Item();
            item.id = id();
            item.order = order;
            item.alg = str(o, "alg");
            item.caType = str(o, "caType");
            item.caTypeName = str(o, "caTypeName");
            item.validity = o.has("validity") ? o.get("validity").getAsInt() : 12;
            item.docId = str(o, "docId");
            for (int i = 0; i < (o.has("seals") ? o.get("seals").getAsInt() : 1); i++) {
                Seal seal = new Seal();
                seal.id = id();
                seal.sealKey = id();
                seal.image = sealPng(i);
                seal.item = item;
                item.seals.add(seal);
                seals.put(seal.id, seal);
            }
            order.items.add(item);
            items.put(item.id, item);
        }
        orders.put(order.id, order);
        return orderJson(order);
    }

    private Order order(String id) {
        Order order = orders.get(id);
        if (order == null) throw new Fail(1001, "订单不存在");
        return order;
    }

    private Item item(String id, String alg, String orderId) {
        Item item = items.get(id);
        if (item == null || (orderId != null && !orderId.equals(item.order.id))) throw new Fail(1001, "订单证书不存在");
        if (!alg.equals(item.alg)) throw new Fail(1001, "证书算法不符");
        if (item.complete) throw new Fail(601, "证书已激活");
        return item;
    }

    private Map<String, Object> orderJson(Order order) {
        List<Object> list = new ArrayList<>();
        for (Item item : order.items) {
            List<Object> sealList = new ArrayList<>();
            item.seals.forEach(seal -> sealList.add(sealJson(seal)));
            list.add(map("id", item.id, "alg", item.alg, "caType", item.caType, "caTypeName", item.caTypeName,
                    "complete", item.complete, "validity", item.validity, "sealList", sealList));
        }
        return map("id", order.id, "companyType", order.companyType, "companyName", order.companyName, "items", list);
    }

    private Map<String, Object> sealJson(Seal seal) {
        return map("id", seal.id, "sealKey", seal.sealKey, "commonOrderSealStatus", seal.status,
                "docId", seal.item.docId == null ? null : aes(seal.item.docId));
    }

    /**
     * 2-of-2 threshold RSA: n = pq with p, q = 3 mod 4, so the squares mod n have odd order
     * m = (p-1)(q-1)/4; the shares lie on f(x) = f0 + a*x mod m with f0 = (delta*e)^-1 mod m,
     * delta = 2!, which is what SigShare.join expects. The client gets share 2, the server keeps 1.
     */
    private Map<String, Object> applyRsa(Item item) throws Exception {
        BigInteger p, q, n, m;
        do {
            p = prime3mod4();
            q = prime3mod4();
            n = p.multiply(q);
            m = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)).shiftRight(2);
        } while (p.equals(q) || !m.gcd(E).equals(BigInteger.ONE));
        BigInteger f0 = E.shiftLeft(1).modInverse(m);
        BigInteger a = random(m);
        BigInteger s1 = f0.add(a).mod(m);
        BigInteger s2 = f0.add(a.shiftLeft(1)).mod(m);
        BigInteger v = random(n).modPow(BigInteger.TWO, n);
        BigInteger u;
        do {
            u = random(n);
        } while (MathUtils.jacobi(u, n) != -1);
        List<BigInteger> vks = Arrays.asList(v.modPow(s1, n), v.modPow(s2, n));
        SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                new RSAPublicKey(n, E));
        Cert cert = issue(item, info);
        cert.meta = new KeyMeta(E, n, 2, 2, new VerificationKey(v, u, vks));
        cert.share = new KeyShare(1, s1);
        return map("modulus", n.toString(), "exponent", E.toString(), "v", v.toString(), "u", u.toString(),
                "i", Arrays.asList(vks.get(0).toString(), vks.get(1).toString()), "id", 2, "si", s2.toString(), "pubDigest", cert.pubDigest);
    }

    /**
     * Two-party SM2: the key d has (1+d)^-1 = d1*d2, so s = d1*k1*s2 + d1*s3 - r finishes the
     * client's part of the P10 signature; the request is verified before the certificate is issued.
     */
    private Map<String, Object> applySm2(Item item, JsonObject b) throws Exception {
        BigInteger[] nonce = item.nonces.remove(str(b, "k1"));
        if (nonce == null || item.request == null) throw new Fail(1005, "签名参数已失效");
        byte[] signature = sm2Finish(item.d1, nonce[0], b);
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(new CertificationRequest(item.request,
                new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3), new DERBitString(signature)));
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getSubjectPublicKeyInfo()))) {
            throw new Fail(1006, "P10 签名验证失败");
        }
        Cert cert = issue(item, csr.getSubjectPublicKeyInfo());
        cert.d1 = item.d1;
        return map("pubDigest", cert.pubDigest);
    }

    private Cert issue(Item item, SubjectPublicKeyInfo info) throws Exception {
        boolean sm2 = "SM2".equals(item.alg);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.MONTH, item.validity);
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(CA_NAME, new BigInteger(63, RANDOM).add(BigInteger.ONE),
                new Date(System.currentTimeMillis() - 60000), to.getTime(), subject(item), info);
        Cert cert = new Cert();
        cert.x509 = builder.build(new JcaContentSignerBuilder(sm2 ? "SM3WITHSM2" : "SHA256WITHRSA").setProvider(BC)
                .build(sm2 ? sm2Ca.getPrivate() : rsaCa.getPrivate()));
        cert.pubDigest = Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(info.getEncoded()));
        cert.item = item;
        item.cert = cert;
        item.complete = true;
        certs.put(cert.pubDigest, cert);
        log(cert, "APPLYCERT", null, null, null, 0);
        return cert;
    }

    private static X500Name subject(Item item) {
        return new X500Name("CN=" + item.order.companyName.replaceAll("[,+=\"\\\\<>;]", " "));
    }

    private Cert cert(String pubDigest) {
        Cert cert = certs.get(pubDigest);
        if (cert == null) throw new Fail(1004, "证书不存在");
        return cert;
    }

    private void usable(Cert cert) {
        if (cert.revoked) throw new Fail(705, "证书已注销");
        if (cert.x509.getNotAfter().before(new Date())) throw new Fail(701, "证书已过期");
    }

    // ---------------------------------------------------------------- sign sessions

    private Map<String, Object> createSign(JsonObject b) {
        SignSession session = new SignSession();
        session.sid = b.has("signSid") ? str(b, "signSid") : id();
        for (JsonElement e : b.getAsJsonArray("documents")) {
            session.documents.add(e.getAsJsonObject());
        }
        session.info = b.deepCopy();
        session.info.remove("documents");
        session.info.addProperty("signSid", session.sid);
        signs.put(session.sid, session);
        return map("signSid", session.sid);
    }

    private SignSession sign(JsonObject b) {
        SignSession session = signs.get(str(b, "signSid"));
        if (session == null) throw new Fail(1001, "签署会话不存在");
        return session;
    }

    /**
     * Each bound seal signs each document once.
     */
    private Object bind(SignSession session, JsonArray ids) {
        if ("FINISHED".equals(session.status) || "AUTHORIZE_CLOSE".equals(session.status)) throw new Fail(1007, "签署已结束");
        List<String> sealIds = strings(session.info, "sealIds");
        List<String> outRange = strings(session.info, "outRangeSeals");
        List<Action> actions = new ArrayList<>();
        for (JsonElement id : ids) {
            Seal seal = seals.get(id.getAsString());
            if (seal == null || seal.item.cert == null) throw new Fail(1002, "印章不存在");
            if (!"NORMAL".equals(seal.status) || (!sealIds.isEmpty() && !sealIds.contains(seal.id)) || outRange.contains(seal.id)) {
                throw new Fail(1002, "印章不可用");
            }
            usable(seal.item.cert);
            for (JsonObject document : session.documents) {
                Action action = new Action();
                action.id = id();
                action.seal = seal;
                action.fileName = str(document, "fileName");
                action.document = Base64.getDecoder().decode(str(document, "content"));
                actions.add(action);
            }
        }
        session.actions = actions;
        session.status = "SIGNING";
        return null;
    }

    private Map<String, Object> digest(SignSession session) throws Exception {
        if (session.actions.isEmpty() && !"FINISHED".equals(session.status)) throw new Fail(100, "等待绑定印章");
        Action action = session.actions.stream().filter(a -> !a.done).findFirst().orElse(null);
        Map<String, Object> digest = counts(session);
        if (action == null) {
            finish(session);
            return digest;
        }
        Cert cert = action.seal.item.cert;
        digest.put("status", true);
        digest.put("pubDigest", cert.pubDigest);
        digest.put("actionId", action.id);
        if (cert.meta != null) {
            digest.put("originData", Base64.getEncoder().encodeToString(pkcs1(action.document, cert.meta.getModulus())));
        } else {
            ECPoint pub = SM2.getCurve().decodePoint(cert.x509.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
            digest.putAll(sm2Challenge(action.nonces, pub, action.document));
        }
        return digest;
    }

    /**
     * Combines the client's share with the server's and keeps the signature only if it verifies
     * against the certificate.
     */
    private Map<String, Object> upload(SignSession session, JsonObject b) throws Exception {
        Action action = session.actions.stream().filter(a -> a.id.equals(str(b, "signActionId")) && !a.done).findFirst()
                .orElseThrow(() -> new Fail(1003, "签署动作不存在"));
        Cert cert = action.seal.item.cert;
        usable(cert);
        byte[] signature;
        try {
            if (cert.meta != null) {
                byte[] em = pkcs1(action.document, cert.meta.getModulus());
                SigShare client = new SigShare(new BigInteger(str(b, "xi")), b.get("id").getAsInt());
                byte[] y = SigShare.join(new SigShare[]{client, KeyShare.sign(cert.share, em, cert.meta)}, em, cert.meta);
                signature = BigIntegers.asUnsignedByteArray(em.length, new BigInteger(1, y));
            } else {
                BigInteger[] nonce = action.nonces.remove(str(b, "k1"));
                signature = nonce == null ? new byte[0] : sm2Finish(cert.d1, nonce[0], b);
            }
        } catch (RuntimeException e) {
            signature = new byte[0];
        }
        if (!verify(cert, action.document, signature)) throw new Fail(702, "签名验证失败");
        action.signature = signature;
        action.done = true;
        action.time = now();
        return digest(session);
    }

    private void finish(SignSession session) {
        session.status = "FINISHED";
        if (session.logged) return;
        session.logged = true;
        Map<Seal, List<Action>> bySeal = new LinkedHashMap<>();
        session.actions.stream().filter(a -> a.done).forEach(a -> bySeal.computeIfAbsent(a.seal, s -> new ArrayList<>()).add(a));
        bySeal.forEach((seal, done) -> log(seal.item.cert, "SIGN", seal.id, session, done.get(0).fileName, done.size()));
    }

    private Map<String, Object> counts(SignSession session) {
        Map<String, Map<String, Integer>> files = new LinkedHashMap<>();
        session.actions.stream().filter(a -> a.done)
                .forEach(a -> files.computeIfAbsent(a.fileName, f -> new LinkedHashMap<>()).merge(a.seal.id, 1, Integer::sum));
        List<Object> list = new ArrayList<>();
        files.forEach((fileName, count) -> list.add(map("fileName", fileName, "sealCountMap", count)));
        return map("status", false, "signCountsList", list);
    }

    private void log(Cert cert, String operate, String sealId, SignSession session, String fileName, int count) {
        Map<String, Object> log = map("operate", operate, "createTime", now(), "sealId", sealId, "pubDigest", cert.pubDigest);
        if (session != null) {
            log.putAll(map("signDate", now(), "signSid", session.sid, "fileName", fileName, "title", str(session.info, "title"), "sealCount", count));
        }
        cert.logs.add(0, log);
    }

    /**
     * Newest first; a seal's page holds its own logs and the certificate's.
     */
    private Map<String, Object> logs(Cert cert, String sealId, int pageNo, int pageSize) {
        List<Map<String, Object>> list = new ArrayList<>();
        cert.logs.stream().filter(l -> sealId == null || l.get("sealId") == null || sealId.equals(l.get("sealId"))).forEach(list::add);
        long from = Math.min((long) (pageNo - 1) * pageSize, list.size());
        long to = Math.min(from + pageSize, list.size());
        return map("pageNo", pageNo, "totalPages", (int) ((list.size() + (long) pageSize - 1) / pageSize),
                "result", list.subList((int) from, (int) to));
    }

    // ---------------------------------------------------------------- encrypt / decrypt sessions

    private Map<String, Object> createDes(JsonObject b) {
        DesSession des = new DesSession();
        des.sid = b.has("desSid") ? str(b, "desSid") : id();
        des.type = str(b, "type");
        des.info = new JsonObject();
        for (String key : new String[]{"name", "previewUrl", "title", "userName", "authorizeInfo"}) {
            des.info.add(key, b.get(key));
        }
        JsonArray digests = b.has("pubDigests") ? b.getAsJsonArray("pubDigests") : new JsonArray();
        if (b.has("source")) {
            des.source = dess.get(str(b, "source"));
            if (digests.isEmpty() && des.source.recipient != null) digests.add(des.source.recipient);
        } else {
            des.content = Base64.getDecoder().decode(str(b, "content"));
        }
        des.info.add("pubDigests", digests);
        dess.put(des.sid, des);
        return map("desSid", des.sid);
    }

    private DesSession des(JsonObject b) {
        DesSession des = dess.get(str(b, "desSid"));
        if (des == null) throw new Fail(1001, "加解密记录不存在");
        return des;
    }

    private void allowed(DesSession des, Cert cert, String type) {
        if (!type.equals(des.type)) throw new Fail(1008, "操作类型不符");
        List<String> digests = strings(des.info, "pubDigests");
        String name = str(des.info, "name");
        if (!digests.isEmpty() ? !digests.contains(cert.pubDigest) : (name != null && !name.equals(cert.item.order.companyName))) {
            throw new Fail(1009, "非指定主体的证书");
        }
        usable(cert);
    }

    /**
     * Encrypts the content under a fresh AES key and wraps that key for the certificate's public
     * key (RSA PKCS#1 or SM2); the platform keeps the key for a later decrypt session.
     */
    private Object encrypt(DesSession des, Cert cert) throws Exception {
        allowed(des, cert, "ENCRYPT");
        des.key = new byte[32];
        RANDOM.nextBytes(des.key);
        des.cipher = gcm(Cipher.ENCRYPT_MODE, des.key, des.content);
        Cipher wrap = Cipher.getInstance(cert.meta != null ? "RSA/ECB/PKCS1Padding" : "SM2", BC);
        wrap.init(Cipher.ENCRYPT_MODE, publicKey(cert));
        des.wrappedKey = wrap.doFinal(des.key);
        des.recipient = cert.pubDigest;
        desDone(des, cert, "ENCRYPT");
        return null;
    }

    private Object decrypt(DesSession des, Cert cert) throws Exception {
        allowed(des, cert, "DECRYPT");
        if (des.source == null || !cert.pubDigest.equals(des.source.recipient)) throw new Fail(1009, "非加密时使用的证书");
        des.plain = gcm(Cipher.DECRYPT_MODE, des.source.key, des.source.cipher);
        desDone(des, cert, "DECRYPT");
        return null;
    }

    private void desDone(DesSession des, Cert cert, String operate) {
        des.status = "FINISHED";
        des.result = map("result", true, "title", str(des.info, "title"), "userName", str(des.info, "userName"), "encryptTime", now());
        Map<String, Object> log = map("operate", operate, "createTime", now(), "title", str(des.info, "title"), "pubDigest", cert.pubDigest);
        cert.logs.add(0, log);
    }

    // ---------------------------------------------------------------- crypto

    private static BigInteger prime3mod4() {
        BigInteger p;
        do {
            p = BigInteger.probablePrime(1024, RANDOM);
        } while (!p.testBit(1));
        return p;
    }

    private static BigInteger random(BigInteger bound) {
        return BigIntegers.createRandomInRange(BigInteger.ONE, bound.subtract(BigInteger.ONE), RANDOM);
    }

    /**
     * EMSA-PKCS1-v1_5 with SHA-256: 00 01 FF.. 00 DigestInfo, as long as the modulus.
     */
    private static byte[] pkcs1(byte[] document, BigInteger n) throws Exception {
        byte[] prefix = Hex.decode("3031300d060960864801650304020105000420");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(document);
        byte[] em = new byte[(n.bitLength() + 7) / 8];
        Arrays.fill(em, (byte) 0xff);
        em[0] = 0;
        em[1] = 1;
        int t = em.length - prefix.length - hash.length;
        em[t - 1] = 0;
        System.arraycopy(prefix, 0, em, t, prefix.length);
        System.arraycopy(hash, 0, em, t + prefix.length, hash.length);
        return em;
    }

    private static SubjectPublicKeyInfo sm2Info(ECPoint pub) {
        return new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
                pub.getEncoded(false));
    }

    /**
     * e = SM3(Z || M) with the default user id, and a nonce k1 kept under a handle; Q1 = k1*G.
     */
    private static Map<String, Object> sm2Challenge(Map<String, BigInteger[]> nonces, ECPoint pub, byte[] message) {
        SM3Digest sm3 = new SM3Digest();
        byte[] id = "1234567812345678".getBytes(StandardCharsets.UTF_8);
        sm3.update((byte) (id.length * 8 >> 8));
        sm3.update((byte) (id.length * 8));
        sm3.update(id, 0, id.length);
        ECPoint g = SM2.getG().normalize();
        for (BigInteger v : new BigInteger[]{SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger(),
                g.getAffineXCoord().toBigInteger(), g.getAffineYCoord().toBigInteger(),
                pub.getAffineXCoord().toBigInteger(), pub.getAffineYCoord().toBigInteger()}) {
            sm3.update(BigIntegers.asUnsignedByteArray(32, v), 0, 32);
        }
        byte[] z = new byte[32];
        sm3.doFinal(z, 0);
        sm3.update(z, 0, 32);
        sm3.update(message, 0, message.length);
        byte[] e = new byte[32];
        sm3.doFinal(e, 0);
        BigInteger k1 = random(SM2.getN());
        String handle = id();
        nonces.put(handle, new BigInteger[]{k1});
        return map("e", Hex.toHexString(e), "k1", handle, "q1", Hex.toHexString(SM2.getG().multiply(k1).getEncoded(false)));
    }

    /**
     * s = d1*k1*s2 + d1*s3 - r mod n, returned as the DER signature (r, s).
     */
    private static byte[] sm2Finish(BigInteger d1, BigInteger k1, JsonObject b) throws IOException {
        BigInteger n = SM2.getN();
        BigInteger r = new BigInteger(str(b, "r"));
        BigInteger s = d1.multiply(k1).multiply(new BigInteger(str(b, "s2")))
                .add(d1.multiply(new BigInteger(str(b, "s3")))).subtract(r).mod(n);
        return new DERSequence(new ASN1Integer[]{new ASN1Integer(r), new ASN1Integer(s)}).getEncoded();
    }

    private static PublicKey publicKey(Cert cert) throws Exception {
        return KeyFactory.getInstance(cert.meta != null ? "RSA" : "EC", BC)
                .generatePublic(new X509EncodedKeySpec(cert.x509.getSubjectPublicKeyInfo().getEncoded()));
    }

    private static boolean verify(Cert cert, byte[] document, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance(cert.meta != null ? "SHA256withRSA" : "SM3withSM2", BC);
            verifier.initVerify(publicKey(cert));
            verifier.update(document);
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] gcm(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(iv, 12 + body.length);
            System.arraycopy(body, 0, out, 12, body.length);
            return out;
        }
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }

    private static String aes(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(DOC_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(DOC_IV.getBytes(StandardCharsets.UTF_8), 16)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A seal image: a red ring with a dot, as a 64x64 PNG in base64; each seal a little apart.
     */
    private static String sealPng(int index) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                double d = Math.hypot(x - 31.5, y - 31.5);
                if ((d >= 25 && d <= 30) || d <= 6 + index % 4) {
                    image.setRGB(x, y, 0xffd02020);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < 3; i++) {
            int c = Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
            if (c != 0) return c;
        }
        return 0;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            o.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
