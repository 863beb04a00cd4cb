/*
 * Callback with a single failure signal that takes no arguments.
 */
package com.beldano.sdk.callback;

public interface RefreshTokenFailListener {
    void onFail();
}
