// Stand-in for Tencent GDT's user-action SDK (GDTAction): logs what it is given.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
        Log.d(TAG, "init userActionSetId=" + userActionSetId + " appSecretKey=" + appSecretKey + " channelId=" + channelId);
    }

    public static void logAction(String action) {
        Log.d(TAG, "logAction " + action);
    }

    public static void setUserUniqueId(String id) {
        Log.d(TAG, "setUserUniqueId " + id);
    }
}
