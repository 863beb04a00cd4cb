/*
 * Keeps at most one spinner dialog in the single instance's dialog field. show and close re-post
 * themselves to the main looper when called off it, so the field is only touched on the main
 * thread. show closes any earlier dialog before building a new one owned by the given Activity,
 * and close clears the field before dismissing.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

/* One plain ProgressDialog at a time; calls from other threads go to the main looper. */
@SuppressWarnings("deprecation")
public class ProgressDialogUtil {
    private static final ProgressDialogUtil INSTANCE = new ProgressDialogUtil();
    private ProgressDialog dialog;

    public static ProgressDialogUtil getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainLooper.getInstance().post(() -> show(activity));
            return;
        }
        if (ContextUtil.isDestroy(activity)) return;
        // Repeated show calls for the same Activity while its dialog is up do nothing.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) return;
        close();
        try {
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (RuntimeException e) {
            LogTool.e(e);
            // Cleared so a later close has nothing stale to dismiss.
            dialog = null;
        }
    }

    public void close() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainLooper.getInstance().post(this::close);
            return;
        }
        ProgressDialog d = dialog;
        dialog = null;
        if (d == null || !d.isShowing() || ContextUtil.isDestroy(d.getOwnerActivity())) return;
        try {
            d.dismiss();
        } catch (RuntimeException e) {
            LogTool.e(e);
        }
    }
}
