package app.preview;

import android.app.Activity;

import java.util.ArrayList;

public class ImagePreviewHelper {
    public static volatile boolean initialized;

    public static void init(Activity activity) {
    }

    public static void preview(ArrayList<String> images, int position) {
    }
}
