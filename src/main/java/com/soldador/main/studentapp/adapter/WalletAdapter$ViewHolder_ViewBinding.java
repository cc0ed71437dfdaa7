/*
 * Binds the three TextView fields of WalletAdapter's row holder to the views with matching ids
 * inside a row view, and throws if any id is missing or has another type. unbind later sets those
 * fields to null, so the holder no longer references the row.
 */
package com.soldador.main.studentapp.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldador.main.R;

public class WalletAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WalletAdapter.ViewHolder target;

  public WalletAdapter$ViewHolder_ViewBinding(WalletAdapter.ViewHolder target, View source) {
    this.target = target;

    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.plusTv = Utils.findRequiredViewAsType(source, R.id.plus_tv, "field 'plusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletAdapter.ViewHolder target = this.target;
    // A binding can be released only once; a second unbind throws because the first one cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descTv = null;
    target.timeTv = null;
    target.plusTv = null;
  }
}
