/*
 * Tracks open Activities in a shared stack whose last element is the current page, with a second
 * stack for course detail pages so they can be closed as a group. Each finish path goes through
 * finishActivity(Activity), which takes the page out of both stacks before finishing it. A single
 * instance is made lazily and reached through getAppManager() or appManager, while activityStack
 * itself lives in the companion.
 */
package com.soldador.base.utils

import android.app.Activity
import java.util.Stack

/**
 * 页面栈管理：BaseActivity 创建时入栈、销毁时出栈，栈顶即当前页面。
 * Java 调用 getAppManager()，Kotlin 也可以写 appManager。
 */
class ActivityCollector private constructor() {

    /**
     * -1 表示进程被回收后重建（还没走过启动页），启动页和课程详情页把它设为 1。
     */
    @get:JvmName("appStatusValue")
    var appStatus = -1

    /** 课程详情页单独记一份，可以一次关掉 */
    private val courseDetailStack = Stack<Activity>()

    /** 栈里是否还有首页 */
    val isMainExist: Boolean
        get() = activityStack.any { it.javaClass.simpleName == "MainActivity" }

    /**
     * The property getter is renamed for Java by JvmName, which leaves the name getAppStatus free
     * for this explicit method.
     */
    fun getAppStatus(): Int = appStatus

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun currentActivity(): Activity? = if (activityStack.isEmpty()) null else activityStack.lastElement()

    /** 关闭当前页面 */
    fun finishActivity() {
        finishActivity(currentActivity())
    }

    /** 出栈并关闭；已在关闭中或因配置变化重建的页面只出栈 */
    fun finishActivity(activity: Activity?) {
        if (activity == null) {
            return
        }
        activityStack.remove(activity)
        courseDetailStack.remove(activity)
        // The page leaves both stacks even when finish() is skipped here.
        if (!activity.isFinishing && !activity.isChangingConfigurations) {
            activity.finish()
        }
    }

    /** 关闭该类的所有页面 */
    fun finishActivity(cls: Class<*>) {
        // Matches the exact class only, not subclasses; filter builds a new list, so
        // finishActivity can remove entries from activityStack during the loop.
        activityStack.filter { it.javaClass == cls }.forEach { finishActivity(it) }
    }

    fun finishAllActivity() {
        // Iterates over a copy because each finishActivity call removes from activityStack;
        // clear() then drops anything left over.
        ArrayList(activityStack).forEach { finishActivity(it) }
        activityStack.clear()
    }

    fun isActivityExist(cls: Class<*>): Boolean = activityStack.any { it.javaClass == cls }

    fun addCourseDetail(activity: Activity) {
        courseDetailStack.add(activity)
    }

    fun finishCourseDetail() {
        // Same copy-then-clear pattern; the pages also leave activityStack through finishActivity.
        ArrayList(courseDetailStack).forEach { finishActivity(it) }
        courseDetailStack.clear()
    }

    companion object {
        @JvmField
        val activityStack = Stack<Activity>()

        private val instance by lazy { ActivityCollector() }

        @JvmStatic
        fun getAppManager(): ActivityCollector = instance

        val appManager: ActivityCollector
            @JvmName("appManager") get() = instance
    }
}
