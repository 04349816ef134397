/*
 * RSA encryption with a Base64 X.509 public key and decryption with a Base64 PKCS#8 private key,
 * both with PKCS#1 v1.5 padding. One RSA operation handles at most one block, so both paths pass
 * their input to doFinal, which cuts it into chunks and joins the output of each chunk. Any
 * failure, including a malformed key, is printed and returns null.
 */
package com.zalmevel.app.util.authorization.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加解密（RSA/ECB/PKCS1Padding，密钥为 Base64），超过一块的数据分段处理
 */
public class AuthorizationCrypto {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 公钥加密，失败时返回 null
     */
    public static byte[] rsaEncryptToByte(String publicKey, String data) {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Each plaintext chunk is the modulus length in bytes minus 11 bytes of padding. With
            // a 2048-bit key a chunk is 256 - 11 = 245 bytes, so 500 bytes are encrypted as 245 +
            // 245 + 10 and give 3 × 256 = 768 bytes.
            return doFinal(cipher, data.getBytes(StandardCharsets.UTF_8), key.getModulus().bitLength() / 8 - 11);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 私钥解密 Base64 密文，失败时返回 null
     */
    public static String rsaDecrypt(String privateKey, String data) {
        try {
            RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Ciphertext is cut into whole modulus-sized blocks (256 bytes for a 2048-bit key),
            // matching the blocks that the encrypt path writes.
            byte[] plain = doFinal(cipher, Base64.decode(data, Base64.DEFAULT), key.getModulus().bitLength() / 8);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] doFinal(Cipher cipher, byte[] input, int block) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < input.length; i += block) {
            byte[] part = cipher.doFinal(input, i, Math.min(block, input.length - i));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
