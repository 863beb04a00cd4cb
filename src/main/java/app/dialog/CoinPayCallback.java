package app.dialog;

import com.beldano.sdk.bean.PayData;

public class CoinPayCallback {
    public static volatile double amount;

    public void pay(PayData payData) {
    }

    public void onBalance(double balance, boolean lack) {
    }
}
