// Stand-in for Tencent's MMKV key-value store (its native library does not load on the JVM): backed by SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;
    private final SharedPreferences sp;

    private MMKV(SharedPreferences sp) {
        this.sp = sp;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    public boolean encode(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return sp.edit().putLong(key, value).commit();
    }

    public String decodeString(String key, String def) {
        Object v = sp.getAll().get(key);
        return v instanceof String ? (String) v : def;
    }

    public boolean decodeBool(String key, boolean def) {
        Object v = sp.getAll().get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public long decodeLong(String key, long def) {
        Object v = sp.getAll().get(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public void removeValueForKey(String key) {
        sp.edit().remove(key).commit();
    }
}
