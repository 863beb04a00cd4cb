/*
 * Callback handed the user data string the server stored.
 */
package com.beldano.sdk.callback;

public interface GameUserDataCallback {
    void onSuccessResult(String userData);
}
