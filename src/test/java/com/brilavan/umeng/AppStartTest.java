/*
 * Checks under Robolectric that the application built from the manifest runs the umeng lifecycle
 * hooks. At start the app key and debug logging are configured, and a consent listener receives
 * the application once agreed is called. After onTerminate, a further agreed call no longer
 * reaches that listener. The second test calls the lifecycle's onCreate directly, with the process
 * list faked so that the current process is the ":channel" process, and expects full
 * initialisation.
 */
package com.brilavan.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.lorvaza.jsminsheng.MyApplication;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app start as Android makes it from the manifest: MyApplication runs AppLifecycleImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startHandsTheApplicationToConsentListenersUntilRelease() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MyApplication);
        assertEquals("your-umeng-appkey", UMConfigure.sAppkey);
        assertTrue(UMConfigure.isDebugLog());
        List<Context> loaded = new ArrayList<>();
        UMengManager.getInstance().addUmInitListener(loaded::add);
        UMengManager.getInstance().agreed();
        assertEquals(List.of(application), loaded);

        application.onTerminate();
        UMengManager.getInstance().agreed();
        assertEquals(1, loaded.size());
    }

    @Test
    public void umengInitsFullyOnlyInTheChannelProcess() {
        Application application = RuntimeEnvironment.getApplication();
        // isInit must be false before the direct onCreate call, so the change to true comes from
        // that call.
        assertFalse(UMConfigure.isInit);
        // The entry uses this process's own pid, so the code finds itself running as the channel
        // process.
        ActivityManager.RunningAppProcessInfo channel = new ActivityManager.RunningAppProcessInfo(
                application.getPackageName() + ":channel", Process.myPid(), null);
        shadowOf(application.getSystemService(ActivityManager.class)).setProcesses(List.of(channel));
        new AppLifecycleImpl().onCreate(application);
        assertTrue(UMConfigure.isInit);
    }
}
