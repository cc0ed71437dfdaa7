/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): UnicornImageLoader, the
 * image loader the host app gives to Unicorn.init.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
