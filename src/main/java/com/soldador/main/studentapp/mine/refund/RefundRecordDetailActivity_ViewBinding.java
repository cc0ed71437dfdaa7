/*
 * Fills the activity's view fields by looking up ids in the given root view, and routes back-arrow
 * clicks to onViewClicked through a debouncing listener. The one-argument constructor uses the
 * window's decor view as that root.
 */
package com.soldador.main.studentapp.mine.refund;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.main.R;

public class RefundRecordDetailActivity_ViewBinding implements Unbinder {
  private RefundRecordDetailActivity target;

  /**
   * Kept so that unbind can detach the back arrow's click listener.
   */
  private View view7f0a02d4;

  public RefundRecordDetailActivity_ViewBinding(RefundRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RefundRecordDetailActivity_ViewBinding(final RefundRecordDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the message names the field it was meant for.
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'iv_title_left' and method 'onViewClicked'");
    target.iv_title_left = Utils.castView(view, R.id.iv_title_left, "field 'iv_title_left'", ImageView.class);
    view7f0a02d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.course_ptrslv = Utils.findRequiredViewAsType(source, R.id.course_ptrslv, "field 'course_ptrslv'", PullToRefreshListView.class);
    target.conNoData = Utils.findRequiredViewAsType(source, R.id.con_no_data, "field 'conNoData'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    RefundRecordDetailActivity target = this.target;
    // Unbinding works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_text = null;
    target.iv_title_left = null;
    target.course_ptrslv = null;
    target.conNoData = null;

    view7f0a02d4.setOnClickListener(null);
    view7f0a02d4 = null;
  }
}
