/*
 * Fills the seven view fields of TransClassAbleListAdapter.ViewHolder from a row's views by
 * resource id when ButterKnife binds the holder, and clears them again in unbind. Every lookup is
 * required: an id that is absent from the row, or a view that is not of the declared type, makes
 * the constructor fail, and the quoted field name appears in the message. The lookups do not
 * depend on each other, so their order does not matter.
 */
package com.soldador.main.studentapp.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.TagTextView;
import com.soldador.main.R;

public class TransClassAbleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransClassAbleListAdapter.ViewHolder target;

  public TransClassAbleListAdapter$ViewHolder_ViewBinding(TransClassAbleListAdapter.ViewHolder target,
      View source) {
    // The target is kept only so that unbind can later null the same fields it filled here.
    this.target = target;

    target.tcNameTv = Utils.findRequiredViewAsType(source, R.id.tc_name_tv, "field 'tcNameTv'", TagTextView.class);
    target.tcClassTimeTv = Utils.findRequiredViewAsType(source, R.id.tc_class_time_tv, "field 'tcClassTimeTv'", TextView.class);
    target.tcClassAddressTv = Utils.findRequiredViewAsType(source, R.id.tc_class_address_tv, "field 'tcClassAddressTv'", TextView.class);
    target.tcClassTeacherTv = Utils.findRequiredViewAsType(source, R.id.tc_class_teacher_tv, "field 'tcClassTeacherTv'", TextView.class);
    target.tv_remainNum = Utils.findRequiredViewAsType(source, R.id.tv_remainNum, "field 'tv_remainNum'", TextView.class);
    target.tcNumTv = Utils.findRequiredViewAsType(source, R.id.tc_num_tv, "field 'tcNumTv'", TextView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    TransClassAbleListAdapter.ViewHolder target = this.target;
    // unbind works once: target is nulled before the fields are cleared, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tcNameTv = null;
    target.tcClassTimeTv = null;
    target.tcClassAddressTv = null;
    target.tcClassTeacherTv = null;
    target.tv_remainNum = null;
    target.tcNumTv = null;
    target.confirmBtn = null;
  }
}
