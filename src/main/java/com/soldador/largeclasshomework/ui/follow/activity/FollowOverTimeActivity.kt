/*
 * Shows a message built from two string resources with the intent's deadline text placed between
 * them, and closes itself when the title bar's left button is pressed.
 */
package com.soldador.largeclasshomework.ui.follow.activity

import android.os.Bundle
import android.view.View

import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.presenter.FollowPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.view.OnlineLcTitleBar

import kotlinx.android.synthetic.main.largeclasshomework_activity_follow_over_time.*

class FollowOverTimeActivity : LcBaseActivity<FollowPresenter>(),
    View.OnClickListener {

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_follow_over_time
    }

    override fun initData(savedInstanceState: Bundle?) {
        initListener()
        prepareData()
    }

    private fun initListener() {
        // Only the left button has behavior; right clicks are ignored.
        title_bar.setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
            override fun onLeftClicked(v: View) {
                exitPage()
            }

            override fun onRightClicked(v: View) {

            }
        })
    }

    private fun prepareData() {
        // A missing extra becomes an empty string, so the message still shows both resource parts
        // with nothing between them.
        val deadline = intent.getStringExtra("deadline") ?: ""
        val endTimeText = resources.getString(R.string.largeclasshomework_follow_over_time_text1) + deadline + resources.getString(R.string.largeclasshomework_follow_over_time_text2)
        tv_over_time_text1.text = endTimeText
    }

    private fun exitPage() {
        finish()
    }

}
