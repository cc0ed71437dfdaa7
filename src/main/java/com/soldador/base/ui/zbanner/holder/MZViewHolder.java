/*
 * One page of an MZBannerView: createView makes the page's view, onBind fills it with the item
 * at that (real, not looped) position.
 */
package com.soldador.base.ui.zbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
