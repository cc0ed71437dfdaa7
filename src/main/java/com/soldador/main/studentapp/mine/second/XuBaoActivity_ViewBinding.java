/*
 * Binds XuBaoActivity's title, refresh layout, list, empty-state panel, tip text and
 * class-choosing text to their views. Clicks on the class-choosing text and on the title's left
 * icon go to onViewClicked through debounced listeners. The one-argument constructor searches the
 * activity's decor view, so the content view has to be set first. unbind nulls the six fields and
 * the two listeners, and it throws if called a second time.
 */
package com.soldador.main.studentapp.mine.second;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class XuBaoActivity_ViewBinding implements Unbinder {
  private XuBaoActivity target;

  /**
   * Kept so unbind can remove this listener after the activity's tv_choose_class field is nulled.
   */
  private View tvChooseClassView;

  private View ivTitleLeftView;

  public XuBaoActivity_ViewBinding(XuBaoActivity target) {
    // The decor view is the root of the activity's whole window, so views anywhere in the content
    // layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public XuBaoActivity_ViewBinding(final XuBaoActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    // The type check requires a SmartRefreshLayout at rf_layout, so a layout that puts a different
    // class at this id makes construction throw.
    target.rf_layout = Utils.findRequiredViewAsType(source, R.id.rf_layout, "field 'rf_layout'", SmartRefreshLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.conNoData = Utils.findRequiredViewAsType(source, R.id.con_no_data, "field 'conNoData'", ConstraintLayout.class);
    target.tip_tv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tip_tv'", TextView.class);
    // tv_choose_class is both a field and a click source, so it is found once, cast to TextView,
    // and also kept raw for the listener.
    view = Utils.findRequiredView(source, R.id.tv_choose_class, "field 'tv_choose_class' and method 'onViewClicked'");
    target.tv_choose_class = Utils.castView(view, R.id.tv_choose_class, "field 'tv_choose_class'", TextView.class);
    tvChooseClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view receives only a click listener and has no field, so the activity reaches it only
    // through the view passed to onViewClicked.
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
    XuBaoActivity target = this.target;
    // Once target is cleared by the first call, a later unbind stops here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_text = null;
    target.rf_layout = null;
    target.rv_list = null;
    target.conNoData = null;
    target.tip_tv = null;
    target.tv_choose_class = null;

    // The listeners are removed last through the saved views, so neither view keeps a reference to
    // the activity through its click class.
    tvChooseClassView.setOnClickListener(null);
    tvChooseClassView = null;
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
  }
}
