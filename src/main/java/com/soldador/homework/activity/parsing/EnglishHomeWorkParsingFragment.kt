/*
 * Shows an English homework question and its parsing in two HomeWorkWebview panes, fed from
 * fragment arguments. instance packs the bean and content string into a Bundle, and onViewCreated
 * reads them back, loads a local page into each web view and registers for video callbacks. From
 * the second page-load callback on, a visible fragment pushes the data into both views through
 * showHTML. Voice-comment and video events go to the host activity, and onDestroy tears the web
 * views down.
 */
package com.soldador.homework.activity.parsing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.homework.TeacherVoiceComment
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.view.HomeWorkWebview
import java.io.Serializable

class EnglishHomeWorkParsingFragment : BaseHomeWorkFragment(), HomeWorkWebview.ILookExplanationVideoListener {

    private var mHomeWorkQuestionBean: HomeWorkParsingBean? = null
    /**
     * Set by the first initView call and returned as-is on later calls, so the layout is inflated
     * only once.
     */
    var mContentView: View? = null

    /**
     * 资源是否加载完毕
     */
    private var isWebviewLoadFinish = false

    /**
     * 试题内容
     */
    private var mContentData = ""


    companion object {

        /**
         * 试题内容
         */
        private const val CONTENT_DATA = "contentData"

        /**
         * 初始化数据
         *
         * @param data 试题信息
         */
        fun instance(data: HomeWorkParsingBean, contentData: String): EnglishHomeWorkParsingFragment {
            val fg = EnglishHomeWorkParsingFragment()
            val bundle = Bundle()
            // The bean goes in as Serializable and must be one at runtime, or this cast throws
            // ClassCastException.
            bundle.putSerializable(DATA, data as Serializable)
            bundle.putString(CONTENT_DATA, contentData)
            fg.arguments = bundle
            return fg
        }

        /**
         * 作业Data
         */
        private const val DATA = "data"
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        if (mContentView == null) {
            mContentView = inflater?.inflate(R.layout.homework_fragment_english_homework_parsing, container, false) as View
        }
        return mContentView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHomeWorkQuestionBean = arguments?.getSerializable(DATA) as HomeWorkParsingBean?
        mContentData = arguments?.getString(CONTENT_DATA).toString()
        view.findViewById<HomeWorkWebview>(R.id.contentWebView).loadData(this, "contentHtml.html")
        view.findViewById<HomeWorkWebview>(R.id.parsingWebView).loadData(this, "correct.html")
        view.findViewById<HomeWorkWebview>(R.id.contentWebView).setOnLookExplanationVideoListener(this)
    }

    /**
     * The flag is set only after the check, so the first call only records a finished load. The
     * data is pushed from the second call on, and only while the fragment is visible.
     */
    override fun onWebviewPageLoadFinish() {
        mHomeWorkQuestionBean?.let { bean ->
            if (isWebviewLoadFinish && isVisible && requireView().findViewById<HomeWorkWebview>(R.id.contentWebView) != null) {
                requireView().findViewById<HomeWorkWebview>(R.id.contentWebView)?.invoke("showHTML", mContentData, 2)
                requireView().findViewById<HomeWorkWebview>(R.id.parsingWebView)!!.invoke("showHTML", bean, 2)
            }
        }
        isWebviewLoadFinish = true
    }

    override fun changeVoiceCommentData(agrs: Any?, showIndex: Int) {
        activity?.let {
            (it as HomeWorkParsingActivity).changeVoiceCommentData(agrs as ArrayList<TeacherVoiceComment>, showIndex)
        }
    }

    override fun onLookExplanationVideo() {
        activity?.let{
            (it as HomeWorkParsingActivity).lookExplanationVideo()
        }
    }

    /**
     * Each view is taken off its parent before destroy is called. A failed destroy is logged and
     * skipped, so the second view is still torn down.
     */
    private fun destoryWebview() {
        // 先取出引用，移除后再查找会找不到
        val contentWebView = view?.findViewById<HomeWorkWebview>(R.id.contentWebView)
        if (contentWebView != null) {
            (contentWebView.parent as ViewGroup).removeView(contentWebView)
            contentWebView.removeAllViews()
            try {
                contentWebView.destroy()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        val parsingWebView = view?.findViewById<HomeWorkWebview>(R.id.parsingWebView)
        if (parsingWebView != null) {
            (parsingWebView.parent as ViewGroup).removeView(parsingWebView)
            parsingWebView.removeAllViews()
            try {
                parsingWebView.destroy()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, and uses view?. so it does nothing when no view is attached.
        destoryWebview()
    }

}
