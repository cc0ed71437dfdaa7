/*
 * The pull-to-refresh ScrollView under the name the account and message screens use: the same view
 * as CustomPullToRefreshScrollView.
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
