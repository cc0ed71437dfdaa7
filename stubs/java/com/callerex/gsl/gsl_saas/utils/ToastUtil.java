/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): ToastUtil (a Kotlin object,
 * hence INSTANCE), which shows a toast in the middle of the screen.
 */
package com.callerex.gsl.gsl_saas.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static final ToastUtil INSTANCE = new ToastUtil();

    public void toastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
