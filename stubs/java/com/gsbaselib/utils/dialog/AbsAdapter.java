/*
 * Stand-in for the maker's base library com.gsbaselib (not served): AbsAdapter, what a DialogUtil
 * dialog shows: bindListener wires the views that take clicks, bindText sets texts; a click closes the
 * dialog unless the subclass's onClick does otherwise.
 */
package com.gsbaselib.utils.dialog;

import android.view.View;
import android.widget.TextView;

public abstract class AbsAdapter {
    private View root;

    void attach(View root) {
        this.root = root;
    }

    public abstract void bindListener(View.OnClickListener onClickListener);

    public void bindListener(View.OnClickListener onClickListener, int id) {
        View v = root.findViewById(id);
        if (v != null) {
            v.setOnClickListener(onClickListener);
        }
    }

    public void bindText(int id, String text) {
        View v = root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) root.findViewById(id);
    }

    public void onClick(View v, DialogUtil dialog) {
        dialog.dismiss();
    }

    public void onDismiss() {
    }
}
