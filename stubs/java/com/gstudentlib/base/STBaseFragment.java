/*
 * Stand-in for the maker's student library com.gstudentlib (not served): STBaseFragment, the base of
 * the homework and follow-read pages, a GSBaseFragment with a main-thread handler.
 */
package com.gstudentlib.base;

import android.os.Handler;
import android.os.Looper;

import com.gsbaselib.base.GSBaseFragment;

public class STBaseFragment extends GSBaseFragment {
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
