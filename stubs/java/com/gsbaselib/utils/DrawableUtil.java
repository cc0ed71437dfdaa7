/*
 * Stand-in for the maker's base library com.gsbaselib (not served): DrawableUtil, a rounded rectangle
 * of one colour.
 */
package com.gsbaselib.utils;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {
    public static GradientDrawable createShape(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    public static GradientDrawable createShape(int color, int radius) {
        return createShape(color, (float) radius);
    }
}
