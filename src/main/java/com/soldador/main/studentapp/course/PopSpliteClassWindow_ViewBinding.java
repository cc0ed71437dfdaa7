/*
 * Binds a PopSpliteClassWindow to its inflated layout by looking up the panel, the split-class
 * list, the background and the close icon. Clicks on the background and the close icon are sent to
 * onViewClicked. unbind clears those fields and detaches both click listeners, and it throws if
 * called a second time.
 */
package com.soldador.main.studentapp.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.ListViewForScrollView;
import com.soldador.main.R;

public class PopSpliteClassWindow_ViewBinding implements Unbinder {
  private PopSpliteClassWindow target;

  private View view2131427696;

  private View view2131427772;

  public PopSpliteClassWindow_ViewBinding(final PopSpliteClassWindow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.extr_background, "field 'extrBackground' and method 'onViewClicked'");
    target.extrBackground = view;
    view2131427696 = view;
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
    // The list in the layout must be a ListViewForScrollView, or the type check in
    // findRequiredViewAsType fails.
    target.spliteLv = Utils.findRequiredViewAsType(source, R.id.splite_lv, "field 'spliteLv'", ListViewForScrollView.class);
  }

  @Override
  public void unbind() {
    PopSpliteClassWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extrBackground = null;
    target.closeIv = null;
    target.shoppingPanel = null;
    target.spliteLv = null;

    // The saved views are used here because the window's fields were already set to null above.
    view2131427696.setOnClickListener(null);
    view2131427696 = null;
    view2131427772.setOnClickListener(null);
    view2131427772 = null;
  }
}
