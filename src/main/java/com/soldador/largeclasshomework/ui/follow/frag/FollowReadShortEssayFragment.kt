/*
 * Shows a short-essay follow-read question: several child sentences are listed in a RecyclerView
 * above one shared evaluate view. lazy() reads the bean from the arguments, sets the title, and
 * asks the presenter to set up the list and prepare evaluation. The child list is delivered
 * through initRecycleView. Progress comes back through the contract: notified redraws one row,
 * showNextShort adds and scrolls to the next row and restarts evaluation, and showNext hands
 * control to the activity.
 */
package com.soldador.largeclasshomework.ui.follow.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.contract.FollowShortContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.presenter.FollowShortPresenter
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.ui.follow.adapter.NewFollowReadShortAdapter
import com.soldador.largeclasshomework.ui.follow.view.FollowReadEvaluateView
import com.soldador.largeclasshomework.ui.follow.view.FollowReadTitleTextView
import com.soldador.largeclasshomework.ui.questions.BaseQuestionsFragment

import java.util.ArrayList

class FollowReadShortEssayFragment : BaseQuestionsFragment<FollowShortPresenter>(), FollowShortContract.View {

    private var mQuestionsBean: FollowReadBean.QuestionsBean? = null
    private var mNewAdapter: NewFollowReadShortAdapter? = null


    override fun providePresenter(): FollowShortPresenter {
        return FollowShortPresenter(this)
    }


    override fun initView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.largeclasshomework_frag_follow_short, parent, false)
    }

    /**
     * initData must run before iniView, because both presenter calls take mQuestionsBean as an
     * argument.
     */
    override fun lazy() {
        super.lazy()
        initData()
        iniView()
        initListener()
    }


    private fun initData() {
        // Missing arguments leave the bean null instead of throwing, because the cast is to a
        // nullable type.
        mQuestionsBean = arguments?.getSerializable(QUESTION_DATA) as FollowReadBean.QuestionsBean?
        mQuestionsBean?.apply {
            questionId?.let {
                requireView().findViewById<FollowReadEvaluateView>(R.id.fr_short_evaluate).setQuesitionId(it)
            }
        }
    }

    private fun iniView() {
        initTile()
        mPresenter?.initData(mQuestionsBean)
        // The same bean goes to both presenter calls; the list setup is requested before
        // evaluation starts.
        mPresenter?.initEvaluateData(mContext, activity, mQuestionsBean)

    }

    private fun initTile() {
        requireView().findViewById<FollowReadTitleTextView>(R.id.followread_short_title).setContent(resources.getString(R.string.largeclasshomework_follow_read_short_score),
                mQuestionsBean?.questionIndex, mQuestionsBean?.questionCount, mQuestionsBean?.totalScore)
    }

    /**
     * The list uses a vertical LinearLayoutManager, which showNextShort later casts back to in
     * order to scroll.
     */
    override fun initRecycleView(mList: ArrayList<FollowReadBean.QuestionsBean.ChildrenBean>) {
        requireView().findViewById<RecyclerView>(R.id.rv_short).layoutManager = LinearLayoutManager(mContext)
        // An adapter is built only when childDefaultItem is non-null. Otherwise mNewAdapter stays
        // null and the RecyclerView gets no adapter, so no rows appear.
        mNewAdapter = mQuestionsBean?.childDefaultItem?.let {
            NewFollowReadShortAdapter(mContext, mList, it)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_short).adapter = mNewAdapter
    }

    override fun showFollowLoading() {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_short_evaluate)?.showLoading()

    }

    override fun setAIScore(score: String?) {
        // Unlike the sentence question, this passes true as the second argument of setAIScore.
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_short_evaluate)?.setAIScore(score, true)
    }

    override fun stopPlayBack() {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_short_evaluate)?.stopPlayBack()
    }

    override fun showData(voiceData: VoiceEvaluateBean?, originUrl: String?) {
        // The original-audio URL supplied by the caller is forwarded unchanged, and playback of it
        // starts right away.
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_short_evaluate)?.setData(voiceData, originUrl)
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_short_evaluate)?.autoPlayOrigin()
    }

    override fun showNext() {
        (activity as? FollowReadActivity)?.onNextFragment()
    }

    private fun initListener() {
    }

    override fun notified(position: Int) {
        mNewAdapter!!.notifyItemChanged(position)
    }

    /**
     * The evaluate view is moved on first, then the row at currentPosition is inserted and
     * scrolled to the top with offset 0. For example, with currentPosition 2, the third row
     * appears and sits at the top of the list.
     */
    override fun showNextShort(currentPosition: Int) {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_short_evaluate).nextShort()
        mNewAdapter?.notifyItemInserted(currentPosition)
        ((requireView().findViewById<RecyclerView>(R.id.rv_short)).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(currentPosition, 0)

        // Evaluation is restarted with the same bean; choosing the child sentence is left to the
        // presenter.
        mPresenter?.initEvaluateData(mContext, activity, mQuestionsBean)

    }

    companion object {
        private const val QUESTION_DATA = "question_data"
        fun instance(data: FollowReadBean.QuestionsBean): FollowReadShortEssayFragment = FollowReadShortEssayFragment().apply {
            arguments = Bundle().apply {
                putSerializable(QUESTION_DATA, data)
            }
        }
    }


}
