/*
 * Shows an English question's answer in a web view and passes answer and picture-selection events
 * on to the host correction activity. Content is rendered only once the page has loaded and the
 * fragment is visible. For that reason setData and onWebviewPageLoadFinish both attempt the same
 * showHTML call, and whichever runs last with both conditions met does the render. The view is
 * inflated once and reused, and onDestroy detaches and destroys the web view.
 */
package com.soldador.homework.activity.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soldador.homework.R
import com.soldador.homework.activity.correct.HomeWorkCorrectActivity
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.view.HomeWorkWebview
import kotlinx.android.synthetic.main.homework_fragment_native_correction_homework.*

class EnglishTopicAnswerFragment : BaseHomeWorkFragment() {
    var mContentView: View? = null
    private var mIEnglishListener: IEnglishTopicEventListener? = null
    // Set only by the page-load callback, so showHTML is never invoked before the page can receive
    // it.
    private var isWebviewLoadFinish:Boolean=false
    companion object {
        fun instance(): EnglishTopicAnswerFragment {
            return EnglishTopicAnswerFragment()
        }
    }

    private var data: Any? = null

    // The data and listener are stored even when nothing renders yet, so a later page-load
    // callback can still show the data; each call replaces the listener.
    fun setData(data: Any?, iEnglishListener: IEnglishTopicEventListener?) {
        this.data = data
        mIEnglishListener = iEnglishListener
        if (isWebviewLoadFinish&&isVisible) {
            if (wwView != null) {
                wwView.invoke("showHTML", data, 1)
            }
        }
    }

    override fun onWebviewPageLoadFinish() {
        isWebviewLoadFinish=true
        if (data != null && isVisible&&wwView!=null) {
            wwView.invoke("showHTML", data, 1)
        }
    }

    override fun changeAnswerData(agrs: Any?,showIndex:Int) {
        super.changeAnswerData(agrs,showIndex)
        // The cast requires the host to be HomeWorkCorrectActivity. The callback is registered
        // there before the listener hears of the change.
        if (activity != null) {
            (activity as HomeWorkCorrectActivity).setMJSCallBack(mJSCallBack)
            mIEnglishListener?.onChangeAnswerData(agrs)
        }
    }

    override fun showSelectPic(mJSCallBack: JSCallBack?) {
        super.showSelectPic(mJSCallBack)
        if (activity != null) {
            (activity as HomeWorkCorrectActivity).setMJSCallBack(mJSCallBack)
            (activity as HomeWorkCorrectActivity).getSelectPic()
                .showAtLocation(parentView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // Because the inflated view is cached, repeated initView calls return the same view.
        if (mContentView == null) {
            mContentView =
                inflater?.inflate(R.layout.homework_fragment_native_correction_homework, container, false) as View
        }
        return mContentView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wwView.loadData(this, "selectDetail.html")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is taken out of its parent and emptied before it is destroyed, and any
        // exception from destroy is only logged.
        wwView?.let {
            (it.getParent() as ViewGroup).removeView(wwView)
            wwView.removeAllViews()
            try {
                wwView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }

}
