// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins the web view and the native plugins: registers the plugins that
 * assets/capacitor.plugins.json lists, passes the web page's calls to them and keeps saved calls.
 */
public class Bridge {
    private final Activity activity;
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, PluginHandle> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCall> savedCalls = new HashMap<>();

    Bridge(Activity activity) {
        this.activity = activity;
        this.webView = new WebView(activity);
        try (InputStream in = activity.getAssets().open("capacitor.plugins.json")) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                Class<? extends Plugin> pluginClass = Class.forName(list.getJSONObject(i).getString("classpath")).asSubclass(Plugin.class);
                PluginHandle handle = new PluginHandle(this, pluginClass);
                plugins.put(handle.getId(), handle);
            }
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to register the plugins of capacitor.plugins.json", e);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public PluginHandle getPlugin(String pluginId) {
        return plugins.get(pluginId);
    }

    public Collection<PluginHandle> getPlugins() {
        return plugins.values();
    }

    /**
     * A call from the web page: the plugin by name, its method by name, the options in the call.
     */
    public void callPluginMethod(String pluginId, String methodName, PluginCall call) {
        PluginHandle handle = plugins.get(pluginId);
        if (handle == null) {
            call.reject("\"" + pluginId + "\" plugin is not implemented on android");
            return;
        }
        try {
            // This stub invokes the plugin method at once on the caller's thread. Capacitor's
            // Bridge instead posts each call to its own plugin thread and returns before the
            // method runs.
            handle.invoke(methodName, call);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            call.reject(cause.toString());
        }
    }

    public void executeOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void saveCall(PluginCall call) {
        savedCalls.put(call.getCallbackId(), call);
    }

    public PluginCall getSavedCall(String callbackId) {
        return savedCalls.get(callbackId);
    }

    public void releaseCall(PluginCall call) {
        savedCalls.remove(call.getCallbackId());
    }
}
