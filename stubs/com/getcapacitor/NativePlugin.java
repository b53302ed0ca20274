// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names a plugin for the bridge and the activity request codes whose results it gets.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NativePlugin {
    String name();

    int[] requestCodes() default {};
}
