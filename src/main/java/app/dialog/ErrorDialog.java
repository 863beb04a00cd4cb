package app.dialog;

import com.beldano.sdk.AwSDK;

/** The version check failed: retry runs it again. */
public class ErrorDialog {
    public void show() {
        MessageDialog.open(AwSDK.mActivity, getClass(), "aw_dialog_error", "tv_retry", (Runnable) () -> {
            UpdateDialog.checkingVersion = false;
            UpdateDialog.startCheckVersion();
        });
    }
}
