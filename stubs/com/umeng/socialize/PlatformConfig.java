// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app id and secret of each platform; QQ and QZONE share one, as do WEIXIN and WEIXIN_CIRCLE.
 */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, APPIDPlatform> configs = new EnumMap<>(SHARE_MEDIA.class);

    public static class APPIDPlatform {
        private final String appId;
        private final String appSecret;
        private String fileProvider;

        APPIDPlatform(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public String getAppid() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getFileProvider() {
            return fileProvider;
        }
    }

    public static APPIDPlatform getPlatform(SHARE_MEDIA media) {
        return configs.get(media);
    }

    public static void setQQZone(String appId, String appKey) {
        set(new APPIDPlatform(appId, appKey), SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    public static void setWeixin(String appId, String appSecret) {
        set(new APPIDPlatform(appId, appSecret), SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setQQFileProvider(String authority) {
        configs.get(SHARE_MEDIA.QQ).fileProvider = authority;
    }

    public static void setWXFileProvider(String authority) {
        configs.get(SHARE_MEDIA.WEIXIN).fileProvider = authority;
    }

    private static void set(APPIDPlatform platform, SHARE_MEDIA... media) {
        for (SHARE_MEDIA m : media) {
            configs.put(m, platform);
        }
    }
}
