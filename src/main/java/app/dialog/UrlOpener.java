package app.dialog;

import android.app.Activity;

import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;

/** Opens a document (agreement, privacy...) in the SDK's web dialog. */
public class UrlOpener {
    public static void open(Activity activity, String url) {
        if (Kits.Empty.check(url)) return;
        FloatBallHelper.get().showWebDialog(url);
    }
}
