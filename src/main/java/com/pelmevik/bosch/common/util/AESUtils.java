/*
 * AES encryption of strings to Base64 text and back. Both directions build the cipher through the
 * same helper, which derives a 16-byte key from the MD5 digest of the key string. Checked crypto
 * exceptions are rethrown as IllegalStateException.
 */
package com.pelmevik.bosch.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密文以 Base64 文本保存
 */
public class AESUtils {

    /**
     * Key string that callers pass to encrypt and decrypt; it is hashed into the real AES key in
     * cipher.
     */
    public static final String KEY = "pelmevik.bosch.wkt";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String key, String plain) {
        try {
            // Text is encoded as UTF-8 before encryption. NO_WRAP keeps the Base64 output on one
            // line with no line breaks.
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A bad key or padding surfaces as an unchecked exception instead of a checked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 空串解密后仍为空串
     */
    public static String decrypt(String key, String encrypted) {
        // Null and empty input both return "" without touching the cipher.
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException,
            // which is not wrapped here.
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(data, UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // MD5 always gives 16 bytes, so a key string of any length becomes an AES-128 key.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
        // A new Cipher is built on each call, because Cipher instances hold state and are not
        // thread-safe.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
