/*
 * Encrypts a string by packing its UTF-8 bytes into int words plus a length word, running XXTEA
 * with a 16-byte key, and Base64-encoding every word. Decryption reverses each step and uses the
 * length word to check the result and trim the padding; any mismatch or bad Base64 gives an empty
 * string.
 */
package com.beldano.sdk.util.xxeta;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/* Standard XXTEA (corrected block TEA). Key: UTF-8 bytes zero-padded/truncated to 16; words are 4-byte
 * little-endian; the plaintext length is kept in an extra last word. Data travels as Base64. */
public final class XXTeaUtil {
    /**
     * Added to sum in each encrypt round; decrypt starts at q * DELTA and subtracts it until sum
     * reaches zero.
     */
    private static final int DELTA = 0x9E3779B9;

    public static String encryptToBase64String(String data, String key) {
        if (data == null || key == null) return "";
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        if (plain.length == 0) return "";
        int[] v = encrypt(toInts(plain, true), toInts(fixKey(key), false));
        return Base64.encodeToString(toBytes(v, false), Base64.NO_WRAP);
    }

    /* "" when the data is empty, not Base64, or not encrypted with this key */
    public static String decryptBase64StringToString(String data, String key) {
        if (data == null || data.isEmpty() || key == null) return "";
        try {
            byte[] raw = Base64.decode(data, Base64.DEFAULT);
            if (raw.length == 0 || raw.length % 4 != 0) return "";
            byte[] plain = toBytes(decrypt(toInts(raw, false), toInts(fixKey(key), false)), true);
            return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) return v;
        // For the round count, a 3-byte plaintext makes one data word plus the length word, so n =
        // 1 and q = 6 + 52 / 2 = 32.
        int q = 6 + 52 / (n + 1);
        int z = v[n], y, sum = 0, e, p;
        while (q-- > 0) {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) return v;
        int q = 6 + 52 / (n + 1);
        // q * DELTA wraps the same way as encrypt's running sum, and because DELTA is odd, sum
        // first returns to 0 after exactly q subtractions.
        int z, y = v[0], sum = q * DELTA, e, p;
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    private static byte[] fixKey(String key) {
        // Keys whose first 16 UTF-8 bytes match act as the same key.
        return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static int[] toInts(byte[] data, boolean withLength) {
        // The word count rounds up: 5 bytes give 2 words, or 3 with the length word, and r[2] then
        // holds 5.
        int n = (data.length + 3) >>> 2;
        int[] r = new int[withLength ? n + 1 : n];
        if (withLength) r[n] = data.length;
        for (int i = 0; i < data.length; i++) {
            r[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        return r;
    }

    private static byte[] toBytes(int[] data, boolean withLength) {
        int n = data.length << 2;
        if (withLength) {
            int m = data[data.length - 1];
            n -= 4;
            // The stored length must fall within the last data word: for 3 words, n = 8 and m must
            // be 5 to 8, or the result is null.
            if (m < n - 3 || m > n) return null;
            n = m;
        }
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            r[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return r;
    }
}
