package app.dialog;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/* No pay type to pay with: tell the player and the game. */
public class PayFallback {
    public static void handleNoPayType() {
        handleNoPayType(null);
    }

    static void handleNoPayType(PayData payData) {
        String msg = ResourceUtil.getString("aw_pay_no_type");
        ToastUtil.toast(msg);
        AwSDKNotifier.payFailListener(payData == null ? "" : payData.orderNum, "", "", msg);
    }
}
