/*
 * Wraps android.util.Log. Messages pass through String.valueOf, so a null logs as "null" instead
 * of making Log throw. The forms without a tag use aw_sdk.
 */
package com.beldano.sdk.util;

import android.util.Log;

public class LogTool {
    public static final String TAG_PUBLIC = "AwSDK";
    private static final String TAG = "aw_sdk";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
