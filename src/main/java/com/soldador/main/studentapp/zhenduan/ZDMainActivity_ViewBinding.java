/*
 * Connects the views in a ZDMainActivity layout to its fields and sends taps on the title back
 * icon to onViewClicked. The constructor looks up each required view by id and casts it, so a
 * missing id or a wrong view type fails at bind time. unbind clears the fields and the click
 * listener and may be called only once.
 */
package com.soldador.main.studentapp.zhenduan;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class ZDMainActivity_ViewBinding implements Unbinder {
  private ZDMainActivity target;

  private View ivTitleLeftView;

  public ZDMainActivity_ViewBinding(ZDMainActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ZDMainActivity_ViewBinding(final ZDMainActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    target.rbBeikeTab = Utils.findRequiredViewAsType(source, R.id.rb_beike_tab, "field 'rbBeikeTab'", RadioButton.class);
    target.rbHomeTab = Utils.findRequiredViewAsType(source, R.id.rb_home_tab, "field 'rbHomeTab'", RadioButton.class);
    target.main_vp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'main_vp'", ViewPager.class);
    target.rg_tab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'rg_tab'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    ivTitleLeftView = view;
    // The debouncing listener ignores a tap that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ZDMainActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_text = null;
    target.rbBeikeTab = null;
    target.rbHomeTab = null;
    target.main_vp = null;
    target.rg_tab = null;

    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
  }
}
