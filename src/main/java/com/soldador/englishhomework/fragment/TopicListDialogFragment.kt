/*
 * Bottom sheet that lists a homework's questions grouped by kind. onCreate reads the serialized
 * EnglishVoiceDataBean from the arguments and builds `mList` before onCreateDialog runs.
 * onCreateDialog then hands that list to TopicListAdapter in a six-column grid, where header rows
 * span the full width. The sheet is sized to three fifths of the screen, and any drag snaps it
 * back to the collapsed state.
 */
package com.soldador.englishhomework.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldador.englishhomework.R
import com.soldador.englishhomework.adapter.TopicListAdapter
import com.soldador.englishhomework.entity.voice.EnglishVoiceDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gsbaselib.utils.LOGGER
import com.gstudentlib.base.STBaseConstants

/**
 * 题目列表Dialog
 *
 */
class TopicListDialogFragment: BottomSheetDialogFragment() {

    private var mEnglishVoiceDataBean: EnglishVoiceDataBean?=null
    companion object {
        private const val DATA = "data"

        /**
         * Stores the bean under the same key that DATA names, which initData reads back.
         */
        fun newInstance(data: EnglishVoiceDataBean?): TopicListDialogFragment {
            val fragment = TopicListDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mTopicListAdapter: TopicListAdapter?=null
    private var rootView: View? = null
    private var dialog:BottomSheetDialog? =null
    private var mBehavior: BottomSheetBehavior<*>?=null
    /**
     * Flat list of groups, each a marker header followed by its questions. It is filled once in
     * onCreate, and both the adapter and the span lookup index into it.
     */
    private val mList= arrayListOf<EnglishVoiceQuestionsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置style，去除弹窗背景颜色
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme);
        // Must run before onCreateDialog so that `mList` is complete when the adapter and span
        // lookup use it.
        initData()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        rootView = View.inflate(context, R.layout.englishhomework_fragment_topic_list_dialog, null)
        val recyclerView : RecyclerView? = rootView?.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = GridLayoutManager(context, 6)
        mTopicListAdapter = TopicListAdapter(this)
        // Header markers (topicType below 8) span all 6 columns and questions take 1, so six
        // question numbers fit per row; for example, [-1, q8, q8] shows a full-width header and
        // then two cells.
        mTopicListAdapter?.setSpanSizeLookup { gridLayoutManager, i ->
            when (mList[i].topicType < 8) {
                true -> 6
                false -> 1
            }
        }
        recyclerView?.adapter = mTopicListAdapter
        recyclerView?.isNestedScrollingEnabled = false
        mTopicListAdapter?.setNewData(mList)
        dialog?.setContentView(rootView)
        //behavior
        mBehavior = BottomSheetBehavior.from(rootView?.parent as View)
        mBehavior?.skipCollapsed = true
        mBehavior?.isHideable = true
        mBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)

        // 设置高度为屏幕高度的3/5
        dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.layoutParams?.height = STBaseConstants.deviceInfoBean.getScreenHeight() * 3 / 5
        // The height is only known after layout, so it is read in a posted runnable. Setting it as
        // the peek height makes the collapsed state show the whole content.
        rootView?.post {
            mBehavior?.peekHeight = rootView?.height ?:0
        }

        val ivClose = rootView?.findViewById<ImageView>(R.id.iv_close)
        ivClose?.setOnClickListener {
            dismiss()
        }

        return dialog as BottomSheetDialog
    }

    /**
     * Initialized during construction, so it is non-null by the time onCreateDialog registers it.
     */
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Forcing the collapsed state as soon as a drag starts keeps the sheet at its full
            // peek height.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    private fun initData() {
        // The cast to a nullable type yields null when the argument is missing.
        mEnglishVoiceDataBean = arguments?.getSerializable(DATA) as EnglishVoiceDataBean?
        val wordList = arrayListOf<EnglishVoiceQuestionsBean>()
        val sentList = arrayListOf<EnglishVoiceQuestionsBean>()
        val predList = arrayListOf<EnglishVoiceQuestionsBean>()
        mEnglishVoiceDataBean?.let {
            // Loops up to `questionsCount`, not `questions.size`, so `questions` must hold at
            // least that many entries. Types other than 8, 9 and 10 are dropped.
            for (i in 0 until it.questionsCount) {
                when(it.questions[i].topicType) {
                    8 -> {
                        wordList.add(it.questions[i])
                    }
                    9 -> {
                        sentList.add(it.questions[i])
                    }
                    10 -> {
                        predList.add(it.questions[i])
                    }
                }
            }
        }

        // Each non-empty group gets a marker bean at index 0, and empty groups get no header. For
        // example, two type-8 questions and one type-10 question give [-1, q8, q8, -3, q10].
        if (wordList?.size!= 0) {
            val bean = EnglishVoiceQuestionsBean()
            bean.topicType = -1
            wordList?.add(0, bean)
        }

        if (sentList?.size!=0) {
            val bean = EnglishVoiceQuestionsBean()
            bean.topicType = -2
            sentList?.add(0, bean)
        }

        if (predList?.size!=0) {
            val bean = EnglishVoiceQuestionsBean()
            bean.topicType = -3
            predList?.add(0, bean)
        }

        // Groups always appear as words, then sentences, then passages; questions keep their
        // original order within each group.
        mList.addAll(wordList)
        mList.addAll(sentList)
        mList.addAll(predList)
    }

    /**
     * Any exception from showing the dialog is logged instead of thrown, and the dialog then does
     * not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            LOGGER.log(e)
        }

    }
}
