package app.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class ShareHelper {
    public static void shareText(Activity activity, String title, String desc) {
    }

    public static void sharePicture(Activity activity, Bitmap bitmap, int scene) {
    }

    public static void sharePicture(Activity activity, String picPath, int scene) {
    }

    public static void shareUrl(Activity activity, String url, String imagePath, String title, int scene) {
    }

    public static void prepare(Activity activity) {
    }

    public static void login() {
    }

    public static void authorize() {
    }

    public static void shareText() {
    }

    public static void sharePicture(Bitmap bitmap, int scene) {
    }

    public static void shareUrl(String title, String desc, String url, int scene) {
    }

    public static void startMiniProgram(String title, String desc, int scene) {
    }
}
