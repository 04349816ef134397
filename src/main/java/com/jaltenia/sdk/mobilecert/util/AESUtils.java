/*
 * Encrypts and decrypts with AES in CBC mode under string keys. encrypt draws a fresh random
 * 16-byte IV, puts it in front of the ciphertext and Base64-encodes the whole; decrypt splits that
 * layout back apart. The cert-field helpers and the string helpers all go through these two
 * methods. decryptWithIV instead takes a separate IV string and returns null on failure rather
 * than throwing.
 */
package com.jaltenia.sdk.mobilecert.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding。密钥、向量取字符串的 UTF-8 字节，补零或截断到 16/24/32 字节；
 * 无向量参数的方法把随机向量放在密文前，结果为 Base64 NO_WRAP
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CERT_FIELD_KEY = "YOUR_AES_KEY";

    public static String encryptCertField(byte[] plain) {
        return encrypt(CERT_FIELD_KEY, plain);
    }

    public static byte[] decryptCertField(String cipher) {
        return decrypt(CERT_FIELD_KEY, cipher);
    }

    public static String encryptString(String key, String plain) {
        return encrypt(key, plain.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptString(String key, String cipher) {
        return new String(decrypt(key, cipher), StandardCharsets.UTF_8);
    }

    /**
     * 失败时返回 null
     */
    public static String decryptWithIV(String cipherBase64, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV string's UTF-8 bytes are padded with zeros, or cut, to 16 bytes.
            cipher.init(Cipher.DECRYPT_MODE, key(key), new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
            return new String(cipher.doFinal(Base64.decode(cipherBase64, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String encrypt(String key, byte[] plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            // The output is the IV followed by the body: a 5-byte input pads to a 16-byte body,
            // giving 32 bytes and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] decrypt(String key, String data) {
        try {
            // DEFAULT decoding also accepts the NO_WRAP text that encrypt produces; the first 16
            // bytes are the IV and the rest is the body.
            byte[] in = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(key), new IvParameterSpec(in, 0, 16));
            return cipher.doFinal(in, 16, in.length - 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec key(String key) {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        // Picks the smallest AES key size that holds the bytes: 10 bytes are padded to 16, 20
        // bytes to 24, and 40 bytes are cut to 32.
        int length = bytes.length <= 16 ? 16 : bytes.length <= 24 ? 24 : 32;
        return new SecretKeySpec(Arrays.copyOf(bytes, length), "AES");
    }
}
