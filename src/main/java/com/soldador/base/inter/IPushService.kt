/*
 * ARouter provider for push: binds the current student's code to the device as push alias so
 * pushes reach that student.
 */
package com.soldador.base.inter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 推送服务
 */
interface IPushService : IProvider {
    /**
     * 绑定当前学员 code 为推送别名
     */
    fun bindUserCode()
}
