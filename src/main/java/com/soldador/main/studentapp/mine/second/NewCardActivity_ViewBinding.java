/*
 * Looks up NewCardActivity's title text, two scanner buttons, submit button, failure text and
 * three step layouts in a view tree, and stores them in the activity's fields. Clicks on the
 * buttons, the failure text and the title-left view all go to the activity's single onViewClicked.
 * The constructor does all of the binding in one pass, and unbind later reverses it by clearing
 * the activity's fields and detaching every listener attached here. The five private View fields
 * exist only so unbind can reach the clicked views again, since the title-left view has no field
 * on the activity.
 */
package com.soldador.main.studentapp.mine.second;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class NewCardActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null value to detect a second call.
   */
  private NewCardActivity target;

  private View startScannerBarBtnView;

  private View startScannerQrBtnView;

  private View submitBtnView;

  private View scannerFailedView;

  private View titleLeftView;

  /**
   * Searches the whole window through its decor view, so the activity must have set its content
   * view first or the required-view lookups throw.
   */
  public NewCardActivity_ViewBinding(NewCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: ButterKnife throws IllegalStateException if an id is missing from
   * source or its view is not the declared type, so a layout change that drops or retypes one of
   * these views fails here rather than later.
   */
  public NewCardActivity_ViewBinding(final NewCardActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_scanner_bar_btn, "field 'startScannerBarBtn' and method 'onViewClicked'");
    target.startScannerBarBtn = Utils.castView(view, R.id.start_scanner_bar_btn, "field 'startScannerBarBtn'", Button.class);
    startScannerBarBtnView = view;
    // With a debouncing listener, ButterKnife ignores a click that arrives before the previous
    // click's reset has run, so a quick double tap reaches onViewClicked once. All handlers call
    // the same method, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_scanner_qr_btn, "field 'startScannerQrBtn' and method 'onViewClicked'");
    target.startScannerQrBtn = Utils.castView(view, R.id.start_scanner_qr_btn, "field 'startScannerQrBtn'", Button.class);
    startScannerQrBtnView = view;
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
    view = Utils.findRequiredView(source, R.id.scanner_failed, "field 'scannerFailed' and method 'onViewClicked'");
    target.scannerFailed = Utils.castView(view, R.id.scanner_failed, "field 'scannerFailed'", TextView.class);
    scannerFailedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.firstStepLinear = Utils.findRequiredViewAsType(source, R.id.first_step_linear, "field 'firstStepLinear'", LinearLayout.class);
    target.secStepLinear = Utils.findRequiredViewAsType(source, R.id.sec_step_linear, "field 'secStepLinear'", LinearLayout.class);
    target.thirdStepLinear = Utils.findRequiredViewAsType(source, R.id.third_step_linear, "field 'thirdStepLinear'", LinearLayout.class);
    // Bound only to the click method, so the activity gets no field for it and unbind only has to
    // clear its listener.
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
    NewCardActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_text = null;
    target.startScannerBarBtn = null;
    target.startScannerQrBtn = null;
    target.submitBtn = null;
    target.scannerFailed = null;
    target.firstStepLinear = null;
    target.secStepLinear = null;
    target.thirdStepLinear = null;

    // Clearing the listeners drops the anonymous handlers, which hold the activity through the
    // captured target, so the views no longer keep it reachable.
    startScannerBarBtnView.setOnClickListener(null);
    startScannerBarBtnView = null;
    startScannerQrBtnView.setOnClickListener(null);
    startScannerQrBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    scannerFailedView.setOnClickListener(null);
    scannerFailedView = null;
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}
