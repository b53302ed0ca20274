// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a plugin method that a web page may call.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginMethod {
}
