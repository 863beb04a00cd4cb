/*
 * Wraps fastjson's write, object-parse and list-parse calls so that any RuntimeException is logged
 * through LogTool and becomes a null result instead of reaching the caller.
 */
package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.util.LogTool;

import java.util.List;

public class FastJsonUtils {
    /* null when the object can't be written */
    public static String toJson(Object o) {
        try {
            return JSON.toJSONString(o);
        } catch (RuntimeException e) {
            LogTool.e(e);
            return null;
        }
    }

    /* null for empty or bad JSON */
    public static <T> T fromJson(String json, Class<T> cls) {
        // Empty input returns before the parser runs, so only malformed text gets logged.
        if (json == null || json.isEmpty()) return null;
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            LogTool.e(e);
            return null;
        }
    }

    /* null for empty or bad JSON */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) return null;
        try {
            return JSON.parseArray(json, cls);
        } catch (RuntimeException e) {
            LogTool.e(e);
            return null;
        }
    }
}
