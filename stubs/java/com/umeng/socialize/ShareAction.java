/*
 * Stand-in for the Umeng share SDK com.umeng.socialize (not served): ShareAction, one share to one
 * platform. Nothing leaves the device: share() records the action in SHARED and answers the
 * listener with onStart, then onError when the platform's app is not installed, else onResult.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    /** 已发起的分享 */
    public static final List<ShareAction> SHARED = Collections.synchronizedList(new ArrayList<>());

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        media = min;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public Object getMedia() {
        return media;
    }

    public void share() {
        SHARED.add(this);
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        if (UMShareAPI.isAppInstalled(activity, platform)) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new IllegalStateException("app of " + platform + " is not installed"));
        }
    }
}
