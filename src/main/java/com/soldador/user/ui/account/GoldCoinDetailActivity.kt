/*
 * The gold-coin bank (学币), opened from a push with pageName goldBank and by /user/gaosinCoins.
 * Shows the current student's gold-coin count.
 */
package com.soldador.user.ui.account

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.user.R

/**
 * 金币银行
 */
@Route(path = "/user/gaosinCoins")
class GoldCoinDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gold_coin_detail)
        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "学币"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_gold_num).text = Variables.getGsStudentInfo()?.goldNum ?: "0"
    }
}
