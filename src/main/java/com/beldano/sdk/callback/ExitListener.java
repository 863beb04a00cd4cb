/*
 * Callback telling whether the user chose to exit or cancelled.
 */
package com.beldano.sdk.callback;

public interface ExitListener {
    void onExit();
    void onCancel();
}
