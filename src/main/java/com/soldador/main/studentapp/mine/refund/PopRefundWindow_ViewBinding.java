/*
 * Wires PopRefundWindow to its inflated layout. Each annotated field is looked up by id in the
 * source view, cast to its declared type and assigned, and click and text-change events are routed
 * to the window's handler methods. The constructor runs from ButterKnife.bind in initView, so
 * every field is set before initView continues. Each listened-to view and watcher is kept in a
 * field so unbind can detach exactly those listeners and clear the window's fields.
 */
package com.soldador.main.studentapp.mine.refund;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.base.ui.widget.StrokeTextView;
import com.soldador.main.R;

public class PopRefundWindow_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private PopRefundWindow target;

  /**
   * These views are held only so unbind can remove their listeners.
   */
  private View extrBackgroundView;
  private View closeIvView;
  private TextWatcher nameEtTextWatcher;
  private View nameEtView;
  private TextWatcher idEtTextWatcher;
  private View idEtView;
  private TextWatcher bankEtTextWatcher;
  private View bankEtView;
  private View completeBtnView;

  public PopRefundWindow_ViewBinding(final PopRefundWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // a layout edit shows up at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.extr_background, "field 'extrBackground' and method 'onViewClicked'");
    // extrBackground is declared as a plain View, so no cast is needed.
    target.extrBackground = view;
    extrBackgroundView = view;
    // DebouncingOnClickListener drops rapid repeated clicks. All three clickable views share
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", StrokeTextView.class);
    view = Utils.findRequiredView(source, R.id.name_et, "field 'nameEt' and method 'onNameChange'");
    target.nameEt = Utils.castView(view, R.id.name_et, "field 'nameEt'", EditText.class);
    nameEtView = view;
    // Only onTextChanged forwards, so the window re-evaluates the button on every edit, including
    // the regrouped text set by the card-number watcher.
    nameEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNameChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(nameEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.id_et, "field 'idEt' and method 'onIdChange'");
    target.idEt = Utils.castView(view, R.id.id_et, "field 'idEt'", EditText.class);
    idEtView = view;
    idEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onIdChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(idEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.bank_et, "field 'bankEt' and method 'onBankChange'");
    target.bankEt = Utils.castView(view, R.id.bank_et, "field 'bankEt'", EditText.class);
    bankEtView = view;
    bankEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onBankChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(bankEtTextWatcher);
    // Views bound without listeners are assigned directly through findRequiredViewAsType.
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.complete_btn, "field 'completeBtn' and method 'onViewClicked'");
    target.completeBtn = Utils.castView(view, R.id.complete_btn, "field 'completeBtn'", Button.class);
    completeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'bottomPanel'", LinearLayout.class);
    target.shoppingPanel = Utils.findRequiredViewAsType(source, R.id.shopping_panel, "field 'shoppingPanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PopRefundWindow target = this.target;
    // Calling unbind twice throws, since the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extrBackground = null;
    target.closeIv = null;
    target.contentTv = null;
    target.nameEt = null;
    target.idEt = null;
    target.bankEt = null;
    target.contentLl = null;
    target.completeBtn = null;
    target.bottomPanel = null;
    target.shoppingPanel = null;

    // Listeners are removed through the stored views rather than the target's fields, because
    // those fields were set to null just above.
    extrBackgroundView.setOnClickListener(null);
    extrBackgroundView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;
    ((TextView) nameEtView).removeTextChangedListener(nameEtTextWatcher);
    nameEtTextWatcher = null;
    nameEtView = null;
    ((TextView) idEtView).removeTextChangedListener(idEtTextWatcher);
    idEtTextWatcher = null;
    idEtView = null;
    ((TextView) bankEtView).removeTextChangedListener(bankEtTextWatcher);
    bankEtTextWatcher = null;
    bankEtView = null;
    completeBtnView.setOnClickListener(null);
    completeBtnView = null;
  }
}
