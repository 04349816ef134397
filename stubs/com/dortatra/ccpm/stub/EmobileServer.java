/*
 * Stand-in for the e-mobile server and its VPN gateway, on a free localhost port, all in memory.
 * Each started server is one host with its own login configuration (the YunInfo the app reads:
 * vpnLoginType, vpnAddr, vpnAuthDomain, public VPN account, config id, login-page settings) and its
 * own RSA key pair, whose public half goes to the app in that configuration. It answers:
 *   /papi/app/baseserver/queryBaseConfig           the login configuration
 *   /papi/app/em/base/checkAndLoadUserAccount      uniLoginApi: decrypts ssoLoginParam ("HEX_id")
 *       with the host's private key, checks id, time, nonce and the account against its users,
 *       and answers {code,msg,data} with data = HEX(RSA(the app's public key, the answer))
 *   /papi/app/em/base/getSysConfig                 the init data (i18n labels)
 *   /gateway/login                                 the VPN gateway: "user@vpnAuthDomain" with the
 *       encrypted login parameter as password is single sign-on, answered with the encrypted
 *       answer as ssoRet; otherwise the public VPN account or a user's own account
 * Other parts add their paths with route(); the IM part is EmobileIm (field im). Run alone: main
 * prints the base URL.
 */
package com.dortatra.ccpm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class EmobileServer {
    /** The app's public key; its private half is ServerActivity.getPri(). */
    static final String APP_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwDSEKNgtcAad/wNZc2KwuH2oVH8hsJOXwjhes0ENcYpB6TxA7sj1x0ysoNRghm48prlkxTiWA7L2dmqluED+OplG9w/8NtGyepzqVQlp4zzV9fSa8sdxuvdOr4aLElaxFf3r5RiYyNuYpRwE9Qh4Ls0jUWdARbdLhI2kN/5u7C8D52Z4k1CtxCmoNQaLO4S50GTeuPsdTye26GW7pKFfQGRqDp25dcukD8lKu9iE5C6V6x0g1xq875M6JWDzpVXeL7O++2gLFYMi6U5E7bx2QVbyeLt01cIW00LsW/IpcXU7QfcTo+yASoMl6jdeQEUjcQGhUL3WFgKZB5FqazyknQIDAQAB";
    /** How far a login parameter's timestamp may be from the server's clock, in seconds. */
    static final long MAX_SKEW = 300;
    private static final Map<String, EmobileServer> RUNNING = new ConcurrentHashMap<>();

    /** Answers one request: the JSON body (or {}) in, the JSON answer out. */
    public interface Route {
        JSONObject answer(JSONObject body, HttpExchange exchange) throws Exception;
    }

    public final String url;
    public final String tenantKey;
    /** The login configuration of this host, as the app reads it (YunInfo). */
    public final JSONObject config = new JSONObject();
    /** The init data's labels: i18n id to text. */
    public final JSONObject labels = new JSONObject();
    /** Users by account: account, password, name, employeeId, langType. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Signed-in sessions: eteamsId to account. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final KeyPair keyPair;
    /** The IM part: contacts, groups, single chats and notices. */
    public final EmobileIm im;

    /** Starts a server (one host) and returns its base URL. */
    public static String start() throws Exception {
        EmobileServer server = new EmobileServer();
        RUNNING.put(server.url, server);
        return server.url;
    }

    /** The running server at a base URL that start() returned. */
    public static EmobileServer at(String url) {
        return RUNNING.get(url);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
    }

    private EmobileServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        tenantKey = "tenant" + http.getAddress().getPort();

        config.put("id", "1");
        config.put("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        config.put("vpnLoginType", "0");
        config.put("vpnAddr", url);
        config.put("vpnAuthDomain", "emobile");
        config.put("publicAccount", "vpnpublic");
        config.put("publicPwd", "Vpn@2024");
        config.put("sysVpnLoginSetting", new JSONObject());
        labels.put("52859", "发起群聊");
        addUser("zhangsan", "123456", "张三");
        addUser("lisi", "123456", "李四");

        route("/papi/app/baseserver/queryBaseConfig", (body, ex) -> ok().put("data", config));
        route("/papi/app/em/base/getSysConfig", (body, ex) -> ok().put("data", new JSONObject().put("labels", labels)));
        route("/papi/app/em/base/checkAndLoadUserAccount", (body, ex) -> {
            JSONObject answer = ssoLogin(body.optString("ssoLoginParam"));
            return new JSONObject().put("code", answer.getInt("code")).put("msg", answer.getString("msg"))
                    .put("data", encryptForApp(answer));
        });
        route("/gateway/login", (body, ex) -> gatewayLogin(body.optString("user"), body.optString("pwd")));
        im = new EmobileIm(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Adds a user; employeeId is given in order of adding. */
    public JSONObject addUser(String account, String password, String name) throws Exception {
        JSONObject user = new JSONObject().put("account", account).put("password", password).put("name", name)
                .put("employeeId", String.valueOf(1000 + users.size() + 1)).put("langType", 7);
        users.put(account, user);
        return user;
    }

    private JSONObject gatewayLogin(String user, String pwd) throws Exception {
        String domain = "@" + config.optString("vpnAuthDomain");
        if (user.endsWith(domain)) {
            JSONObject answer = ssoLogin(pwd);
            if (answer.has("account") && !(answer.getString("account") + domain).equals(user)) {
                return fail(401, "VPN 账号与登录账号不一致");
            }
            return ok().put("ssoRet", encryptForApp(answer));
        }
        JSONObject own = users.get(user);
        boolean publicAccount = user.equals(config.optString("publicAccount")) && pwd.equals(config.optString("publicPwd"));
        if (publicAccount || (own != null && own.optString("password").equals(pwd))) {
            return ok().put("ssoRet", "");
        }
        return fail(401, "VPN 账号或密码错误");
    }

    /**
     * The single sign-on check of "HEX(RSA(host key, {id,account,password,timestamp,nonce}))_id":
     * code 200 with the session, or an error code with msg and errorMsg.msg.
     */
    private JSONObject ssoLogin(String param) throws Exception {
        int cut = param.lastIndexOf('_');
        if (cut < 0 || !param.substring(cut + 1).equals(config.optString("id"))) {
            return fail(400, "登录配置不存在");
        }
        JSONObject p;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            p = new JSONObject(new String(blocks(cipher, HexFormat.of().parseHex(param.substring(0, cut)), 256), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail(400, "登录参数无法解密");
        }
        String account = p.optString("account");
        String password = p.optString("password");
        long timestamp = p.optLong("timestamp");
        String nonce = p.optString("nonce");
        if (!config.optString("id").equals(p.optString("id"))
                || Math.abs(System.currentTimeMillis() / 1000 - timestamp) > MAX_SKEW
                || !md5(account + password + timestamp).equals(nonce) || !nonces.add(nonce)) {
            return fail(400, "登录请求已失效，请重新登录");
        }
        JSONObject user = users.get(account);
        if (user == null || !user.optString("password").equals(password)) {
            return fail(401, "用户名或密码错误");
        }
        String eteamsId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(eteamsId, account);
        return ok().put("account", account).put("eteamsId", eteamsId).put("tenantKey", tenantKey)
                .put("langType", user.optInt("langType")).put("employeeId", user.optString("employeeId"));
    }

    /** HEX(RSA(the app's public key, json)), in blocks of 245 bytes. */
    private static String encryptForApp(JSONObject json) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(APP_PUBLIC_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return HexFormat.of().withUpperCase().formatHex(blocks(cipher, json.toString().getBytes(StandardCharsets.UTF_8), 245));
    }

    private static byte[] blocks(Cipher cipher, byte[] input, int block) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < input.length; i += block) {
            out.write(cipher.doFinal(input, i, Math.min(block, input.length - i)));
        }
        return out.toByteArray();
    }

    static String md5(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 200).put("msg", "");
    }

    public static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("errorMsg", new JSONObject().put("msg", msg));
    }

    private void handle(HttpExchange exchange) {
        try (exchange) {
            JSONObject answer;
            int status = 200;
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                Route route = routes.get(exchange.getRequestURI().getPath());
                if (route == null) {
                    status = 404;
                    answer = fail(404, "接口不存在");
                } else {
                    answer = route.answer(text.isEmpty() ? new JSONObject() : new JSONObject(text), exchange);
                }
            } catch (Exception e) {
                status = 500;
                answer = new JSONObject().put("code", 500).put("msg", String.valueOf(e.getMessage()));
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
