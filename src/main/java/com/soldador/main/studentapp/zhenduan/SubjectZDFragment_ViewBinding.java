/*
 * Fills SubjectZDFragment's annotated fields, including the no-data panel, with views found in the
 * inflated layout, and routes clicks on tv3 to onViewClicked. The constructor runs when
 * ButterKnife.bind is called, and unbind clears every field it set; unbind may run only once.
 */
package com.soldador.main.studentapp.zhenduan;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SubjectZDFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks the binding as already cleared.
   */
  private SubjectZDFragment target;

  /**
   * Kept so unbind can remove the click listener set on tv3.
   */
  private View tv3View;

  public SubjectZDFragment_ViewBinding(final SubjectZDFragment target, View source) {
    this.target = target;

    target.rf_layout = Utils.findRequiredViewAsType(source, R.id.rf_layout, "field 'rf_layout'", SmartRefreshLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.conNoData = Utils.findRequiredViewAsType(source, R.id.con_no_data, "field 'conNoData'", ConstraintLayout.class);
    // Missing or wrongly typed views throw, naming the field, so the layout must contain
    // no_data_rl as a RelativeLayout.
    target.no_data_rl = Utils.findRequiredViewAsType(source, R.id.no_data_rl, "field 'no_data_rl'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv3, "field 'tv3' and method 'onViewClicked'");
    target.tv3 = Utils.castView(view, R.id.tv3, "field 'tv3'", TextView.class);
    tv3View = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap opens one chat.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SubjectZDFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rf_layout = null;
    target.rv_list = null;
    target.conNoData = null;
    target.no_data_rl = null;
    target.tv3 = null;

    // Removing the listener drops its reference to the fragment.
    tv3View.setOnClickListener(null);
    tv3View = null;
  }
}
