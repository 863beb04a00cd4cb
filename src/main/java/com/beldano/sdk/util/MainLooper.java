/*
 * Keeps one shared Handler bound to the main Looper for other utilities to post to; getInstance
 * replaces it whenever its Looper is no longer the current main Looper.
 */
package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;

/* A Handler on the main Looper. */
public class MainLooper extends Handler {
    private static MainLooper instance;

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainLooper getInstance() {
        if (instance == null || instance.getLooper() != Looper.getMainLooper()) {
            instance = new MainLooper();
        }
        return instance;
    }
}
