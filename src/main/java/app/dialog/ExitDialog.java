package app.dialog;

import android.app.Activity;

import com.beldano.sdk.callback.ExitListener;

public class ExitDialog {
    public void show(Activity activity, ExitListener listener) {
    }
}
