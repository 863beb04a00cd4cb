/*
 * Callback handed a virtualCurrency string when something is issued.
 */
package com.beldano.sdk.callback;

public interface GameIssuedListener {
    void issued(String virtualCurrency);
}
