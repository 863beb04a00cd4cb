package app.dialog;

import com.beldano.sdk.bean.PayData;

public class PayQueryHelper {
    public void query(PayData payData, boolean fromH5) {
    }

    public static void queryPending() {
    }
}
