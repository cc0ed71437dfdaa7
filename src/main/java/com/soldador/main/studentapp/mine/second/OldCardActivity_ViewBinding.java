/*
 * Binds OldCardActivity's views from a view tree: a title, an id input, scanner, submit and
 * confirm buttons, a failure text, error and advice texts, a card image and three step layouts.
 * Clicks on the buttons, the failure text and the title-left view go to onViewClicked, and every
 * text change in the id input calls onInputChange. The constructor attaches all of this in one
 * pass and unbind removes it, so unbind must be called exactly once, after construction. The
 * private View and TextWatcher fields keep the exact objects that were attached, so unbind can
 * detach them.
 */
package com.soldador.main.studentapp.mine.second;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class OldCardActivity_ViewBinding implements Unbinder {
  private OldCardActivity target;

  private View tvEduIdView;

  /**
   * Kept so unbind can pass the same instance to removeTextChangedListener; a new watcher would
   * not match, and the old one would stay attached.
   */
  private TextWatcher tvEduIdTextWatcher;

  private View startScannerBtnView;

  private View submitBtnView;

  private View confirmBtnView;

  private View scannerFailedView;

  private View titleLeftView;

  /**
   * Uses the window's decor view as the root, so call it only after the activity's content view is
   * set.
   */
  public OldCardActivity_ViewBinding(OldCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OldCardActivity_ViewBinding(final OldCardActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    // This is a required lookup: a missing id, or a view that is not an EditText, makes
    // ButterKnife throw IllegalStateException during construction.
    view = Utils.findRequiredView(source, R.id.tv_edu_id, "field 'tvEduId' and method 'onInputChange'");
    target.tvEduId = Utils.castView(view, R.id.tv_edu_id, "field 'tvEduId'", EditText.class);
    tvEduIdView = view;
    // Only onTextChanged forwards the event. It runs for each edit, including a programmatic
    // setText on the field, and onInputChange receives none of the text or positions.
    tvEduIdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onInputChange();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(tvEduIdTextWatcher);
    // Like the other clickable views here, the button gets a ButterKnife debouncing listener,
    // which drops a click that arrives before the previous click's reset. All of them call one
    // onViewClicked, which must branch on the view id.
    view = Utils.findRequiredView(source, R.id.start_scanner_btn, "field 'startScannerBtn' and method 'onViewClicked'");
    target.startScannerBtn = Utils.castView(view, R.id.start_scanner_btn, "field 'startScannerBtn'", Button.class);
    startScannerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onViewClicked'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanner_failed, "field 'scannerFailed' and method 'onViewClicked'");
    target.scannerFailed = Utils.castView(view, R.id.scanner_failed, "field 'scannerFailed'", TextView.class);
    scannerFailedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'errorTv'", TextView.class);
    target.adviceTv = Utils.findRequiredViewAsType(source, R.id.advice_tv, "field 'adviceTv'", TextView.class);
    target.adviceTv2 = Utils.findRequiredViewAsType(source, R.id.advice_tv_2, "field 'adviceTv2'", TextView.class);
    target.newCardPic = Utils.findRequiredViewAsType(source, R.id.new_card_pic, "field 'newCardPic'", ImageView.class);
    target.firstStepLinear = Utils.findRequiredViewAsType(source, R.id.first_step_linear, "field 'firstStepLinear'", LinearLayout.class);
    target.secStepLinear = Utils.findRequiredViewAsType(source, R.id.sec_step_linear, "field 'secStepLinear'", LinearLayout.class);
    target.thirdStepLinear = Utils.findRequiredViewAsType(source, R.id.third_step_linear, "field 'thirdStepLinear'", LinearLayout.class);
    // Bound to the method only, so OldCardActivity has no field for it.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OldCardActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_text = null;
    target.tvEduId = null;
    target.startScannerBtn = null;
    target.submitBtn = null;
    target.confirmBtn = null;
    target.scannerFailed = null;
    target.errorTv = null;
    target.adviceTv = null;
    target.adviceTv2 = null;
    target.newCardPic = null;
    target.firstStepLinear = null;
    target.secStepLinear = null;
    target.thirdStepLinear = null;

    ((TextView) tvEduIdView).removeTextChangedListener(tvEduIdTextWatcher);
    // The watcher is removed before the references are cleared, since removal needs both the view
    // and the original watcher.
    tvEduIdTextWatcher = null;
    tvEduIdView = null;
    // Detaching listeners releases the anonymous handlers that capture the activity, so the views
    // stop keeping it reachable.
    startScannerBtnView.setOnClickListener(null);
    startScannerBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    scannerFailedView.setOnClickListener(null);
    scannerFailedView = null;
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}
