/*
 * Connects a TransClassChooseListActivity to its layout. The constructor finds each required view
 * by id, assigns it to the matching activity field, and gives eight views debounced click
 * listeners. All eight listeners forward to the single onViewClicked, which receives the tapped
 * view to identify the source. The listener-bearing views are also kept in this object, because
 * unbind needs them to detach the listeners after it has nulled the activity's fields. unbind may
 * run only once per binding.
 */
package com.soldador.main.studentapp.service.transclass;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.main.R;

public class TransClassChooseListActivity_ViewBinding implements Unbinder {
  private TransClassChooseListActivity target;

  /**
   * These eight fields hold every view that got a click listener, including the two title icons
   * that have no activity field, so that unbind can detach them all.
   */
  private View llSubjectView;

  private View llTermView;

  private View llSchoolView;

  private View viewMaskBgView;

  private View clearBtnView;

  private View checkBtnView;

  private View ivTitleLeftView;

  private View ivTitleRightView;

  /**
   * The lookups search the window's decor view, so the content layout must already be inflated
   * into the activity; otherwise every required lookup fails.
   */
  public TransClassChooseListActivity_ViewBinding(TransClassChooseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransClassChooseListActivity_ViewBinding(final TransClassChooseListActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes the lookup throw IllegalStateException, naming
    // the field from the description string.
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    target.tvSubjectTitle = Utils.findRequiredViewAsType(source, R.id.tv_subject_title, "field 'tvSubjectTitle'", TextView.class);
    target.ivSubjectArrow = Utils.findRequiredViewAsType(source, R.id.iv_subject_arrow, "field 'ivSubjectArrow'", ImageView.class);
    target.tvTermTitle = Utils.findRequiredViewAsType(source, R.id.tv_term_title, "field 'tvTermTitle'", TextView.class);
    target.ivTermArrow = Utils.findRequiredViewAsType(source, R.id.iv_term_arrow, "field 'ivTermArrow'", ImageView.class);
    target.tvSchoolTitle = Utils.findRequiredViewAsType(source, R.id.tv_school_title, "field 'tvSchoolTitle'", TextView.class);
    target.ivSchoolArrow = Utils.findRequiredViewAsType(source, R.id.iv_school_arrow, "field 'ivSchoolArrow'", ImageView.class);
    // llSubject, llTerm and llSchool are each bound as LinearLayout and route taps to the shared
    // onViewClicked. Each castView must follow its own findRequiredView, because the local view is
    // overwritten by the next lookup.
    view = Utils.findRequiredView(source, R.id.ll_subject, "field 'llSubject' and method 'onViewClicked'");
    target.llSubject = Utils.castView(view, R.id.ll_subject, "field 'llSubject'", LinearLayout.class);
    llSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_term, "field 'llTerm' and method 'onViewClicked'");
    target.llTerm = Utils.castView(view, R.id.ll_term, "field 'llTerm'", LinearLayout.class);
    llTermView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_school, "field 'llSchool' and method 'onViewClicked'");
    target.llSchool = Utils.castView(view, R.id.ll_school, "field 'llSchool'", LinearLayout.class);
    llSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // viewMaskBg is assigned without a cast, so its field accepts a plain View. It also forwards
    // taps to onViewClicked.
    view = Utils.findRequiredView(source, R.id.view_mask_bg, "field 'viewMaskBg' and method 'onViewClicked'");
    target.viewMaskBg = view;
    viewMaskBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvRight = Utils.findRequiredViewAsType(source, R.id.lv_right, "field 'lvRight'", ListView.class);
    target.llContentListView = Utils.findRequiredViewAsType(source, R.id.ll_content_list_view, "field 'llContentListView'", LinearLayout.class);
    // The field and id names differ here: llContentSchoolListView comes from
    // ll_content_school_view, and gvSchool comes from gv_school_list. Renaming either side must
    // keep these pairings.
    target.llContentSchoolListView = Utils.findRequiredViewAsType(source, R.id.ll_content_school_view, "field 'llContentSchoolListView'", LinearLayout.class);
    target.gvSchool = Utils.findRequiredViewAsType(source, R.id.gv_school_list, "field 'gvSchool'", GridView.class);
    target.lvLeftSchool = Utils.findRequiredViewAsType(source, R.id.lv_left_school, "field 'lvLeftSchool'", ListView.class);
    target.lvRightSchool = Utils.findRequiredViewAsType(source, R.id.lv_right_school, "field 'lvRightSchool'", ListView.class);
    target.confirmLinear = Utils.findRequiredViewAsType(source, R.id.confirm_linear, "field 'confirmLinear'", LinearLayout.class);
    // clear_btn and check_btn are first found as plain views, then cast to TextView for their
    // fields, and both share the onViewClicked handler.
    view = Utils.findRequiredView(source, R.id.clear_btn, "field 'clearBtn' and method 'onViewClicked'");
    target.clearBtn = Utils.castView(view, R.id.clear_btn, "field 'clearBtn'", TextView.class);
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_btn, "field 'checkBtn' and method 'onViewClicked'");
    target.checkBtn = Utils.castView(view, R.id.check_btn, "field 'checkBtn'", TextView.class);
    checkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // pullRefreshListview comes from course_ptrslv and must be a PullToRefreshListView, or the
    // lookup fails.
    target.pullRefreshListview = Utils.findRequiredViewAsType(source, R.id.course_ptrslv, "field 'pullRefreshListview'", PullToRefreshListView.class);
    target.conNoData = Utils.findRequiredViewAsType(source, R.id.con_no_data, "field 'conNoData'", ConstraintLayout.class);
    // iv_title_left and iv_title_right are wired for clicks only; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_right, "method 'onViewClicked'");
    ivTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TransClassChooseListActivity target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields set in the constructor are cleared; the title icons have no field to clear.
    target.tv_title_text = null;
    target.tvSubjectTitle = null;
    target.ivSubjectArrow = null;
    target.tvTermTitle = null;
    target.ivTermArrow = null;
    target.tvSchoolTitle = null;
    target.ivSchoolArrow = null;
    target.llSubject = null;
    target.llTerm = null;
    target.llSchool = null;
    target.viewMaskBg = null;
    target.lvRight = null;
    target.llContentListView = null;
    target.llContentSchoolListView = null;
    target.gvSchool = null;
    target.lvLeftSchool = null;
    target.lvRightSchool = null;
    target.confirmLinear = null;
    target.clearBtn = null;
    target.checkBtn = null;
    target.pullRefreshListview = null;
    target.conNoData = null;

    // Every stored click view loses its listener and is then dropped, which releases the activity
    // captured by each anonymous listener.
    llSubjectView.setOnClickListener(null);
    llSubjectView = null;
    llTermView.setOnClickListener(null);
    llTermView = null;
    llSchoolView.setOnClickListener(null);
    llSchoolView = null;
    viewMaskBgView.setOnClickListener(null);
    viewMaskBgView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    checkBtnView.setOnClickListener(null);
    checkBtnView = null;
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
    ivTitleRightView.setOnClickListener(null);
    ivTitleRightView = null;
  }
}
