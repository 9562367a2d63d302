package com.witness.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a key or returns the default when it is missing or null. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static int get(JSONObject obj, String key, int def) {
        Object v = obj.opt(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public static Long get(JSONObject obj, String key, Long def) {
        Object v = obj.opt(key);
        return v instanceof Number ? Long.valueOf(((Number) v).longValue()) : def;
    }

    public static String get(JSONObject obj, String key, String def) {
        Object v = obj == null ? null : obj.opt(key); // an SDK gives no object on a failed upload
        return v == null || v == JSONObject.NULL ? def : v.toString();
    }

    public static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            // only a non-finite number is refused; the key is left out
        }
    }
}
