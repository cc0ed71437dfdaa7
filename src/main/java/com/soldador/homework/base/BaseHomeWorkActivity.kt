/*
 * Base homework activity that handles web page events and keeps state for its subclasses. Each
 * answer event stores the page's JSCallBack and passes an ArrayList first argument to
 * changeMyAnswerData. The picture event stores the callback and shows a bottom popup whose three
 * buttons report their clicks to this activity. openCamera and openAlbum both lead to the empty
 * showAlbum hook, and upLoad is empty too. It also plays a short tone and can capture the window
 * into a bitmap.
 */
package com.soldador.homework.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.gstudentlib.base.BaseActivity
import com.soldador.homework.R
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.inter.IHtmlClickListener
import com.soldador.homework.inter.JSCallBack
import com.yanzhenjie.album.Album

/**
 * 作业页面的基类：加载框、选图弹窗（拍照/相册）、图片上传队列、网页事件、音效与埋点
 */
abstract class BaseHomeWorkActivity : BaseActivity(), IHtmlClickListener {

    val mContext: Context get() = this

    /** 待上传图片及当前上传到第几张 */
    var mPathList = ArrayList<String>()
    /**
     * This class never changes the list or the index.
     */
    var mIndex = 0

    /** 最近一次发起回调的网页 */
    @set:JvmName("assignMJSCallBack")
    var mJSCallBack: JSCallBack? = null

    /**
     * The property's own setter is renamed assignMJSCallBack on the JVM, so this explicit
     * setMJSCallBack does not clash with it.
     */
    fun setMJSCallBack(callBack: JSCallBack?) {
        mJSCallBack = callBack
    }

    /** 答错的音效 */
    val doWrong = "app_student_do_wrong"

    /** 反馈前截取的页面 */
    var capture: Bitmap? = null

    private var selectPicWindow: PopupWindow? = null

    /** 选图弹窗：拍照、相册、取消 */
    @get:JvmName("selectPicPopup")
    val selectPic: PopupWindow
        get() = getSelectPic()

    /**
     * Builds the popup on the first call and returns that same popup afterwards; the selectPic
     * property delegates here under the JVM name selectPicPopup, which avoids a clash with
     * getSelectPic.
     */
    fun getSelectPic(): PopupWindow {
        if (selectPicWindow == null) {
            val view = LayoutInflater.from(this).inflate(R.layout.homework_popup_select_pic, null)
            listOf(R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_cancel).forEach { view.findViewById<View>(it).setOnClickListener(this) }
            selectPicWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        }
        return selectPicWindow!!
    }

    /** 拍照：经选图页（可拍照）后上传 */
    fun openCamera() = showAlbum()

    /** 相册选图后上传 */
    fun openAlbum() = showAlbum()

    open fun showAlbum() {}

    open fun upLoad() {}

    /** 作答改变（单题页面） */
    open fun changeMyAnswerData(data: ArrayList<CallBackBean>) {}

    /** 截取当前页面，供反馈使用 */
    fun gsCapture() {
        val view = window.decorView
        // Before layout the decor view has zero size, and Bitmap.createBitmap would throw, so the
        // earlier capture is kept instead.
        if (view.width <= 0 || view.height <= 0) return
        capture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    fun showUploadLoadingProgress(message: String) = showLoadingProgressDialog(message)

    /** 播放提示音：答对一声，答错两声 */
    fun play(sound: String) {
        val tone = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
        // Any sound other than doWrong plays the ACK tone; volume 80 is on ToneGenerator's 0 to
        // 100 scale, and each tone lasts 200 ms.
        tone.startTone(if (sound == doWrong) ToneGenerator.TONE_PROP_NACK else ToneGenerator.TONE_PROP_ACK, 200)
        // Each call makes its own generator and frees it 300 ms later, 100 ms after the tone ends.
        mHandler.postDelayed({ tone.release() }, 300)
    }

    override fun onWebviewPageLoadFinish() {}

    /**
     * The callback is stored even when the first argument is not an ArrayList. The cast checks
     * only the list type, not its elements, and the show index in the second argument is ignored.
     */
    private fun answer(jsCallBack: JSCallBack?, agr: Array<out Any?>) {
        mJSCallBack = jsCallBack
        @Suppress("UNCHECKED_CAST")
        (agr.getOrNull(0) as? ArrayList<CallBackBean>)?.let { changeMyAnswerData(it) }
    }

    override fun onChoiceQuestionClick(jsCallBack: JSCallBack?, vararg agr: Any?) = answer(jsCallBack, agr)

    override fun onJudgmentClick(jsCallBack: JSCallBack?, vararg agr: Any?) = answer(jsCallBack, agr)

    override fun onCompletionClick(jsCallBack: JSCallBack?, vararg agr: Any?) = answer(jsCallBack, agr)

    override fun onSubjectiveClick(jsCallBack: JSCallBack?, vararg agr: Any?) = answer(jsCallBack, agr)

    override fun onSelectPicClick(jsCallBack: JSCallBack?, vararg agr: Any?) {
        mJSCallBack = jsCallBack
        getSelectPic().showAtLocation(window.decorView, android.view.Gravity.BOTTOM, 0, 0)
    }

    override fun onVoiceCommentsChange(jsCallBack: JSCallBack?, vararg agr: Any?) {}

    override fun onShowBigImage(jsCallBack: JSCallBack?, url: String?) {}

    override fun onShowBigImageWithState(jsCallBack: JSCallBack?, state: Int?, url: String?) {}

    /** 获取上传 token 的结果 */
    interface OnTokenListener {
        fun onTokenSuccess()
        fun onTokenFail()
    }
}
