/*
 * Fills the three view fields of TeacherGVAdapter.ViewHolder by resource id when ButterKnife binds
 * a cell, and releases them on unbind. Each lookup is required, so a missing id or a view of
 * another type makes construction fail with the quoted field name in the message.
 */
package com.soldador.main.studentapp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldador.main.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeacherGVAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TeacherGVAdapter.ViewHolder target;

  public TeacherGVAdapter$ViewHolder_ViewBinding(TeacherGVAdapter.ViewHolder target, View source) {
    this.target = target;

    target.llCon = Utils.findRequiredViewAsType(source, R.id.ll_con, "field 'llCon'", LinearLayout.class);
    target.teacehrTv = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'teacehrTv'", TextView.class);
    target.teacherIv = Utils.findRequiredViewAsType(source, R.id.iv_teacher, "field 'teacherIv'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    TeacherGVAdapter.ViewHolder target = this.target;
    // unbind works once: the first call nulls target, so any second call throws. Nulling the
    // fields drops the holder's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCon = null;
    target.teacehrTv = null;
    target.teacherIv = null;
  }
}
