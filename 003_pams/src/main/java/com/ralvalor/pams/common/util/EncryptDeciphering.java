/*
 * Encrypts and decrypts ticket text with AES under one key, built when the class loads from the
 * sso.bill.key system setting. The key is the first 16 bytes of the SHA-256 digest of the
 * setting's UTF-8 bytes, and ciphertext travels as standard Base64. encrypt throws on any failure,
 * while decrypt turns every failure into an empty string.
 */
package com.ralvalor.pams.common.util;

import com.ralvalor.agreement.config.SystemConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 票据加解密：AES，密钥由系统配置 sso.bill.key 生成，密文为Base64串
 */
public class EncryptDeciphering {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    private static final EncryptDeciphering INSTANCE = new EncryptDeciphering();

    private final SecretKeySpec key;

    private EncryptDeciphering() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(SystemConfig.getInstance().getString("sso.bill.key").getBytes(StandardCharsets.UTF_8));
            // Keeping 16 of the 32 digest bytes fixes the key at 128 bits.
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException("票据密钥生成失败", e);
        }
    }

    public static EncryptDeciphering getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("票据加密失败", e);
        }
    }

    /**
     * 解密；不是本平台密文时返回空串
     */
    public String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key, bad padding and invalid Base64 all land here, so callers cannot tell
            // them from an empty plaintext.
            return "";
        }
    }
}
