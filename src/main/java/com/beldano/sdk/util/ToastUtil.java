/*
 * Shows a short or long toast from any thread, re-posting to the main looper when needed, with the
 * SDK's Application or else its Activity as the Context.
 */
package com.beldano.sdk.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;

/* Toasts on the main looper; empty text shows nothing. */
public class ToastUtil {
    public static void toast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        // Checked before the thread hop, so empty text posts nothing.
        if (Kits.Empty.check(text)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainLooper.getInstance().post(() -> show(text, duration));
            return;
        }
        Context c = AwSDK.mApplication != null ? AwSDK.mApplication : AwSDK.mActivity;
        if (c != null) Toast.makeText(c, text, duration).show();
    }
}
