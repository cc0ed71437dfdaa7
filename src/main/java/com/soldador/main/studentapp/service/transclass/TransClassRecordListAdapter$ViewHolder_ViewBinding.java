/*
 * Fills the six row views of a TransClassRecordListAdapter.ViewHolder by id from the given row
 * view, failing if any view is missing or of the wrong type. unbind nulls those fields once, and a
 * second call throws IllegalStateException.
 */
package com.soldador.main.studentapp.service.transclass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.TagTextView;
import com.soldador.main.R;

public class TransClassRecordListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransClassRecordListAdapter.ViewHolder target;

  public TransClassRecordListAdapter$ViewHolder_ViewBinding(TransClassRecordListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tcOrderCodeTv = Utils.findRequiredViewAsType(source, R.id.tc_order_code_tv, "field 'tcOrderCodeTv'", TextView.class);
    target.tcStatusTv = Utils.findRequiredViewAsType(source, R.id.tc_status_tv, "field 'tcStatusTv'", TextView.class);
    // nameTv must be a TagTextView in the row layout, because the adapter passes it to its
    // class-tag helper.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TagTextView.class);
    target.classTimeTv = Utils.findRequiredViewAsType(source, R.id.class_time_tv, "field 'classTimeTv'", TextView.class);
    target.classAddressTv = Utils.findRequiredViewAsType(source, R.id.class_address_tv, "field 'classAddressTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TransClassRecordListAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, which is how a repeat call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tcOrderCodeTv = null;
    target.tcStatusTv = null;
    target.nameTv = null;
    target.classTimeTv = null;
    target.classAddressTv = null;
    target.priceTv = null;
  }
}
