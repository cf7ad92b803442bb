package com.valribex.mobile.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password encryption sent to the server (api.UserAPI: AES.encrypt(device key, password)).
 * Wire format, which the server replacement decrypts the same way:
 * - cipher: AES/ECB/PKCS5Padding;
 * - key: the key string's UTF-8 bytes when they are 16, 24 or 32 bytes long; otherwise the
 *   16-byte MD5 digest of those UTF-8 bytes (AES-128). A null key counts as "";
 * - plaintext: the UTF-8 bytes of the password (null counts as "");
 * - output: the ciphertext in standard Base64 (android.util.Base64.NO_WRAP: no line breaks,
 *   with '=' padding).
 */
public final class AES {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private AES() {
    }

    /** Returns null if the platform cannot encrypt. */
    public static String encrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Any key length works. A 10-byte key is hashed to 16 bytes (AES-128), while a 32-byte
            // key is used as is (AES-256).
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
            byte[] out = cipher.doFinal((data == null ? "" : data).getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // The failure is logged and null is returned, so callers must handle a null result.
            Logger.e(e);
            return null;
        }
    }

    private static byte[] keyBytes(String key) throws Exception {
        // Length is counted in UTF-8 bytes, not characters, so a key with Chinese text reaches 16
        // only by its byte count.
        byte[] bytes = (key == null ? "" : key).getBytes(UTF8);
        if (bytes.length == 16 || bytes.length == 24 || bytes.length == 32) {
            return bytes;
        }
        return MessageDigest.getInstance("MD5").digest(bytes);
    }
}
