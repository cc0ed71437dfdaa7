/*
 * Stand-in for the CommonAdapter library com.classic.adapter (was on jcenter; not served):
 * CommonRecyclerAdapter, a RecyclerView adapter over a list of items with one item layout.
 * Subclasses fill each row in onUpdate. The given list is used as is (callers may change it and
 * call notifyDataSetChanged); the list operations notify the view. A row click goes to the
 * OnItemClickListener, if one is set.
 */
package com.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's click listener is attached once, in onCreateViewHolder. It reads the holder's adapter
 * position and the current listener at click time, so a listener set after rows exist still
 * receives clicks. A click is dropped while the position is NO_POSITION or no listener is set.
 * replaceAll handed the adapter's own list (as getData returns) skips the clear, so the rows are
 * not wiped before being copied.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {
    protected final Context mContext;
    protected final int mLayoutResId;
    protected final List<T> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position);
    }

    public CommonRecyclerAdapter(Context context, @LayoutRes int layoutResId) {
        this(context, layoutResId, null);
    }

    public CommonRecyclerAdapter(Context context, @LayoutRes int layoutResId, List<T> data) {
        mContext = context;
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    @NonNull
    @Override
    public BaseAdapterHelper onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final BaseAdapterHelper helper = new BaseAdapterHelper(view);
        view.setOnClickListener(v -> {
            int position = helper.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(helper, v, position);
            }
        });
        return helper;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapterHelper helper, int position) {
        onUpdate(helper, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return position >= mData.size() ? null : mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items != null) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void set(T oldItem, T newItem) {
        set(mData.indexOf(oldItem), newItem);
    }

    public void set(int index, T item) {
        if (index >= 0 && index < mData.size()) {
            mData.set(index, item);
            notifyDataSetChanged();
        }
    }

    public void remove(T item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        mData.remove(index);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        if (items != mData) {
            mData.clear();
            if (items != null) {
                mData.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return mData.contains(item);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
