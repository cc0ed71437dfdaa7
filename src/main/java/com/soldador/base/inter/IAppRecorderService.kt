/*
 * ARouter provider that records the student's info; the argument may be null.
 */
package com.soldador.base.inter

import com.alibaba.android.arouter.facade.template.IProvider
import com.soldador.base.entity.GSStudentInfo

/**
 * 记录学生信息服务
 */

interface IAppRecorderService : IProvider {
    fun recordStudentInfo(it: GSStudentInfo?)
}
