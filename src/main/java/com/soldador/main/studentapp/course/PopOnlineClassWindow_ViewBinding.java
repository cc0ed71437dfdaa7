/*
 * Binds PopOnlineClassWindow's fields to views looked up by id under the popup's content view, and
 * sends taps on five of them to its onViewClicked through debouncing listeners. The constructor
 * expects every id to exist under source with the right type and throws otherwise. unbind clears
 * all twelve fields and the five listeners, and throws if it is called a second time. The
 * clickable views are kept in their own fields so their listeners can still be removed after the
 * window's references are nulled.
 */
package com.soldador.main.studentapp.course;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class PopOnlineClassWindow_ViewBinding implements Unbinder {
  private PopOnlineClassWindow target;

  private View extrBackgroundView;
  private View closeIvView;
  private View completeBtnView;
  private View leftRlView;
  private View allRlView;

  /**
   * extrBackground is declared as a plain View, so it is assigned without a cast. The other click
   * targets are found once, cast for their field, and kept raw for unbind.
   */
  public PopOnlineClassWindow_ViewBinding(final PopOnlineClassWindow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.extr_background, "field 'extrBackground' and method 'onViewClicked'");
    target.extrBackground = view;
    extrBackgroundView = view;
    // The debounced listener collapses rapid repeated taps, so a quick double tap on the backdrop
    // runs the close path once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views that are not click targets are found and type-checked in one step and need no private
    // copy.
    target.shoppingPanel = Utils.findRequiredViewAsType(source, R.id.shopping_panel, "field 'shoppingPanel'",
        RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.complete_btn, "field 'completeBtn' and method 'onViewClicked'");
    target.completeBtn = Utils.castView(view, R.id.complete_btn, "field 'completeBtn'", Button.class);
    completeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.priceLeftTv = Utils.findRequiredViewAsType(source, R.id.price_left, "field 'priceLeftTv'",
        TextView.class);
    target.priceAllTv = Utils.findRequiredViewAsType(source, R.id.price_all, "field 'priceAllTv'",
        TextView.class);
    target.leftNumTv = Utils.findRequiredViewAsType(source, R.id.left_num, "field 'leftNumTv'", TextView.class);
    target.allNumTv = Utils.findRequiredViewAsType(source, R.id.all_num, "field 'allNumTv'", TextView.class);
    target.leftIv = Utils.findRequiredViewAsType(source, R.id.left_iv, "field 'leftIv'", ImageView.class);
    target.allIv = Utils.findRequiredViewAsType(source, R.id.all_iv, "field 'allIv'", ImageView.class);
    // The two option rows go to the same onViewClicked as the buttons, which tells them apart by
    // id.
    view = Utils.findRequiredView(source, R.id.left_rl, "field 'leftRl' and method 'onViewClicked'");
    target.leftRl = Utils.castView(view, R.id.left_rl, "field 'leftRl'", RelativeLayout.class);
    leftRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_rl, "field 'allRl' and method 'onViewClicked'");
    target.allRl = Utils.castView(view, R.id.all_rl, "field 'allRl'", RelativeLayout.class);
    allRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PopOnlineClassWindow target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the window's bound fields are null, so any later use of them in the window
    // fails.
    target.extrBackground = null;
    target.closeIv = null;
    target.shoppingPanel = null;
    target.completeBtn = null;
    target.priceLeftTv = null;
    target.priceAllTv = null;
    target.leftNumTv = null;
    target.allNumTv = null;
    target.leftIv = null;
    target.allIv = null;
    target.leftRl = null;
    target.allRl = null;

    // Removing the listeners drops the anonymous classes that hold a reference to the window.
    extrBackgroundView.setOnClickListener(null);
    extrBackgroundView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;
    completeBtnView.setOnClickListener(null);
    completeBtnView = null;
    leftRlView.setOnClickListener(null);
    leftRlView = null;
    allRlView.setOnClickListener(null);
    allRlView = null;
  }
}
