// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the native plugins. The bridge sets {@link #bridge} before {@link #load()}.
 */
public class Plugin {
    protected Bridge bridge;
    private final Map<String, List<PluginCall>> eventListeners = new HashMap<>();
    private final Map<String, List<JSObject>> retainedEvents = new HashMap<>();

    public void load() {
    }

    public Context getContext() {
        return bridge.getActivity();
    }

    public Activity getActivity() {
        return bridge.getActivity();
    }

    public String getLogTag() {
        return "Capacitor/" + getClass().getSimpleName();
    }

    /**
     * The web page listens for an event ("eventName"); each event reaches it through this call.
     * Events kept for the name until a listener came are sent to it now.
     */
    @PluginMethod
    public void addListener(PluginCall call) {
        String eventName = call.getString("eventName");
        eventListeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(call);
        List<JSObject> retained = retainedEvents.remove(eventName);
        if (retained != null) {
            for (JSObject data : retained) {
                call.resolve(data);
            }
        }
    }

    protected void notifyListeners(String eventName, JSObject data) {
        notifyListeners(eventName, data, false);
    }

    protected void notifyListeners(String eventName, JSObject data, boolean retainUntilConsumed) {
        List<PluginCall> listeners = eventListeners.get(eventName);
        if (listeners == null) {
            if (retainUntilConsumed) {
                retainedEvents.computeIfAbsent(eventName, k -> new ArrayList<>()).add(data);
            }
            return;
        }
        for (PluginCall listener : listeners) {
            listener.resolve(data);
        }
    }

    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void handleOnNewIntent(Intent intent) {
    }

    protected void restoreState(Bundle state) {
    }

    protected void handleOnDestroy() {
    }
}
