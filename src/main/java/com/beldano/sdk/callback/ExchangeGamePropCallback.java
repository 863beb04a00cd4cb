/*
 * Callback handed the result string of a prop exchange request.
 */
package com.beldano.sdk.callback;

public interface ExchangeGamePropCallback {
    void onSuccessResult(String result);
}
