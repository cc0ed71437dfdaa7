/*
 * The lessons of a class the student studies (/study/studyCourseDetail): its head, the lessons to
 * come and the ended ones (two tabs), and under an expanded lesson its tasks. A task goes through
 * AiXueXiPresenter to the app's AiXueXiService, the live lesson through its live arguments to
 * AiXueXiService.jumpLiving, the photo homework to HomeworkActivity; the handout button opens the
 * class's escort materials. Extras: classCode, cardCode,
 * pageTag; scheduleLessonNo (Int, from the schedule) or lessonNo (String, a trial lesson with
 * isTrialLesson) open that lesson at once.
 */
package com.soldador.study.ui.coursedetails

import com.soldador.study.ui.studymaterials.StudyMaterialsActivity
import com.soldador.study.ui.handout.CourseHandoutActivity
import com.soldador.study.ui.homework.HomeworkActivity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.ClassDetailsEntity
import com.soldador.base.entity.ClassQrCodeEntity
import com.soldador.base.entity.LectureEntity
import com.soldador.base.entity.LessonTaskListEntity
import com.soldador.base.entity.LivingArgsEntity
import com.soldador.base.inter.AiXueXiService
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.adapter.LectureListAdapter
import com.soldador.study.aixuexi.AiXueXiPresenter
import com.soldador.study.dialog.QrCodeDialog
import com.soldador.study.ui.report.newer.StudyReportActivity2
import com.soldador.study.utils.StudyUtils
import kotlinx.android.synthetic.main.activity_study_course_details.*

@Route(path = "/study/studyCourseDetail")
class CourseDetailsActivity : GSBaseActivity<CourseDetailsPresenter>(), CourseDetailsContract.View {

    private var classCode = ""
    private var cardCode: String? = null
    private var openLessonNo = 0
    private var isTrialLesson = false

    private val waitLectures = arrayListOf<LectureEntity>()
    private val endLectures = arrayListOf<LectureEntity>()

    // The list shown: the lessons to come or the ended ones
    private val lectures = arrayListOf<LectureEntity>()
    private val lectureAdapter = LectureListAdapter(lectures)

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_study_course_details

    override fun setPresenter(): CourseDetailsPresenter = CourseDetailsPresenter()

    override fun initView() {
        classCode = intent.getStringExtra("classCode") ?: ""
        cardCode = intent.getStringExtra("cardCode")
        isTrialLesson = intent.getBooleanExtra("isTrialLesson", false)
        openLessonNo = intent.getIntExtra("scheduleLessonNo", intent.getStringExtra("lessonNo")?.toIntOrNull() ?: 0)

        iv_title_left.setOnClickListener { finish() }
        tv_title_text.text = getString(R.string.course_lessons)
        tv_waitLectures.setOnClickListener { showLectures(true) }
        tv_endLectures.setOnClickListener { showLectures(false) }
        tv_report.setOnClickListener {
            // this flavor's report is the lessons' online reports; the other's, the class report
            if (StudyUtils.isSoldaDor()) StudyReportActivity2.startActivity(this, classCode)
            else ARouter.getInstance().build("/study/report").withString("classCode", classCode)
                .withString("cardCode", cardCode).navigation()
        }
        tv_handout.setOnClickListener { CourseHandoutActivity.show(this, classCode) }
        tv_teacherQrCode.setOnClickListener { presenter.getTeacherQRCode(classCode, lectures.firstOrNull()?.lessonNo ?: 1) }

        rv_lectures.layoutManager = LinearLayoutManager(this)
        rv_lectures.adapter = lectureAdapter
        lectureAdapter.setOnItemClickListener(object : LectureListAdapter.OnItemClickListener {
            override fun jumpToMaterials(classCode: String, lessonNo: Int) {
                StudyMaterialsActivity.show(this@CourseDetailsActivity, classCode, lessonNo)
            }

            override fun onItemClick(taskRecyclerView: RecyclerView, position: Int) {
                selectLecture(if (lectureAdapter.selectedPos == position) -1 else position)
            }

            override fun onTaskItemClick(position: Int, status: Int) {
                lectures.getOrNull(lectureAdapter.selectedPos)?.taskListEntity?.let { openTask(it, position) }
            }
        })
    }

    override fun loadData() {
        presenter.getClassDetails(classCode, cardCode)
        presenter.getLessonList(classCode, 0, cardCode, null)
    }

    /** Expands a lesson (-1 none) and asks for its tasks. */
    private fun selectLecture(position: Int) {
        lectureAdapter.selectedPos = position
        lectureAdapter.notifyDataSetChanged()
        if (position >= 0) {
            presenter.getLessonDetails(lectures[position].lessonNo, classCode, cardCode, isTrialLesson, position)
        }
    }

    private fun openTask(entity: LessonTaskListEntity, position: Int) {
        val task = entity.lessonTasks[position]
        when {
            // 直播课
            task.platformType == -1 -> presenter.getLivingArgs(classCode, entity.lessonNo.toString())
            // 拍照作业, open as the homework is
            task.taskType == 5 -> if (AiXueXiPresenter.getInstance(this).checkHomeworkIsOpen(entity, position)) {
                HomeworkActivity.show(this, task.exerciseId, task.exerciseResultStatus)
            }
            else -> AiXueXiPresenter.getInstance(this).jumpToAiXueXiPage(entity, position, classCode)
        }
    }

    private fun showLectures(wait: Boolean) {
        tv_waitLectures.isSelected = wait
        tv_endLectures.isSelected = !wait
        lectures.clear()
        lectures.addAll(if (wait) waitLectures else endLectures)
        lectureAdapter.selectedPos = -1
        lectureAdapter.notifyDataSetChanged()
        val open = lectures.indexOfFirst { it.lessonNo == openLessonNo }
        if (open >= 0) {
            openLessonNo = 0
            rv_lectures.scrollToPosition(open)
            selectLecture(open)
        }
    }

    override fun setClassDetailsEntity(entity: ClassDetailsEntity) {
        tv_className.text = entity.className
        tv_classTime.text = entity.printTime
    }

    override fun showWaitSelector() {
        tv_waitLectures.visibility = View.VISIBLE
    }

    override fun setWaitLectures(lectures: List<LectureEntity>) {
        waitLectures.clear()
        waitLectures.addAll(lectures)
    }

    override fun setEndLectures(lectures: List<LectureEntity>) {
        endLectures.clear()
        endLectures.addAll(lectures)
    }

    override fun showLectureLayout() {
        ll_empty.visibility = View.GONE
        rv_lectures.visibility = View.VISIBLE
        // The lesson asked for decides the tab; else the lessons to come, if any
        val wait = if (openLessonNo > 0) waitLectures.any { it.lessonNo == openLessonNo } else waitLectures.isNotEmpty()
        showLectures(wait)
    }

    override fun showEmpty() {
        ll_empty.visibility = View.VISIBLE
        rv_lectures.visibility = View.GONE
    }

    override fun showHandoutLayout() {
        tv_handout.visibility = View.VISIBLE
    }

    override fun showReportLayout() {
        tv_report.visibility = View.VISIBLE
    }

    override fun setLessonTasks(entity: LessonTaskListEntity, position: Int) {
        // Kept only for the lesson it was asked for: a tab switch meanwhile can put another
        // lesson at that index. A reply without the task list names its lesson in lessonDetail.
        val lessonNo = if (entity.lessonNo != 0) entity.lessonNo else entity.lessonDetail?.lessonNo ?: 0
        lectures.getOrNull(position)?.takeIf { lessonNo == 0 || it.lessonNo == lessonNo }?.taskListEntity = entity
        lectureAdapter.notifyDataSetChanged()
    }

    override fun setLearnTaskDetailsEntity(entity: Any) {
    }

    override fun setLivingArgs(entity: LivingArgsEntity) {
        ARouter.getInstance().navigation(AiXueXiService::class.java).jumpLiving(entity)
    }

    override fun setClassQrCodeEntity(entity: ClassQrCodeEntity) {
        QrCodeDialog(this, entity).dialogShow()
    }
}
