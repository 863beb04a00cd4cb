package app.dialog;

import java.util.List;

public class RechargeConfig {
    public static volatile List<String> chargeItem;
    public static volatile String notifyUrl;
    public static volatile int platformCoin;
    public static volatile boolean couponEnabled;

    public static void update() {
    }
}
