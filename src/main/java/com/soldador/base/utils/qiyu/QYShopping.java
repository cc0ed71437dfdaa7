/*
 * Panel action that opens the activity QYShoppingActivity through QYPageAction.
 */
package com.soldador.base.utils.qiyu;

/**
 * 客服输入面板里的「选课单里的课程」
 */
public class QYShopping extends QYPageAction {

  public QYShopping(int iconResId, int titleId) {
    super(iconResId, titleId, "com.soldador.main.studentapp.message.qyitem.QYShoppingActivity");
  }
}
