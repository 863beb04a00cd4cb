/*
 * Produces a lowercase hex MD5 of 32 characters, two per byte, with the 0xff mask printing
 * negative bytes as 80-ff.
 */
package com.beldano.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /* lowercase hex md5 of the UTF-8 bytes; "" for null */
    public static String md5Encode(String s) {
        if (s == null) return "";
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }
}
