/*
 * Connects ChooseRefundWayActivity's fields to views in its layout and routes their events to its
 * handler methods. The constructor looks up each id under source and assigns the matching activity
 * field. Clickable views get a DebouncingOnClickListener that calls onViewClicked, and the three
 * checkboxes get an OnCheckedChangeListener that passes the new checked state to their handler.
 * Views that carry listeners are also held here so unbind can detach them. unbind clears
 * everything and may run only once.
 */
package com.soldador.main.studentapp.mine.refund;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.StrokeTextView;
import com.soldador.main.R;

public class ChooseRefundWayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the bindings as already cleared.
   */
  private ChooseRefundWayActivity target;

  /**
   * This and the other view fields below exist only so unbind can remove the listeners they carry.
   */
  private View balanceLlView;

  private View backLlView;

  private View xieyiCbView;

  private View xieyiTvView;

  private View submitBtnView;

  private View balanceCbView;

  private View backCbView;

  /**
   * The title back button has no field in the activity; this reference is the only one kept for
   * it.
   */
  private View titleLeftView;

  public ChooseRefundWayActivity_ViewBinding(ChooseRefundWayActivity target) {
    // Uses the window's decor view as the root, so every id is searched for across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseRefundWayActivity_ViewBinding(final ChooseRefundWayActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted field description when the id is missing or the view is not a
    // TextView.
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    target.balancePrice = Utils.findRequiredViewAsType(source, R.id.balance_price, "field 'balancePrice'", TextView.class);
    // The same found view becomes the activity field and also receives the click listener.
    view = Utils.findRequiredView(source, R.id.balance_ll, "field 'balanceLl' and method 'onViewClicked'");
    target.balanceLl = Utils.castView(view, R.id.balance_ll, "field 'balanceLl'", LinearLayout.class);
    balanceLlView = view;
    // The debouncing listener suppresses rapid repeated clicks before calling onViewClicked, which
    // all clickable views share and tell apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.backPrice = Utils.findRequiredViewAsType(source, R.id.back_price, "field 'backPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_ll, "field 'backLl' and method 'onViewClicked'");
    target.backLl = Utils.castView(view, R.id.back_ll, "field 'backLl'", LinearLayout.class);
    backLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.right_1, "field 'userName'", TextView.class);
    target.bankId = Utils.findRequiredViewAsType(source, R.id.right_2, "field 'bankId'", TextView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.right_3, "field 'bankName'", TextView.class);
    target.backExpRl = Utils.findRequiredViewAsType(source, R.id.back_exp_rl, "field 'backExpRl'", RelativeLayout.class);
    // Checkboxes get a checked-change listener instead of a click listener; p1 is the new checked
    // state passed to the handler.
    view = Utils.findRequiredView(source, R.id.xieyi_cb, "field 'xieyiCb' and method 'onCheckedChagnedXY'");
    target.xieyiCb = Utils.castView(view, R.id.xieyi_cb, "field 'xieyiCb'", CheckBox.class);
    xieyiCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChagnedXY(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi_tv, "field 'xieyiTv' and method 'onViewClicked'");
    target.xieyiTv = Utils.castView(view, R.id.xieyi_tv, "field 'xieyiTv'", TextView.class);
    xieyiTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", StrokeTextView.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.balance_cb, "field 'balanceCb' and method 'onCheckedChagnedBL'");
    target.balanceCb = Utils.castView(view, R.id.balance_cb, "field 'balanceCb'", CheckBox.class);
    balanceCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChagnedBL(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_cb, "field 'backCb' and method 'onCheckedChagnedBK'");
    target.backCb = Utils.castView(view, R.id.back_cb, "field 'backCb'", CheckBox.class);
    backCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChagnedBK(p1);
      }
    });
    target.mainSv = Utils.findRequiredViewAsType(source, R.id.main_sv, "field 'mainSv'", ScrollView.class);
    // Only a click listener is attached here, since the activity declares no field for this view.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseRefundWayActivity target = this.target;
    // A second unbind call fails here rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the guard above holds even if a later step throws.
    this.target = null;

    // Nulling the activity fields leaves the activity holding no references to its views after
    // unbinding.
    target.tv_title_text = null;
    target.balancePrice = null;
    target.balanceLl = null;
    target.backPrice = null;
    target.backLl = null;
    target.userName = null;
    target.bankId = null;
    target.bankName = null;
    target.backExpRl = null;
    target.xieyiCb = null;
    target.xieyiTv = null;
    target.submitBtn = null;
    target.balanceCb = null;
    target.backCb = null;
    target.mainSv = null;

    // Each anonymous listener captures target, so detaching them stops the views from holding the
    // activity through their listeners.
    balanceLlView.setOnClickListener(null);
    balanceLlView = null;
    backLlView.setOnClickListener(null);
    backLlView = null;
    ((CompoundButton) xieyiCbView).setOnCheckedChangeListener(null);
    xieyiCbView = null;
    xieyiTvView.setOnClickListener(null);
    xieyiTvView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    ((CompoundButton) balanceCbView).setOnCheckedChangeListener(null);
    balanceCbView = null;
    ((CompoundButton) backCbView).setOnCheckedChangeListener(null);
    backCbView = null;
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}
