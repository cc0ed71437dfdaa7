/*
 * One subject page of the home tab. HomeFragment hands it the subject code ("subject") and the
 * grade value ("grade"); it lists that subject's class types for the grade, a page at a time
 * (pull to refresh, scroll to load more), and a row opens the class list of that type. The first
 * page loads on the page's first resume, so only the visible subject asks the server.
 */
package com.soldador.main.studentapp.main

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCourseType
import com.soldador.base.entity.GSCourseTypeListPar
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.main.R
import com.soldador.main.util.Utils
import kotlinx.android.synthetic.main.fragment_home_subject.*

/**
 * 首页学科页
 */
class SubjectFragment : BaseFragment() {

    /**
     * 学科编码、年级值，来自 arguments
     */
    private var subject = ""
    private var grade = ""

    /**
     * 已加载到的页码
     */
    private var pageIndex = 1

    // Set in onResume just before the first request, so a later resume never reloads, even when
    // that request failed; after that only pull to refresh, load more or the empty view's button
    // ask again.
    private var isLoaded = false

    // Rows of every page loaded so far; the adapter gets the whole list again after each page, and
    // its size drives both the empty view and the end of loading more.
    private val typeList = ArrayList<GSCourseType>()

    // Built lazily on first use in onActivityCreated, because the adapter needs the activity as
    // its context and a fragment has none while it is being constructed.
    private val typeAdapter by lazy {
        createTypeAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_subject, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getSerializable with as? leaves "" when an argument is missing or not a String, and the
        // request then goes out with an empty value.
        subject = arguments?.getSerializable("subject") as? String ?: ""
        grade = arguments?.getSerializable("grade") as? String ?: ""

        lv_subject_types.adapter = typeAdapter
        // Refresh always starts again at page 1, while load more asks the page after pageIndex;
        // pageIndex moves only on success, so a failed load more asks the same page next time.
        srl_subject.setOnRefreshListener { requestClassTypes(1) }
        srl_subject.setOnLoadMoreListener { requestClassTypes(pageIndex + 1) }
        // Kept off until dealClassTypes has at least one row, so an empty subject shows no
        // load-more footer.
        srl_subject.setEnableLoadMore(false)
    }

    override fun onResume() {
        super.onResume()
        if (!isLoaded) {
            isLoaded = true
            // The dialog is closed by both the success and the failure callback of
            // requestClassTypes.
            showProgressDialog()
            requestClassTypes(1)
        }
    }

    /**
     * 学科下的班型，按页取
     */
    private fun requestClassTypes(page: Int) {
        val params = HashMap<String, String>()
        params["grade"] = grade
        params["xueKe"] = subject
        // Without student info the student code goes out as an empty string.
        params["studentCode"] = Variables.gsStudentInfo?.code ?: ""
        params["pageIndex"] = page.toString()
        params["pageSize"] = Constants.PAGE_SIZE.toString()
        "api/30/Class/ClassTypes".requestGet<GSCourseTypeListPar>(params, { httpData ->
            dealClassTypes(httpData, page)
        }, { msg ->
            dismissProgressDialog()
            // Both finish calls are made because the failure cannot tell whether a refresh or a
            // load more started it; the ?. covers a view that is already destroyed.
            srl_subject?.finishRefresh(false)
            srl_subject?.finishLoadMore(false)
            showToast(msg)
            displayEmptyView()
        })
    }

    /**
     * Page 1 replaces the list, later pages append; loading more stops once totalItemCount rows
     * are shown or a page comes back empty.
     */
    private fun dealClassTypes(httpData: GSCourseTypeListPar?, page: Int) {
        dismissProgressDialog()
        // After dismissing the dialog, a reply that arrives once the view is gone is dropped and
        // typeList stays as it was.
        srl_subject ?: return
        GSLog.d(TAG, "dealClassTypes()--->$subject page:$page size:${httpData?.items?.size}")
        if (page == 1) {
            typeList.clear()
        }
        // A null reply or null items counts as an empty page.
        val items = httpData?.items ?: emptyList()
        typeList.addAll(items)
        pageIndex = page
        typeAdapter.replaceAll(typeList)

        srl_subject.finishRefresh()
        // With totalItemCount 25 and pages of 10, page 3 brings the list to 25, 25 >= 25, so the
        // footer shows no more data; a missing total counts as 0, which ends loading more after
        // the first page.
        val noMore = items.isEmpty() || typeList.size >= (httpData?.totalItemCount ?: 0)
        srl_subject.setEnableLoadMore(typeList.isNotEmpty())
        if (noMore) {
            srl_subject.finishLoadMoreWithNoMoreData()
        } else {
            srl_subject.finishLoadMore()
            // Clears the no-more-data state left by an earlier last page, so a refresh makes
            // loading more possible again.
            srl_subject.setNoMoreData(false)
        }
        displayEmptyView()
    }

    private fun displayEmptyView() {
        // The retry in the empty view runs only when ClickUtils.isNotRepeatClick(0) allows it, and
        // reloads from page 1 with the dialog.
        EmptyViewUtils.dealNoDataNetBtn(context, con_no_data, typeList.size, null, "暂无相关课程~") {
            if (ClickUtils.isNotRepeatClick(0)) {
                showProgressDialog()
                requestClassTypes(1)
            }
        }
    }

    private fun createTypeAdapter(): CommonAdapter<GSCourseType> =
            object : CommonAdapter<GSCourseType>(activity, R.layout.item_home_subject_type) {
                override fun onUpdate(helper: BaseAdapterHelper, item: GSCourseType, position: Int) {
                    Utils.setClassTag(helper.getView(R.id.tv_type_name) as TagTextView, item.semester, item.wayOfTeaching, item.name)
                    // TextUtils.isEmpty treats null and "" alike, so either hides the features
                    // line.
                    if (TextUtils.isEmpty(item.teachingFeatures)) {
                        helper.getView(R.id.tv_type_features).visibility = View.GONE
                    } else {
                        helper.getView(R.id.tv_type_features).visibility = View.VISIBLE
                        helper.setText(R.id.tv_type_features, item.teachingFeatures)
                    }
                    // 最低价取整，如 199.5 显示 200
                    val fee = item.minimumFee?.toFloatOrNull()
                    // A missing or non-numeric minimum fee, such as "abc", leaves the price blank
                    // instead of failing.
                    helper.setText(R.id.tv_type_price, if (fee == null) "" else Math.round(fee).toString())
                    helper.setOnClickListener(R.id.ll_type_item) { jumpCourseListPage(item) }
                }
            }

    /**
     * 打开该班型的班级列表（与首页推荐页的班型一样的参数）
     */
    private fun jumpCourseListPage(item: GSCourseType) {
        ARouter.getInstance().build("/main/chooseCourseList")
                .withBoolean("showTip", true)
                .withBoolean("isType", true)
                .withBoolean("isShowGrade", false)
                .withString("ClassTypeCode", item.code)
                .withString("Type", item.longTermType)
                .withString("Way", item.wayOfTeaching)
                .withString("ClassTypeName", item.name)
                .withString("XueKe", item.subject ?: subject)
                .withString("Semester", item.semester)
                .withString("ClassYear", item.year)
                .navigation()
    }
}
