package app.privacy;

import android.app.Activity;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;

public class PrivacyHelper {
    public static void check(Activity activity) {
    }

    public static void handleResult(PayResultBean.DataBean data, PayData payData) {
    }
}
