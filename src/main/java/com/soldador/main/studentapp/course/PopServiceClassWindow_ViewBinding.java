/*
 * Binds a PopServiceClassWindow to its inflated layout by looking up the title, list, panel,
 * background and close views. Clicks on the background and close views are routed to
 * onViewClicked. unbind nulls those fields and removes the two click listeners, and it may run
 * only once.
 */
package com.soldador.main.studentapp.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class PopServiceClassWindow_ViewBinding implements Unbinder {
  private PopServiceClassWindow target;

  private View view2131427696;

  private View view2131427772;

  public PopServiceClassWindow_ViewBinding(final PopServiceClassWindow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.extr_background, "field 'extrBackground' and method 'onViewClicked'");
    target.extrBackground = view;
    view2131427696 = view;
    // The debouncing listener is there to keep rapid repeat taps from reaching onViewClicked more
    // than once in a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    view2131427772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shoppingPanel = Utils.findRequiredViewAsType(source, R.id.shopping_panel, "field 'shoppingPanel'", RelativeLayout.class);
    target.classLv = Utils.findRequiredViewAsType(source, R.id.class_lv, "field 'classLv'", ListView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PopServiceClassWindow target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extrBackground = null;
    target.closeIv = null;
    target.shoppingPanel = null;
    target.classLv = null;
    target.titleTv = null;

    view2131427696.setOnClickListener(null);
    view2131427696 = null;
    view2131427772.setOnClickListener(null);
    view2131427772 = null;
  }
}
