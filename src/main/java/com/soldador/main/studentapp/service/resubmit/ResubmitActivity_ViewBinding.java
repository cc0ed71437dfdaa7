/*
 * Connects a ResubmitActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields, and attaches debounced click listeners that forward to
 * onCheckClick or onViewClicked. The views that get listeners are also kept here so that unbind
 * can detach them. unbind is the one-shot teardown: it nulls the activity's view fields and
 * removes every listener.
 */
package com.soldador.main.studentapp.service.resubmit;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.StrokeTextView;
import com.soldador.main.R;

public class ResubmitActivity_ViewBinding implements Unbinder {
  private ResubmitActivity target;

  /**
   * Kept only so unbind can clear the click listener; the same View is also stored in
   * target.cbAll.
   */
  private View cbAllView;

  private View btnOneKeyView;

  private View tvChooseClassView;

  private View ivTitleLeftView;

  /**
   * The lookups search the whole window's decor view, so the activity's content layout must
   * already be set, or the required lookups below fail.
   */
  public ResubmitActivity_ViewBinding(ResubmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResubmitActivity_ViewBinding(final ResubmitActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, quoting the description string, if the id
    // is absent or the view is not of the given class.
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    target.lvConcern = Utils.findRequiredViewAsType(source, R.id.lv_concern, "field 'lvConcern'", ListView.class);
    // One lookup feeds both the cbAll field and the click listener. The local view must therefore
    // be saved into cbAllView before it is reused for the next id.
    view = Utils.findRequiredView(source, R.id.cb_all, "field 'cbAll' and method 'onCheckClick'");
    target.cbAll = Utils.castView(view, R.id.cb_all, "field 'cbAll'", CheckBox.class);
    cbAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to CheckBox because onCheckClick takes a CheckBox rather than a
        // plain View.
        target.onCheckClick(Utils.castParam(p0, "doClick", 0, "onCheckClick", 0, CheckBox.class));
      }
    });
    target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    target.conNoData = Utils.findRequiredViewAsType(source, R.id.con_no_data, "field 'conNoData'", ConstraintLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", ConstraintLayout.class);
    target.tvClassTips = Utils.findRequiredViewAsType(source, R.id.tv_class_tips, "field 'tvClassTips'", StrokeTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_one_key, "field 'btnOneKey' and method 'onViewClicked'");
    target.btnOneKey = Utils.castView(view, R.id.btn_one_key, "field 'btnOneKey'", Button.class);
    btnOneKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // btn_one_key, tv_choose_class and iv_title_left all call the same onViewClicked, which
        // receives the clicked view to tell them apart.
        target.onViewClicked(p0);
      }
    });
    target.ivLevelPic = Utils.findRequiredViewAsType(source, R.id.iv_level_pic, "field 'ivLevelPic'", ImageView.class);
    target.tvLevelTips = Utils.findRequiredViewAsType(source, R.id.tv_level_tips, "field 'tvLevelTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_choose_class, "field 'tvChooseClass' and method 'onViewClicked'");
    target.tvChooseClass = Utils.castView(view, R.id.tv_choose_class, "field 'tvChooseClass'", TextView.class);
    tvChooseClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title's left icon gets a listener but no activity field, so it is held only in
    // ivTitleLeftView.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResubmitActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of running the teardown twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_text = null;
    target.lvConcern = null;
    target.cbAll = null;
    target.flBottom = null;
    target.conNoData = null;
    target.mainLayout = null;
    target.tvClassTips = null;
    target.btnOneKey = null;
    target.ivLevelPic = null;
    target.tvLevelTips = null;
    target.tvChooseClass = null;

    // Removing the listeners drops the references to the activity that the anonymous listeners
    // hold through these views.
    cbAllView.setOnClickListener(null);
    cbAllView = null;
    btnOneKeyView.setOnClickListener(null);
    btnOneKeyView = null;
    tvChooseClassView.setOnClickListener(null);
    tvChooseClassView = null;
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
  }
}
