// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose put returns itself, throws nothing checked, and keeps a null value as null.
 */
public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String key, Object value) {
        try {
            super.put(key, value == null ? NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
