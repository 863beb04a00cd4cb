package app.dialog;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.List;

/* Platform-coin settings (SdkApi.fetchPcRechargeGears). */
public class RechargeConfig {
    public static volatile List<String> chargeItem;
    public static volatile String notifyUrl;
    public static volatile int platformCoin;
    public static volatile boolean couponEnabled;

    /* after a 409 (coins short at pay time): the remembered pay goes to a pay channel */
    public static void update() {
        PayData payData = CoinPayCallback.lastPay;
        CoinPayCallback.lastPay = null;
        if (payData == null)
            return;
        ToastUtil.toast(ResourceUtil.getString("aw_pay_coin_short"));
        CoinPayCallback.payChannel(payData);
    }
}
