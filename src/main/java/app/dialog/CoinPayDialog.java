/*
 * Asks the user to confirm a purchase paid in platform coins and, on confirmation, starts the
 * payment. showCoinPayDialog records a show event and builds a dialog that swallows Back, so only
 * the close icon or the pay button leaves it. It then fills in the cash price and the coin amount.
 * The pay button calls startPay, which closes the dialog, records a pay-start event and hands the
 * PayData to SdkApi.payByChannel with type PAY_PC.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import app.api.SdkApi;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 平台币支付确认
 */
public class CoinPayDialog {
    public BaseDialog dialog;
    public void showCoinPayDialog(PayData payData) {
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = "app_coin_pay_confirm_show";
        // The event's own properties map is filled in place before the event is saved.
        Map<String, Object> properties = event.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        MMKVUtils.saveEventData(event);

        Activity activity = AwSDK.mActivity;
        dismissDialog();
        // Dialog width in dp, 320 in portrait and 340 in landscape.
        int width = 320;
        if (Constants.IS_LANDSCAPE) {
            width = 340;
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_coin_pay",getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v ->
                        dismissDialog())
                .addViewOnclick(ResourceUtil.getId(activity, "bt_gopay"), v ->
                        startPay(payData, true, "PAY_PC"))
                .build();
        dialog.show();

        //禁止Back键
        dialog.setOnKeyListener((d, keyCode, e) ->
                keyCode == KeyEvent.KEYCODE_BACK);

        TextView cashNumTv = dialog.findViewById(ResourceUtil.getId(activity, "tv_cash_num"));
        Button button = dialog.findViewById(ResourceUtil.getId(activity, "bt_gopay"));

        cashNumTv.setText("￥" + payData.amount);
        //设置倍率
        String coin = BigDecimal.valueOf(Double.parseDouble(payData.amount) * 10).stripTrailingZeros().toPlainString();
        String text = String.format("确认支付（%si币）", coin);
        button.setText(text);
    }


    /**
     * The pay button always passes true for canUseX5, so the first check only stops callers that
     * pass false.
     */
    public void startPay(PayData payData, boolean canUseX5, String payType) {
        if (!canUseX5) {
            return;
        }
        // Quick repeat taps are dropped, so one confirmation starts one payment.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The dialog closes before the event is saved and the request is sent, whatever the
        // request's outcome.
        dismissDialog();
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = "app_pay_start";
        Map<String, Object> properties = event.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        properties.put("pay_type", "平台币");
        MMKVUtils.saveEventData(event);
        SdkApi.payByChannel(payType, payData);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
