/*
 * Binds OneKeyResubmitActivity's view fields to views looked up in a source tree and sends clicks
 * on the title-left, title-right, select-all and submit views to its onViewClicked. The
 * constructor must run after the activity's layout is set, because every lookup is required.
 * unbind undoes every field and listener exactly once.
 */
package com.soldador.main.studentapp.service.resubmit;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class OneKeyResubmitActivity_ViewBinding implements Unbinder {
    private OneKeyResubmitActivity target;

    /**
     * These clickable views are kept only so that unbind can detach their listeners.
     */
    private View viewTitleRight;
    private View viewCbAll;
    private View viewBtnOneKey;
    private View viewTitleLeft;

    /**
     * Uses the window's decor view as the source, so lookups search the whole activity layout.
     */
    public OneKeyResubmitActivity_ViewBinding(OneKeyResubmitActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OneKeyResubmitActivity_ViewBinding(final OneKeyResubmitActivity target, View source) {
        this.target = target;

        // A required lookup throws when the id is missing or the view has the wrong type; the
        // quoted description names the field for that error message.
        target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tv_title_right' and method 'onViewClicked'");
        target.tv_title_right = Utils.castView(view, R.id.tv_title_right, "field 'tv_title_right'", TextView.class);
        viewTitleRight = view;
        // The debouncing listener filters rapid repeated clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.iv_title_right = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'iv_title_right'", ImageView.class);
        target.lvConcern = Utils.findRequiredViewAsType(source, R.id.lv_concern, "field 'lvConcern'", ListView.class);
        view = Utils.findRequiredView(source, R.id.cb_all, "field 'cbAll' and method 'onViewClicked'");
        target.cbAll = Utils.castView(view, R.id.cb_all, "field 'cbAll'", CheckBox.class);
        viewCbAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_one_key, "field 'btnOneKey' and method 'onViewClicked'");
        target.btnOneKey = Utils.castView(view, R.id.btn_one_key, "field 'btnOneKey'", Button.class);
        viewBtnOneKey = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
        target.ivLevelPic = Utils.findRequiredViewAsType(source, R.id.iv_level_pic, "field 'ivLevelPic'", ImageView.class);
        target.tvLevelTips = Utils.findRequiredViewAsType(source, R.id.tv_level_tips, "field 'tvLevelTips'", TextView.class);
        target.conNoData = Utils.findRequiredViewAsType(source, R.id.con_no_data, "field 'conNoData'", ConstraintLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", ConstraintLayout.class);
        target.btnOneKeyBg = Utils.findRequiredViewAsType(source, R.id.btn_one_key_bg, "field 'btnOneKeyBg'", Button.class);
        // iv_title_left has no field in the activity; only its click listener is bound, and the
        // view is kept here so that unbind can detach it.
        viewTitleLeft = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
        viewTitleLeft.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
    }

    @Override
    public void unbind() {
        OneKeyResubmitActivity target = this.target;
        // A second unbind throws, because target is cleared to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to views from the old layout.
        target.tv_title_text = null;
        target.tv_title_right = null;
        target.iv_title_right = null;
        target.lvConcern = null;
        target.cbAll = null;
        target.btnOneKey = null;
        target.flBottom = null;
        target.ivLevelPic = null;
        target.tvLevelTips = null;
        target.conNoData = null;
        target.mainLayout = null;
        target.btnOneKeyBg = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // listeners' target reference.
        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;
        viewCbAll.setOnClickListener(null);
        viewCbAll = null;
        viewBtnOneKey.setOnClickListener(null);
        viewBtnOneKey = null;
        viewTitleLeft.setOnClickListener(null);
        viewTitleLeft = null;
    }
}
