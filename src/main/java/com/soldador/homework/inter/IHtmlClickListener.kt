/*
 * Events a homework page raises; most carry the page's JSCallBack and untyped vararg arguments
 * whose order the sender sets.
 */
package com.soldador.homework.inter

/**
 * 作业网页的事件：页面加载完成、看大图、各题型作答、选图、语音点评
 */
interface IHtmlClickListener {
    fun onWebviewPageLoadFinish()
    fun onShowBigImage(jsCallBack: JSCallBack?, url: String?)
    /**
     * HomeWorkWebview sends the parsed answers first and the show index second.
     */
    fun onChoiceQuestionClick(jsCallBack: JSCallBack?, vararg agr: Any?)
    fun onJudgmentClick(jsCallBack: JSCallBack?, vararg agr: Any?)
    fun onSelectPicClick(jsCallBack: JSCallBack?, vararg agr: Any?)
    fun onShowBigImageWithState(jsCallBack: JSCallBack?, state: Int?, url: String?)
    fun onCompletionClick(jsCallBack: JSCallBack?, vararg agr: Any?)
    fun onVoiceCommentsChange(jsCallBack: JSCallBack?, vararg agr: Any?)
    fun onSubjectiveClick(jsCallBack: JSCallBack?, vararg agr: Any?)
}
