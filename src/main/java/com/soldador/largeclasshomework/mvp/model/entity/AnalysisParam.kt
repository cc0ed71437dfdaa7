package com.soldador.largeclasshomework.mvp.model.entity

import java.io.Serializable

/**
 * 解析页参数：作业是否已过期（过期后不能看讲解视频）
 */
class AnalysisParam(var isOverDue: Boolean = false) : Serializable
