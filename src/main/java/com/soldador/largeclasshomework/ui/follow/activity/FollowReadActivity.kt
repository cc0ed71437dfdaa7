/*
 * Hosts a follow-reading practice as a ViewPager of question fragments with a progress bar. On
 * start it stores intent ids in LCSpConfig and asks the presenter to load practice data into
 * mFragments. The contract callbacks initReadProgresBar and showData then set the bar's maximum,
 * attach the adapter and jump to the starting page. onNextFragment moves forward one page and
 * opens FollowResultActivity after the last one. Every exit path runs through the overridden
 * finish(), which releases the engine, playback and dialog state first.
 */
package com.soldador.largeclasshomework.ui.follow.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.contract.FollowReadContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.presenter.FollowReadPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.follow.view.FollowLoadingDialog
import com.soldador.largeclasshomework.ui.zoom.ZoomImgImlActivity
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil
import com.soldador.largeclasshomework.util.PlayUtil
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.gsbaselib.base.GSBaseFragment
import com.gsbaselib.base.adapter.CommentVpAdapter
import com.gsbaselib.utils.StatusBarUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.largeclasshomework_activity_follow_prac.*

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class FollowReadActivity : LcBaseActivity<FollowReadPresenter>(), FollowReadContract.View {
    /**
     * Links requestPermission to the permanently-denied handling in onPermissionsDenied.
     */
    private val REQUEST_VOICE = 1234
    /**
     * Filled by the presenter. Its size decides when onNextFragment ends the practice.
     */
    private var mFragments = ArrayList<GSBaseFragment>()
    private val aTag = "lcHomework_作业跟读FollowReadActivity"
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private var mLoading: FollowLoadingDialog? = null


    override fun providePresenter(): FollowReadPresenter {
        return FollowReadPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_follow_prac
    }

    override fun initData(savedInstanceState: Bundle?) {
        ReportLog.log(aTag, "onCreate")
        // With scrolling turned off here, page changes come only from code that sets currentItem.
        viewpager_follow_read.setScrollable(false)
        // showData later replaces this value with the page count.
        viewpager_follow_read.setOffscreenPageLimit(1)
        titlebar_follow_read.setTextStyle(1)
        prepareData()
        setListener()
    }

    override fun setStatusBar() {
        setStatusBar(Color.parseColor("#FFFFFF"), 0)
        StatusBarUtil.setLightMode(this)
    }

    private fun setListener() {
        val titlebarFollowRead = this@FollowReadActivity.titlebar_follow_read
        titlebarFollowRead?.setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
            override fun onLeftClicked(v: View) {
                ReportUtil.log2(aTag, "点击页面返回按钮")
                showExitDialog()
            }

            override fun onRightClicked(v: View) {
            }

        })
    }

    /**
     * 准备数据
     */
    private fun prepareData() {
        LCSpConfig.initEvaluateVoice(this, true)
        parseIntentData()
        // Called after parseIntentData, so the ids are already stored in LCSpConfig when loading
        // starts.
        mPresenter?.loadPracticeData(this, mFragments)
    }

    /**
     * intent  获取数据
     */
    private fun parseIntentData() {
        val intent = intent
        // Only ids present in the intent overwrite stored values. A missing courseId, diyLessonId
        // or questionId leaves whatever LCSpConfig already held.
        if (intent.hasExtra("courseId")) {
            LCSpConfig.setCourseId(intent.getStringExtra("courseId"))
        }
        if (intent.hasExtra("diyLessonId")) {
            LCSpConfig.setDIYLessonId(intent.getStringExtra("diyLessonId"))
        }
        if (intent.hasExtra("questionId")) {
            LCSpConfig.setQuestionId(intent.getStringExtra("questionId"))
        }
        // Unlike the other ids, paperId is always written and is reset to an empty string when the
        // extra is absent.
        LCSpConfig.setPaperId(if (intent.hasExtra("paperId")) intent.getStringExtra("paperId") ?: "" else "")

    }


    /**
     * 下一题回调
     */
    fun onNextFragment() {
        ReportUtil.log2(aTag, "onNextFragment")
        // 切换下一页
        val currentIndex = viewpager_follow_read.currentItem
        var nextIndex = currentIndex + 1

        // Example: with 5 fragments, currentItem 4 gives nextIndex 5 >= 5, so the result page
        // opens and this activity finishes, which also triggers release().
        if (nextIndex >= mFragments.size) {//答题结束，返回H5页面
            ReportUtil.log2(aTag, "onNextFragment，跳转到h5页面")
            // 跳转到H5页面
            val intent = Intent(this, FollowResultActivity::class.java)
            intent.putExtra("courseId", LCSpConfig.getCourseId())
            intent.putExtra("diyLessonId", LCSpConfig.getDIYLessonId())
            startActivity(intent)
            finish()
            return
        }
        //答题未结束，加载下一题
        ReportUtil.log2(aTag, "onNextFragment，下一题")
        viewpager_follow_read.currentItem = nextIndex
        // Progress counts from 1: page index 2 shows 3 out of the question count.
        pb_followread.progress = viewpager_follow_read.currentItem + 1
    }


    override fun onBackPressed() {
        ReportUtil.log2(aTag, "onBackPressed")
        // The loading dialog is dismissed first, so only the exit confirmation is visible.
        hideLoading()
        // super is not called, so back never closes the page directly; only the dialog's exit
        // button does.
        showExitDialog()
    }

    private fun showExitDialog() {
        AlertDialogUtil.getInstance().create(this@FollowReadActivity, R.layout.largeclasshomework_back_dialog).show(object : AlertAbsAdapter() {
            override fun convert(rootView: View?) {
                var tvSubTips = rootView?.findViewById<TextView>(R.id.tvSubTips)
                tvSubTips?.let {
                    // Preview mode picks a different description. If resources is null, the
                    // literal fallback text is used.
                    it.text = if (LCSpConfig.isPreview()) resources?.getString(R.string.largeclasshomework_exit_correct_desc) ?: "退出后作答记录将自动保存" else resources?.getString(R.string.largeclasshomework_exit_desc) ?: "退出后作答记录将自动保存"
                }

            }

            override fun bindListener(onClickListener: android.view.View.OnClickListener) {
                bindListener(onClickListener, R.id.btn_exit)
                bindListener(onClickListener, R.id.btn_continue)
            }

            override fun onClick(v: View, dialog: AlertDialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    R.id.btn_exit -> {
                        ReportUtil.log2(aTag, "showExitDialog,用户退出跟读")
                        // Goes through the overridden finish(), so resources are released before
                        // closing.
                        finish()
                    }
                    R.id.btn_continue -> {
                        ReportUtil.log2(aTag, "showExitDialog,取消退出")
                        AlertDialogUtil.getInstance().dismiss()
                    }
                }
            }
        })
    }

    /**
     * 释放资源
     */
    private fun release() {
        // Runs inside finish(), so the exit dialog and the jump to the result page both clear the
        // question id and stop playback before the activity closes.
        LCSpConfig.setQuestionId("")
        LCSpConfig.releaseEngline()
        PlayUtil.getInstance()?.stop()
        PlayUtil.getInstance()?.destory()
        AlertDialogUtil.getInstance().dismiss()
        ReportUtil.log2(aTag, "release,释放资源结束，开始销毁页面")
    }

    override fun finish() {
        release()
        super.finish()
        ReportLog.log(aTag, "finish后")
    }

    override fun onDestroy() {
        super.onDestroy()
        ReportLog.log(aTag, "onDestroy")
    }


    /**
     * 是否有录音权限
     *
     */
    fun hasVoicePermission(): Boolean {
        return hasPermissions(Manifest.permission.RECORD_AUDIO)
    }


    fun requestPermission() {
        requestPermissions("请求获取录音权限", REQUEST_VOICE, Manifest.permission.RECORD_AUDIO)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // The settings dialog appears only for this request code and only after the user has
        // permanently refused. An ordinary denial gets just the base handling.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms) && requestCode == REQUEST_VOICE) {
            AppSettingsDialog.Builder(this)
                .setTitle("权限申请")
                .setRationale("若不允许, 你将无法使用互动语音题功能")
                .setPositiveButton("去设置")
                .setNegativeButton("取消")
                .build().show()
        }
    }


    override fun showLoading() {
        if (mLoading == null) {
            mLoading = FollowLoadingDialog(this)
        }
        // Showing a dialog on a finishing or destroyed activity can fail with a bad window token,
        // so those states are skipped.
        if (mLoading != null && !mLoading!!.isShowing() && !isFinishing() && !isDestroyed()) {

            if (mLoading != null) mLoading!!.show()
        }
    }

    override fun hideLoading() {
        if (mLoading != null && mLoading != null && mLoading!!.isShowing() && !isFinishing() && !isDestroyed()) {
            if (mLoading != null) mLoading!!.dismiss()
        }
    }

    fun showBigImg(src: String?) {
        // A null or empty source opens nothing.
        if (src == null || src.length == 0) return
        var intent = Intent()
        intent.setClass(this, ZoomImgImlActivity::class.java)
        intent.putExtra("data", src)
        startActivity(intent)
    }

    override fun initReadProgresBar(mQuestionCount: Int) {
        // The maximum equals the question count, so index + 1 reaches it on the last page.
        pb_followread.max = mQuestionCount
        pb_followread.visibility = View.VISIBLE
    }

    /**
     * 页面显示数据
     */
    override fun showData(mFragments: java.util.ArrayList<GSBaseFragment>?, nextIndex: Int, followReadBean: FollowReadBean) {
        val adapter = CommentVpAdapter(supportFragmentManager, mFragments)
        viewpager_follow_read.adapter = adapter
        // Keeps every page alive instead of the single offscreen page set in initData. A null list
        // gives 0.
        viewpager_follow_read.offscreenPageLimit = mFragments?.size ?: 0
        // Clamps the resume position: nextIndex 5 with 5 questions shows page index 4 with
        // progress 5.
        val index = if (nextIndex >= followReadBean.questionCount) followReadBean.questionCount - 1 else nextIndex
        viewpager_follow_read.currentItem = index
        pb_followread.progress = index + 1
    }

}
