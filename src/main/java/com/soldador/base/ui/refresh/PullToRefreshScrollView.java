/*
 * Pull-to-refresh ScrollView of the list pages: the same view as CustomPullToRefreshScrollView, by
 * the name those pages use.
 */
package com.soldador.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshScrollView extends CustomPullToRefreshScrollView {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
