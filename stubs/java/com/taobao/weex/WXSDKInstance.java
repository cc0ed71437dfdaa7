/*
 * Stand-in for the Weex runtime: WXSDKInstance, one page; here it holds the page's activity.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
