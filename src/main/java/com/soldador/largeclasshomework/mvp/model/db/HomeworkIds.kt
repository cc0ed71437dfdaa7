package com.soldador.largeclasshomework.mvp.model.db

/**
 * 一节课最近一次见到的作业 id；keyOfUnique 为 用户_课次_课程
 */
data class HomeworkIds(val keyOfUnique: String, val homeworkId: String)
