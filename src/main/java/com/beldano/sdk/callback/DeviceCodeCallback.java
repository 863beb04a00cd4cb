/*
 * Callback receiving two IMEI strings and, separately, the oaid string.
 */
package com.beldano.sdk.callback;

public interface DeviceCodeCallback {
    void onResultIMEI(String imei, String imei2);
    void onResultOAId(String oaid);
}
