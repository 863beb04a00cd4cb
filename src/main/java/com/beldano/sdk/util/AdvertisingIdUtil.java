package com.beldano.sdk.util;

import android.content.Context;

/* The Google advertising id through Play services' AdvertisingIdClient when the game ships it;
 * "" otherwise. Blocking: call it off the main thread. */
public class AdvertisingIdUtil {
    public static String getGoogleAdId(Context context) {
        if (context == null) return "";
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Object id = info == null ? null : info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
