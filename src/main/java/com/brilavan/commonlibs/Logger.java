/*
 * Sends debug messages to Android's Log only while a constant flag is on. The one-argument form
 * logs under the fixed tag "Logger", and shouldLog reports the flag.
 */
package com.brilavan.commonlibs;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";
    /**
     * Debug logging is on for this build.
     */
    private static final boolean DEBUG = true;

    public static boolean shouldLog() {
        return DEBUG;
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (shouldLog()) {
            Log.d(tag, message);
        }
    }
}
