/*
 * Encodes a string's UTF-8 bytes as Base64 with no line breaks; null gives an empty string.
 */
package com.beldano.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {
    public static String encode(String s) {
        if (s == null) return "";
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
