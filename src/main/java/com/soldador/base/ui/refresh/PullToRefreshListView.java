/*
 * Pull-to-refresh ListView. The list always has one header row, which shows "正在刷新..." while a
 * pull-down refresh runs (so the list can be scrolled meanwhile) and is empty otherwise; item
 * click positions therefore start at 1 for the first data row. setAdapter and
 * setOnItemClickListener go to the inner list.
 */
package com.soldador.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private final LoadingLayout mListHeaderLoading;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 头部行：平时内容隐藏（高度为 0），下拉刷新时显示刷新提示
        FrameLayout header = new FrameLayout(context);
        // createLoadingLayout needs the row height set by the base constructor, so the row is
        // built here, after super.
        mListHeaderLoading = createLoadingLayout(context);
        mListHeaderLoading.setVisibility(View.GONE);
        header.addView(mListHeaderLoading);
        // The header is not selectable and always sits at position 0. While its row is gone, the
        // frame is 0 px tall.
        getRefreshableView().addHeaderView(header, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // Having no children yet, as before the first layout, counts as being at both edges.
        if (list.getChildCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        // The list is at its top when position 0 is in view and its top has not scrolled above the
        // top padding.
        return list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        // getCount includes the header row: with 10 data rows it is 11, so position 10 must be in
        // view.
        if (list.getLastVisiblePosition() < list.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last child's bottom must also lie within the bottom padding.
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /**
     * 下拉刷新时把提示交给列表头部行，容器收回
     */
    @Override
    protected void onRefreshing(boolean fromStart) {
        if (fromStart) {
            mListHeaderLoading.refreshing();
            mListHeaderLoading.setVisibility(View.VISIBLE);
            // The container jumps back at once and does not hold the header open. setSelection(0)
            // brings the list's header row, now showing the spinner, into view.
            scrollBackNow();
            getRefreshableView().setSelection(0);
        } else {
            super.onRefreshing(false);
        }
    }

    @Override
    protected void onReset() {
        // Hides the list's header row before the base scrolls the container back; this runs after
        // pulls in either direction.
        mListHeaderLoading.reset();
        mListHeaderLoading.setVisibility(View.GONE);
        super.onReset();
    }
}
