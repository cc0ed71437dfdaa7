/*
 * Stand-in for the Umeng share SDK com.umeng.socialize (not served): SHARE_MEDIA, the share
 * targets, each with the package of the app that handles it.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    WEIXIN_FAVORITE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** 处理该平台分享的应用包名 */
    public String getAppPackage() {
        return appPackage;
    }
}
