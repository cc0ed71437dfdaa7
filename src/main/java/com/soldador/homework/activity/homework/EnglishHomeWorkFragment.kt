/*
 * Shows an English homework question in two web views: contentWebView loads contentHtml.html and
 * is given the raw content string, and answerWebView loads selectDetail.html and is given the
 * HomeWorkQuestionBean. instance packs both values into the arguments, and onViewCreated reads
 * them back and starts both page loads. Once enough page-finish callbacks have arrived,
 * onWebviewPageLoadFinish sends the data into the pages through "showHTML". Picture picking,
 * answer changes and auto-advance are passed on to the hosting HomeWorkActivity. onDestroy
 * detaches and destroys both web views.
 */
package com.soldador.homework.activity.homework

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.homework.HomeWorkQuestionBean
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.view.HomeWorkWebview

class EnglishHomeWorkFragment : BaseHomeWorkFragment() {

    /**
     * Inflated only on the first initView call and returned again on later calls.
     */
    var mContentView: View? = null
    private var mHomeWorkQuestionBean: HomeWorkQuestionBean? = null
    private var mContentData = ""
    /**
     * Set at the end of every onWebviewPageLoadFinish call, so the first call only sets it and
     * data is sent from the second call on.
     */
    private var isWebviewLoadFinish = false

    companion object {
        private const val DATA = "data"
        private const val CONTENT_DATA = "contentData"
        /**
         * onViewCreated reads its data only from the arguments, so the fragment must be built here
         * rather than through its constructor.
         */
        fun instance(data: HomeWorkQuestionBean, contentData: String): EnglishHomeWorkFragment {
            val fragment = EnglishHomeWorkFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, data)
            bundle.putString(CONTENT_DATA, contentData)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        if (null == mContentView) {
            mContentView = inflater?.inflate(R.layout.homework_fragment_english_homework, container, false) as View
        }
        return mContentView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mBundle = arguments
        mHomeWorkQuestionBean = mBundle?.getSerializable(DATA) as HomeWorkQuestionBean?
        mContentData = arguments?.getString(CONTENT_DATA).toString()

        // Both pages start loading here, but no question data is sent to them until
        // onWebviewPageLoadFinish.
        requireView().findViewById<HomeWorkWebview>(R.id.contentWebView).loadData(this, "contentHtml.html")
        requireView().findViewById<HomeWorkWebview>(R.id.answerWebView).loadData(this, "selectDetail.html")
    }

    override fun onWebviewPageLoadFinish() {
        // Nothing is sent unless the bean was read from the arguments, an earlier finish call has
        // happened and the fragment is visible.
        if (null != mHomeWorkQuestionBean && isWebviewLoadFinish && isVisible && requireView().findViewById<HomeWorkWebview>(
                R.id.contentWebView) != null
        ) {
            // The content page gets the plain string, while the answer page gets the whole bean.
            requireView().findViewById<HomeWorkWebview>(R.id.contentWebView).invoke("showHTML", mContentData, 0)
            requireView().findViewById<HomeWorkWebview>(R.id.answerWebView)
                .invoke("showHTML", mHomeWorkQuestionBean, 0)
        }
        isWebviewLoadFinish = true
    }

    /**
     * After the base handling, opens the activity's selectPic popup at the bottom centre of
     * parentView; the cast throws if the host is not a HomeWorkActivity.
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

    /**
     * The list cast is unchecked, so only the ArrayList type is checked at run time; element types
     * are not.
     */
    override fun changeAnswerData(agrs: Any?, showIndex: Int) {
        activity?.let {
            (it as HomeWorkActivity).changeMyAnswerData(agrs as ArrayList<CallBackBean>, showIndex)
        }
    }

    override fun checkAutoNext(data: Any?) {
        activity?.let {
            (it as HomeWorkActivity).checkAutoNext(data as ArrayList<CallBackBean>)
        }
    }

    /**
     * Each web view is removed from its parent, cleared and then destroyed; errors from destroy
     * are printed rather than thrown, so the second view is still handled.
     */
    private fun destoryWebview() {
        //销毁题目webview
        val contentWebView = requireView().findViewById<HomeWorkWebview>(R.id.contentWebView)
        if (contentWebView != null) {
            (contentWebView.parent as ViewGroup).removeView(contentWebView)
            contentWebView.removeAllViews()
            try {
                contentWebView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //销毁答题卡webview
        val answerWebView = requireView().findViewById<HomeWorkWebview>(R.id.answerWebView)
        if (answerWebView != null) {
            (answerWebView.parent as ViewGroup).removeView(answerWebView)
            answerWebView.removeAllViews()
            try {
                answerWebView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Web view teardown runs after the base class's onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        destoryWebview()
    }
}
