/*
 * Fills the fields of AdjustClassAbleListAdapter.ViewHolder by finding each id in the row view and
 * casting it to the declared type, and unbind sets them back to null. The constructor runs when
 * ViewHolder calls ButterKnife.bind; findRequiredViewAsType throws, naming the quoted field, if an
 * id is missing from the row.
 */
package com.soldador.main.studentapp.service.adjustclass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.TagTextView;
import com.soldador.main.R;

public class AdjustClassAbleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AdjustClassAbleListAdapter.ViewHolder target;

  public AdjustClassAbleListAdapter$ViewHolder_ViewBinding(
      AdjustClassAbleListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tcNameTv = Utils.findRequiredViewAsType(source, R.id.tc_name_tv, "field 'tcNameTv'", TagTextView.class);
    target.tcClassTimeTv = Utils.findRequiredViewAsType(source, R.id.tc_class_time_tv, "field 'tcClassTimeTv'", TextView.class);
    target.tcRemainLectures = Utils.findRequiredViewAsType(source, R.id.tc_remainLectures, "field 'tcRemainLectures'", TextView.class);
    target.tcClassAddressTv = Utils.findRequiredViewAsType(source, R.id.tc_class_address_tv, "field 'tcClassAddressTv'", TextView.class);
    target.tcNumTv = Utils.findRequiredViewAsType(source, R.id.tc_num_tv, "field 'tcNumTv'", TextView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    AdjustClassAbleListAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference to the holder first means a repeated call fails at the check above.
    this.target = null;

    target.tcNameTv = null;
    target.tcClassTimeTv = null;
    target.tcRemainLectures = null;
    target.tcClassAddressTv = null;
    target.tcNumTv = null;
    target.confirmBtn = null;
  }
}
