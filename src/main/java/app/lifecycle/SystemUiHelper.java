package app.lifecycle;

import android.app.Activity;
import android.view.View;

public class SystemUiHelper {
    public static void listen(Activity activity, View.OnSystemUiVisibilityChangeListener listener) {
    }
}
