/*
 * Callback with a single onShow signal that takes no arguments.
 */
package com.beldano.sdk.callback;

public interface ShowAuthNameListener {
    void onShow();
}
