package com.beldano.sdk.callback;

public interface GameIndentListener {
    /** 0 unknown (not initialized / failed), 1 paid, 2 not paid */
    void onResult(int status);
}
