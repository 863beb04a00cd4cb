/*
 * Opens the server's pay URL in a given pay app. Once the app has launched, it marks the order
 * pending so that PayQueryHelper can later ask whether it was paid.
 */
package app.pay;

import android.content.Intent;
import android.net.Uri;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.dialog.PayQueryHelper;

/* Hands the server's order to the pay app; PayQueryHelper then asks whether it was paid. */
public class AlipayPayHelper {
    public static void handleResult(PayResultBean.DataBean data, PayData payData) {
        // handleResult fixes the package to the Alipay app; handOver accepts any package.
        handOver(data, payData, "com.eg.android.AlipayGphone");
    }

    public static void handOver(PayResultBean.DataBean data, PayData payData, String appPackage) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.pay_url)).setPackage(appPackage);
            AwSDK.mActivity.startActivity(intent);
            // Marked only after startActivity returns, so a failed launch reports a pay failure
            // instead and does not mark the order pending.
            PayQueryHelper.handedOver(payData);
        } catch (Exception e) { // no such app, or no pay url
            LogTool.e(e);
            String msg = ResourceUtil.getString("aw_pay_app_missing");
            ToastUtil.toast(msg);
            // The failure carries data.ORDER_NO as the SDK order number.
            AwSDKNotifier.payFailListener(payData.orderNum, data.ORDER_NO, payData.getPayType(), msg);
        }
    }
}
