/*
 * Routes a tap on a lesson task to the matching study screen, or shows a toast or dialog
 * explaining why the task cannot open. jumpToAiXueXiPage reads the task at the given position and
 * branches on its taskType. For the two homework types it first runs a public open check, which
 * shows a toast and returns false when the task is blocked. The judge methods then choose a
 * destination from the task's status, stars, flag and answer counts. The go methods fill an
 * AiXueXiEntity and pass it to the AiXueXiService that ARouter provides, and every launch, toast
 * and dialog is skipped once the weakly held Activity is gone.
 */
package com.soldador.study.aixuexi

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.BaseSdkConfig
import com.soldador.base.entity.AiXueXiEntity
import com.soldador.base.entity.LessonTaskListEntity
import com.soldador.base.global.Variables
import com.soldador.base.inter.AiXueXiService
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ToastUtil
import com.soldador.study.R
import org.json.JSONException
import java.lang.ref.WeakReference

/**
 * The constructor is private, so instances come only from getInstance, and each call there builds
 * a new presenter that shares no state with the others.
 */
class AiXueXiPresenter private constructor(activity: Activity) {

    /**
     * Held weakly so that a presenter captured by a dialog listener does not keep a finished
     * Activity alive; every use calls get() again and does nothing when it returns null.
     */
    private val weakReference: WeakReference<Activity> = WeakReference(activity)

    /**
     * The navigation call never uses the Activity; the null check only stops a launch after the
     * screen has been collected.
     */
    fun jumpToWrongBook() {
        if (weakReference.get() != null) {
            ARouter.getInstance().navigation(AiXueXiService::class.java).jumpToWrongBook(
                    "StudyFragment"
            )
        }
    }

    @JvmOverloads
    fun jumpToAiXueXiPage(entity: LessonTaskListEntity, position: Int = 0, classCode: String = "") {
        // Only a non-empty list is dispatched, and position is not range-checked, so it must be a
        // valid index or lessonTasks[position] throws.
        if (entity.lessonTasks.size > 0) {
            // Only taskType values 3, 2, 4 and 1 have a branch, and any other value does nothing;
            // because taskType is a single value, at most one branch runs.
            val taskType = entity.lessonTasks[position].taskType
            if (taskType == 3) {
                judgeSpecialCourse(entity, position)
            }
            // The && skips the judge method when the check fails, and the check has already shown
            // its own toast, so the judge method handles only open tasks.
            if (taskType == 2 && checkEnglishHomeworkIsOpen(entity, position)) {
                judgeEnglishHomework(entity, position)
            }
            if (taskType == 4) {
                judgePreExercise(entity, position)
            }
            if (taskType == 1 && checkHomeworkIsOpen(entity, position)) {
                judgeHomework(entity, position)
            }
        }
    }

    /**
     *  处理期中期末 专项课
     * */
    private fun judgeSpecialCourse(task: LessonTaskListEntity, position: Int) {
        if (task.lessonTasks.size > 0) {
            val mineTask = task.lessonTasks[position]
            // The three operationalStatus gates run before processStatus, so a blocked task never
            // reaches the course or the update dialog.
            if (mineTask.operationalStatus == 0) {
                showToast(R.string.not_open_yet_open_after_class)
                return
            }
            if (mineTask.operationalStatus == 30) {
                showToast(R.string.expired_to_watch)
                return
            }
            if (mineTask.operationalStatus == 20) {
                showToast(R.string.checked_out_and_cannot_watch)
                return
            }

            // At processStatus 20 the version flag is passed on as text, so 1 becomes "1"; at 100
            // a pending version asks the user first; any other processStatus does nothing and
            // shows no toast.
            if (mineTask.processStatus == 20) {
                goToSpecialCourse(task, "${mineTask.hasNewVersion}")
            } else if (mineTask.processStatus == 100) {
                if (mineTask.hasNewVersion == 1) {
                    showSpecialCourseUpdateDialog(task)
                } else {
                    goToSpecialCourse(task, "0")
                }
            }
        }
    }

    /**
     * The student, class and lesson ids come from the list entity, not from the single task, and
     * are converted to strings; actionType is always "0" and the caller's hasNewVersion string is
     * passed on unchanged.
     */
    private fun goToSpecialCourse(task: LessonTaskListEntity, hasNewVersion: String) {
        if (weakReference.get() != null) {
            val entity = AiXueXiEntity()
            entity.pageId = "StudyFragment"
            entity.studentId = "${task.studentId}"
            entity.classId = "${task.classId}"
            entity.lessonId = "${task.lessonId}"
            entity.actionType = "0"
            entity.hasNewVersion = hasNewVersion
            ARouter.getInstance().navigation(AiXueXiService::class.java).jumpToSpecialCourse(entity)
        }
    }

    /**
     * Both buttons enter the course: the right button, labelled with the update text, passes "1",
     * and the left button, labelled cancel, still navigates but passes "0".
     */
    private fun showSpecialCourseUpdateDialog(task: LessonTaskListEntity) {
        if (weakReference.get() != null) {
            val dialogZX = CustomDialogZX(
                    weakReference.get(), "", weakReference.get()!!.getString(R.string.special_hasNew), weakReference
                    .get()!!.getString(R.string.cancel), weakReference.get()!!.getString(R.string.update_immediately)
            )
            dialogZX.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
                override fun onRightClick() {
                    goToSpecialCourse(task, "1")
                    // The listener captures dialogZX so that it can close its own dialog after
                    // starting navigation.
                    dialogZX.dialogDismiss()
                }

                override fun onLeftClick() {
                    goToSpecialCourse(task, "0")
                    dialogZX.dialogDismiss()
                }
            })
            dialogZX.dialogShow()
        }
    }


    /**
     * Only the emptiness guard remains here, because checkEnglishHomeworkIsOpen has already
     * applied every blocking rule before this is called.
     */
    private fun judgeEnglishHomework(task: LessonTaskListEntity, position: Int) {
        if (task.lessonTasks.size > 0) {
            goToEnglishHomework(task, position)
        }
    }

    /**
     * 检测 英语作业是否开放
     * */
    fun checkEnglishHomeworkIsOpen(entity: LessonTaskListEntity, position: Int): Boolean {
        // A null or empty list returns false without a toast. The operationalStatus rules run
        // first, so a task with operationalStatus 20 in a class with status 4 shows the status-20
        // message, not the status-4 one.
        if (entity.lessonTasks != null && entity.lessonTasks.size > 0) {
            val mineTask = entity.lessonTasks[position]
            if (mineTask.operationalStatus == 0) {
                showToast(R.string.not_open_yet_open_after_class)
                return false
            }
            if (mineTask.operationalStatus == 30) {
                showToast(R.string.operationalStatus_thirty)
                return false
            }
            if (mineTask.operationalStatus == 20) {
                showToast(R.string.englishHomework_retire)
                return false
            }
            // Class status 4 or 5 blocks only work with zero stars; a task that already has stars
            // stays open and leads to its result page.
            if (mineTask.stars == 0 && entity.status == 4) {
                showToast(R.string.englishHomework_closed_class)
                return false
            }
            if (mineTask.stars == 0 && entity.status == 5) {
                showToast(R.string.englishHomework_retire)
                return false
            }
            return true
        }
        return false
    }

    /**
     * Unlike the other go methods, this one builds the entity before checking the Activity; only
     * the two launches below are guarded.
     */
    private fun goToEnglishHomework(task: LessonTaskListEntity, position: Int) {
        val entity = AiXueXiEntity()
        entity.pageId = "StudyFragment"
        entity.classId = "${task.classId}"
        entity.lessonId = "${task.lessonId}"
        entity.lessonName = task.lessonName
        entity.lessonNum = "${task.lessonNo}"
        if (task.lessonTasks.size > 0) {
            entity.flag = "${task.lessonTasks[position].flag}"
        }
        // stars picks the page: 0 opens the homework itself and any other value opens the result
        // page, so the -1 used for an empty list would also lead to the result page.
        val stars = if (task.lessonTasks.size > 0) task.lessonTasks[position].stars else -1
        if (stars == 0) {
            if (weakReference.get() != null)
                ARouter.getInstance().navigation(AiXueXiService::class.java).jumpToEnglishHomeWork(entity)
        } else {
            if (weakReference.get() != null)
                // The result page receives only the class and lesson ids as strings plus false;
                // the entity built above is not passed on this path.
                ARouter.getInstance().navigation(AiXueXiService::class.java).jumpToEnglishHomeworkResult(
                        "${task.classId}",
                        "${task.lessonId}", false
                )

        }
    }


    /**
     * This is the same three-status gate as the special course, but with inline message strings
     * instead of string resources.
     */
    private fun judgePreExercise(task: LessonTaskListEntity, position: Int) {
        if (task.lessonTasks.size > 0) {
            val mineTask = task.lessonTasks[position]
            if (mineTask.operationalStatus == 0) {
                showToast("暂未开放")
                return
            }
            if (mineTask.operationalStatus == 30) {
                showToast("已过期，无法观看")
                return
            }
            if (mineTask.operationalStatus == 20) {
                showToast("已退班，不能看预习")
                return
            }
            goToPreExercise(task, position)
        }
    }

    /**
     * 跳转预习，资源链接为空时提示内容维护中
     * */
    private fun goToPreExercise(task: LessonTaskListEntity, position: Int) {
        val entity = AiXueXiEntity()
        entity.pageId = "StudyFragment"
        entity.classId = "${task.classId}"
        entity.lessonId = "${task.lessonId}"
        // The empty defaults mean an empty task list falls through to the maintenance toast
        // instead of navigating.
        var taskName = ""
        var resourceType = ""
        var resourceUrl = ""
        if (task.lessonTasks.size > 0) {
            val mineTask = task.lessonTasks[position]
            taskName = mineTask.taskName
            resourceType = mineTask.resourceType
            resourceUrl = mineTask.resourceUrl
            Log.i(TAG, "goToPreExercise()-->$mineTask")
        }
        // TextUtils.isEmpty treats null and "" alike, so any missing URL shows the maintenance
        // message.
        if (TextUtils.isEmpty(resourceUrl)) {
            showToast(R.string.content_is_being_maintained)
        } else {
            // The title joins the lesson number and the task name; for example, lessonNo 5 and
            // taskName "A" give "第5讲 A".
            entity.title = "第${task.lessonNo}讲 $taskName"
            entity.resourceUrl = resourceUrl
            // print is true only when resourceType is exactly "0"; any other value, including "",
            // gives false.
            val print = resourceType == "0"
            if (weakReference.get() != null)
                ARouter.getInstance().navigation(AiXueXiService::class.java).jumpToPreExercise(
                        entity, print
                )
        }
    }


    /**
     * 根据星级、更新标记和答题数量，跳转作业、答题卡或作业结果页
     */
    private fun judgeHomework(task: LessonTaskListEntity, position: Int) {
        if (task.lessonTasks.size > 0) {
            val mineTask = task.lessonTasks[position]
            // A questionCount of zero or less does nothing and shows no message.
            if (mineTask.questionCount > 0) {
                if (mineTask.stars == 0) {
                    if (1 == mineTask.flag)
                    {
                        showAlertDialog(task, position)
                    } else {
                        // Example with the flag not equal to 1 and zero stars: 10 questions with
                        // 10 answered opens the answer card, while 7 answered reopens the
                        // homework.
                        if (mineTask.haveAnswerCount >= mineTask.questionCount) {
                            gotoHomeWorkAnswerCard(task, position)
                        } else {
                            gotoHomeWork(task, position)
                        }
                    }
                } else {
                    // Any non-zero star count goes straight to the result page, whatever the flag
                    // or answer count.
                    if (weakReference.get() != null)
                        ARouter.getInstance().navigation(AiXueXiService::class.java).jumpToHomeworkResult(
                                "${task.classId}", "${task.lessonId}",
                                false
                        )
                }
            }
        }

    }

    /**
     * 检测 数学作业是否开放
     * */
    fun checkHomeworkIsOpen(entity: LessonTaskListEntity, position: Int): Boolean {
        // This has the same shape as the English check, but its class-status rules test submitStar
        // instead of stars.
        if (entity.lessonTasks != null && entity.lessonTasks.size > 0) {
            val mineTask = entity.lessonTasks[position]
            Log.i(TAG, "judgeHomework()--->>>$mineTask")
            if (mineTask.operationalStatus == 0) {
                showToast(R.string.not_open_yet_open_after_class)
                return false
            }
            if (mineTask.operationalStatus == 30) {
                showToast("有效期到期")
                return false
            }
            if (mineTask.operationalStatus == 20) {
                showToast("已退班，不能提交")
                return false
            }
            // These two rules apply only while submitStar is 0, and they run after the
            // operationalStatus rules.
            if (mineTask.submitStar == 0 && 4 == entity.status) {
                showToast("结课已超过60天不能提交")
                return false
            }
            if (mineTask.submitStar == 0 && 5 == entity.status) {
                showToast("已退班，不能提交")
                return false
            }
            return true
        }
        return false
    }

    private fun showAlertDialog(task: LessonTaskListEntity, position: Int) {
        // The dialog is shown over the Activity held in BaseSdkConfig.currentMActivity, not over
        // this presenter's Activity, but gotoHomeWork still needs the presenter's own Activity to
        // be alive.
        val currentMActivity = BaseSdkConfig.currentMActivity
        if (currentMActivity?.get() != null) {
            // The left label is empty; the right button opens the homework and the left button
            // only closes the dialog.
            val dialogZX = CustomDialogZX(
                    currentMActivity.get(), "", "第${task.lessonNo}讲有更新,请重新提交", "", "去提交"
            )
            dialogZX.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
                override fun onRightClick() {
                    gotoHomeWork(task, position)
                    dialogZX.dialogDismiss()
                }

                override fun onLeftClick() {
                    dialogZX.dialogDismiss()
                }
            })
            dialogZX.dialogShow()
        }
    }

    private fun gotoHomeWork(task: LessonTaskListEntity, position: Int) {
        if (task.lessonTasks.size > 0) {
            if (weakReference.get() != null) {
                val entity = AiXueXiEntity()
                entity.pageId = "StudyFragment"
                // The flag travels as text, so a flag of 1 reaches the homework page as "1".
                entity.flag = "${task.lessonTasks[position].flag}"
                entity.lessonNum = "${task.lessonNo}"
                entity.lessonName = task.lessonName
                entity.classId = "${task.classId}"
                entity.lessonId = "${task.lessonId}"
                entity.actionType = "0"
                ARouter.getInstance().navigation(AiXueXiService::class.java).jumpToHomework(entity)
            }
        }
    }

    /**
     * The parameter named mineTask is the whole list entity; only flag is read from the task at
     * position.
     */
    private fun gotoHomeWorkAnswerCard(mineTask: LessonTaskListEntity, position: Int) {
        if (mineTask.lessonTasks.size > 0) {
            if (weakReference.get() != null) {
                val entity = AiXueXiEntity()
                entity.classId = "${mineTask.classId}"
                entity.lessonId = "${mineTask.lessonId}"
                entity.flag = "${mineTask.lessonTasks[position].flag}"
                entity.lessonName = mineTask.lessonName
                entity.pageId = "StudyFragment"
                entity.actionType = "0"
                ARouter.getInstance().navigation(AiXueXiService::class.java).jumpToHomeworkAnswerSheet(entity)
            }
        }
    }

    /**
     * The message is resolved through the held Activity, so once that Activity is collected
     * getString is never called and no toast appears.
     */
    private fun showToast(resId: Int) {
        if (weakReference.get() != null) {
            ToastUtil.show(weakReference.get(), weakReference.get()!!.getString(resId))
        }
    }

    private fun showToast(str: String) {
        if (weakReference.get() != null) {
            ToastUtil.show(weakReference.get(), str)
        }
    }

    @Throws(JSONException::class)
    fun jumpToTeacherOnline() {
        if (weakReference.get() != null) {
            ARouter.getInstance().navigation(AiXueXiService::class.java).jumpToTeacherOnline(
                    "StudyFragment",
                    Variables.getGsStudentInfo()!!.studentId
            )
        }
    }

    @Throws(JSONException::class)
    private fun judgePictureBook(task: LessonTaskListEntity, position: Int) {
        // There is no empty-list guard here, so the caller must pass a valid position.
        val mineTask = task.lessonTasks[position]
        val operationalStatus = mineTask.operationalStatus
        // Statuses 0, 20 and 30 each show their own message; every other value opens the picture
        // book.
        when (operationalStatus) {
            0 -> showToast("绘本阅读暂未开放")
            20 -> showToast("已退班，不能阅读绘本")
            30 -> showToast("作业有效期已到期")
            else -> if (weakReference.get() != null)
                ARouter.getInstance().navigation(AiXueXiService::class.java).jumpPictureBook(
                        "${task.classId}",
                        "${task.lessonId}"
                )
        }
    }

    companion object {
        /**
         * The class's simple name, used as the tag for the Log.i calls.
         */
        private val TAG: String = AiXueXiPresenter::class.java.simpleName
        /**
         * Each call returns a fresh presenter bound to the given Activity; nothing is cached.
         */
        fun getInstance(activity: Activity): AiXueXiPresenter {
            return AiXueXiPresenter(activity)
        }
    }
}
