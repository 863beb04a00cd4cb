// Stand-in for Baidu's marketing attribution SDK (BaiduAction): logs what it is given.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Every method only logs its arguments, unlike Baidu's SDK, which also sets itself up and reports
 * actions; RulesTest reads these logs.
 */
public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void setPrintLog(boolean print) {
        Log.d(TAG, "setPrintLog " + print);
    }

    public static void init(Context context, long appId, String secretKey) {
        Log.d(TAG, "init appId=" + appId + " secretKey=" + secretKey);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.d(TAG, "setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        Log.d(TAG, "setPrivacyStatus " + status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String action) {
        Log.d(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, "logAction " + action + " " + params);
    }
}
