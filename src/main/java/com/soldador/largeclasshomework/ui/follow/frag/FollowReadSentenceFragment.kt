/*
 * Shows one follow-read sentence question. The question bean arrives serialized in the fragment
 * arguments, and when the base class calls lazy() the bean is read and its id handed to the
 * evaluate and translate views. The bean then fills the title, picture and text views, and the
 * presenter is asked to prepare evaluation. The presenter answers through the contract methods:
 * show loading, show the AI score, show evaluation data and auto-play the original audio, or move
 * on to the next question. View lookups go through requireView(), except the image-load listener,
 * which uses getView() and does nothing once the view is gone.
 */
package com.soldador.largeclasshomework.ui.follow.frag

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.contract.FollowWordAndSentenceContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.presenter.FollowSentencePresenter
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.ui.follow.view.FollowReadEvaluateView
import com.soldador.largeclasshomework.ui.follow.view.FollowReadTitleTextView
import com.soldador.largeclasshomework.ui.follow.view.FollowReadTranslateView
import com.soldador.largeclasshomework.ui.questions.BaseQuestionsFragment
import com.soldador.largeclasshomework.util.glide.GlideRoundTransform

/**
 * Holds the question bean read from the arguments; every later step reads that bean, and every
 * part of it may be null.
 */
class FollowReadSentenceFragment : BaseQuestionsFragment<FollowSentencePresenter>(), FollowWordAndSentenceContract.View {
    private var mQuestionsBean: FollowReadBean.QuestionsBean? = null

    override fun providePresenter(): FollowSentencePresenter {
        return FollowSentencePresenter(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.largeclasshomework_frag_follow_sentence, container, false)
    }

    /**
     * The order matters: initData must fill mQuestionsBean before the click handler and iniView
     * read it, and iniView runs last because it starts the presenter.
     */
    override fun lazy() {
        super.lazy()
        initData()
        initListener()
        iniView()
    }


    private fun initData() {
        // The cast targets a nullable type, so missing arguments give a null bean rather than an
        // exception. A stored value of another type would still throw ClassCastException.
        mQuestionsBean = arguments?.getSerializable(QUESTION_DATA) as FollowReadBean.QuestionsBean?
        mQuestionsBean?.questionId?.let {
            // Both views get the id only when the bean and its questionId are non-null; otherwise
            // they keep whatever id they had.
            requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate).setQuesitionId(it)
            requireView().findViewById<FollowReadTranslateView>(R.id.new_followread_translate_sentence).setQuesitionId(it)
        }

    }

    private fun initListener() {
        // Enlarging the image is left to the hosting activity; under any other host the click does
        // nothing.
        requireView().findViewById<ImageView>(R.id.followread_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as? FollowReadActivity)?.showBigImg(mQuestionsBean?.imageUrl)

            }
        })
    }


    private fun iniView() {
        initTitle()
        initImager()
        initTranslateText()
        // The presenter is started only after the title, image and text are set, so its callbacks
        // write into views that are already filled.
        mPresenter?.initEvaluateData(mContext, activity, mQuestionsBean)
    }


    private fun initImager() {
        // There are three outcomes: a non-empty URL starts a Glide load, an empty string hides the
        // image, and a null URL (or null bean) also hides it via the run branch.
        mQuestionsBean?.imageUrl?.let {
            if (it.isNotEmpty()) {
                Glide.with(this).load(mQuestionsBean?.imageUrl).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        val view = getView()?.findViewById<ImageView>(R.id.followread_iv) ?: return false
                        view.visibility = View.GONE
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target; only the visibility is changed here.
                        return false
                    }

                    // On success the image is shown again, so it is visible even if an earlier
                    // state hid it.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        val view = getView()?.findViewById<ImageView>(R.id.followread_iv) ?: return false
                        view.visibility = View.VISIBLE
                        return false
                    }
                }).apply(RequestOptions().fitCenter().transform(GlideRoundTransform(mContext, 8))).into(requireView().findViewById<ImageView>(R.id.followread_iv))
            } else {
                val view = requireView().findViewById<ImageView>(R.id.followread_iv)
                view.visibility = View.GONE
            }
        } ?: run {
            val view = requireView().findViewById<ImageView>(R.id.followread_iv)
            view.visibility = View.GONE
        }
    }


    private fun initTitle() {
        // The title is built from a format string resource plus the index, count and total score.
        // Each of these is null when the bean is missing.
        requireView().findViewById<FollowReadTitleTextView>(R.id.followread_title_sentence).setContent(resources.getString(R.string.largeclasshomework_follow_read_sum_score), mQuestionsBean?.questionIndex, mQuestionsBean?.questionCount, mQuestionsBean?.totalScore)
    }

    private fun initTranslateText() {
        // Both the text to read and its Chinese translation come straight from the bean.
        requireView().findViewById<FollowReadTranslateView>(R.id.new_followread_translate_sentence).setFollowreadText(mQuestionsBean?.contentText, mQuestionsBean?.chineseText)
    }

    override fun showFollowLoading() {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate).showLoading()
    }

    override fun setAIScore(score: String?) {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate)?.setAIScore(score)
    }

    override fun stopPlayBack() {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate).stopPlayBack()
    }

    /**
     * The evaluation result goes to the evaluate view together with the question's own audioUrl,
     * and playback of the original audio then starts at once.
     */
    override fun showData(voiceData: VoiceEvaluateBean?, originUrl: String?) {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate)
                .setData(voiceData, mQuestionsBean?.audioUrl)
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate).autoPlayOrigin()
    }

    override fun showNext() {
        (activity as? FollowReadActivity)?.onNextFragment()
    }

    companion object {
        private const val QUESTION_DATA = "question_data"
        /**
         * This is the only way the fragment receives its data; the bean is stored under
         * QUESTION_DATA and read back in initData.
         */
        fun instance(data: FollowReadBean.QuestionsBean): FollowReadSentenceFragment = FollowReadSentenceFragment().apply {
            arguments = Bundle().apply {
                putSerializable(QUESTION_DATA, data)
            }
        }
    }

}
