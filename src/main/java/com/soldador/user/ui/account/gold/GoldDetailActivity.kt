/*
 * Shows the gold coin rules page opened from MyGoldCoinActivity, with a white status bar and
 * light-mode icons, a fixed title, and a back icon that closes it.
 */
package com.soldador.user.ui.account.gold

import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.base.utils.StatusBarUtil
import com.soldador.user.R
import kotlinx.android.synthetic.main.activity_gold_detail.*

class GoldDetailActivity : GSBaseOrdinaryActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_gold_detail
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }


    override fun initView() {
        tv_title_text.text = "金币规则"
        iv_title_left.setOnClickListener {
            finish()
        }
    }

}
