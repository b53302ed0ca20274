/*
 * Loads the AppLifecycles implementations once, while the base context attaches, and keeps them in
 * one sorted list that every later stage walks in the same order. During onCreate each
 * implementation runs its own onCreate and then adds activity callbacks to a shared list. That
 * list is registered with the application only after the loop ends.
 */
package com.brilavan.commonlibs;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Runs every AppLifecycles that the app declares in META-INF/services, in getIndex() order.
 */
public class BaseApplication extends Application {
    private final List<AppLifecycles> mAppLifecycles = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        for (AppLifecycles lifecycles : ServiceLoader.load(AppLifecycles.class, getClass().getClassLoader())) {
            mAppLifecycles.add(lifecycles);
        }
        // List.sort is stable, so implementations with equal getIndex values keep the order in
        // which ServiceLoader found them.
        mAppLifecycles.sort(Comparator.comparingInt(AppLifecycles::getIndex));
        for (AppLifecycles lifecycles : mAppLifecycles) {
            lifecycles.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
        for (AppLifecycles lifecycles : mAppLifecycles) {
            lifecycles.onCreate(this);
            lifecycles.injectActivityLifecycle(this, callbacks);
        }
        for (ActivityLifecycleCallbacks callback : callbacks) {
            registerActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void onTerminate() {
        for (AppLifecycles lifecycles : mAppLifecycles) {
            lifecycles.onTerminate(this);
        }
        // Implementations are told before the platform's own onTerminate runs.
        super.onTerminate();
    }
}
