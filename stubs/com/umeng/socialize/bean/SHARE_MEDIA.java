// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    private final String mPackageName;

    SHARE_MEDIA(String packageName) {
        mPackageName = packageName;
    }

    /**
     * The package of the platform's app.
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * The platform of that name, or null for any other name.
     */
    public static SHARE_MEDIA convertToEmun(String name) {
        for (SHARE_MEDIA media : values()) {
            if (media.name().equals(name)) {
                return media;
            }
        }
        return null;
    }
}
