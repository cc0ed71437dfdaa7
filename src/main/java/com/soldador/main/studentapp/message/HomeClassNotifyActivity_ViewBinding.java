/*
 * Binds the activity's annotated view fields to views found under a root view, and sends clicks on
 * the title-right text, the select-all box, the back icon and the delete button to onViewClicked
 * through debouncing listeners. The one-argument constructor searches the window's decor view.
 * unbind clears the target's view fields and removes every stored click listener. It may run only
 * once, because a second call finds target already null and throws IllegalStateException.
 */
package com.soldador.main.studentapp.message;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.refresh.PullToRefreshScrollView;
import com.soldador.base.ui.widget.ListViewForScrollView;
import com.soldador.main.R;

public class HomeClassNotifyActivity_ViewBinding implements Unbinder {
    private HomeClassNotifyActivity target;

    /**
     * The clickable views are kept only so unbind can detach their listeners.
     */
    private View view7f090395;
    private View view7f0901d2;
    private View view7f090108;
    private View view7f090114;

    public HomeClassNotifyActivity_ViewBinding(HomeClassNotifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HomeClassNotifyActivity_ViewBinding(final HomeClassNotifyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and castView checks the
        // type, so a layout mismatch fails during binding instead of later.
        view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tv_title_right' and method 'onViewClicked'");
        target.tv_title_right = Utils.castView(view, R.id.tv_title_right, "field 'tv_title_right'", TextView.class);
        view7f0901d2 = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables, so a
        // fast double tap does not toggle manage mode twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
        target.lvMsg = Utils.findRequiredViewAsType(source, R.id.lv_msg, "field 'lvMsg'", ListViewForScrollView.class);
        target.btnDeleteBg = Utils.findRequiredViewAsType(source, R.id.btn_delete_bg, "field 'btnDeleteBg'", Button.class);
        target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
        target.conNoData = Utils.findRequiredViewAsType(source, R.id.con_no_data, "field 'conNoData'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.cb_delete_all, "field 'cbDeleteAll' and method 'onViewClicked'");
        target.cbDeleteAll = Utils.castView(view, R.id.cb_delete_all, "field 'cbDeleteAll'", CheckBox.class);
        view7f090114 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", PullToRefreshScrollView.class);
        // The back icon and the delete button have no field on the activity; only their click
        // listeners are bound.
        view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
        view7f090395 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onViewClicked'");
        view7f090108 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HomeClassNotifyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a repeated unbind fails at the check above instead of
        // clearing the fields again.
        this.target = null;

        target.tv_title_right = null;
        target.tv_title_text = null;
        target.lvMsg = null;
        target.btnDeleteBg = null;
        target.llDelete = null;
        target.conNoData = null;
        target.cbDeleteAll = null;
        target.scroll = null;

        view7f0901d2.setOnClickListener(null);
        view7f0901d2 = null;
        view7f090114.setOnClickListener(null);
        view7f090114 = null;
        view7f090395.setOnClickListener(null);
        view7f090395 = null;
        view7f090108.setOnClickListener(null);
        view7f090108 = null;
    }
}
