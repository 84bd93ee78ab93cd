package com.chome.sdk.okhttpconfig.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Stand-in for com.chome.sdk.okhttpconfig.util.AES (an HTTP wrapper no registry serves), written
 * from the app's calls. The key and IV are this stand-in's own fixed values.
 */

/**
 * AES/CBC/PKCS5Padding with a fixed key, Base64 text out. "" (and null) stay as they are both
 * ways, so an absent preference decrypts to "".
 */
public class AES {

    private static final byte[] KEY = "dorreren-stub-k1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "dorreren-stub-iv".getBytes(StandardCharsets.UTF_8);

    private AES() {
    }

    public static String encrypt(String plain) {
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Text that is not this class's Base64 ciphertext is returned unchanged.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return encrypted;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return encrypted;
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
