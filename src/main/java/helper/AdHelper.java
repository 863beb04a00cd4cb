/*
 * Looks up the ad id configured for an order, then has AdNetwork either load or show it and
 * forwards each AdNetwork event to the SDK's ad listener, tagged with the order number. When no id
 * exists, the failure is posted to the main looper, so it arrives after requestAd returns even
 * when called on the main thread.
 */
package helper;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import java.util.Map;

import ad.AdNetwork;

/* Loads (preload) or shows the ad configured for an order (the SDK config's ad_ids, key = orderNo). */
public class AdHelper {
    public static void requestAd(Activity activity, String orderNo, String extra, boolean preload, String ext) {
        Map<String, String> ids = Constants.CONFIG_AD_IDS;
        // A missing config map or order number behaves like an order with no id.
        String adId = ids == null || orderNo == null ? null : ids.get(orderNo);
        if (Kits.Empty.check(adId)) {
            String msg = ResourceUtil.getString("aw_ad_no_id");
            MainLooper.getInstance().post(() -> {
                AwAdListener l = AwSDK.awAdListener;
                if (l != null)
                    l.onAdFail(orderNo, msg);
            });
            return;
        }
        // Each callback reads AwSDK.awAdListener when its event fires, so a listener set or
        // cleared after the request is the one that hears it, and a null listener silently drops
        // the event.
        AdNetwork.Listener listener = new AdNetwork.Listener() {
            public void onLoaded() {
                AwAdListener l = AwSDK.awAdListener;
                if (l != null)
                    l.onAdLoaded(orderNo);
            }

            public void onShown() {
                AwAdListener l = AwSDK.awAdListener;
                if (l != null)
                    l.onAdShow(orderNo);
            }

            public void onClosed() {
                AwAdListener l = AwSDK.awAdListener;
                if (l != null)
                    l.onAdClose(orderNo);
            }

            public void onError(String msg) {
                AwAdListener l = AwSDK.awAdListener;
                if (l != null)
                    l.onAdFail(orderNo, msg);
            }
        };
        if (preload)
            AdNetwork.load(activity, adId, listener);
        else
            AdNetwork.show(activity, adId, listener);
    }
}
