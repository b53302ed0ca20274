// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;

/**
 * One registered plugin: its instance, the name that the web page calls it by, and the request
 * codes whose activity results it gets.
 */
public class PluginHandle {
    private final Plugin instance;
    private final String id;
    private final int[] requestCodes;

    PluginHandle(Bridge bridge, Class<? extends Plugin> pluginClass) throws ReflectiveOperationException {
        NativePlugin nativePlugin = pluginClass.getAnnotation(NativePlugin.class);
        CapacitorPlugin capacitorPlugin = pluginClass.getAnnotation(CapacitorPlugin.class);
        id = nativePlugin != null ? nativePlugin.name() : capacitorPlugin.name();
        requestCodes = nativePlugin != null ? nativePlugin.requestCodes() : new int[0];
        instance = pluginClass.getDeclaredConstructor().newInstance();
        instance.bridge = bridge;
        instance.load();
    }

    public String getId() {
        return id;
    }

    public Plugin getInstance() {
        return instance;
    }

    boolean handlesRequestCode(int requestCode) {
        for (int code : requestCodes) {
            if (code == requestCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the {@link PluginMethod} of that name with the call; anything else is rejected.
     */
    void invoke(String methodName, PluginCall call) throws ReflectiveOperationException {
        for (Method method : instance.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(PluginMethod.class)) {
                method.invoke(instance, call);
                return;
            }
        }
        call.reject("\"" + id + "." + methodName + "()\" is not implemented on android");
    }
}
