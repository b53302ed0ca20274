/*
 * Singleton that holds the application context and a list of UMInitListener objects to be loaded
 * after privacy consent. init stores the context, addUmInitListener registers listeners, and
 * agreed calls lazyLoad on each with that context. release empties the list. Because agreed uses
 * the stored context, init must run first.
 */
package com.brilavan.umeng;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMengManager {
    private static final String TAG = "UMLog";
    //使用volatile关键字保其可见性
    volatile private static UMengManager sInstance = null;

    private Context mContext;
    private final List<UMInitListener> mUMInitListeners = new ArrayList<>();

    /**
     * 隐私协议同意之后，进行初始化
     */
    public void agreed() {
        for (UMInitListener listener : mUMInitListeners) {
            listener.lazyLoad(mContext);
        }
    }

   //私有构造方法
    private UMengManager() {

    }

    public static UMengManager getInstance() {
        //如果 已经实例化了，就直接返回了，不需要再去加锁了
        if (sInstance == null) {
            synchronized (UMengManager.class) {
                if (sInstance == null) {
                    sInstance = new UMengManager();
                    return sInstance;
                }
            }
        }
        return sInstance;
    }

    public void init(Context context ){
        this.mContext = context;
    }

    /**
     * 同步更新监听组
     *
     * @param umInitListener
     */
    public synchronized void addUmInitListener(UMInitListener umInitListener) {
        mUMInitListeners.add(umInitListener);
    }

    /**
     * 释放
     */
    public void release() {
        // Only the listeners are cleared; the stored context is kept.
        mUMInitListeners.clear();
    }

}
