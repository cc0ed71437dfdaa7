/*
 * Stand-in for the maker's base library com.gsbaselib (not served): DialogUtil, one dialog at a time
 * made from a layout; the AbsAdapter given to show binds its texts and click listeners, and a click
 * reaches the adapter's onClick with this DialogUtil.
 */
package com.gsbaselib.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class DialogUtil {
    private static final DialogUtil INSTANCE = new DialogUtil();
    private Dialog dialog;
    private View view;

    public static DialogUtil getInstance() {
        return INSTANCE;
    }

    public DialogUtil create(Activity activity, int layoutId) {
        return create(activity, layoutId, false, false);
    }

    public DialogUtil create(Activity activity, int layoutId, boolean cancelable, boolean cancelOnTouchOutside) {
        dismiss();
        view = activity.getLayoutInflater().inflate(layoutId, null);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    /** 引导页：铺满全屏、点击外部不关闭 */
    public DialogUtil createGuide(Activity activity, int layoutId) {
        create(activity, layoutId, false, false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return this;
    }

    public DialogUtil show(AbsAdapter adapter) {
        final Dialog shown = dialog;
        adapter.attach(view);
        adapter.bindListener(v -> adapter.onClick(v, this));
        shown.setOnDismissListener(d -> adapter.onDismiss());
        shown.show();
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
