// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * One call from the web page: its options, and the way back to the caller, which gets
 * {"success": true, "data": {...}} or {"success": false, "error": {"message", "code"}}.
 */
public class PluginCall {
    private final String callbackId;
    private final JSObject data;
    private final Consumer<JSObject> answer;

    public PluginCall(String callbackId, JSObject data, Consumer<JSObject> answer) {
        this.callbackId = callbackId;
        this.data = data;
        this.answer = answer;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getString(String name) {
        return getString(name, null);
    }

    public String getString(String name, String defaultValue) {
        return data.isNull(name) ? defaultValue : data.optString(name);
    }

    public Integer getInt(String name, Integer defaultValue) {
        // A value that is not a number gives 0 here; Capacitor gives the default for any value
        // that is not an integer.
        return data.isNull(name) ? defaultValue : data.optInt(name);
    }

    public JSObject getObject(String name) {
        JSONObject object = data.optJSONObject(name);
        try {
            return object == null ? null : new JSObject(object.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        answer.accept(new JSObject().put("success", Boolean.TRUE).put("data", result));
    }

    public void reject(String message) {
        reject(message, null);
    }

    public void reject(String message, String code) {
        JSObject error = new JSObject().put("message", message).put("code", code);
        answer.accept(new JSObject().put("success", Boolean.FALSE).put("error", error));
    }
}
