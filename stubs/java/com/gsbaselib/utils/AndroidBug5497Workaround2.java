/*
 * Stand-in for the maker's base library com.gsbaselib (not served): AndroidBug5497Workaround2, which
 * watches the content's visible height and tells the listener when the system keyboard shows (the
 * visible part shrinks by more than a quarter of the screen) or hides.
 */
package com.gsbaselib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class AndroidBug5497Workaround2 {
    private boolean shown;

    private AndroidBug5497Workaround2(Activity activity, GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener listener) {
        View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int screen = root.getRootView().getHeight();
            boolean now = screen > 0 && screen - r.bottom > screen / 4;
            if (now == shown) return;
            shown = now;
            if (now) listener.onKeyboardShow();
            else listener.onKeyboardHide();
        });
    }

    public static AndroidBug5497Workaround2 build(Activity activity, GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener listener) {
        return new AndroidBug5497Workaround2(activity, listener);
    }
}
