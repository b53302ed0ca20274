package com.lorvaza.jsminsheng;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric, its host, as Android does (MyApplication, then
 * MainActivity), prints the registered plugins and, given -Dcall=Plugin.method and -Ddata='{...}',
 * makes that call through the bridge as the web page would (with the apps of -Dinstalled=a,b on the
 * device) and prints the answer, the events and the Intents that the app started. Not a test: run
 * it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Event names; a listener for each is added on every plugin before the call, so any event it
     * sends is printed.
     */
    private static final String[] EVENTS = {"app-parameter", "app-parameter-share"};

    @Test
    public void start() throws JSONException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bridge bridge = activity.getBridge();
        System.out.println("started " + activity.getApplication().getClass().getName() + ", " + activity.getClass().getName());
        for (PluginHandle plugin : bridge.getPlugins()) {
            System.out.println("plugin " + plugin.getId() + ": " + plugin.getInstance().getClass().getName());
        }
        String call = System.getProperty("call");
        // Without a Plugin.method argument, only the plugins are listed.
        if (call == null || !call.contains(".")) {
            return;
        }
        for (PluginHandle plugin : bridge.getPlugins()) {
            for (String event : EVENTS) {
                JSObject options = new JSObject().put("eventName", event);
                // The listener call stays open, so every later event on it is printed.
                bridge.callPluginMethod(plugin.getId(), "addListener", new PluginCall("listener", options,
                        sent -> System.out.println("event " + event + ": " + sent.opt("data"))));
            }
        }
        for (String packageName : System.getProperty("installed", "").split(",")) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = packageName;
            shadowOf(activity.getPackageManager()).installPackage(installed);
        }
        // Splits at the first dot only: "WeChat.pay" gives plugin WeChat and method pay.
        String[] target = call.split("\\.", 2);
        JSObject data = new JSObject(System.getProperty("data", "{}"));
        bridge.callPluginMethod(target[0], target[1], new PluginCall("call", data,
                answer -> System.out.println(call + " answered: " + answer)));
        // Runs what the plugin posted to the main looper before the started Intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the queue of started activities, printing each Intent once.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started Intent: " + started.toUri(0));
        }
    }
}
