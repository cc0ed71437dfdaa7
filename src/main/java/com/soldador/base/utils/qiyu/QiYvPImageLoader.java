/*
 * Supplies images to the Qiyu customer-service SDK using Glide. The synchronous call always
 * returns null. loadImage loads a bitmap asynchronously and reports either the bitmap or the
 * failure to the SDK listener.
 */
package com.soldador.base.utils.qiyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼客服 SDK 的图片加载，用 Glide 实现。
 */
public class QiYvPImageLoader implements UnicornImageLoader {
  private final Context context;

  public QiYvPImageLoader(Context context) {
    // Holding the application context ties the Glide requests to the app's lifecycle rather than
    // to a page.
    this.context = context.getApplicationContext();
  }

  /** 不做同步加载：返回 null 时 SDK 改走 loadImage */
  @Nullable
  @Override
  public Bitmap loadImageSync(String uri, int width, int height) {
    return null;
  }

  @Override
  public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
    if (width <= 0 || height <= 0) {
      // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so a missing size loads the image at its own
      // dimensions; for example, 0×300 becomes original size.
      width = height = Integer.MIN_VALUE;
    }
    Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>(width, height) {
      @Override
      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        if (listener != null) {
          listener.onLoadComplete(resource);
        }
      }

      @Override
      public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (listener != null) {
          listener.onLoadFailed(new RuntimeException("load image failed: " + uri));
        }
      }

      // No reference to the bitmap is kept, so there is nothing to release when Glide clears the
      // target.
      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {
      }
    });
  }
}
