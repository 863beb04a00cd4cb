/*
 * Wraps MMKV's default instance in typed getters and setters for the token, user info, SDK config,
 * pending pay order, two timestamps and the policy flag. Every call fetches the instance through
 * kv(), which turns the exception defaultMMKV throws before initialization into null. Objects go
 * through FastJsonUtils to and from JSON strings, and saving null deletes the key. Events do not
 * touch MMKV: they are timestamped and handed to EventStore and EventV3Store.
 */
package com.beldano.sdk.util;

import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mmkv.MMKV;

import app.core.EventStore;
import app.core.EventV3Store;

/* The SDK's saved state. Objects are stored as JSON; before MMKV.initialize reads give defaults and writes are dropped. */
public class MMKVUtils {
    private static final String TOKEN = "aw_token";
    private static final String USER_INFO = "aw_user_info";
    private static final String SDK_CONFIG = "aw_sdk_config";
    private static final String PAY_INDENT = "aw_pay_indent";
    private static final String LAST_ENTER_GAME_TIME = "aw_last_enter_game_time";
    private static final String LAST_SHOW_VERSION_DIALOG_TIME = "aw_last_show_version_dialog_time";
    private static final String AGREE_POLICY = "aw_agree_policy";

    /**
     * Looked up on every call rather than cached, so calls made after MMKV.initialize work with no
     * extra step.
     */
    private static MMKV kv() {
        try {
            return MMKV.defaultMMKV();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isReady() {
        return kv() != null;
    }

    /* "" when missing */
    public static String getString(String key) {
        MMKV kv = kv();
        // The default covers a missing key, and the null check also covers a null return.
        String v = kv == null ? null : kv.decodeString(key, "");
        return v == null ? "" : v;
    }

    /* null removes the key */
    public static void putString(String key, String value) {
        MMKV kv = kv();
        if (kv == null) return;
        // Removing the key instead of storing null means a later getString sees a missing key and
        // returns an empty string.
        if (value == null) kv.removeValueForKey(key);
        else kv.encode(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        MMKV kv = kv();
        return kv == null ? def : kv.decodeBool(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        MMKV kv = kv();
        if (kv != null) kv.encode(key, value);
    }

    private static long getLong(String key) {
        MMKV kv = kv();
        return kv == null ? 0L : kv.decodeLong(key, 0L);
    }

    private static void putLong(String key, long value) {
        MMKV kv = kv();
        if (kv != null) kv.encode(key, value);
    }

    private static void putObject(String key, Object o) {
        putString(key, o == null ? null : FastJsonUtils.toJson(o));
    }

    /* "" when there is none */
    public static String getToken() {
        return getString(TOKEN);
    }

    public static void saveToken(String token) {
        putString(TOKEN, token);
    }

    public static LoginResultBean.DataBean getUserInfo() {
        return FastJsonUtils.fromJson(getString(USER_INFO), LoginResultBean.DataBean.class);
    }

    public static void saveUserInfo(LoginResultBean.DataBean user) {
        putObject(USER_INFO, user);
    }

    public static SdkConfigBean.DataBean getSdkConfig() {
        return FastJsonUtils.fromJson(getString(SDK_CONFIG), SdkConfigBean.DataBean.class);
    }

    public static void saveSdkConfig(SdkConfigBean.DataBean config) {
        putObject(SDK_CONFIG, config);
    }

    public static PayData getPayIndent() {
        return FastJsonUtils.fromJson(getString(PAY_INDENT), PayData.class);
    }

    public static void savePayIndent(PayData payData) {
        putObject(PAY_INDENT, payData);
    }

    public static void saveEventData(String eventKey) {
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = eventKey;
        saveEventData(event);
    }

    /* stamps the time (ms) and appends the event to the v2 and v3 stores */
    public static void saveEventData(EventData.EventsBean event) {
        // Events without a name are dropped before stamping, so no nameless event reaches either
        // store.
        if (event == null || Kits.Empty.check(event.event)) return;
        // Overwrites any time the caller set, then passes the same object to both stores.
        event.time = System.currentTimeMillis();
        EventStore.add(event);
        EventV3Store.add(event);
    }

    /* ms, 0 when never set */
    public static long getLastEnterGameTime() {
        return getLong(LAST_ENTER_GAME_TIME);
    }

    public static void setLastEnterGameTime(long time) {
        putLong(LAST_ENTER_GAME_TIME, time);
    }

    /* seconds, 0 when never shown */
    public static long getLastShowVersionDialogTime() {
        return getLong(LAST_SHOW_VERSION_DIALOG_TIME);
    }

    /**
     * Takes seconds, the same unit as getLastShowVersionDialogTime, while the enter-game time is
     * stored in milliseconds.
     */
    public static void resetShowVersionDialogTime(long timeSecond) {
        putLong(LAST_SHOW_VERSION_DIALOG_TIME, timeSecond);
    }

    public static boolean isAgreePolicy() {
        // Stays false until setAgreePolicy(true), and also while MMKV is not yet initialized.
        return getBoolean(AGREE_POLICY, false);
    }

    public static void setAgreePolicy(boolean agree) {
        putBoolean(AGREE_POLICY, agree);
    }
}
