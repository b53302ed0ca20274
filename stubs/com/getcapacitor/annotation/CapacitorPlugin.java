// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names a plugin for the bridge.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CapacitorPlugin {
    String name();
}
