package com.brilavan.umeng.social;

import org.json.JSONObject;

/**
 * Each check returns true when something is missing, which is when its callers reject.
 */
public final class StringUtil {

    /**
     * @return true when any value is null or empty
     */
    public static boolean isAnyEmpty(String... values) {
        for (String value : values) {
            // Only null and "" count as empty, so " " passes. With no values at all, the result is
            // false.
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the value is null or holds only whitespace
     */
    public static boolean isTrimEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * @return true when any key is absent or its value is blank
     */
    public static boolean isAnyValueTrimEmpty(JSONObject json, String... keys) {
        for (String key : keys) {
            // optString gives the text "null" for a JSON null, so isNull has to catch null and
            // absent keys first.
            if (json.isNull(key) || isTrimEmpty(json.optString(key))) {
                return true;
            }
        }
        return false;
    }
}
