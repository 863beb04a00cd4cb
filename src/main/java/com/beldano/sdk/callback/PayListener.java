/*
 * Callback for a payment's success, cancel or failure, each with the order id.
 */
package com.beldano.sdk.callback;

public interface PayListener {
    void onSuccess(String orderId, String channelOrder, String amount);
    void onCancel(String orderId);
    void onFail(String orderId, String channelOrder, String errCode, String errMsg);
}
