/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): ImageLoaderListener, the
 * answer of UnicornImageLoader.loadImage.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
