/*
 * Pull-to-refresh ScrollView: the one child written inside it in a layout goes into the inner
 * ScrollView, so a whole page scrolls and (unless the mode is DISABLED) pulls to refresh.
 */
package com.soldador.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class CustomPullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /** 构造完成后，布局里的子 View 都放进内部的 ScrollView */
    private boolean mContentReady;

    public CustomPullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public CustomPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentReady = true;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContentReady) {
            getRefreshableView().addView(child, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        if (content == null) {
            return true;
        }
        return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }
}
