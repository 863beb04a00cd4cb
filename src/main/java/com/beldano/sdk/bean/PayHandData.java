package com.beldano.sdk.bean;

/** A payment held back for real-name auth, resumed after it succeeds. */
public class PayHandData {
    public String channel;
    public PayData payData;

    public PayHandData(String channel, PayData payData) {
        this.channel = channel;
        this.payData = payData;
    }
}
