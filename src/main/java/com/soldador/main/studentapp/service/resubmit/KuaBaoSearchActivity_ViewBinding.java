/*
 * Connects KuaBaoSearchActivity's annotated fields and click handler to its layout views. The
 * constructor looks up each view in the given root (the window's decor view by default), assigns
 * it to the target's field, and routes the delete, clear and cancel clicks to onViewClicked
 * through debouncing listeners. unbind reverses this, dropping the field references and listeners;
 * it may be called only once per binding.
 */
package com.soldador.main.studentapp.service.resubmit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class KuaBaoSearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value means bindings were already cleared.
   */
  private KuaBaoSearchActivity target;

  /**
   * Click-only views are kept here so unbind can remove their listeners; tv_cancle has no field on
   * the activity.
   */
  private View ivDeleteView;
  private View clearEditView;
  private View tvCancleView;

  public KuaBaoSearchActivity_ViewBinding(KuaBaoSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KuaBaoSearchActivity_ViewBinding(final KuaBaoSearchActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout or has the wrong type, naming
    // the field in the message.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", ConstraintLayout.class);
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
    target.rvSearchTips = Utils.findRequiredViewAsType(source, R.id.rv_search_tips, "field 'rvSearchTips'", RecyclerView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap cannot open two dialogs or finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_edit, "field 'clearEdit' and method 'onViewClicked'");
    target.clearEdit = Utils.castView(view, R.id.clear_edit, "field 'clearEdit'", ImageView.class);
    clearEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onViewClicked'");
    tvCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    KuaBaoSearchActivity target = this.target;
    // A second unbind fails fast instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.rlTitle = null;
    target.rvSearch = null;
    target.rvSearchTips = null;
    target.tv1 = null;
    target.ivDelete = null;
    target.clearEdit = null;

    // Listeners are removed so the views stop calling into the activity after unbinding.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    clearEditView.setOnClickListener(null);
    clearEditView = null;
    tvCancleView.setOnClickListener(null);
    tvCancleView = null;
  }
}
