/*
 * Keeps locally saved homework answers in step with the homework id the server reports for the
 * current lesson. One database row, keyed by the user, lesson and course, records the last
 * homework id seen. isNeedClearCache compares that row with the new id. On a mismatch it shows a
 * dialog whose buttons delete the saved answers and the stored id on an IO coroutine, then finish
 * the screen and optionally reopen QuestionsActivity. The homework id is also kept in LCSpConfig; the
 * delete step uses the id stored in the database row.
 */
package com.soldador.largeclasshomework.mvp.model.helper

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View

import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.appContext
import com.soldador.largeclasshomework.mvp.model.db.AppDatabase
import com.soldador.largeclasshomework.mvp.model.db.HomeworkIds
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil
import com.gstudentlib.base.STBaseConstants

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LocalAnswerModel {

    /**
     * Set by the dialog buttons and read in onDismiss to decide whether to start QuestionsActivity
     * again; reset each time the dialog is shown.
     */
    private var isRestartAct = false

    /**
     * Returns null when the DAO is null or when no row matches the current key.
     */
    suspend fun queryHomeworkId() : HomeworkIds? {
        AppDatabase.getInstance(appContext()).homeworkIdsDao()?.let {
            return it.queryHomeworkIdByKey(generateUniqueKey())
        }
        return null
    }

    /**
     * Reads the stored id first because the answer delete needs it, using an empty id when none is
     * stored, then removes the key row.
     */
    suspend fun clearCache() {
        val beforeHomeworkIds = queryHomeworkId()

        AppDatabase.getInstance(appContext()).questionAnswerDao()?.deleteAnswerListByLesson(
            STBaseConstants.businessUserId, LCSpConfig.getCourseId(), LCSpConfig.getDIYLessonId(), beforeHomeworkIds?.homeworkId?:"")

        AppDatabase.getInstance(appContext()).homeworkIdsDao()?.deleteHomeworkIdByKey(generateUniqueKey())

    }

    /**
     * Returns true when the caller should stop: the activity is gone, or a different id opened the
     * dialog. Example: stored "A" and new "B" shows the dialog and returns true; stored "A" and
     * new "A" rewrites the row and returns false. An empty new id returns false without touching
     * the database.
     */
    fun isNeedClearCache(activity: Activity?, oldHomeworkId : HomeworkIds? ,newHomeworkId : String?) : Boolean {
        LCSpConfig.setHomeworkId(newHomeworkId)
        if (activity == null || activity.isFinishing) {
            return true
        }
        if (newHomeworkId.isNullOrEmpty()) {
            return false
        }
        if (oldHomeworkId == null || TextUtils.isEmpty(oldHomeworkId.homeworkId)) {
            updateHomeworkId(newHomeworkId)
            return false
        }
        if (oldHomeworkId.homeworkId != newHomeworkId) {
            showClearSaveAnswersDialog(activity, newHomeworkId )
            LCSpConfig.setHomeworkId(newHomeworkId)
            return true
        }
        updateHomeworkId(newHomeworkId)
        return false
    }

    /**
     * Fire-and-forget write on IO; callers do not wait for it, and a null id is stored as an empty
     * string.
     */
    fun updateHomeworkId(homeworkId: String?) {
        val homeworkIds = HomeworkIds(generateUniqueKey(), homeworkId?:"")
        GlobalScope.launch(Dispatchers.IO) {
            if (!TextUtils.isEmpty(homeworkIds.keyOfUnique)) {
                AppDatabase.getInstance(appContext()).homeworkIdsDao()?.add(homeworkIds)
            }
        }
    }

    private fun showClearSaveAnswersDialog(activity: Activity, newHomeworkId: String?) {
        isRestartAct = false
        AlertDialogUtil.getInstance().create(activity, R.layout.largeclasshomework_dialog_redo)
            .show(object : AlertAbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindListener(onClickListener, R.id.btn_exit)
                    bindListener(onClickListener, R.id.btn_continue)
                }

                override fun onClick(v: View, dialog: AlertDialogUtil) {
                    super.onClick(v, dialog)
                    when (v.id) {
                        R.id.btn_exit -> {
                            isRestartAct = false
                            exitPageAndClearLocalCache(newHomeworkId)
                        }
                        R.id.btn_continue -> {
                            isRestartAct = true
                            exitPageAndClearLocalCache(newHomeworkId)
                        }
                    }
                }

                override fun onDismiss() {
                    // Runs 600 ms after dismissal, finishing the activity and, only when continue
                    // was pressed, starting a fresh QuestionsActivity.
                    Handler().postDelayed({
                        activity.finish()
                        if (isRestartAct) {
                            activity.startActivity(Intent(activity, QuestionsActivity::class.java))
                        }
                    }, 600)

                }
            })
    }

    fun exitPageAndClearLocalCache(newHomeworkId: String?) {

        // Dismissing here triggers onDismiss, so the delayed finish runs alongside the database
        // work below.
        AlertDialogUtil.getInstance().dismiss()

        GlobalScope.launch(Dispatchers.IO) {
            // 用本地保存的homeworkId 清除本地已有数据
            AppDatabase.getInstance(appContext()).questionAnswerDao()?.deleteAnswerListByLesson(
                STBaseConstants.businessUserId, LCSpConfig.getCourseId(), LCSpConfig.getDIYLessonId(), queryHomeworkId()?.homeworkId?:"")

            AppDatabase.getInstance(appContext()).homeworkIdsDao()?.deleteHomeworkIdByKey(generateUniqueKey())
            // Launches its own IO coroutine, so the new row is written after this delete but is
            // not awaited.
            updateHomeworkId(newHomeworkId)

            // Returns to the main thread to store the id in LCSpConfig and dismiss the dialog
            // again.
            launch(Dispatchers.Main) {
                LCSpConfig.setHomeworkId(newHomeworkId)
                AlertDialogUtil.getInstance().dismiss()
            }
        }

    }

    /**
     * Example: gsId "7", lesson "12" and course "3" give "7_12_3".
     */
    fun generateUniqueKey(): String {
        return LCSpConfig.getGsId() + "_" + LCSpConfig.getDIYLessonId() + "_" + LCSpConfig.getCourseId()
    }


}
