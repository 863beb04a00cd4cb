/*
 * Callback handed a message string in onShow.
 */
package com.beldano.sdk.callback;

public interface ShowIndulgeHintListener {
    void onShow(String msg);
}
