package app.dialog;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.MMKVUtils;

import app.api.SdkApi;

/* A game order: platform coins when they are on and enough, else the first listed pay channel. */
public class CoinPayCallback {
    public static volatile double amount; // the coin pay in progress, 0 when none
    static volatile PayData lastPay;      // the pay RechargeConfig.update() falls back for

    private PayData payData;

    public void pay(PayData payData) {
        this.payData = payData;
        lastPay = payData;
        SdkApi.fetchPcBalance(payData, this);
    }

    public void onBalance(double balance, boolean lack) {
        boolean coinOn = RechargeConfig.platformCoin == 1 || Constants.PAY_TYPE_LIST.contains(Constants.PayType.PAY_PC);
        if (coinOn && !lack) {
            amount = payData.getAmountDouble();
            new CoinPayDialog().showCoinPayDialog(payData);
        } else {
            payChannel(payData);
        }
    }

    /* the first listed pay type that is neither coins nor H5 */
    static void payChannel(PayData payData) {
        for (String type : Constants.PAY_TYPE_LIST) {
            if (type.equals(Constants.PayType.PAY_PC) || type.equals(Constants.PayType.PAY_H5))
                continue;
            EventData.EventsBean event = new EventData.EventsBean();
            event.event = Constants.EventKey.APP_PAY_START;
            event.properties.put("goods", payData.goodsId);
            event.properties.put("pay_type", type);
            MMKVUtils.saveEventData(event);
            SdkApi.payByChannel(type, payData);
            return;
        }
        PayFallback.handleNoPayType(payData);
    }
}
