/*
 * Turns a JSON share payload into one Umeng media object and starts a ShareAction for the chosen
 * platform. ShareData holds the context and the payload, and setShareData must run before share.
 * share checks shareType, checks that type's required keys and builds the media. Results and
 * validation failures both go to ShareListenerWrapper. The wrapper passes them to the caller's
 * OnShareListener with the fixed codes from UmengClient.
 */
package com.brilavan.umeng.social;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class UmengShare {
    /**
     * 分享回调的包装类
     */
    public static final class ShareListenerWrapper extends WeakReference<OnShareListener> implements UMShareListener {

        private final SHARE_MEDIA mPlatform;

        ShareListenerWrapper(SHARE_MEDIA platform, OnShareListener target) {
            super(target);
            mPlatform = platform;
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // When there is no target, as with a null listener from UmengClient.share, the result
            // is ignored.
            if (get() != null) {
                get().onSucceed(mPlatform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (get() != null) {
                get().onError(mPlatform, throwable, UmengClient.ON_ERROR_CODE);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (get() != null) {
                get().onCancel(mPlatform, UmengClient.ON_CANCEL_CODE);
            }
        }

        /**
         * Start events are not forwarded to the listener.
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }

    /**
     * The code arguments come from ShareListenerWrapper as "-1" for errors and "1" for cancels.
     */
    public interface OnShareListener {

        /**
         * 成功的回调
         *
         * @param platform 平台名称
         */
        void onSucceed(SHARE_MEDIA platform);

        /**
         * 失败的回调
         *
         * @param platform 平台名称
         * @param t        错误原因
         */
        void onError(SHARE_MEDIA platform, Throwable t, String code);

        /**
         * 取消的回调
         *
         * @param platform 平台名称
         */
        void onCancel(SHARE_MEDIA platform, String code);
    }

    /**
     * Holds the context used for every UMImage built during a share, plus the JSON payload that
     * share reads without a null check.
     */
    public static final class ShareData {
        private final Context mContext;
        private JSONObject mShareData;

        public ShareData(final Context context) {
            mContext = context;
        }

        public void setShareData(JSONObject shareData) {
            mShareData = shareData;
        }

        /**
         * Each branch checks its required keys and reports a failure through the wrapper's
         * onError, so it surfaces with code "-1"; otherwise it builds one media object and shares
         * it with the wrapper as callback. A shareType that matches no case leaves the switch with
         * no share and no callback.
         */
        void share(Activity activity, SHARE_MEDIA platform, ShareListenerWrapper wrapper) {
            //分享数据
            final String shareType = mShareData.optString("shareType");

            // optString turns an absent key into an empty string, which is what this check then
            // sees.
            if (StringUtil.isTrimEmpty(shareType)) {
                wrapper.onError(platform, new Throwable("shareType \u4e0d\u80fd\u4e3a\u7a7a"));
                return;
            }

            switch (shareType) {
                case "image":
                    if (StringUtil.isAnyValueTrimEmpty(mShareData, "shareType", "image", "thumb")) {
                        wrapper.onError(platform, new Throwable("image \u4e0d\u80fd\u4e3a\u7a7a,thumb \u6682\u65f6\u4e3a\u7f51\u7edc\u5730\u5740 \u56fe\u7247\u5927\u5c0f\u6709\u9650\u5236"));
                        return;
                    }

                    UMImage shareImage = null;
                    // 被分享的图片，可以是来源于资源文件，也可以是来自SD卡的图片，也可是网络图片，或者是byte[]字节码数据
                    String imageUrl = mShareData.optString("image");
                    String thumbImageUrl = mShareData.optString("thumb");//如果是网络图片、SD卡图片、Bitmap和字节数组等格式，作为图片媒体内容时必须要设置缩略图

                    // The prefix picks the image source: "http" also matches https URLs, "file"
                    // URIs become a File path, and "data" URIs are base64-decoded. In each branch
                    // the thumb is built from the thumb string as given.
                    if (imageUrl.startsWith("http")) {
                        //如果是网络图片、SD卡图片、Bitmap和字节数组等格式，作为图片媒体内容时必须要设置缩略图
                        shareImage = new UMImage(mContext, imageUrl);
                        shareImage.setThumb(new UMImage(mContext, thumbImageUrl));
                    } else if (imageUrl.startsWith("file")) {
                        shareImage = new UMImage(mContext, new File(Uri.parse(imageUrl).getPath()));
                        shareImage.setThumb(new UMImage(mContext, thumbImageUrl));
                    } else if (imageUrl.startsWith("data")) {
                        //base64, after the "data:image/...;base64," prefix
                        byte[] decode = Base64.decode(imageUrl.substring(imageUrl.indexOf(',') + 1), Base64.NO_WRAP);
                        // For "data:image/png;base64,<payload>" only <payload> is decoded; with no
                        // comma, indexOf gives -1, so the substring starts at 0 and the whole
                        // string is decoded.
                        shareImage = new UMImage(mContext, decode);
                        shareImage.setThumb(new UMImage(mContext, thumbImageUrl));
                    }

                    new ShareAction(activity).withMedia(shareImage).setPlatform(platform).setCallback(wrapper).share();
                    break;
                case "text":
                    // Text only requires its own key; shareType was already checked above.
                    if (StringUtil.isAnyValueTrimEmpty(mShareData, "text")) {
                        wrapper.onError(platform, new Throwable("text \u4e0d\u80fd\u4e3a\u7a7a"));
                        return;
                    }

                    new ShareAction(activity).withText(mShareData.optString("text")).setPlatform(platform).setCallback(wrapper).share();
                    break;
                case "video":
                    // A video needs videoUrl, thumb, title and description.
                    if (StringUtil.isAnyValueTrimEmpty(mShareData, "shareType", "videoUrl", "thumb", "title", "description")) {
                        wrapper.onError(platform, new Throwable("videoUrl targetUrl\u4e0d\u80fd\u4e3a\u7a7a,thumb title description \u4e0d\u80fd\u4e3a\u7a7a"));
                        return;
                    }

                    UMVideo video = new UMVideo(mShareData.optString("videoUrl"));
                    //  视频的缩略图
                    video.setThumb(new UMImage(mContext, mShareData.optString("thumb")));

                    video.setTitle(mShareData.optString("title"));//视频的标题
                    video.setDescription(mShareData.optString("description"));//视频的描述

                    new ShareAction(activity)
                            .withMedia(video)
                            .setPlatform(platform)
                            .setCallback(wrapper)
                            .share();
                    break;
                case "webPage":
                    // A web page needs webUrl, thumb, title and description.
                    if (StringUtil.isAnyValueTrimEmpty(mShareData, "shareType", "webUrl", "thumb", "title", "description")) {
                        wrapper.onError(platform, new Throwable("webUrl \u4e0d\u80fd\u4e3a\u7a7a,thumb title description \u4e0d\u80fd\u4e3a\u7a7a"));
                        return;
                    }

                    UMWeb web = new UMWeb(mShareData.optString("webUrl"));
                    web.setTitle(mShareData.optString("title"));//标题
                    web.setThumb(new UMImage(mContext, mShareData.optString("thumb")));  //缩略图
                    web.setDescription(mShareData.optString("description"));//描述

                    new ShareAction(activity).withMedia(web).setPlatform(platform).setCallback(wrapper).share();
                    break;
                case "music":
                    // Music also needs targetUrl, which becomes the jump link through
                    // setmTargetUrl below.
                    if (StringUtil.isAnyValueTrimEmpty(mShareData, "shareType", "musicUrl", "thumb", "targetUrl", "title", "description")) {
                        wrapper.onError(platform, new Throwable("musicUrl targetUrl\u4e0d\u80fd\u4e3a\u7a7a,thumb title description \u4e0d\u80fd\u4e3a\u7a7a"));
                        return;
                    }

                    // The music URL comes from musicUrl, while targetUrl is a separate link.
                    UMusic umusic = new UMusic(mShareData.optString("musicUrl"));
                    //设置音乐标题
                    umusic.setTitle(mShareData.optString("title"));
                    //设置音乐缩略图
                    umusic.setThumb(new UMImage(mContext, mShareData.optString("thumb")));
                    //设置音乐描述
                    umusic.setDescription(mShareData.optString("description"));
                    //设置音乐跳转链接
                    umusic.setmTargetUrl(mShareData.optString("targetUrl"));

                    new ShareAction(activity).withMedia(umusic).setPlatform(platform).setCallback(wrapper).share();
                    break;
                case "minApp":
                    // A mini program needs miniType, path, userName, title and description.
                    if (StringUtil.isAnyValueTrimEmpty(mShareData, "shareType", "miniType", "path", "userName", "title", "description")) {
                        wrapper.onError(platform, new Throwable("miniType minAppUrl \u4e0d\u80fd\u4e3a\u7a7a,path title description \u4e0d\u80fd\u4e3a\u7a7a"));
                        return;
                    }

                    String miniType = mShareData.optString("miniType");
                    // miniType "1" calls Config.setMiniTest and "2" calls Config.setMiniPreView;
                    // any other value, such as "0", makes no Config call. The call comes before
                    // the UMMin is built.
                    if ("1".equals(miniType)) {
                        Config.setMiniTest();
                    } else if ("2".equals(miniType)) {
                        Config.setMiniPreView();
                    }

                    UMMin umMin = new UMMin(mShareData.optString("minAppUrl"));
                    //兼容低版本的网页链接

                    umMin.setThumb(new UMImage(mContext, mShareData.optString("thumb")));
                    // 小程序消息封面图片
                    umMin.setTitle(mShareData.optString("title"));
                    // 小程序消息title
                    umMin.setDescription(mShareData.optString("description"));
                    // 小程序消息描述
                    umMin.setPath(mShareData.optString("path"));
                    // 小程序页面路径
                    umMin.setUserName(mShareData.optString("userName"));
                    // 小程序原始id,在微信平台查询

                    new ShareAction(activity).withMedia(umMin).setPlatform(platform).setCallback(wrapper).share();
                    break;
            }
        }
    }
}
