/*
 * Callback with a single finish signal that takes no arguments.
 */
package com.beldano.sdk.callback;

public interface PayFinishListener {
    void onFinish();
}
