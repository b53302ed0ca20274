package com.brilavan.commonlibs;

import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * Application-level hooks that BaseApplication forwards to each declared implementation.
 */
public interface AppLifecycles {
    /**
     * BaseApplication calls these in ascending getIndex order; equal indexes keep ServiceLoader
     * order because the list sort is stable.
     */
    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);

    /**
     * Lower values run first.
     */
    int getIndex();

    /**
     * Adds the activity lifecycle callbacks that the application registers.
     */
    void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> list);
}
