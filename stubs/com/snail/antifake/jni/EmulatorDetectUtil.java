// Stand-in for the antifake library's emulator check (native in the original): a plain check of android.os.Build fields.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    /** true when the device looks like an emulator; null context -> false. */
    public static boolean isEmulator(Context context) {
        if (context == null) {
            return false;
        }
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("sdk_gphone")
                || model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for") || model.contains("sdk_gphone")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || product.contains("sdk_gphone") || product.contains("google_sdk") || product.contains("vbox86p")
                || product.contains("emulator") || product.contains("simulator")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"));
    }

    private static String lower(String v) {
        return v == null ? "" : v.toLowerCase();
    }
}
