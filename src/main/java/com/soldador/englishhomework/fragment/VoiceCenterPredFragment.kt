/*
 * Shows the child items of one question as a column of VoiceContentPredView rows inside a scroll
 * view, built once from the bean passed to setTempResultBean. The rows report playback and
 * recording state back through the OnAutoPlayListener callbacks; these set isTesting and lock or
 * unlock paging in the hosting VoiceCenterActivity. onNext plays one row, hides the controls of
 * the others, and scrolls the chosen row toward the middle unless a finger is on the screen.
 * onResult rolls the children's submit flags up into the parent's status. A touch listener and a
 * polling handler show the tips text while the user drags on the last question and hide it once
 * scrolling stops.
 */
package com.soldador.englishhomework.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.soldador.englishhomework.R
import com.soldador.englishhomework.activity.VoiceCenterActivity
import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.inter.OnAutoPlayListener
import com.soldador.englishhomework.view.ObservableScrollView
import com.soldador.englishhomework.view.VoiceContentPredView
import com.gsbaselib.base.log.LogUtil

class VoiceCenterPredFragment: BaseVoiceCenterFragment(), OnAutoPlayListener {
    private var mEnglishVoiceQuestionsBean: EnglishVoiceQuestionsBean? = null
    /**
     * Returns a new empty bean when none has been set, so callers never get null. Changes made to
     * that new bean are not kept.
     */
    override var tempResultBean: EnglishVoiceQuestionsBean
        get() = mEnglishVoiceQuestionsBean ?: EnglishVoiceQuestionsBean()

    /**
     * Must be called before onActivityCreated, because builderContent reads the bean only once. If
     * no bean is set, no rows are built.
     */
        set(englishVoiceQuestionsBean) {
            this.mEnglishVoiceQuestionsBean = englishVoiceQuestionsBean
        }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val view = inflater?.inflate(R.layout.englishhomework_activity_voice_center_pred_fm, container, false) as ViewGroup
        init(view)
        return view
    }
    private var tvConfirm: TextView? = null
    private var svOutter: ObservableScrollView? = null
    var llContent: LinearLayout? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after initView has bound llContent and tvConfirm, so the rows have a container to
        // go into.
        builderContent()
    }

    private fun init(view: ViewGroup) {
        tvConfirm = view.findViewById(R.id.tvConfirm)
        svOutter = view.findViewById(R.id.svOutter)
        llContent = view.findViewById(R.id.llContent)
        tvConfirm?.setOnClickListener(this)
        svOutter?.setOnScrolldListener(object : ObservableScrollView.OnScrolldListener {
            override fun scrollOritention(dir: Int) {
                // The tips only change while a finger is down, on the last question, and while
                // commitLastOne is false. A direction of 1 shows them and any other value hides
                // them.
                if (!VoiceCenterActivity.commitLastOne && isTouch && mEnglishVoiceQuestionsBean != null) {
                    if (mEnglishVoiceQuestionsBean!!.isLast) {
                        if (dir == 1) {
                            requireView().findViewById<TextView>(R.id.tvTips).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tvTips).visibility = View.GONE
                        }
                    }
                }
            }
        })
        svOutter?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Returning false lets the scroll view still handle the event itself. On
                // ACTION_UP or ACTION_CANCEL, a poll is scheduled 100 ms later with the touched
                // view, and the handler keeps polling until the view stops scrolling.
                isTouch = true
                when (event.action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isTouch = false
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 100)
                    }
                }
                return false
            }
        })
    }

    private fun builderContent() {
        // With no bean the method returns early, so llContent stays empty and tvConfirm keeps its
        // layout visibility.
        val totalContent = mEnglishVoiceQuestionsBean ?: return
        if (!VoiceCenterActivity.commitLastOne && totalContent.isLast) {
            tvConfirm?.visibility = View.VISIBLE
        }

        for (line in totalContent.childQuestions) {
            // Each row gets its own child index and the total child count.
            val view = VoiceContentPredView(activity, this, this,line, mHandler, line.childTopicIndex, totalContent.childQuestions.size)
            view.setOnClickListener {
                if (!isTesting){
                    // Taps are ignored while isTesting is set. The row whose predHeight minus one
                    // equals the child index plays, unless its controls are already showing, and
                    // every other row hides its controls. For example, predHeight 3 selects index
                    // 2.
                    for (index in 0 until (llContent?.childCount ?: 0)) {
                        var headIndex = view.predHeight  - 1
                        if(headIndex == index){
                            if(!(llContent?.getChildAt(index) as VoiceContentPredView).isShowControl) {
                                (llContent?.getChildAt(index) as VoiceContentPredView).play(false)
                            }
                        }else{
                            (llContent?.getChildAt(index) as VoiceContentPredView).hideControlView()
                        }
                    }
                }
            }
            llContent?.addView(view)
        }
    }

    var isTesting = false
    /**
     * onTesting, onPreTesting and onRecording lock paging and set isTesting. onNone, onPlaying and
     * onPlayNaving undo both. isTesting gates row taps and the confirm button.
     */
    override fun onTesting() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(false)
        (activity as? VoiceCenterActivity)?.setCanShowAll(false)
        isTesting = true
    }

    override fun onPreTesting() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(false)
        (activity as? VoiceCenterActivity)?.setCanShowAll(false)
        isTesting = true
    }

    override fun onNone() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(true)
        (activity as? VoiceCenterActivity)?.setCanShowAll(true)
        isTesting = false
    }

    override fun onPlaying() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(true)
        (activity as? VoiceCenterActivity)?.setCanShowAll(true)
        isTesting = false
    }

    override fun onRecording() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(false)
        (activity as? VoiceCenterActivity)?.setCanShowAll(false)
        isTesting = true
    }

    override fun onPlayNaving() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(true)
        (activity as? VoiceCenterActivity)?.setCanShowAll(true)
        isTesting = false
    }

    /**
     * The scrollY read at the last poll; the handler compares against it to detect when scrolling
     * has stopped.
     */
    private var lastY = 0

    override fun onResult(rank: SubmitEnglishStudentHomewrokDataBean?) {
        mEnglishVoiceQuestionsBean?.run {
            // Counts the submitted children. All submitted gives 1, none gives 0, and any mix
            // gives 2. For example, 3 of 5 submitted gives 2.
            var count = 0
            for (temp in childQuestions) {

                if (temp.submitStatus == 1) {
                    count++
                }
            }
            if (count == childQuestions.size) {
                submitStatus = 1
            } else if (count == 0) {
                submitStatus = 0
            } else {
                submitStatus = 2
            }
            // Becomes -1 when rank is null or has no parentAnswerResult.
            trueAnswerResult = rank?.parentAnswerResult ?: -1
            answerResult = trueAnswerResult

            // Copies the parent's status and result into every child before the first row redraws
            // the total result.
            for (temp in childQuestions) {
                temp.parentSubmitStatus = submitStatus
                temp.trueAnswerResult = trueAnswerResult
            }
            (llContent?.getChildAt(0) as VoiceContentPredView).loadTotalResult()
            (activity as? VoiceCenterActivity)?.notifyTabColor(mEnglishVoiceQuestionsBean?.position?:0)
        }
    }

    override fun onNext(height: Int) {
        // Returns early for an empty container. The loop below also handles a null llContent,
        // since its count falls back to 0.
        if(llContent != null && llContent!!.childCount == 0){
            return
        }
        for (index in 0 until (llContent?.childCount ?: 0)) {
            // height is a 1-based row number, so height 2 plays the row at index 1.
            if(height-1== index){
                (llContent?.getChildAt(index) as VoiceContentPredView).play(true)
                // No automatic scrolling while the user's finger is on the scroll view.
                if (!isTouch) {
                    calculationShowHeight(height)
                }
            }else{
                (llContent?.getChildAt(index) as VoiceContentPredView).hideControlView()
            }
        }
    }

    private var isTouch = false

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvConfirm -> {
                if (isTesting) {
                    return
                }
                submitVoiceHomeWork()
            }
        }
    }

    private fun submitVoiceHomeWork() {
        if ( mEnglishVoiceQuestionsBean?.isLast == true) {
            (activity as? VoiceCenterActivity)?.adjustPageHowToDoNext(true)
        }
    }

    /**
     * Position 1 scrolls to the very top. Otherwise the target is the row's top, minus half the
     * spare height when the row is shorter than the scroll view. For example, a view 1000 high, a
     * row 400 high and a top of 1500 give 1500 - 300 = 1200.
     */
    private fun calculationShowHeight(position: Int) {
        var top: Int
        if (position == 1) {
            scrollToPosition(0)
        } else {
            top = llContent?.getChildAt(position -1)?.top ?: 0
            // Center the item vertically when it is smaller than the scroll view
            if ((svOutter?.height ?: 0) > (llContent?.getChildAt(position -1)?.height?:0)) {
                top -= ((svOutter?.height ?: 0) - (llContent?.getChildAt(position -1)?.height?:0)) / 2
            }
            scrollToPosition(top)
        }
    }


    /**
     * The message code used for scroll polling; only this handler sends or reads it.
     */
    private val touchEventId: Int = -9983761

    /**
     * Each poll compares scrollY with lastY. When they match, scrolling has stopped and tvTips is
     * hidden. Otherwise it stores the new scrollY and polls again 5 ms later. msg.obj is the view
     * passed in by the touch listener.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val scrollView = msg.obj as View
            when (msg.what) {
                touchEventId -> {
                    if (lastY == scrollView.scrollY) {
                        requireView().findViewById<TextView>(R.id.tvTips).visibility = View.GONE
                    } else {
                        val msg1 = obtainMessage(touchEventId, scrollView)
                        sendMessageDelayed(msg1, 5)
                        lastY = scrollView.scrollY
                    }
                }
            }
        }
    }

    private fun scrollToPosition(position: Int) {
        // The scroll is posted through mHandler, so nothing scrolls when mHandler is null.
        mHandler?.post { svOutter?.smoothScrollTo(0, position) }
    }


    private var isPageShowing: Boolean = false

    override fun startDelayedPlay() {
        super.startDelayedPlay()
        // Marks the page as visible. chagePage clears this flag, which cancels a delayed play that
        // has not run yet.
        isPageShowing = true
        LogUtil.d("短文播放")
        // Proceeds when llContent is null or has rows, so an empty, bound container skips both the
        // scroll and the playback.
        if(llContent == null || llContent!!.childCount != 0){
            scrollToPosition(0)
            if (isFirstOpen) {
                // On first open, playback waits 800 ms and then runs only if the page is still
                // showing. chagePage first hides every row's controls, then row 0 plays.
                mHandler?.postDelayed({
                    if (isPageShowing) {
                        chagePage()
                        (llContent?.getChildAt(0) as? VoiceContentPredView)?.play(true)
                    }
                }, 800)
            } else {
                chagePage()
                (llContent?.getChildAt(0) as? VoiceContentPredView)?.play(true)
            }
        }
        // Cleared after the first call, so later calls play row 0 straight away.
        isFirstOpen = false


    }

    private var isFirstOpen = true

    override fun chagePage() {
        super.chagePage()
        // Clearing the flag here stops any pending first-open play from starting after the user
        // has left the page.
        isPageShowing = false
        if(llContent != null && llContent!!.childCount == 0){
            return
        }
        for (index in 0 until (llContent?.childCount ?: 0)) {
            (llContent?.getChildAt(index) as VoiceContentPredView).hideControlView()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops pending scroll polls so they cannot reach the view after the fragment is detached.
        handler.removeCallbacksAndMessages(null)
        if(llContent != null && llContent!!.childCount == 0){
            return
        }
        for (index in 0 until (llContent?.childCount ?: 0)) {
            (llContent?.getChildAt(index) as VoiceContentPredView).destory()
        }
    }

    override fun onPause() {
        super.onPause()
        if(llContent != null && llContent!!.childCount == 0){
            return
        }
        // Passes the pause on to every row.
        for (index in 0 until (llContent?.childCount ?: 0)) {
            (llContent?.getChildAt(index) as VoiceContentPredView).onPause()
        }
    }
}
