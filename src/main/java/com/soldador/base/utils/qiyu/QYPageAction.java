/*
 * Base for customer-service panel actions. onClick starts the activity named by the pageClassName
 * string, using the activity returned by getActivity.
 */
package com.soldador.base.utils.qiyu;

import android.app.Activity;
import android.content.Intent;

import com.qiyukf.unicorn.api.customization.action.BaseAction;

/**
 * 客服输入面板里打开一个课程选择页的按钮，选中的课程以商品卡片发给客服。
 */
abstract class QYPageAction extends BaseAction {
  private final String pageClassName;

  QYPageAction(int iconResId, int titleId, String pageClassName) {
    super(iconResId, titleId);
    this.pageClassName = pageClassName;
  }

  @Override
  public void onClick() {
    Activity activity = getActivity();
    // When getActivity returns null, the click does nothing.
    if (activity != null) {
      activity.startActivity(new Intent().setClassName(activity, pageClassName));
    }
  }
}
