/*
 * Shows a loading dialog that cannot be cancelled by the user and whose content is an inflated
 * layout holding a Lottie animation and a caption. The constructor inflates that layout and loads
 * the animation asset before installing it as the content view. show() then starts playback and
 * dismiss() cancels it, so the animation runs only while the dialog is on screen. Both setTitle
 * overloads write into the caption view rather than the window title.
 */
package com.soldador.largeclasshomework.ui.follow.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.soldador.largeclasshomework.R
import com.gsbaselib.utils.TypeValue

class FollowLoadingDialog : Dialog {
    private var mLottieView: LottieAnimationView? = null
    private var mContentView: View? = null
    private var mTextView: TextView? = null
    private val mContext: Context

    /**
     * prepareContentView must run before setContentView because it is what creates mContentView;
     * with both cancel flags false, only code calling dismiss() closes the dialog.
     */
    constructor(mContext: Context) : super(mContext, R.style.largeclasshomework_followStyle) {
        this.mContext = mContext
        prepareContentView()
        mContentView?.let { setContentView(it, getContentViewLayoutParams()) }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * The text goes to the layout's caption TextView; if that view was not found, the call does
     * nothing.
     */
    override fun setTitle(titleId: Int) {
        mTextView?.text = context.getString(titleId)
    }

    override fun setTitle(text: CharSequence) {
        mTextView?.text = text
    }

    private fun getContentViewLayoutParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        return params
    }

    private fun getTextViewLayoutParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val marginTop = TypeValue.dp2px(10.0f)
        params.leftMargin = marginTop
        params.rightMargin = marginTop
        params.topMargin = marginTop
        return params
    }

    private fun prepareContentView() {
        // It is inflated with a null parent, so the dialog applies the MATCH_PARENT, centred
        // params from getContentViewLayoutParams when it is set.
        mContentView = LayoutInflater.from(context).inflate(R.layout.largeclasshomework_layout_follow_loading, null)
        mLottieView = mContentView?.findViewById(R.id.loadingView)
        mTextView = mContentView?.findViewById(R.id.tvContent)
        mLottieView?.isHardwareAccelerated
        mLottieView?.setAnimation("json/follow_loading.json")
    }

    override fun dismiss() {
        super.dismiss()
        mLottieView?.cancelAnimation()
    }

    override fun show() {
        super.show()
        startAnimatior()
    }

    /**
     * A running animation is cancelled first, so calling this again restarts playback from the
     * beginning instead of continuing.
     */
    fun startAnimatior() {
        if (mLottieView?.isAnimating!!) {
            mLottieView?.cancelAnimation()
        }
        mLottieView?.playAnimation()
    }

    companion object {
        private const val CONTAINER_WIDTH_HEIGHT_DIP = 125
    }
}
