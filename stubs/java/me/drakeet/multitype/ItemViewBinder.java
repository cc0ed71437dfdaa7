/*
 * Stand-in for the MultiType library 3.x me.drakeet.multitype (not served; 4.x moved package and API):
 * ItemViewBinder, which makes and binds the view holders of one item class.
 */
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Makes and binds view holders for one item class; the payload bind calls the plain bind, and item
 * ids default to RecyclerView.NO_ID.
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {
    MultiTypeAdapter adapter;

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, T item);

    protected void onBindViewHolder(@NonNull VH holder, T item, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, item);
    }

    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    /** 注册到的 adapter；注册前调用会抛出异常 */
    @NonNull
    protected final MultiTypeAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("ItemViewBinder " + this + " not attached to MultiTypeAdapter");
        }
        return adapter;
    }

    protected long getItemId(T item) {
        return RecyclerView.NO_ID;
    }

    protected void onViewRecycled(@NonNull VH holder) {
    }

    protected boolean onFailedToRecycleView(@NonNull VH holder) {
        return false;
    }

    protected void onViewAttachedToWindow(@NonNull VH holder) {
    }

    protected void onViewDetachedFromWindow(@NonNull VH holder) {
    }
}
