/*
 * Hashes text as UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lower-case hex
 * characters, through one lazily created shared instance.
 */
package com.weldaria.aos.platform.utils;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a text's UTF-8 bytes.
 */
public class MD5 {

    private static MD5 instance;

    public static synchronized MD5 getInstance() {
        if (instance == null) {
            instance = new MD5();
        }
        return instance;
    }

    public String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte to 0..255, so -1 prints as "ff". %02x
                // pads small values, so 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing algorithm or charset is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
