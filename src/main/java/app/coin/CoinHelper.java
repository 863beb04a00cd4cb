/*
 * Tracks the SDK's on-screen dialogs by class name, so pause can hide them, resume can show them
 * again and release can dismiss them all. A second dialog shown under the same class name replaces
 * the first in the map. The class also holds two small coin-payment hooks.
 */
package app.coin;

import android.app.Dialog;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.MMKVUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.dialog.CoinPayCallback;

/* The SDK's open dialogs by class name (hidden while the game is paused), and coin-pay bookkeeping. */
public class CoinHelper {
    /**
     * Insertion order is kept, so pause and release go through dialogs oldest first.
     */
    private static final Map<String, Dialog> open = new LinkedHashMap<>();
    private static final List<Dialog> hidden = new ArrayList<>();

    public static void onDialogShow(Dialog dialog, String className) {
        open.put(className, dialog);
    }

    public static void onDialogDismiss(String className) {
        open.remove(className);
    }

    public static void reportCoinPay(boolean isCoin) {
        if (isCoin)
            MMKVUtils.saveEventData(Constants.EventKey.APP_PAY_OK);
    }

    public static void handleCoin(boolean isCoin) {
        CoinPayCallback.amount = 0.0;
    }

    public static void pause() {
        for (Dialog d : open.values()) {
            if (d.isShowing()) {
                d.hide();
                hidden.add(d);
            }
        }
    }

    public static void resume() {
        for (Dialog d : hidden)
            if (open.containsValue(d))
                d.show();
        hidden.clear();
    }

    public static void release() {
        // The map is copied and cleared before the loop, so the dismiss calls walk a separate
        // list.
        List<Dialog> all = new ArrayList<>(open.values());
        open.clear();
        hidden.clear();
        for (Dialog d : all)
            d.dismiss();
    }
}
