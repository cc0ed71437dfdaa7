/*
 * Fills the fields of AdjustClassChooseListAdapter.ViewHolder by finding each id in the row view
 * and casting it to the declared type, and unbind sets them back to null. The constructor runs
 * when the ViewHolder calls ButterKnife.bind; findRequiredViewAsType throws with the quoted field
 * name if an id is missing from the row.
 */
package com.soldador.main.studentapp.service.adjustclass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.TagTextView;
import com.soldador.main.R;

public class AdjustClassChooseListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AdjustClassChooseListAdapter.ViewHolder target;

  public AdjustClassChooseListAdapter$ViewHolder_ViewBinding(
      AdjustClassChooseListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TagTextView.class);
    target.classAddressTv = Utils.findRequiredViewAsType(source, R.id.class_address_tv, "field 'classAddressTv'", TextView.class);
    target.teacherGv = Utils.findRequiredViewAsType(source, R.id.tv_instructor, "field 'teacherGv'", TextView.class);
    target.classTimeIv = Utils.findRequiredViewAsType(source, R.id.class_time_tv, "field 'classTimeIv'", TextView.class);
    target.titleIv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleIv'", TextView.class);
    target.topicTv = Utils.findRequiredViewAsType(source, R.id.class_topic_tv, "field 'topicTv'", TextView.class);
    target.chooseBtn = Utils.findRequiredViewAsType(source, R.id.choose_btn, "field 'chooseBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    AdjustClassChooseListAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call finds target already null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the holder reference before nulling its fields is what makes a repeated call fail
    // at the check above.
    this.target = null;

    target.nameTv = null;
    target.classAddressTv = null;
    target.teacherGv = null;
    target.classTimeIv = null;
    target.titleIv = null;
    target.topicTv = null;
    target.chooseBtn = null;
  }
}
