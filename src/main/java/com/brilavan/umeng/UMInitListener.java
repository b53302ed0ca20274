package com.brilavan.umeng;

import android.content.Context;

/**
 * Told by UMengManager.agreed that the user accepted the privacy policy.
 */
public interface UMInitListener {
    /**
     * In AppStartTest the context handed in is the Application itself.
     */
    void lazyLoad(Context context);
}
