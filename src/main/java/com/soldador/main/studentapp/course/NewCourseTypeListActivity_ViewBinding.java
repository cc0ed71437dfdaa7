/*
 * Connects the course-list activity's fields to views found by id under a root view, and routes
 * taps on six views to the activity's onViewClicked through debouncing listeners. The constructor
 * must run before the activity touches any of those fields. unbind reverses the binding by
 * clearing every field and listener, and it may run only once. The six private View fields keep
 * the tapped views so that unbind can still detach their listeners after the activity's own
 * references are nulled.
 */
package com.soldador.main.studentapp.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.base.ui.widget.MarqueeText;
import com.soldador.main.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class NewCourseTypeListActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is set to null by unbind, which is how a second
   * unbind is detected.
   */
  private NewCourseTypeListActivity target;

  /**
   * These views carry click listeners. Only viewMaskBgTop is also an activity field, so each one
   * is kept here for unbind to remove its listener.
   */
  private View viewMaskBgTopView;
  private View filterClearBtnView;
  private View filterCheckBtnView;
  private View llFilterView;
  private View ivTitleLeftView;
  private View moreIvTitleLeftView;

  /**
   * Binds against the window's decor view, so the activity's content must already be set.
   * Otherwise the required lookups below throw.
   */
  public NewCourseTypeListActivity_ViewBinding(NewCourseTypeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every findRequired call throws if the id is absent under source or the view has the wrong
   * type. The quoted field text names the binding in the error message.
   */
  public NewCourseTypeListActivity_ViewBinding(final NewCourseTypeListActivity target,
      View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.filterLl = Utils.findRequiredViewAsType(source, R.id.ll_head_layout, "field 'filterLl'",
        LinearLayout.class);
    target.tvSubjectTitle = Utils.findRequiredViewAsType(source, R.id.tv_subject_title, "field 'tvSubjectTitle'",
        TextView.class);
    target.tvFilterTitle = Utils.findRequiredViewAsType(source, R.id.tv_filter_title, "field 'tvFilterTitle'",
        TextView.class);
    target.ivFilterArrow = Utils.findRequiredViewAsType(source, R.id.iv_filter_arrow, "field 'ivFilterArrow'",
        ImageView.class);
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'",
        RelativeLayout.class);
    View view;
    // viewMaskBgTop is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and kept raw for listener removal.
    view = Utils.findRequiredView(source, R.id.view_mask_bg_top, "field 'viewMaskBgTop' and method 'onViewClicked'");
    target.viewMaskBgTop = Utils.castView(view, R.id.view_mask_bg_top, "field 'viewMaskBgTop'", RelativeLayout.class);
    viewMaskBgTopView = view;
    // A DebouncingOnClickListener collapses rapid repeated taps, so a double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llContentFilterView = Utils.findRequiredViewAsType(source, R.id.ll_content_filter_view,
        "field 'llContentFilterView'", LinearLayout.class);
    target.filterTermFl = Utils.findRequiredViewAsType(source, R.id.filter_term_fl, "field 'filterTermFl'",
        TagFlowLayout.class);
    target.filterWayFl = Utils.findRequiredViewAsType(source, R.id.filter_way_fl, "field 'filterWayFl'",
        TagFlowLayout.class);
    target.filterSubjectFl = Utils.findRequiredViewAsType(source, R.id.filter_subject_fl, "field 'filterSubjectFl'",
        TagFlowLayout.class);
    target.course_ptrslv = Utils.findRequiredViewAsType(source, R.id.course_ptrslv,
        "field 'course_ptrslv'", PullToRefreshListView.class);
    target.more_title = Utils.findRequiredViewAsType(source, R.id.more_ll_title, "field 'more_title'",
        RelativeLayout.class);
    target.tsText = Utils.findRequiredViewAsType(source, R.id.ts_text, "field 'tsText'", MarqueeText.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
    // The remaining five click targets have no activity field; only their listener is attached and
    // the view kept for unbind. All of them share onViewClicked, which must tell them apart by the
    // clicked view's id.
    view = Utils.findRequiredView(source, R.id.filter_clear_btn, "method 'onViewClicked'");
    filterClearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_check_btn, "method 'onViewClicked'");
    filterCheckBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'onViewClicked'");
    llFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_iv_title_left, "method 'onViewClicked'");
    moreIvTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NewCourseTypeListActivity target = this.target;
    // A second call finds target null and throws, so each binding must be paired with exactly one
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that the null check above catches any later call.
    this.target = null;

    target.title_tv = null;
    target.filterLl = null;
    target.tvSubjectTitle = null;
    target.tvFilterTitle = null;
    target.ivFilterArrow = null;
    target.ll_title = null;
    target.viewMaskBgTop = null;
    target.llContentFilterView = null;
    target.filterTermFl = null;
    target.filterWayFl = null;
    target.filterSubjectFl = null;
    target.course_ptrslv = null;
    target.more_title = null;
    target.tsText = null;
    target.topBar = null;

    // Detaching the listeners means the views no longer hold the anonymous classes that reference
    // the activity.
    viewMaskBgTopView.setOnClickListener(null);
    viewMaskBgTopView = null;
    filterClearBtnView.setOnClickListener(null);
    filterClearBtnView = null;
    filterCheckBtnView.setOnClickListener(null);
    filterCheckBtnView = null;
    llFilterView.setOnClickListener(null);
    llFilterView = null;
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
    moreIvTitleLeftView.setOnClickListener(null);
    moreIvTitleLeftView = null;
  }
}
