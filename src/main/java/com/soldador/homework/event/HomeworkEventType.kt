/*
 * Serializable singleton holding distinct integer event codes, numbered consecutively from 20001.
 */
package com.soldador.homework.event

import java.io.Serializable

object HomeworkEventType : Serializable {
    //完成任务
    val TASK_COMPLETE = 20001
    //关闭批改
    val CLOSE_CORRECT = 20002

    //刷新批改
    val REFRESH_CORRECT = 20003
}
