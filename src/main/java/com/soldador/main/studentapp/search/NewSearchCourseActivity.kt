/*
 * Search results: the classes found for the SearchHistoryItems passed under "data" (its keyword,
 * or its display text when it has none), narrowed by what the caller adds: Grade, XueKe, Semester,
 * ClassYear, Type, Way, ClassTypeCode (H5 page), the subject, grade and area of a followed course
 * (ResubmitActivity), and "type" = "kb" for classes open to cross enrolment. Pages come from the
 * class query of the course list (NewCourseListActivity.QUERY_PATH) with a keyword; pull down
 * reloads, pull up loads the next page, a row opens the course detail and the search box goes back
 * (for "kb" results opened by a renewal, on to KuaBaoSearchActivity).
 */
package com.soldador.main.studentapp.search

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.alibaba.android.arouter.facade.annotation.Route
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.SearchHistoryItems
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.main.R
import com.soldador.main.studentapp.course.NewCourseListActivity
import com.soldador.main.studentapp.service.resubmit.KuaBaoSearchActivity
import kotlinx.android.synthetic.main.activity_new_search_course.*
import okhttp3.Call
import okhttp3.Response

@Route(path = "/main/searchCourseList")
class NewSearchCourseActivity : BaseActivity() {
    private val courses = ArrayList<GSCourse>()
    /** Query values (key → value); empty values are not sent */
    private val query = HashMap<String, String>()
    private var pageIndex = 1
    private var totalPageCount = 1
    private lateinit var courseAdapter: CommonAdapter<GSCourse>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_search_course)
        readExtras()
        initView()
        loadPage(1)
    }

    /** Extras may be strings or other types (a followed course's grades): each is read as text. */
    private fun extra(key: String): String = intent.extras?.get(key)?.toString() ?: ""

    private fun readExtras() {
        val item = intent.getSerializableExtra("data") as? SearchHistoryItems
        val keyword = if (item?.keyword.isNullOrBlank()) item?.display ?: "" else item!!.keyword!!
        query["keyword"] = keyword.trim()
        // Kind of a suggestion entry (sent as given; 0 for typed text)
        if (item != null && item.type != 0) {
            query["keywordType"] = item.type.toString()
        }
        query["grade"] = extra("Grade").ifEmpty { extra(Constants.EXTR_GRADE_ID) }
        query["xueKe"] = extra("XueKe").ifEmpty { extra(Constants.EXTR_SUBJECT_ID) }
        query["semester"] = extra("Semester")
        query["year"] = extra("ClassYear")
        query["type"] = extra("Type")
        query["way"] = extra("Way")
        query["classTypeCode"] = extra("ClassTypeCode")
        query["areaCodes"] = extra("dataArea")
        if (extra("type") == "kb") {
            query["kuaBao"] = "true"
        }
        tv_search_keyword.text = item?.display ?: ""
    }

    override fun initView() {
        iv_title_left.setOnClickListener { finish() }
        // Back to the search screen, which this page was opened from; cross-enrolment results that a
        // renewal opened go on to the kuabao search with their keyword
        tv_search_keyword.setOnClickListener {
            if (extra("type") == "kb" && !ActivityCollector.getAppManager().isActivityExist(KuaBaoSearchActivity::class.java)) {
                startActivity(Intent(this, KuaBaoSearchActivity::class.java).putExtra("data", tv_search_keyword.text.toString()))
            }
            finish()
        }
        courseAdapter = NewCourseListActivity.createCourseAdapter(this, courses)
        course_ptrslv.setAdapter(courseAdapter)
        course_ptrslv.mode = PullToRefreshBase.Mode.BOTH
        course_ptrslv.setOnItemClickListener { parent, _, position, _ ->
            (parent.getItemAtPosition(position) as? GSCourse)?.let { NewCourseListActivity.openCourse(it) }
        }
        course_ptrslv.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                loadPage(1)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                if (pageIndex < totalPageCount) {
                    loadPage(pageIndex + 1)
                } else {
                    handler.post { course_ptrslv.onRefreshComplete() }
                }
            }
        })
    }

    private fun loadPage(page: Int) {
        val params = HashMap<String, String>()
        NewCourseListActivity.putQuery(params, query, page)
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + NewCourseListActivity.QUERY_PATH, params, object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                val data = GSRemoteDataUtil.parse(response.body?.string(), NewCourseListActivity.CoursePage::class.java)
                handler.post { showPage(page, data?.getGSData()) }
            }

            override fun onFailed() {
                handler.post { showPage(page, null) }
            }
        })
    }

    private fun showPage(page: Int, data: NewCourseListActivity.CoursePage?) {
        if (isFinishing) {
            return
        }
        if (data != null) {
            pageIndex = page
            totalPageCount = data.totalPageCount
            if (page == 1) {
                courses.clear()
            }
            data.items?.let { courses.addAll(it) }
        }
        courseAdapter.replaceAll(courses)
        EmptyViewUtils.dealNoDataNet(this, con_no_data, courses.size, null,
                getString(R.string.main_search_empty), null)
        course_ptrslv.onRefreshComplete()
    }
}
