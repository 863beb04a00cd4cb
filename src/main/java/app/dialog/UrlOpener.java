package app.dialog;

import android.app.Activity;

public class UrlOpener {
    public static void open(Activity activity, String url) {
    }
}
