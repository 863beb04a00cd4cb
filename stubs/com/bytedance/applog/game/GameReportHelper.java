// Stand-in for ByteDance AppLog's GameReportHelper (Toutiao game events): logs what it is given.
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "AppLog";

    public static void onEventLogin(String method, boolean success) {
        Log.d(TAG, "onEventLogin " + method + " " + success);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.d(TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d(TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
