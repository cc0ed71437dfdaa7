package com.soldador.base.utils.qiyu;

import android.app.Activity;
import android.content.Intent;

import com.qiyukf.unicorn.api.customization.action.BaseAction;

/**
 * 客服输入面板里的「购买过的课程」：打开选择页，选中的课程以商品卡片发给客服。
 */
public class QYBuyLessons extends BaseAction {

  public QYBuyLessons(int iconResId, int titleId) {
    super(iconResId, titleId);
  }

  @Override
  public void onClick() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.startActivity(new Intent().setClassName(activity,
          "com.soldador.main.studentapp.message.qyitem.QYBuyLessonsActivity"));
    }
  }
}
