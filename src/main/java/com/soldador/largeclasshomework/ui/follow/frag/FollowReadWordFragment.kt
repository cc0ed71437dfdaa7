/*
 * Shows one word follow-read question and relays evaluation results from FollowWordPresenter to
 * the evaluate widget. The question bean travels into the fragment through its arguments Bundle
 * and is read back in lazy(), which then wires the image click, loads the picture, fills the
 * header and translation, and asks the presenter to start evaluation. The presenter calls back
 * through the contract View methods (score, loading, stop playback, data, next page), each
 * forwarding to a child view or the host FollowReadActivity.
 */
package com.soldador.largeclasshomework.ui.follow.frag

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.soldador.largeclasshomework.mvp.presenter.FollowWordPresenter
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.ui.questions.BaseQuestionsFragment
import com.soldador.largeclasshomework.util.glide.GlideRoundTransform
import com.soldador.largeclasshomework.util.report.ReportUtil
import kotlinx.android.synthetic.main.largeclasshomework_frag_follow_word.view.*

class FollowReadWordFragment : BaseQuestionsFragment<FollowWordPresenter>(), FollowWordAndSentenceContract.View {
    // Stays null until initData runs; later reads all use ?., so a missing argument passes nulls
    // to the views instead of throwing.
    private var mQuestionsBean: FollowReadBean.QuestionsBean? = null

    companion object {
        private const val QUESTION_DATA = "question_data"

        /**
         * Keeping the bean in arguments rather than a field lets Android restore it when it
         * recreates the fragment.
         */
        fun instance(data: FollowReadBean.QuestionsBean): FollowReadWordFragment {
            val fragment = FollowReadWordFragment()
            val bundle = Bundle()
            bundle.putSerializable(QUESTION_DATA, data)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val TAG = "lcHomework_作业跟读FollowReadWordFragment"

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater?.inflate(R.layout.largeclasshomework_frag_follow_word, container, false) as View
    }

    override fun providePresenter(): FollowWordPresenter {
        return FollowWordPresenter(this)
    }

    // initData must run first because initListener and iniView read mQuestionsBean; all steps use
    // view!! and so rely on the view already existing.
    override fun lazy() {
        super.lazy()
        initData()
        initListener()
        iniView()
    }

    private fun initData() {
        // The cast is to a nullable type, so an absent key yields null rather than a cast
        // exception.
        mQuestionsBean = arguments?.getSerializable(QUESTION_DATA) as FollowReadBean.QuestionsBean?
        mQuestionsBean?.questionId?.let {
            // The evaluate widget and the translate view only get the id when questionId is
            // non-null.
            view!!.fr_word_evaluate.setQuesitionId(it)
            view!!.new_followread_translate_word.setQuesitionId(it)
        }
    }

    private fun initListener() {
        // Outside a FollowReadActivity the safe cast makes the click do nothing.
        view!!.followread_word_iv.setOnClickListener {
            (activity as? FollowReadActivity)?.showBigImg(mQuestionsBean?.imageUrl)
        }
    }

    /**
     * 初始化UI
     */
    private fun iniView() {
        //设置单词图片
        initImager()
        //设置标题 / 翻译
        initTitleAndTranslate()
        //初始化评测
        mPresenter?.initEvaluateData(mContext, activity, mQuestionsBean)
    }

    /**
     * 设置标题 , 翻译
     */
    private fun initTitleAndTranslate() {
        val title = mContext.resources.getString(R.string.largeclasshomework_follow_read_word_score)
        view!!.followread_word_title.setContent(title, mQuestionsBean?.questionIndex, mQuestionsBean?.questionCount, mQuestionsBean?.totalScore)
        view!!.new_followread_translate_word.setFollowreadText(mQuestionsBean?.contentText, mQuestionsBean?.chineseText)
        // Both the content and Chinese text come from the bean; null values are handed to the view
        // unchanged.
        view!!.new_followread_translate_word.setWordTextsize(32f)
    }

    /**
     * 设置单词图片
     */
    private fun initImager() {
        val url = mQuestionsBean?.imageUrl
        // A null or empty URL hides the image and starts no Glide request.
        if (!url.isNullOrEmpty()) {
            Glide.with(this).load(url).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    view?.followread_word_iv?.visibility = View.GONE
                    // Returning false lets Glide still run its default handling on the target
                    // after hiding the view.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    view?.followread_word_iv?.visibility = View.VISIBLE
                    return false
                }
            }).apply(
                    RequestOptions().fitCenter().transform(GlideRoundTransform(mContext, 12))).into(view!!.followread_word_iv)
            // The view is shown at once; a later failure callback hides it again.
            view!!.followread_word_iv.visibility = View.VISIBLE
        } else {
            view!!.followread_word_iv.visibility = View.GONE
        }
    }

    /**
     * 设置评测分数
     */
    override fun setAIScore(score: String?) {
        // The raw score string, including null, is logged before being forwarded.
        ReportUtil.log2(TAG, "setAIScore:score=$score")
        // The ?. here is redundant after view!!, so this throws if the view is gone.
        view!!.fr_word_evaluate?.setAIScore(score)
    }

    /**
     * 显示评测加载中
     */
    override fun showFollowLoading() {
        // The evaluate widget owns the loading display; this only forwards the request.
        view!!.fr_word_evaluate.showLoading()
    }

    /**
     * 停止播放
     */
    override fun stopPlayBack() {
        view!!.fr_word_evaluate.stopPlayBack()
    }

    /**
     * 设置评测数据
     */
    override fun showData(voiceData: VoiceEvaluateBean?, originUrl: String?) {
        //设置标准语音地址
        view!!.fr_word_evaluate.setData(voiceData, mQuestionsBean?.audioUrl)
        //播放标准录音
        view!!.fr_word_evaluate.autoPlayOrigin()
    }

    /**
     * 下一页
     */
    override fun showNext() {
        (activity as? FollowReadActivity)?.onNextFragment()
    }
}
