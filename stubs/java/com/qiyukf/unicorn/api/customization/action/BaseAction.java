/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): BaseAction, an entry of
 * the "more" panel under the chat input. The SDK hands it the chat activity before onClick.
 */
package com.qiyukf.unicorn.api.customization.action;

import android.app.Activity;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private int actionFontColor;
    private transient Activity activity;

    public BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getActionFontColor() {
        return actionFontColor;
    }

    public void setActionFontColor(int color) {
        actionFontColor = color;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void onClick();
}
