package app.coin;

import android.app.Dialog;

public class CoinHelper {
    public static void onDialogShow(Dialog dialog, String className) {
    }

    public static void onDialogDismiss(String className) {
    }

    public static void reportCoinPay(boolean isCoin) {
    }

    public static void handleCoin(boolean isCoin) {
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static void release() {
    }
}
