package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {
    /* true for null, or an Activity that is finishing or destroyed */
    public static boolean isDestroy(Context context) {
        if (context == null) return true;
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return a.isFinishing() || a.isDestroyed();
        }
        return false;
    }
}
