/*
 * Stand-in for the Umeng share SDK com.umeng.socialize (not served): UMImage, a shared image given
 * as url, resource, bitmap or bytes (kept as given; nothing is loaded).
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    private final Object source;

    public UMImage(Context context, String url) {
        super(url);
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        source = bytes;
    }

    /** 图片来源：url（String）、资源 id（Integer）、Bitmap 或 byte[] */
    public Object getSource() {
        return source;
    }
}
