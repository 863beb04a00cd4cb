package com.beldano.sdk.floatball;

import android.view.View;

public class FloatBallHelper {
    private static final FloatBallHelper INSTANCE = new FloatBallHelper();
    public static volatile boolean isGameClose;
    public View floatBall;

    public static FloatBallHelper get() {
        return INSTANCE;
    }

    public void init() {
    }

    public void showFloatBall() {
    }

    public void hideFloatBall() {
    }

    public void finishFloatBall() {
    }

    public void webViewReLoad() {
    }

    public void showWebDialog(String url) {
    }

    public static String getUrl(String key, boolean withToken) {
        return "";
    }
}
