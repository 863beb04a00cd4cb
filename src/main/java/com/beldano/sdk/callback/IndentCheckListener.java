/*
 * Callback with a single success signal that takes no arguments.
 */
package com.beldano.sdk.callback;

public interface IndentCheckListener {
    void onSuccess();
}
