/*
 * Stand-in for the adapter library BaseRecyclerViewAdapterHelper 2.x (com.chad.library, JitPack only):
 * MultiTypeDelegate, which gives each item its view type and each view type its layout.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    public final int getDefItemViewType(T t) {
        return getItemType(t);
    }

    public final int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }
}
