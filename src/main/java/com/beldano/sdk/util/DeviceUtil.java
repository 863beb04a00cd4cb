/*
 * Reads device identifiers. The package name and ANDROID_ID come through the SDK's application
 * context, falling back to its activity, and the MAC address comes from the wlan0 network
 * interface.
 */
package com.beldano.sdk.util;

import android.content.Context;
import android.provider.Settings;

import com.beldano.sdk.AwSDK;

import java.net.NetworkInterface;
import java.util.Collections;

/* "" whenever a value can't be read. */
public class DeviceUtil {
    /**
     * Uses the application first, then the activity; if neither is set this returns null, which
     * each caller turns into an empty string.
     */
    private static Context context() {
        return AwSDK.mApplication != null ? AwSDK.mApplication : AwSDK.mActivity;
    }

    public static String getPackageName() {
        Context c = context();
        return c == null ? "" : c.getPackageName();
    }

    public static String getAndroidId() {
        Context c = context();
        if (c == null) return "";
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /* wlan0's hardware address as aa:bb:cc:dd:ee:ff */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                // A wlan0 with no readable address ends the search with an empty string; no other
                // interface is tried.
                if (mac == null || mac.length == 0) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Masking with 0xff turns the byte into 0-255, so a byte of -1 prints as ff.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
        return "";
    }
}
