/*
 * Stand-in for the picture picker com.yanzhenjie:album (served, but built on the pre-AndroidX support
 * library): Widget, the picker's colours (kept, shown nowhere).
 */
package com.yanzhenjie.album.api.widget;

import android.content.Context;

public class Widget {

    public static Builder newLightBuilder(Context context) {
        return new Builder();
    }

    public static Builder newDarkBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder toolBarColor(int color) {
            return this;
        }

        public Builder navigationBarColor(int color) {
            return this;
        }

        public Builder bucketItemCheckSelector(int normal, int checked) {
            return this;
        }

        public Builder mediaItemCheckSelector(int normal, int checked) {
            return this;
        }

        public Builder title(String title) {
            return this;
        }

        public Widget build() {
            return new Widget();
        }
    }
}
