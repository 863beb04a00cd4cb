/*
 * Callback handed the stored config string for a requested key.
 */
package com.beldano.sdk.callback;

public interface GameConfigDataCallback {
    void onSuccessResult(String configData);
}
