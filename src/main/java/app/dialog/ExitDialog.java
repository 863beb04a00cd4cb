/*
 * Shows the exit dialog; the exit and cancel views each dismiss it, then call the listener's
 * matching method.
 */
package app.dialog;

import android.app.Activity;

import com.beldano.sdk.callback.ExitListener;

public class ExitDialog {
    public void show(Activity activity, ExitListener listener) {
        MessageDialog.open(activity, getClass(), "aw_dialog_exit",
                "tv_exit", (Runnable) listener::onExit, "tv_cancel", (Runnable) listener::onCancel);
    }
}
