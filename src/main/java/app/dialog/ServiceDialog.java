package app.dialog;

import android.app.Activity;

public class ServiceDialog {
    public void show(Activity activity) {
    }
}
