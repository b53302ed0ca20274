/*
 * Hooks Umeng statistics setup into the application lifecycle through AppLifecycles. onCreate sets
 * encryption and logging, then pre-initializes from manifest meta-data in every process. It stores
 * the application in UMengManager and runs the full UMConfigure.init only when the current process
 * is named package + ":channel". The app key, channel and message secret are read from manifest
 * meta-data on each lookup, and a missing key yields null. onTerminate clears the listeners
 * registered with UMengManager.
 */
package com.brilavan.umeng;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.commonlibs.AppLifecycles;
import com.brilavan.commonlibs.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.debug.UMLog;
import com.umeng.commonsdk.utils.UMUtils;

import java.util.List;

public class AppLifecycleImpl implements AppLifecycles {
    /**
     * Names of manifest meta-data entries, not the values themselves.
     */
    private final String UMENG_APPKEY = "UMENG_APPKEY";
    private final String UMENG_CHANNEL = "UMENG_CHANNEL";
    public static final String UMENG_MESSAGE_SECRET = "UMENG_MESSAGE_SECRET";
    public final static String TAG = UMLog.class.getSimpleName(); //UMLog

    @Override
    public void onCreate(Application application) {
        // Order matters: encryption is switched on first and then switched back off when
        // Logger.shouldLog() is true, so logging builds also run unencrypted.
        UMConfigure.setEncryptEnabled(true);//加密

        if (Logger.shouldLog()) {
            UMConfigure.setLogEnabled(true);//日志
            UMConfigure.setEncryptEnabled(false);
        }

        // Pre-init runs in every process and before the channel check, so each process gets
        // preInit while only ":channel" gets the full init.
        preInit(application);

        UMengManager.getInstance().init(application);

        // 仅在 ":channel" 进程中初始化友盟
        if(isChannelProcess(application)) init(application);

        String currentProcessName = getCurrentProcessName(application);
        Logger.debug(TAG,"onCreate:--currentProcessName :"+currentProcessName);
    }


    @Override
    public void onTerminate(Application application) {
        UMengManager.getInstance().release();
    }

    /**
     * 友盟预初始化，appKey 和 channel 取自 manifest 的 meta-data
     */
    private void preInit(Application application) {
        UMConfigure.preInit(application, getStringValueInMetaData(application, UMENG_APPKEY), getStringValueInMetaData(application, UMENG_CHANNEL));
    }

    /**
     * 友盟初始化，并设置页面采集模式
     */
    private void init(Application application) {
        // Each of the three values is read from meta-data separately; one that is absent is passed
        // to UMConfigure as null.
        UMConfigure.init(application, getStringValueInMetaData(application, UMENG_APPKEY), getStringValueInMetaData(application, UMENG_CHANNEL), UMConfigure.DEVICE_TYPE_PHONE, getStringValueInMetaData(application, UMENG_MESSAGE_SECRET));

        /**
         *  页面采集模式,可选参数：
         *  MobclickAgent.PageMode.AUTO
         *  MobclickAgent.PageMode.MANUAL
         */
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        String currentProcessName = getCurrentProcessName(application);
        Logger.debug(TAG,"umengAppLifecycleImpl:-- lazyLoad currentProcessName :"+currentProcessName);
    }


    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }


    /**
     * 判断当前进程是否为 包名 + ":channel" 进程
     * @param application
     * @return 是 ":channel" 进程时返回 true
     */
    private boolean isChannelProcess(Application  application) {
        String currentProcessName = getCurrentProcessName(application);
        // For package "com.example.app" this matches only "com.example.app:channel". The main
        // process "com.example.app" and a null process name both give false.
        return application.getPackageName().concat(":channel").equals(currentProcessName);
    }

    @Override
    public void attachBaseContext(Context base) {

    }

    /**
     * 获取当前进程的进程名
     * @param application 应用
     * @return 进程名，找不到时为 null
     */
    public String getCurrentProcessName( Application application  ) {
        // Finds this process's name by matching its own pid against the running processes; the
        // loop stops at the first match.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo pro : am.getRunningAppProcesses()) {
            if (pro.pid == pid) {
                processName = pro.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * AppLifecycles 的优先级
     */
    @Override
    public int getIndex() {
        return 100;
    }

    /**
     * Logs and returns null when the package lookup fails, which getStringValueInMetaData treats
     * the same as a missing key.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(e.toString());
        }
        return null;
    }


    private String getStringValueInMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (null != metaData && metaData.containsKey(key)) {
            return metaData.getString(key);
        }
        return null;
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> list) {

    }
}
