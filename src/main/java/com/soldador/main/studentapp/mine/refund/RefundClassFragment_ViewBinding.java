/*
 * Assigns RefundClassFragment's bound fields from views found in the inflated layout and sends
 * clicks on the four clickable views to onViewClicked. The constructor fills the fields and
 * attaches the listeners. unbind undoes both and may run only once.
 */
package com.soldador.main.studentapp.mine.refund;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.main.R;

public class RefundClassFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value means the bindings have already been cleared.
   */
  private RefundClassFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners; tv_rule_note has no
   * field on the fragment, so it is reachable only from here.
   */
  private View viewTvRuleNote;

  private View viewTvSubmit;

  private View viewTvChooseClass;

  private View viewCbSubmitAll;

  public RefundClassFragment_ViewBinding(final RefundClassFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view has a different type; the message names the
    // field that is missing.
    target.lvData = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'lvData'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    viewTvSubmit = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so fast repeated taps
    // do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_submit_all, "field 'cbSubmitAll' and method 'onViewClicked'");
    target.cbSubmitAll = Utils.castView(view, R.id.cb_submit_all, "field 'cbSubmitAll'", CheckBox.class);
    viewCbSubmitAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvPriceAll = Utils.findRequiredViewAsType(source, R.id.tv_price_all, "field 'tvPriceAll'", TextView.class);
    target.clSubmit = Utils.findRequiredViewAsType(source, R.id.cl_submit, "field 'clSubmit'", ConstraintLayout.class);
    target.conNoData = Utils.findRequiredViewAsType(source, R.id.con_no_data, "field 'conNoData'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_choose_class, "field 'tvChooseClass' and method 'onViewClicked'");
    target.tvChooseClass = Utils.castView(view, R.id.tv_choose_class, "field 'tvChooseClass'", TextView.class);
    viewTvChooseClass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Only a click method is bound to tv_rule_note, so no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.tv_rule_note, "method 'onViewClicked'");
    viewTvRuleNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RefundClassFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvData = null;
    target.tvSubmit = null;
    target.cbSubmitAll = null;
    target.tvPriceAll = null;
    target.clSubmit = null;
    target.conNoData = null;
    target.tvChooseClass = null;

    // Removing the listeners drops the references the anonymous listeners hold to the fragment.
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewCbSubmitAll.setOnClickListener(null);
    viewCbSubmitAll = null;
    viewTvChooseClass.setOnClickListener(null);
    viewTvChooseClass = null;
    viewTvRuleNote.setOnClickListener(null);
    viewTvRuleNote = null;
  }
}
