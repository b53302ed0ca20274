/*
 * Adapts the share SDK's authorization callbacks to a login listener that the wrapper holds only
 * weakly, so a pending login does not keep that listener reachable. Each result is reported with
 * the platform fixed at construction, not the platform argument the SDK passes. Errors and cancels
 * carry fixed code strings from UmengClient.
 */
package com.brilavan.umeng.social;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class UmengLogin {
    /**
     * 登录回调的包装类
     */
    public static final class LoginListenerWrapper extends WeakReference<OnLoginListener> implements UMAuthListener {

        private final SHARE_MEDIA mPlatform;

        /**
         * The constructor is package-private, so wrappers can only be made from within this
         * package.
         */
        LoginListenerWrapper(SHARE_MEDIA platform, OnLoginListener target) {
            super(target);
            mPlatform = platform;
        }

        /**
         * The start of authorization is not passed on to the listener.
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            // Once the listener has been collected, the result is dropped without a report.
            if (get() != null) {
                get().onSucceed(mPlatform, data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            if (get() != null) {
                get().onError(mPlatform, throwable, UmengClient.ON_ERROR_CODE);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            if (get() != null) {
                get().onCancel(mPlatform, UmengClient.ON_CANCEL_CODE);
            }
        }
    }

    public interface OnLoginListener {

        /**
         * 登录成功的回调
         *
         * @param platform 平台名称
         * @param data     用户资料返回
         */
        void onSucceed(SHARE_MEDIA platform, Map<String, String> data);

        /**
         * 登录失败的回调
         *
         * @param platform 平台名称
         * @param t        错误原因
         */
        void onError(SHARE_MEDIA platform, Throwable t, String code);

        /**
         * 登录取消的回调
         *
         * @param platform 平台名称
         */
        void onCancel(SHARE_MEDIA platform, String code);
    }
}
