/*
 * Stand-in for the maker's student library com.gstudentlib (not served): STBaseFragment, the base of
 * the homework and follow-read pages, a GSBaseFragment with a main-thread handler; its view is the one
 * initView makes, and it listens to its views' clicks (onClick).
 */
package com.gstudentlib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.os.Handler;
import android.os.Looper;

import com.gsbaselib.base.GSBaseFragment;

public class STBaseFragment extends GSBaseFragment implements View.OnClickListener {
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    public View initView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
