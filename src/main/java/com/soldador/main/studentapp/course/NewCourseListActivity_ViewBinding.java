/*
 * Connects NewCourseListActivity's view fields to the views in its layout, and sends clicks on
 * fourteen of those views to the activity's single onViewClicked method. The constructor looks up
 * each id under a root view and assigns the typed fields. For clickable ones it also keeps the
 * view in a private field and attaches a debouncing listener. unbind reverses this: it clears the
 * activity's fields, then detaches and drops each stored view's listener, and it may run only once
 * per binding.
 */
package com.soldador.main.studentapp.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.base.ui.widget.GridViewForScrollView;
import com.soldador.base.ui.widget.MarqueeText;
import com.soldador.main.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class NewCourseListActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the fields; unbind sets this to null, which is also how a repeated
   * unbind is detected.
   */
  private NewCourseListActivity target;

  /**
   * Holds the ll_subject view so unbind can remove the listener set on it; each view field below
   * does the same for one id.
   */
  private View view128d;

  /**
   * Listener holder for ll_grade.
   */
  private View view1275;

  /**
   * Listener holder for ll_school.
   */
  private View view128b;

  /**
   * Listener holder for view_mask_bg.
   */
  private View view16d6;

  /**
   * Listener holder for view_mask_bg_top.
   */
  private View view16d7;

  /**
   * Listener holder for more_iv_title_left.
   */
  private View view130c;

  /**
   * Listener holder for clear_btn.
   */
  private View view106a;

  /**
   * Listener holder for check_btn.
   */
  private View view103d;

  /**
   * Listener holder for grade_close_iv.
   */
  private View view116b;

  /**
   * Listener holder for filter_clear_btn.
   */
  private View view1123;

  /**
   * Listener holder for filter_check_btn.
   */
  private View view1122;

  /**
   * Listener holder for teacher_ll.
   */
  private View view150d;

  /**
   * Listener holder for ll_filter, which has no matching activity field.
   */
  private View view1274;

  /**
   * Listener holder for iv_title_left, which has no matching activity field.
   */
  private View view11fb;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole window. The
   * layout must already be set on the activity, or the first required lookup throws.
   */
  public NewCourseListActivity_ViewBinding(NewCourseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can capture it. Every listener calls the same
   * activity method, which must tell clicks apart by the clicked view.
   */
  public NewCourseListActivity_ViewBinding(final NewCourseListActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup; its value is copied into a view field before the next
    // lookup overwrites it.
    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tvSubjectTitle = Utils.findRequiredViewAsType(source, R.id.tv_subject_title, "field 'tvSubjectTitle'", TextView.class);
    target.ivSubjectArrow = Utils.findRequiredViewAsType(source, R.id.iv_subject_arrow, "field 'ivSubjectArrow'", ImageView.class);
    target.tvFilterTitle = Utils.findRequiredViewAsType(source, R.id.tv_filter_title, "field 'tvFilterTitle'", TextView.class);
    target.ivFilterArrow = Utils.findRequiredViewAsType(source, R.id.iv_filter_arrow, "field 'ivFilterArrow'", ImageView.class);
    target.tvGradeTitle = Utils.findRequiredViewAsType(source, R.id.tv_grade_title, "field 'tvGradeTitle'", TextView.class);
    target.ivGradeArrow = Utils.findRequiredViewAsType(source, R.id.iv_grade_arrow, "field 'ivGradeArrow'", ImageView.class);
    target.tvSchoolTitle = Utils.findRequiredViewAsType(source, R.id.tv_school_title, "field 'tvSchoolTitle'", TextView.class);
    target.ivSchoolArrow = Utils.findRequiredViewAsType(source, R.id.iv_school_arrow, "field 'ivSchoolArrow'", ImageView.class);
    // Clickable views are found first as plain Views and then cast, so the same view object can be
    // both stored in a field and given a listener.
    view = Utils.findRequiredView(source, R.id.ll_subject, "field 'llSubject' and method 'onViewClicked'");
    target.llSubject = Utils.castView(view, R.id.ll_subject, "field 'llSubject'", LinearLayout.class);
    // Kept here because the activity field could later be reassigned, while unbind must reach the
    // exact view that got this listener.
    view128d = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the previous
    // one has been processed, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_title is only bound to a field and gets no click handler.
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_grade, "field 'llGrade' and method 'onViewClicked'");
    target.llGrade = Utils.castView(view, R.id.ll_grade, "field 'llGrade'", LinearLayout.class);
    view1275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_school, "field 'llSchool' and method 'onViewClicked'");
    target.llSchool = Utils.castView(view, R.id.ll_school, "field 'llSchool'", LinearLayout.class);
    view128b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The mask is stored as a plain View, so no cast step is needed here.
    view = Utils.findRequiredView(source, R.id.view_mask_bg, "field 'viewMaskBg' and method 'onViewClicked'");
    target.viewMaskBg = view;
    view16d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_mask_bg_top, "field 'viewMaskBgTop' and method 'onViewClicked'");
    target.viewMaskBgTop = Utils.castView(view, R.id.view_mask_bg_top, "field 'viewMaskBgTop'", RelativeLayout.class);
    view16d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // moreClose uses more_iv_title_left, a different id from the iv_title_left view bound near the
    // end.
    view = Utils.findRequiredView(source, R.id.more_iv_title_left, "field 'moreClose' and method 'onViewClicked'");
    target.moreClose = Utils.castView(view, R.id.more_iv_title_left, "field 'moreClose'", ImageView.class);
    view130c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The following list, grid and container views are bound for the activity's own use and get no
    // listener.
    target.lvRight = Utils.findRequiredViewAsType(source, R.id.lv_right, "field 'lvRight'", GridViewForScrollView.class);
    target.llContentListView = Utils.findRequiredViewAsType(source, R.id.ll_content_list_view, "field 'llContentListView'", LinearLayout.class);
    target.llContentSchoolListView = Utils.findRequiredViewAsType(source, R.id.ll_content_school_view, "field 'llContentSchoolListView'", LinearLayout.class);
    target.gvSchool = Utils.findRequiredViewAsType(source, R.id.gv_school_list, "field 'gvSchool'", RecyclerView.class);
    target.chooseSchoolLl = Utils.findRequiredViewAsType(source, R.id.hv_school_ll, "field 'chooseSchoolLl'", LinearLayout.class);
    target.lvLeftSchool = Utils.findRequiredViewAsType(source, R.id.lv_left_school, "field 'lvLeftSchool'", ListView.class);
    target.lvRightSchool = Utils.findRequiredViewAsType(source, R.id.lv_right_school, "field 'lvRightSchool'", ListView.class);
    target.confirmLinear = Utils.findRequiredViewAsType(source, R.id.confirm_linear, "field 'confirmLinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.clear_btn, "field 'clearBtn' and method 'onViewClicked'");
    target.clearBtn = Utils.castView(view, R.id.clear_btn, "field 'clearBtn'", TextView.class);
    view106a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_btn, "field 'checkBtn' and method 'onViewClicked'");
    target.checkBtn = Utils.castView(view, R.id.check_btn, "field 'checkBtn'", TextView.class);
    view103d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llContentTopListView = Utils.findRequiredViewAsType(source, R.id.ll_content_list_view_top, "field 'llContentTopListView'", RelativeLayout.class);
    target.lvLeftTop = Utils.findRequiredViewAsType(source, R.id.lv_left_top, "field 'lvLeftTop'", ListView.class);
    view = Utils.findRequiredView(source, R.id.grade_close_iv, "field 'gradeCloseIv' and method 'onViewClicked'");
    target.gradeCloseIv = Utils.castView(view, R.id.grade_close_iv, "field 'gradeCloseIv'", ImageView.class);
    view116b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llContentFilterView = Utils.findRequiredViewAsType(source, R.id.ll_content_filter_view, "field 'llContentFilterView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.filter_clear_btn, "field 'filterClearBtn' and method 'onViewClicked'");
    target.filterClearBtn = Utils.castView(view, R.id.filter_clear_btn, "field 'filterClearBtn'", TextView.class);
    view1123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_check_btn, "field 'filterCheckBtn' and method 'onViewClicked'");
    target.filterCheckBtn = Utils.castView(view, R.id.filter_check_btn, "field 'filterCheckBtn'", TextView.class);
    view1122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The TagFlowLayout fields and their labels make up the filter panel; none of them is
    // clickable through this binding.
    target.filterTermFl = Utils.findRequiredViewAsType(source, R.id.filter_term_fl, "field 'filterTermFl'", TagFlowLayout.class);
    target.filterTimeFl = Utils.findRequiredViewAsType(source, R.id.filter_time_fl, "field 'filterTimeFl'", TagFlowLayout.class);
    target.filterDateFl = Utils.findRequiredViewAsType(source, R.id.filter_date_fl, "field 'filterDateFl'", TagFlowLayout.class);
    target.filterWayFl = Utils.findRequiredViewAsType(source, R.id.filter_way_fl, "field 'filterWayFl'", TagFlowLayout.class);
    target.filterLevelFl = Utils.findRequiredViewAsType(source, R.id.filter_level_fl, "field 'filterLevelFl'", TagFlowLayout.class);
    target.filterLevelTv = Utils.findRequiredViewAsType(source, R.id.level_filter_tv, "field 'filterLevelTv'", TextView.class);
    target.filterTypeFl = Utils.findRequiredViewAsType(source, R.id.filter_type_fl, "field 'filterTypeFl'", TagFlowLayout.class);
    target.filterTypeTv = Utils.findRequiredViewAsType(source, R.id.type_filter_tv, "field 'filterTypeTv'", TextView.class);
    target.filterWayTv = Utils.findRequiredViewAsType(source, R.id.way_filter_tv, "field 'filterWayTv'", TextView.class);
    target.teacherTitleTv = Utils.findRequiredViewAsType(source, R.id.teacher_title_tv, "field 'teacherTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.teacher_ll, "field 'teacherLl' and method 'onViewClicked'");
    target.teacherLl = Utils.castView(view, R.id.teacher_ll, "field 'teacherLl'", LinearLayout.class);
    view150d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.course_ptrslv = Utils.findRequiredViewAsType(source, R.id.course_ptrslv, "field 'course_ptrslv'", PullToRefreshListView.class);
    target.more_title = Utils.findRequiredViewAsType(source, R.id.more_ll_title, "field 'more_title'", RelativeLayout.class);
    target.tsText = Utils.findRequiredViewAsType(source, R.id.ts_text, "field 'tsText'", MarqueeText.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
    // ll_filter has a click handler but no field, so view1274 is the only reference to it.
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'onViewClicked'");
    view1274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same applies to iv_title_left, reachable only through view11fb.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    view11fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The activity's fields are cleared first. Then each stored view has its listener removed, which
   * drops the listener's captured reference to the activity.
   */
  @Override
  public void unbind() {
    NewCourseListActivity target = this.target;
    // A second unbind throws here, before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's fields are null, so activity code that runs after unbind must
    // not use them.
    target.titleTv = null;
    target.tvSubjectTitle = null;
    target.ivSubjectArrow = null;
    target.tvFilterTitle = null;
    target.ivFilterArrow = null;
    target.tvGradeTitle = null;
    target.ivGradeArrow = null;
    target.tvSchoolTitle = null;
    target.ivSchoolArrow = null;
    target.llSubject = null;
    target.ll_title = null;
    target.llGrade = null;
    target.llSchool = null;
    target.viewMaskBg = null;
    target.viewMaskBgTop = null;
    target.moreClose = null;
    target.lvRight = null;
    target.llContentListView = null;
    target.llContentSchoolListView = null;
    target.gvSchool = null;
    target.chooseSchoolLl = null;
    target.lvLeftSchool = null;
    target.lvRightSchool = null;
    target.confirmLinear = null;
    target.clearBtn = null;
    target.checkBtn = null;
    target.llContentTopListView = null;
    target.lvLeftTop = null;
    target.gradeCloseIv = null;
    target.llContentFilterView = null;
    target.filterClearBtn = null;
    target.filterCheckBtn = null;
    target.filterTermFl = null;
    target.filterTimeFl = null;
    target.filterDateFl = null;
    target.filterWayFl = null;
    target.filterLevelFl = null;
    target.filterLevelTv = null;
    target.filterTypeFl = null;
    target.filterTypeTv = null;
    target.filterWayTv = null;
    target.teacherTitleTv = null;
    target.teacherLl = null;
    target.course_ptrslv = null;
    target.more_title = null;
    target.tsText = null;
    target.topBar = null;

    // Each stored view is non-null after the constructor, because every lookup was required. The
    // listener is removed before the field is dropped; otherwise the view would keep calling into
    // the activity.
    view128d.setOnClickListener(null);
    view128d = null;
    view1275.setOnClickListener(null);
    view1275 = null;
    view128b.setOnClickListener(null);
    view128b = null;
    view16d6.setOnClickListener(null);
    view16d6 = null;
    view16d7.setOnClickListener(null);
    view16d7 = null;
    view130c.setOnClickListener(null);
    view130c = null;
    view106a.setOnClickListener(null);
    view106a = null;
    view103d.setOnClickListener(null);
    view103d = null;
    view116b.setOnClickListener(null);
    view116b = null;
    view1123.setOnClickListener(null);
    view1123 = null;
    view1122.setOnClickListener(null);
    view1122 = null;
    view150d.setOnClickListener(null);
    view150d = null;
    view1274.setOnClickListener(null);
    view1274 = null;
    view11fb.setOnClickListener(null);
    view11fb = null;
  }
}
