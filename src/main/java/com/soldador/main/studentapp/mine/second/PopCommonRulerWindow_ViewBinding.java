/*
 * Connects a PopCommonRulerWindow to the views of its inflated layout. The constructor looks up
 * each required id under the given root, stores the view in the window's matching field, and sends
 * clicks on the background, the close icon and the OK button to the window's one onViewClicked
 * handler. The click listeners are debounced, so taps that arrive in quick succession collapse
 * into one call. unbind undoes all of this: it clears the window's fields and the listeners, and
 * it may run only once.
 */
package com.soldador.main.studentapp.mine.second;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class PopCommonRulerWindow_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so a null value here means the binding is
   * already spent.
   */
  private PopCommonRulerWindow target;

  /**
   * These raw references exist so unbind can still reach the clickable views and detach their
   * listeners after the window's fields have been cleared.
   */
  private View extrBackgroundView;

  private View closeIvView;

  private View btnOkView;

  public PopCommonRulerWindow_ViewBinding(final PopCommonRulerWindow target, View source) {
    this.target = target;

    View view;
    // If the id is absent under source, findRequiredView throws, and the exception names the field
    // and method from this description string.
    view = Utils.findRequiredView(source, R.id.extr_background, "field 'extrBackground' and method 'onViewClicked'");
    target.extrBackground = view;
    extrBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shoppingPanel = Utils.findRequiredViewAsType(source, R.id.shopping_panel, "field 'shoppingPanel'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    // castView checks the type of the view that was already found, so the view is looked up only
    // once but is used both as the ImageView field and as the listener host.
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'bottomPanel'", LinearLayout.class);
    target.lvAdv = Utils.findRequiredViewAsType(source, R.id.lv_adv, "field 'lvAdv'", ListView.class);
  }

  @Override
  public void unbind() {
    PopCommonRulerWindow target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extrBackground = null;
    target.shoppingPanel = null;
    target.tvTitle = null;
    target.closeIv = null;
    target.btnOk = null;
    target.bottomPanel = null;
    target.lvAdv = null;

    // Detaching the listeners drops the anonymous classes that capture the window, so the views no
    // longer hold a reference to it.
    extrBackgroundView.setOnClickListener(null);
    extrBackgroundView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
