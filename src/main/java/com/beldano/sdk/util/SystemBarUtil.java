/*
 * Sets system UI visibility flags on a Window's decor view to hide the navigation bar, or both
 * bars, for an Activity or a Dialog. A destroyed Activity, a null Dialog or a missing window is
 * skipped.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/* Immersive mode: hides the navigation bar (and, for hideAll, the status bar). */
@SuppressWarnings("deprecation")
public class SystemBarUtil {
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private static final int HIDE_ALL = HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    public static void hideBottomUIMenu(Activity activity) {
        if (!ContextUtil.isDestroy(activity)) apply(activity.getWindow(), HIDE_NAVIGATION);
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        if (dialog != null) apply(dialog.getWindow(), HIDE_NAVIGATION);
    }

    public static void hideAllBottomUIMenu(Activity activity) {
        if (!ContextUtil.isDestroy(activity)) apply(activity.getWindow(), HIDE_ALL);
    }

    private static void apply(Window window, int flags) {
        // setSystemUiVisibility replaces the whole flag set, so calling hideBottomUIMenu after
        // hideAllBottomUIMenu brings the status bar back.
        if (window != null) window.getDecorView().setSystemUiVisibility(flags);
    }
}
