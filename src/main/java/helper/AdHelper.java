package helper;

import android.app.Activity;

public class AdHelper {
    public static void requestAd(Activity activity, String orderNo, String extra, boolean preload, String ext) {
    }
}
