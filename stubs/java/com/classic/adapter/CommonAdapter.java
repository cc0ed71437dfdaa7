/*
 * Stand-in for the CommonAdapter library com.classic.adapter (was on jcenter; not served):
 * CommonAdapter, a ListView/GridView adapter over a list of items with one item layout. Subclasses
 * fill each row in onUpdate. As in the library, the adapter keeps its own copy of the given list:
 * callers change its rows through the list operations (add, addAll, replaceAll, clear ...), which
 * notify the view.
 */
package com.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built in getView, which reuses a convertView only when its tag holds a
 * BaseAdapterHelper and otherwise inflates the layout and tags the new view with its helper.
 * getItem gives null past the end of the list. set(oldItem, newItem) changes nothing when the item
 * is absent, because indexOf gives -1. replaceAll handed the adapter's own list skips the clear
 * and only notifies.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final int mLayoutResId;
    protected final List<T> mData;

    public CommonAdapter(Context context, @LayoutRes int layoutResId) {
        this(context, layoutResId, null);
    }

    public CommonAdapter(Context context, @LayoutRes int layoutResId, List<T> data) {
        mContext = context;
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper;
        if (convertView == null || !(convertView.getTag() instanceof BaseAdapterHelper)) {
            View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
            helper = new BaseAdapterHelper(view);
            view.setTag(helper);
        } else {
            helper = (BaseAdapterHelper) convertView.getTag();
        }
        onUpdate(helper, getItem(position), position);
        return helper.getView();
    }

    public List<T> getData() {
        return mData;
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
