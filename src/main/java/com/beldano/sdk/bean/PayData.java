package com.beldano.sdk.bean;

import java.io.Serializable;

/** An order the game asks to pay (AwSDK.pay); also passed as an Intent extra. */
public class PayData implements Serializable {
    public String orderNum;          // the game's order number (out_trade_no)
    public String amount;            // yuan, e.g. "6.00"
    public String original_amount;
    public String amount_unit;
    public String goodsId;
    public String goodsName;
    public String goodsType;
    public int goodsNum;
    public String ext;
    public String notify_url;
    public String site_uid;

    private boolean coin;            // a platform-coin recharge, not a game order
    private double amountDouble;
    private String payType;
    private String sdkOrderNum;
    private CouponBean.DataBean coupon;

    public boolean isCoin() {
        return coin;
    }

    public double getAmountDouble() {
        return amountDouble;
    }

    public void setAmountDouble(double amountDouble) {
        this.amountDouble = amountDouble;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSdkOrderNum() {
        return sdkOrderNum;
    }

    public void setSdkOrderNum(String sdkOrderNum) {
        this.sdkOrderNum = sdkOrderNum;
    }

    public CouponBean.DataBean getCoupon() {
        return coupon;
    }
}
