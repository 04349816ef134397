/*
 * AES-CBC with PKCS5 padding over UTF-8 text, encoded as Base64 without line breaks. Both
 * directions build a new Cipher from the same fixed 16-byte key, which also serves as the IV.
 */
package com.zalmevel.app.util.encrpty;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存账号密码时的加解密（AES，结果为 Base64）
 */
public class AppEncrptyUtils {
    private static final byte[] KEY = "em.local.cache.k".getBytes(StandardCharsets.UTF_8);

    /**
     * 加密，失败时返回空串
     */
    public static String setEncrpty(String text) {
        // An empty result can only mean failure, because even empty text encrypts to one 16-byte
        // padded block.
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike setEncrpty, errors such as bad Base64 or bad padding are thrown to the caller.
     */
    public static String getDecrypty(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
        return cipher;
    }
}
