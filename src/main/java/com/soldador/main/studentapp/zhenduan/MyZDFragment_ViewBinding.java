/*
 * Fills MyZDFragment's annotated fields with views found in the inflated layout and routes clicks
 * on tv_choose_class to onViewClicked. The constructor runs when ButterKnife.bind is called, and
 * unbind later clears every field it set; it may run only once.
 */
package com.soldador.main.studentapp.zhenduan;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyZDFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so the fields can be cleared; null marks the binding as already cleared.
   */
  private MyZDFragment target;

  /**
   * Kept so unbind can remove the click listener installed here.
   */
  private View tvChooseClassView;

  public MyZDFragment_ViewBinding(final MyZDFragment target, View source) {
    this.target = target;

    target.rf_layout = Utils.findRequiredViewAsType(source, R.id.rf_layout, "field 'rf_layout'", SmartRefreshLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.conNoData = Utils.findRequiredViewAsType(source, R.id.con_no_data, "field 'conNoData'", ConstraintLayout.class);
    View view;
    // A required lookup throws, naming the field, when the id is missing from the layout or has
    // the wrong view type.
    view = Utils.findRequiredView(source, R.id.tv_choose_class, "field 'tv_choose_class' and method 'onViewClicked'");
    target.tv_choose_class = Utils.castView(view, R.id.tv_choose_class, "field 'tv_choose_class'", TextView.class);
    tvChooseClassView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyZDFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rf_layout = null;
    target.rv_list = null;
    target.conNoData = null;
    target.tv_choose_class = null;

    // Removing the listener drops its reference to the fragment.
    tvChooseClassView.setOnClickListener(null);
    tvChooseClassView = null;
  }
}
