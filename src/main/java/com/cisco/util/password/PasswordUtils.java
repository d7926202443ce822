package com.cisco.util.password;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords kept in configuration files (AES with the product key, in Base64) and
 * decrypts them back.
 */
public final class PasswordUtils {

    private static final SecretKeySpec KEY =
        new SecretKeySpec("wfengine-pwd-key".getBytes(StandardCharsets.US_ASCII), "AES");

    private PasswordUtils() {
    }

    public static String encryptPassword(String password) {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE,
            password.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns the text as given when it is not an encrypted password.
     */
    public static String decryptPassword(String encrypted) {
        try {
            // Any RuntimeException returns the input unchanged, so text that is not an encrypted
            // password passes through. That includes bad Base64 and the IllegalArgumentException
            // crypt raises when decryption fails.
            return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted)),
                StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return encrypted;
        }
    }

    private static byte[] crypt(int mode, byte[] data) {
        try {
            // Each call gets its own Cipher, and checked crypto failures come back as
            // IllegalArgumentException.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, KEY);
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
