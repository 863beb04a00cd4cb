/*
 * Attaches a system-UI visibility listener to the activity's decor view, and does nothing when the
 * activity or its window is null.
 */
package app.lifecycle;

import android.app.Activity;
import android.view.View;

public class SystemUiHelper {
    @SuppressWarnings("deprecation")
    public static void listen(Activity activity, View.OnSystemUiVisibilityChangeListener listener) {
        if (activity != null && activity.getWindow() != null)
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
    }
}
