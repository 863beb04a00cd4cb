package app.dialog;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

import app.api.ApiFactory;
import app.api.SdkApi;
import http.HttpError;

/* Asks the server whether an order is paid and tells the game. */
public class PayQueryHelper {
    public static volatile int tries; // unpaid answers for the pending order (ApiFactory.pendingPayOrder)
    static volatile PayData pending;  // that order, as handed to the pay app

    public void query(PayData payData, boolean fromH5) {
        if (fromH5)
            Constants.H5_PAY_RESULT = null;
        BaseHttpListener<IndentStatusBean> listener = new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean bean) {
                super.onNext(bean);
                done(payData, fromH5, bean.data != null && bean.data.status == 1);
            }

            @Override
            public void onFail(HttpError e) {
                handleFail(e, false);
                done(payData, fromH5, false);
            }
        };
        if (Kits.Empty.check(payData.getSdkOrderNum()))
            SdkApi.queryIndentByOutTradeNo(payData.orderNum, listener);
        else
            SdkApi.queryIndentByOrderNo(payData.getSdkOrderNum(), listener);
    }

    public static void handedOver(PayData payData) {
        pending = payData;
        tries = 0;
        ApiFactory.pendingPayOrder = payData.orderNum;
    }

    /* the order handed to a pay app, once the player is back in the game */
    public static void queryPending() {
        PayData payData = pending;
        if (payData != null && isPending(payData))
            new PayQueryHelper().query(payData, false);
        else
            ApiFactory.pendingPayOrder = "";
    }

    static boolean isPending(PayData payData) {
        return payData.orderNum != null && payData.orderNum.equals(ApiFactory.pendingPayOrder);
    }

    static void done(PayData payData, boolean fromH5, boolean paid) {
        // a pay-app order counts only while pending: it is reported once
        if (!fromH5 && !isPending(payData))
            return;
        if (paid) {
            if (!fromH5)
                ApiFactory.pendingPayOrder = "";
            AwSDKNotifier.paySuccessListener(payData.orderNum, payData.getSdkOrderNum(), payData.amount);
            AwSDKNotifier.payFinishListener();
            ChannelManage.payChannelReport(payData);
            AwSDKNotifier.notifyGameIssued(payData.amount);
        } else if (fromH5) {
            AwSDKNotifier.payFailListener(payData.orderNum, payData.getSdkOrderNum(), payData.getPayType(),
                    ResourceUtil.getString("aw_pay_not_paid"));
        } else if (++tries >= 3) { // the player may still pay until the last try
            ApiFactory.pendingPayOrder = "";
            AwSDKNotifier.payCancelListener(payData.orderNum);
        }
    }
}
