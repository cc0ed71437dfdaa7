/*
 * Fills the ten view fields of TransClassChooseListAdapter.ViewHolder from a row's views when
 * ButterKnife binds the holder, and nulls them all again in unbind. Most fields are looked up by
 * resource id and checked against their declared widget type, such as TagTextView, TextView or
 * MaxRecyclerView. The two separator fields are fetched as plain View, with no type check. Every
 * lookup is required, so an id missing from the row layout makes the constructor fail, with the
 * quoted field name in the message. Each lookup stands alone, so their order does not matter.
 */
package com.soldador.main.studentapp.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.MaxRecyclerView;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.main.R;

public class TransClassChooseListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransClassChooseListAdapter.ViewHolder target;

  public TransClassChooseListAdapter$ViewHolder_ViewBinding(
      TransClassChooseListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TagTextView.class);
    target.classTimeTv = Utils.findRequiredViewAsType(source, R.id.class_time_tv, "field 'classTimeTv'", TextView.class);
    target.tcClassTeacherTv = Utils.findRequiredViewAsType(source, R.id.tc_class_teacher_tv, "field 'tcClassTeacherTv'", TextView.class);
    target.tv_remainNum = Utils.findRequiredViewAsType(source, R.id.tv_remainNum, "field 'tv_remainNum'", TextView.class);
    target.transBtn = Utils.findRequiredViewAsType(source, R.id.trans_btn, "field 'transBtn'", TextView.class);
    target.classStatusIv = Utils.findRequiredViewAsType(source, R.id.class_status_iv, "field 'classStatusIv'", TextView.class);
    target.classAddress = Utils.findRequiredViewAsType(source, R.id.tv_class_address, "field 'classAddress'", TextView.class);
    // findRequiredView is used because the field type is View, so any kind of view with this id is
    // accepted without a cast.
    target.lineSeparate = Utils.findRequiredView(source, R.id.lineSeparate, "field 'lineSeparate'");
    target.mrvDismantle = Utils.findRequiredViewAsType(source, R.id.mrv_dismantle, "field 'mrvDismantle'", MaxRecyclerView.class);
    target.lineBottomSeparate = Utils.findRequiredView(source, R.id.line_bottom_Separate, "field 'lineBottomSeparate'");
  }

  @Override
  public void unbind() {
    TransClassChooseListAdapter.ViewHolder target = this.target;
    // unbind works once: target is nulled first, so a second call throws rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.classTimeTv = null;
    target.tcClassTeacherTv = null;
    target.tv_remainNum = null;
    target.transBtn = null;
    target.classStatusIv = null;
    target.classAddress = null;
    target.lineSeparate = null;
    target.mrvDismantle = null;
    target.lineBottomSeparate = null;
  }
}
