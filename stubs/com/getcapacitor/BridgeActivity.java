// Stand-in for Capacitor's Android library (no Maven artifact): only what this project calls.
package com.getcapacitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts the bridge: makes it with its plugins, shows its web view, and hands the activity's
 * results, new Intents, restored state and destruction to the plugins.
 */
public class BridgeActivity extends Activity {
    protected Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(this);
        if (savedInstanceState != null) {
            for (PluginHandle handle : bridge.getPlugins()) {
                handle.getInstance().restoreState(savedInstanceState);
            }
        }
        setThemeContentView();
    }

    /**
     * Sets the bridge's web view as the content.
     */
    protected void setThemeContentView() {
        setContentView(bridge.getWebView());
    }

    public Bridge getBridge() {
        return bridge;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (PluginHandle handle : bridge.getPlugins()) {
            if (handle.handlesRequestCode(requestCode)) {
                handle.getInstance().handleOnActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (PluginHandle handle : bridge.getPlugins()) {
            handle.getInstance().handleOnNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (PluginHandle handle : bridge.getPlugins()) {
            handle.getInstance().handleOnDestroy();
        }
    }
}
