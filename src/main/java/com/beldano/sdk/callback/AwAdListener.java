/*
 * Game callback for an ad's load, show, close and failure, each with its order number.
 */
package com.beldano.sdk.callback;

public interface AwAdListener {
    void onAdLoaded(String orderNo);
    void onAdShow(String orderNo);
    void onAdClose(String orderNo);
    void onAdFail(String orderNo, String msg);
}
