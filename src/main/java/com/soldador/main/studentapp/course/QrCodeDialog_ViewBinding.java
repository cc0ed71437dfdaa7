/*
 * Finds each view the dialog needs in the inflated layout by resource id and assigns it to the
 * matching `QrCodeDialog` field. `unbind` nulls those fields again. ButterKnife creates this class
 * when `initView` calls `ButterKnife.bind` with the dialog and its root view.
 */
package com.soldador.main.studentapp.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.Xcircleindicator;
import com.soldador.main.R;

public class QrCodeDialog_ViewBinding implements Unbinder {
    private QrCodeDialog target;

    /**
     * Each lookup is required: ButterKnife's `findRequiredViewAsType` throws if the id is missing
     * from the layout or the view has a different type. The quoted field name only appears in that
     * error message.
     */
    public QrCodeDialog_ViewBinding(QrCodeDialog target, View source) {
        this.target = target;

        target.iv_qrCode = Utils.findRequiredViewAsType(source, R.id.iv_teacherQrCode, "field 'iv_qrCode'", ImageView.class);
        target.page_left = Utils.findRequiredViewAsType(source, R.id.page_left, "field 'page_left'", ImageView.class);
        target.page_right = Utils.findRequiredViewAsType(source, R.id.page_right, "field 'page_right'", ImageView.class);
        target.save_tips = Utils.findRequiredViewAsType(source, R.id.tv_saveWeChatTips, "field 'save_tips'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_weChatTitle, "field 'title'", TextView.class);
        target.copy_wechat = Utils.findRequiredViewAsType(source, R.id.tv_copyWeChatNum, "field 'copy_wechat'", TextView.class);
        target.mutil_qr_tip = Utils.findRequiredViewAsType(source, R.id.mutil_qr_tip, "field 'mutil_qr_tip'", TextView.class);
        target.single_mode = Utils.findRequiredViewAsType(source, R.id.single_mode, "field 'single_mode'", ConstraintLayout.class);
        target.multi_mode = Utils.findRequiredViewAsType(source, R.id.multi_mode, "field 'multi_mode'", RelativeLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mViewPager'", ViewPager.class);
        target.mXcircleindicator = Utils.findRequiredViewAsType(source, R.id.layout_dots, "field 'mXcircleindicator'", Xcircleindicator.class);
        target.tv_questionTips = Utils.findRequiredViewAsType(source, R.id.tv_questionTips, "field 'tv_questionTips'", TextView.class);
    }

    @Override
    public void unbind() {
        QrCodeDialog target = this.target;
        // A second `unbind` call throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields are nulled, so the binding no longer
        // holds the dialog and a repeat call is caught by the check above.
        this.target = null;

        target.iv_qrCode = null;
        target.page_left = null;
        target.page_right = null;
        target.save_tips = null;
        target.title = null;
        target.copy_wechat = null;
        target.mutil_qr_tip = null;
        target.single_mode = null;
        target.multi_mode = null;
        target.mViewPager = null;
        target.mXcircleindicator = null;
        target.tv_questionTips = null;
    }
}
