/*
 * Opens the screens the class detail names by its old "/app/..." paths: each path is sent on to the
 * route of the screen that does that job now, with the extras as strings (lists as JSON).
 */
package com.soldador.main.studentapp.course

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON

object ActivityDispatchHelper {
    private val paths = mapOf("/app/login" to "/user/loginIc", "/app/coupon" to "/user/myCoupon")

    fun startActivity(activity: CourseDetailActivity, path: String, extras: Map<String, Any?> = emptyMap()) {
        val postcard = ARouter.getInstance().build(paths[path] ?: path)
        extras.forEach { (key, value) -> postcard.withString(key, value as? String ?: JSON.toJSONString(value)) }
        postcard.navigation(activity)
    }
}
