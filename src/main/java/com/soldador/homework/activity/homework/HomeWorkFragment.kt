/*
 * Shows one homework question in a single web view, wwView. The page to load is chosen from the
 * question's topicType. When loading finishes, the question bean is sent to the page through
 * "showHTML". Keyboard status and keyboard-close requests from the host are passed into the page,
 * while picture picking, answer changes and auto-advance are passed on to HomeWorkActivity. The
 * web view is detached and destroyed in onDestroy.
 */
package com.soldador.homework.activity.homework

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.homework.HomeWorkQuestionBean
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.view.HomeWorkWebview
import com.gsbaselib.base.log.LogUtil

/**
 * @Description 题目
 */
class HomeWorkFragment : BaseHomeWorkFragment() {

    /**
     * Inflated only on the first initView call, so later calls return the same view.
     */
    var mContentView: View? = null
    private var mHomeWorkQuestionBean: HomeWorkQuestionBean? = null
    private var isWebviewLoadFinish = false

    companion object {
        private const val DATA = "data"
        fun instance(data: HomeWorkQuestionBean): HomeWorkFragment {
            val fragment = HomeWorkFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        if (null == mContentView) {
            mContentView = inflater?.inflate(R.layout.homework_fragment_native_homework, container, false) as View
        }
        return mContentView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mBundle = arguments
        mHomeWorkQuestionBean = mBundle?.getSerializable(DATA) as HomeWorkQuestionBean?
        // 按题型加载对应的页面
        when (mHomeWorkQuestionBean?.topicType) {
            // For example, topicType 14 loads cloze/index.html; a missing bean or any type other
            // than 13, 14, 16 and 17 falls back to newZuoye.html.
            13 -> requireView().findViewById<HomeWorkWebview>(R.id.wwView)
                .loadData(this, "selection/index.html")
            14 -> {
                requireView().findViewById<HomeWorkWebview>(R.id.wwView).loadData(this, "cloze/index.html")
            }
            16 -> {
                requireView().findViewById<HomeWorkWebview>(R.id.wwView).loadData(this, "connection/index.html")
            }
            17 -> requireView().findViewById<HomeWorkWebview>(R.id.wwView)
                .loadData(this, "sentences/index.html")
            else -> {
                requireView().findViewById<HomeWorkWebview>(R.id.wwView).loadData(this, "newZuoye.html")
            }
        }
    }

    override fun onWebviewPageLoadFinish() {
        // The flag is set before the check, so the data can be sent from the very first finish
        // call, but only while the fragment is visible.
        isWebviewLoadFinish = true
        if (null != mHomeWorkQuestionBean && isVisible && requireView().findViewById<HomeWorkWebview>(R.id.wwView) != null) {
            requireView().findViewById<HomeWorkWebview>(R.id.wwView).
                invoke("showHTML", mHomeWorkQuestionBean, 0)
        }
    }

    /**
     * Passes the status string to the page's CallbackSystemKeyBoardStatus; nothing is sent while
     * the fragment is hidden.
     */
    fun webviewInvokeCallbackSystemKeyBoardStatus(status: String) {
        if (isVisible && requireView().findViewById<HomeWorkWebview>(R.id.wwView) != null) {
            requireView().findViewById<HomeWorkWebview>(R.id.wwView).
                invoke("CallbackSystemKeyBoardStatus", status)
        }
    }

    /**
     * Waits 150 ms, then calls the page's closeSubjectKeyboard.
     */
    fun closeSubjectKeyboard() {
        var mHomeWorkWebview = requireView().findViewById<HomeWorkWebview>(R.id.wwView)
        mHomeWorkWebview?.let {
            it.postDelayed({
                               LogUtil.e("closeSubjectKeyboard")
                               // wwView is looked up again after the delay instead of reusing the
                               // view found before posting.
                               var mHomeWorkWebview = requireView().findViewById<HomeWorkWebview>(R.id.wwView)
                               mHomeWorkWebview?.let {
                                   it.invoke("closeSubjectKeyboard")
                               }
                           }, 150)
        }
    }

    /**
     * After the base handling, opens the activity's selectPic popup at the bottom centre of
     * parentView; the host must be a HomeWorkActivity.
     */
    override fun showSelectPic(mJSCallBack: JSCallBack?) {
        super.showSelectPic(mJSCallBack)
        activity?.let {
            (it as HomeWorkActivity).selectPic.showAtLocation(requireView().findViewById<ConstraintLayout>(R.id.parentView),
                                                              Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                                                              0,
                                                              0)
        }
    }

    override fun changeAnswerData(agrs: Any?, showIndex: Int) {
        activity?.let {
            // Logs the raw arguments as JSON before the unchecked list cast and hand-off.
            LogUtil.e(JSON.toJSONString(agrs))
            (it as HomeWorkActivity).changeMyAnswerData(agrs as ArrayList<CallBackBean>, showIndex)
        }
    }

    override fun checkAutoNext(data: Any?) {
        activity?.let {
            (it as HomeWorkActivity).checkAutoNext(data as ArrayList<CallBackBean>)
        }
    }

    /**
     * The web view is removed from its parent and cleared before destroy, and errors from destroy
     * are printed rather than thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        val wwView = requireView().findViewById<HomeWorkWebview>(R.id.wwView)
        if (wwView != null) {
            (wwView.parent as ViewGroup).removeView(wwView)
            wwView.removeAllViews()
            try {
                wwView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
