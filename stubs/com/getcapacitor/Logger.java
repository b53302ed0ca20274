// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor;

import android.util.Log;

public class Logger {
    public static void debug(String message) {
        debug("Capacitor", message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
