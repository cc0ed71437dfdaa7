/*
 * Loads the follow-read practice (LC11) for FollowReadActivity: keeps the homework id for the
 * submit, builds one page per question by its type (1 word, 2 sentence, 3 short essay) into the
 * activity's list, sizes the progress bar and shows the page to resume at.
 */
package com.soldador.largeclasshomework.mvp.presenter

import android.content.Context
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.FollowReadContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.model.impl.FollowReadModel
import com.soldador.largeclasshomework.ui.follow.frag.FollowReadSentenceFragment
import com.soldador.largeclasshomework.ui.follow.frag.FollowReadShortEssayFragment
import com.soldador.largeclasshomework.ui.follow.frag.FollowReadWordFragment
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.gsbaselib.base.GSBaseFragment

/**
 * Creates its own FollowReadModel in init, so loadPracticeData can be called right after
 * construction.
 */
class FollowReadPresenter(view: FollowReadContract.View) : BasePresenter<FollowReadContract.Model, FollowReadContract.View>(view) {
    val TAG = "lcHomework_作业跟读FollowReadPresenter"

    init {
        mModel = FollowReadModel()
    }

    fun loadPracticeData(context: Context, mFragments: ArrayList<GSBaseFragment>) {
        mRootView?.showLoading()
        // The request runs through the model, and both outcomes hide the loading shown above.
        mModel?.getFollowReadData(object : OnServerCallback {
            override fun onOK(data: Any?) {
                // A response that arrives after mRootView is null is dropped.
                if (mRootView == null) return
                mRootView?.hideLoading()
                val bean = data as FollowReadBean
                LCSpConfig.setHomeworkId(bean.voiceHomeworkId)
                // mFragments is the caller's list, cleared first so a reload replaces the pages
                // instead of appending to them.
                mFragments.clear()
                // A null question list yields no pages, and types other than 1, 2 and 3 are
                // skipped; for types [1, 4, 3], two pages are made.
                bean.questions?.forEach {
                    when (it.questionType) {
                        1 -> mFragments.add(FollowReadWordFragment.instance(it))
                        2 -> mFragments.add(FollowReadSentenceFragment.instance(it))
                        3 -> mFragments.add(FollowReadShortEssayFragment.instance(it))
                    }
                }
                ReportUtil.log2(TAG, "跟读题数据成功:count=${mFragments.size}")
                // The bar is sized from questionCount, not from the number of pages built.
                mRootView?.initReadProgresBar(bean.questionCount)
                // nextIndex goes through unchanged as the page to open.
                mRootView?.showData(mFragments, bean.nextIndex, bean)
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "跟读题数据异常:code=$code,msg=$msg")
                mRootView?.hideLoading()
                // A null message falls back to a fixed text.
                mRootView?.showMessage(msg ?: "数据加载失败")
            }
        })
    }
}
