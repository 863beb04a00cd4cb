package app.pay;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;

public class AlipayPayHelper {
    public static void handleResult(PayResultBean.DataBean data, PayData payData) {
    }
}
