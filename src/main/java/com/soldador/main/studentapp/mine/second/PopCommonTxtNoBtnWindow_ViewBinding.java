/*
 * Wires PopCommonTxtNoBtnWindow's fields to the views in its inflated popup layout, and sends
 * debounced clicks on the background and the close icon to its onViewClicked. unbind clears those
 * fields and listeners, and calling it twice throws.
 */
package com.soldador.main.studentapp.mine.second;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class PopCommonTxtNoBtnWindow_ViewBinding implements Unbinder {
  private PopCommonTxtNoBtnWindow target;

  /**
   * These are kept separately from the target's fields so unbind can detach the listeners after
   * those fields are nulled.
   */
  private View extrBackgroundView;

  private View closeIvView;

  public PopCommonTxtNoBtnWindow_ViewBinding(final PopCommonTxtNoBtnWindow target, View source) {
    this.target = target;

    View view;
    // If the id is missing, this throws with a message built from the description string, which
    // names the field and the handler method.
    view = Utils.findRequiredView(source, R.id.extr_background, "field 'extrBackground' and method 'onViewClicked'");
    target.extrBackground = view;
    extrBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and type-checked in a single findRequiredViewAsType
    // call.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.shoppingPanel = Utils.findRequiredViewAsType(source, R.id.shopping_panel, "field 'shoppingPanel'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PopCommonTxtNoBtnWindow target = this.target;
    // After the first call, target is null, so a repeated unbind is rejected here instead of
    // touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extrBackground = null;
    target.tvTitle = null;
    target.closeIv = null;
    target.rlTitle = null;
    target.shoppingPanel = null;

    // Removing the listeners breaks the link from each view back to the popup through the
    // anonymous click classes.
    extrBackgroundView.setOnClickListener(null);
    extrBackgroundView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;
  }
}
