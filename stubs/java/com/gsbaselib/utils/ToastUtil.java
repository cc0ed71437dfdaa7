/*
 * Stand-in for the maker's base library com.gsbaselib (not served): ToastUtil, shows a short toast;
 * showToast uses the application registered with SDKConfig.
 */
package com.gsbaselib.utils;

import android.content.Context;
import android.widget.Toast;

import com.gstudentlib.SDKConfig;

public class ToastUtil {
    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String text) {
        show(SDKConfig.application, text);
    }
}
