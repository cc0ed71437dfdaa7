/*
 * Base fragment that turns web page events into answer, voice-comment and picture hooks for its
 * subclasses. Each answer event first stores the page's JSCallBack, then passes the first argument
 * as the answer and the second as the show index. Choice and judgment answers also go to
 * checkAutoNext. The view built by initView is kept, so getView still returns it after the
 * fragment's view is destroyed.
 */
package com.soldador.homework.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.soldador.homework.inter.IHtmlClickListener
import com.soldador.homework.inter.JSCallBack

/**
 * 作业题目页的基类：把网页的作答、选图、语音点评事件转给子类
 */
abstract class BaseHomeWorkFragment : Fragment(), IHtmlClickListener {

    /** 最近一次发起回调的网页，上传图片后经它回传 */
    var mJSCallBack: JSCallBack? = null

    abstract fun initView(inflater: LayoutInflater?, container: ViewGroup?): View

    /** 题目页的视图：页面移出 ViewPager 后仍可用来销毁其中的网页 */
    private var contentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        initView(inflater, container).also { contentView = it }

    /**
     * super.getView is null before onCreateView and after onDestroyView; the kept view covers the
     * second case, but before the first onCreateView both are null.
     */
    override fun getView(): View? = super.getView() ?: contentView

    /**
     * Returns null when there is no view or no child with that id, and the cast to T is unchecked.
     */
    fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    /** 作答改变 */
    open fun changeAnswerData(agrs: Any?, showIndex: Int) {}

    /** 单答案题作答后是否自动下一题 */
    open fun checkAutoNext(data: Any?) {}

    /** 语音点评改变 */
    open fun changeVoiceCommentData(agrs: Any?, showIndex: Int) {}

    /** 选择图片 */
    open fun showSelectPic(mJSCallBack: JSCallBack?) {
        this.mJSCallBack = mJSCallBack
    }

    private fun answer(jsCallBack: JSCallBack?, agr: Array<out Any?>, autoNext: Boolean) {
        mJSCallBack = jsCallBack
        // A missing or non-Int second argument becomes -1. For example, HomeWorkWebview's
        // choiceQuestionClick sends (answers, 3), which gives changeAnswerData(answers, 3).
        changeAnswerData(agr.getOrNull(0), agr.getOrNull(1) as? Int ?: -1)
        if (autoNext) checkAutoNext(agr.getOrNull(0))
    }

    override fun onChoiceQuestionClick(jsCallBack: JSCallBack?, vararg agr: Any?) = answer(jsCallBack, agr, true)

    override fun onJudgmentClick(jsCallBack: JSCallBack?, vararg agr: Any?) = answer(jsCallBack, agr, true)

    override fun onCompletionClick(jsCallBack: JSCallBack?, vararg agr: Any?) = answer(jsCallBack, agr, false)

    override fun onSubjectiveClick(jsCallBack: JSCallBack?, vararg agr: Any?) = answer(jsCallBack, agr, false)

    override fun onSelectPicClick(jsCallBack: JSCallBack?, vararg agr: Any?) = showSelectPic(jsCallBack)

    /**
     * No callback is stored here, unlike the answer events, and HomeWorkWebview passes the raw
     * json string as the first argument.
     */
    override fun onVoiceCommentsChange(jsCallBack: JSCallBack?, vararg agr: Any?) =
        changeVoiceCommentData(agr.getOrNull(0), agr.getOrNull(1) as? Int ?: -1)

    override fun onShowBigImage(jsCallBack: JSCallBack?, url: String?) {}

    override fun onShowBigImageWithState(jsCallBack: JSCallBack?, state: Int?, url: String?) {}
}
