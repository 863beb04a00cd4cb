package app.core;

import android.app.Activity;

public class StartupHelper {
    public static void start(Activity activity) {
    }
}
