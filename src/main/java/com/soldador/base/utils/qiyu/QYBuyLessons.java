/*
 * Panel action that opens the activity QYBuyLessonsActivity through QYPageAction.
 */
package com.soldador.base.utils.qiyu;

/**
 * 客服输入面板里的「购买过的课程」
 */
public class QYBuyLessons extends QYPageAction {

  public QYBuyLessons(int iconResId, int titleId) {
    super(iconResId, titleId, "com.soldador.main.studentapp.message.qyitem.QYBuyLessonsActivity");
  }
}
