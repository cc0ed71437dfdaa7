/*
 * Stand-in for the maker's base library com.gsbaselib (not served): ImageLoader. Pictures are not
 * fetched here: a round image view shows its placeholder and keeps the address asked for as its tag.
 */
package com.gsbaselib.utils.glide;

import android.view.View;
import android.widget.ImageView;

public class ImageLoader {
    public static void setCircleImageViewResource(View view, String url, int placeholder) {
        if (!(view instanceof ImageView)) return;
        ((ImageView) view).setImageResource(placeholder);
        view.setTag(url);
    }
}
