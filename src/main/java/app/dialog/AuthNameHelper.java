package app.dialog;

import com.beldano.sdk.bean.PayHandData;

public class AuthNameHelper {
    public static volatile boolean needAuth;

    public static void show() {
    }

    public static void showAuthName() {
    }

    public static void showPayHand(boolean fromPay, PayHandData payHandData) {
    }

    public void showAuthDialog(PayHandData payHandData, boolean fromPay, String msg, boolean forced) {
    }
}
