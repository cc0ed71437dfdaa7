/*
 * Wires a PopSaleRulerWindow to the views of an already inflated layout and later releases them.
 * The constructor looks up each required view by id in source and stores it in the window's
 * fields. It also gives the background and close views click handlers that both forward to
 * onViewClicked. unbind reverses this by nulling the fields and detaching those two listeners. The
 * two View fields keep the clickable views so unbind can still reach them after the window's own
 * fields are cleared.
 */
package com.soldador.main.studentapp.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class PopSaleRulerWindow_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here means the bindings were already released, so a second
   * unbind throws.
   */
  private PopSaleRulerWindow target;

  private View view2131427696;

  private View view2131427772;

  public PopSaleRulerWindow_ViewBinding(final PopSaleRulerWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that names this field and method if the layout
    // lacks the id, so the layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.extr_background, "field 'extrBackground' and method 'onViewClicked'");
    target.extrBackground = view;
    view2131427696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.saleTitleTv = Utils.findRequiredViewAsType(source, R.id.sale_title_tv, "field 'saleTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    // castView also checks that the found view is an ImageView before it is assigned to the field.
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    view2131427772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.saleRulerTv = Utils.findRequiredViewAsType(source, R.id.sale_ruler_tv, "field 'saleRulerTv'", TextView.class);
    target.useRulerTv = Utils.findRequiredViewAsType(source, R.id.use_ruler_tv, "field 'useRulerTv'", TextView.class);
    target.fir_title = Utils.findRequiredViewAsType(source, R.id.fir_title, "field 'fir_title'", TextView.class);
    target.sec_title = Utils.findRequiredViewAsType(source, R.id.sec_title, "field 'sec_title'", TextView.class);
    target.shoppingPanel = Utils.findRequiredViewAsType(source, R.id.shopping_panel, "field 'shoppingPanel'", RelativeLayout.class);
    target.saleRulerRl = Utils.findRequiredViewAsType(source, R.id.sale_ruler_rl, "field 'saleRulerRl'", RelativeLayout.class);
    target.userRulerRl = Utils.findRequiredViewAsType(source, R.id.user_ruler_rl, "field 'userRulerRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PopSaleRulerWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extrBackground = null;
    target.saleTitleTv = null;
    target.closeIv = null;
    target.saleRulerTv = null;
    target.useRulerTv = null;
    target.fir_title = null;
    target.sec_title = null;
    target.shoppingPanel = null;
    target.saleRulerRl = null;
    target.userRulerRl = null;

    // The listeners are detached through the saved views because the window's own fields were set
    // to null just above.
    view2131427696.setOnClickListener(null);
    view2131427696 = null;
    view2131427772.setOnClickListener(null);
    view2131427772 = null;
  }
}
