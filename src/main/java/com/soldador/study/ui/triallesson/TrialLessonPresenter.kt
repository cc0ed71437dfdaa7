/*
 * Fetches trial-lesson pages for the view, one coroutine per request, and turns each HttpResult
 * into view callbacks. Both public calls send the parameters built by getParams and share
 * controlSuccess and controlError, so the default and "mine" lists behave the same apart from the
 * model method used. Every error, and every success that carries data, first calls
 * hideRefreshLayout.
 */
package com.soldador.study.ui.triallesson

import androidx.lifecycle.viewModelScope

import com.soldador.base.entity.CourseEntity
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.BaseListEntity
import com.soldador.base.net.model.HttpResult

import kotlinx.coroutines.launch

/**
 * 学习模块 - 体验课
 *
 */
class TrialLessonPresenter : GSBasePresenter<TrialLessonContract.View>(),
    TrialLessonContract.Presenter {

    /**
     * PAGE_SIZE is sent as pageSize with every request, asking for 15 items per page.
     */
    companion object {
        /**
         * 每页条数
         */
        const val PAGE_SIZE: Int = 15
    }

    /**
     * The presenter keeps no paging state of its own; the page index always comes from the view.
     */
    private var model: TrialLessonContract.Model = TrialLessonRepository()

    override fun getValidExperienceClass(pageIndex: Int) {
        // viewModelScope cancels the coroutine when the ViewModel is cleared, so a response that
        // arrives after that makes no view calls.
        viewModelScope.launch {
            val result = model.getValidExperienceClass(getParams(pageIndex))
            if (result is HttpResult.Success) {
                // A success whose data is null triggers no view call; otherwise the data is cast
                // to a page of CourseEntity.
                result.data?.let { entity ->
                    controlSuccess(entity as BaseListEntity<CourseEntity>)
                }
            } else if (result is HttpResult.Error) {
                controlError(result.errorEntity.message)
            }
        }
    }


    override fun getAllExperienceClass(pageIndex: Int) {
        viewModelScope.launch {
            val result = model.getAllExperienceClass(getParams(pageIndex))
            if (result is HttpResult.Success) {
                result.data?.let { entity ->
                    controlSuccess(entity as BaseListEntity<CourseEntity>)
                }
            } else if (result is HttpResult.Error) {
                controlError(result.errorEntity.message)
            }
        }
    }

    /**
     * 封装请求参数
     */
    private fun getParams(pageIndex: Int): HashMap<String, Any> {
        val params = hashMapOf<String, Any>()
        // studentCode falls back to an empty string when no student info or code is available.
        params["studentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        params["pageIndex"] = pageIndex
        params["pageSize"] = PAGE_SIZE
        return params
    }

    /**
     * 控制请求结果，隐藏刷新、给页面设置数据
     */
    private fun controlSuccess(entity: BaseListEntity<CourseEntity>?) {
        mView?.hideRefreshLayout()
        // A page with null or empty items counts as empty, which hides the list even when it
        // answers a load-more request.
        if (entity == null || entity.items.isNullOrEmpty()) {
            mView?.showEmptyLayout()
        } else {
            mView?.showCourseLayout()
            // The total page count is set before the list, so load more is enabled and its footer
            // settled before setCourseList advances the page index.
            mView?.setCourseTotalPage(entity.currentPageIndex, entity.totalPageCount)
            mView?.setCourseList(entity.items)
        }
    }

    /**
     * 控制请求结果，隐藏刷新、给服务器错误提示
     */
    private fun controlError(error: String?) {
        mView?.hideRefreshLayout()
        if (!error.isNullOrEmpty()) {
            // A message of "-1" switches the view to its empty layout; any other non-empty message
            // appears as a toast, and a null or empty message only stops refreshing.
            if (error == "-1") {
                mView?.serverError()
            } else {
                mView?.showToast(error)
            }
        }
    }
}
