package com.beldano.sdk.util;

import android.os.SystemClock;

public class ClickUtils {
    private static long lastClick;
    private static boolean clicked;

    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /* true when called again within ms of the last accepted call */
    public static synchronized boolean isFastClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now >= lastClick && now - lastClick < ms) return true;
        lastClick = now;
        clicked = true;
        return false;
    }
}
