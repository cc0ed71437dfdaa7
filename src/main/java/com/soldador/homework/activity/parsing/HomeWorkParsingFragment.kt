/*
 * Shows one question's explanation in a HomeWorkWebview. The bean arrives in the arguments,
 * newCorrection.html is loaded, and once the page reports that it has finished, the bean goes to
 * the page's showHTML function. Page callbacks forward voice comment changes and video requests to
 * HomeWorkParsingActivity. captureWebView can draw the page into a bitmap.
 */
package com.soldador.homework.activity.parsing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.homework.TeacherVoiceComment
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.view.HomeWorkWebview
import java.io.Serializable

/**
 * 单页题型的解析：题目、答案、解析、学生作答与批改
 */
class HomeWorkParsingFragment : BaseHomeWorkFragment(), HomeWorkWebview.ILookExplanationVideoListener {

    var mContentView: View? = null
    private var mHomeWorkParsingBean: HomeWorkParsingBean? = null
    private var isWebviewLoadFinish = false

    /** 在线答疑提问时截取的题目 */
    var capture: Bitmap? = null

    companion object {
        private const val DATA = "data"
        private const val CLASS_ID = "classId"
        private const val LESSON_ID = "lessonId"

        /**
         * Stores the bean and ids as arguments so they survive the fragment being recreated.
         */
        fun instance(data: HomeWorkParsingBean, classId: String, lessonId: String): HomeWorkParsingFragment {
            val fg = HomeWorkParsingFragment()
            fg.arguments = Bundle().apply {
                putSerializable(DATA, data as Serializable)
                putString(CLASS_ID, classId)
                putString(LESSON_ID, lessonId)
            }
            return fg
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // Reuses the inflated view when the fragment builds its view again, keeping the loaded
        // page.
        if (mContentView == null) {
            mContentView = inflater?.inflate(R.layout.homework_fragment_native_homework, container, false) as View
        }
        return mContentView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHomeWorkParsingBean = arguments?.getSerializable(DATA) as HomeWorkParsingBean?
        view.findViewById<HomeWorkWebview>(R.id.wwView).loadData(this, "newCorrection.html")
        view.findViewById<HomeWorkWebview>(R.id.wwView).setOnLookExplanationVideoListener(this)
    }

    /**
     * Sets the flag first; the bean is sent only if the fragment is visible at that moment, with 2
     * passed through to showHTML.
     */
    override fun onWebviewPageLoadFinish() {
        isWebviewLoadFinish = true
        val bean = mHomeWorkParsingBean ?: return
        if (isVisible) view?.findViewById<HomeWorkWebview>(R.id.wwView)?.invoke("showHTML", bean, 2)
    }

    override fun changeVoiceCommentData(agrs: Any?, showIndex: Int) {
        // The argument must be an ArrayList of TeacherVoiceComment; a value that is not such a
        // list makes the cast throw.
        @Suppress("UNCHECKED_CAST")
        (activity as? HomeWorkParsingActivity)?.changeVoiceCommentData(agrs as ArrayList<TeacherVoiceComment>, showIndex)
    }

    override fun onLookExplanationVideo() {
        (activity as? HomeWorkParsingActivity)?.lookExplanationVideo()
    }

    /** 截取题目页面 */
    fun captureWebView() {
        val webView = view?.findViewById<HomeWorkWebview>(R.id.wwView) ?: return
        // A view not yet laid out has zero size, and createBitmap rejects zero dimensions, so
        // capture keeps its old value.
        if (webView.width <= 0 || webView.height <= 0) return
        // Draws the web view at its on-screen size. For example, a 1080 by 1500 view takes about
        // 6.5 MB at four bytes per pixel.
        capture = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888).also { webView.draw(Canvas(it)) }
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<HomeWorkWebview>(R.id.wwView)?.let {
            (it.parent as ViewGroup).removeView(it)
            it.destroy()
        }
    }

    /** 全屏播放视频的容器 */
    class FullscreenHolder(context: Context) : FrameLayout(context) {
        init {
            setBackgroundColor(Color.BLACK)
        }
    }
}
