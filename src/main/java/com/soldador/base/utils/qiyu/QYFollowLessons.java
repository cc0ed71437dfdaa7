/*
 * Panel action that opens the activity QYFollowLessonsActivity through QYPageAction.
 */
package com.soldador.base.utils.qiyu;

/**
 * 客服输入面板里的「关注的课程」
 */
public class QYFollowLessons extends QYPageAction {

  public QYFollowLessons(int iconResId, int titleId) {
    super(iconResId, titleId, "com.soldador.main.studentapp.message.qyitem.QYFollowLessonsActivity");
  }
}
