/*
 * Connects ReviewActivity to its layout. It looks up the views by id under a root view,
 * type-checks them, and stores each in one of the activity's twenty fields. Clicks from six views
 * (the image button, re-upload, confirm, reconfirm, finish and the title's left icon) all go to
 * the one onViewClicked, which has to tell them apart by view id. The one-argument constructor
 * uses the activity window's decor view as the root, so it has to run after the content view is
 * set. unbind nulls the fields and detaches the listeners, and a second call throws.
 */
package com.soldador.main.studentapp.mine.second;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class ReviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a repeated
   * call.
   */
  private ReviewActivity target;

  private View imgBtnView;

  private View reuploadBtnView;

  private View confirmBtnView;

  /**
   * This name follows the activity field reconfrimBtn, while the layout id it binds is
   * reconfirm_btn.
   */
  private View reconfrimBtnView;

  private View finishBtnView;

  /**
   * The title's left icon has no field on the activity, so this is the only reference to it, kept
   * so unbind can remove its listener.
   */
  private View ivTitleLeftView;

  public ReviewActivity_ViewBinding(ReviewActivity target) {
    // The decor view covers the whole window hierarchy, so every lookup below fails with an
    // exception if setContentView has not yet been called.
    this(target, target.getWindow().getDecorView());
  }

  public ReviewActivity_ViewBinding(final ReviewActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    target.firstStepLinear = Utils.findRequiredViewAsType(source, R.id.first_step_linear, "field 'firstStepLinear'", LinearLayout.class);
    target.secStepLinear = Utils.findRequiredViewAsType(source, R.id.sec_step_linear, "field 'secStepLinear'", LinearLayout.class);
    target.thirdStepLinear = Utils.findRequiredViewAsType(source, R.id.third_step_linear, "field 'thirdStepLinear'", LinearLayout.class);
    target.deviceTv = Utils.findRequiredViewAsType(source, R.id.device_tv, "field 'deviceTv'", TextView.class);
    // For a clickable view, the view is found once, cast for the field, and kept in raw form for
    // the listener; the debouncing listener ignores clicks that come in rapid succession.
    view = Utils.findRequiredView(source, R.id.img_btn, "field 'imgBtn' and method 'onViewClicked'");
    target.imgBtn = Utils.castView(view, R.id.img_btn, "field 'imgBtn'", ImageView.class);
    imgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cardBg = Utils.findRequiredViewAsType(source, R.id.card_bg, "field 'cardBg'", ImageView.class);
    target.checkingImg = Utils.findRequiredViewAsType(source, R.id.checking_img, "field 'checkingImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.reupload_btn, "field 'reuploadBtn' and method 'onViewClicked'");
    target.reuploadBtn = Utils.castView(view, R.id.reupload_btn, "field 'reuploadBtn'", Button.class);
    reuploadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onViewClicked'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field name and the layout id differ here (requestLinear and request_ln), so search by
    // the id when changing the layout.
    target.requestLinear = Utils.findRequiredViewAsType(source, R.id.request_ln, "field 'requestLinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.reconfirm_btn, "field 'reconfrimBtn' and method 'onViewClicked'");
    target.reconfrimBtn = Utils.castView(view, R.id.reconfirm_btn, "field 'reconfrimBtn'", Button.class);
    reconfrimBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_btn, "field 'finishBtn' and method 'onViewClicked'");
    target.finishBtn = Utils.castView(view, R.id.finish_btn, "field 'finishBtn'", Button.class);
    finishBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.passTv = Utils.findRequiredViewAsType(source, R.id.pass_tv, "field 'passTv'", TextView.class);
    target.successLin = Utils.findRequiredViewAsType(source, R.id.success_linear, "field 'successLin'", LinearLayout.class);
    target.failedLin = Utils.findRequiredViewAsType(source, R.id.failed_linear, "field 'failedLin'", LinearLayout.class);
    target.failedTv = Utils.findRequiredViewAsType(source, R.id.failed_tv, "field 'failedTv'", TextView.class);
    target.passImg = Utils.findRequiredViewAsType(source, R.id.pass_img, "field 'passImg'", ImageView.class);
    target.maskBg = Utils.findRequiredViewAsType(source, R.id.mask_bg, "field 'maskBg'", ImageView.class);
    // The description names only the method, so this view gets a listener but is never assigned to
    // an activity field.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReviewActivity target = this.target;
    // A second unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_text = null;
    target.firstStepLinear = null;
    target.secStepLinear = null;
    target.thirdStepLinear = null;
    target.deviceTv = null;
    target.imgBtn = null;
    target.cardBg = null;
    target.checkingImg = null;
    target.reuploadBtn = null;
    target.timeTv = null;
    target.confirmBtn = null;
    target.requestLinear = null;
    target.reconfrimBtn = null;
    target.finishBtn = null;
    target.passTv = null;
    target.successLin = null;
    target.failedLin = null;
    target.failedTv = null;
    target.passImg = null;
    target.maskBg = null;

    // The listeners are removed through the saved raw references, because the activity's fields
    // were nulled just above and no field exists for the title icon.
    imgBtnView.setOnClickListener(null);
    imgBtnView = null;
    reuploadBtnView.setOnClickListener(null);
    reuploadBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    reconfrimBtnView.setOnClickListener(null);
    reconfrimBtnView = null;
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
  }
}
