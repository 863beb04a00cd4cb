// Stand-in for the ad network SDK the SDK loads and shows ads from: plain, no real ads; answers on the main Looper.
package ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdNetwork {

    public interface Listener {
        void onLoaded();

        void onShown();

        void onClosed();

        void onError(String msg);
    }

    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<>());

    /** The network issues numeric ad unit ids; any other id is unknown to it. */
    private static boolean known(String adId) {
        return adId != null && adId.matches("\\d+");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void load(Activity a, String adId, Listener l) {
        if (!known(adId)) {
            post(() -> l.onError("unknown ad id: " + adId));
            return;
        }
        LOADED.add(adId);
        post(l::onLoaded);
    }

    public static void show(Activity a, String adId, Listener l) {
        if (!known(adId)) {
            post(() -> l.onError("unknown ad id: " + adId));
            return;
        }
        if (a == null || a.isFinishing()) {
            post(() -> l.onError("no activity to show the ad in"));
            return;
        }
        if (!LOADED.remove(adId)) {
            load(a, adId, new Listener() {
                public void onLoaded() {
                    l.onLoaded();
                    show(a, adId, l);
                }

                public void onShown() {
                }

                public void onClosed() {
                }

                public void onError(String msg) {
                    l.onError(msg);
                }
            });
            return;
        }
        post(l::onShown);
        post(l::onClosed);
    }
}
