/*
 * Hashes the UTF-8 bytes and writes each digest byte as two hex digits, high nibble first.
 */
package com.valribex.mobile.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    private MD5() {
    }

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits; null counts as "". */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((s == null ? "" : s).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking after the shift removes sign extension. For byte 0xAB (-85), b >> 4 is
                // -6, and & 0xf makes it 10 ('a'); b & 0xf is 11 ('b').
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
