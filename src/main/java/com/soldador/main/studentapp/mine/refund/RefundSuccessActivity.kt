/*
 * Shows the result of an older difference-refund request from two intent extras: the refunded
 * amount and the way it was returned. Both extras are required. If either is missing or empty, a
 * toast reports the error and the screen keeps only its title and back button. Otherwise the
 * amount is shown rounded to a whole number, and at most one of two panels is made visible based
 * on the refund way.
 */
package com.soldador.main.studentapp.mine.refund

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.StrokeTextView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.InMainUtil
import com.soldador.main.R

/**
 * 旧版本退费结果
 */
class RefundSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_old_refund_success)

        initView()
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tv_title_text).text = "差额退款"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { ActivityCollector.getAppManager().finishActivity() }

        // A missing extra becomes an empty string, so the check below catches absent and blank
        // values alike.
        val amount = intent.getStringExtra("amount") ?: ""
        val way = intent.getStringExtra("way") ?: ""//1：原路返回；2：退款余额

        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(way)) {
            InMainUtil.showInMain("申请结果获取异常")
            return
        }

        // Math.round on a Float returns an Int and rounds halves up, so "12.5" shows 13 and "12.4"
        // shows 12.
        findViewById<StrokeTextView>(R.id.price_tv).text = "${Math.round(amount.toFloat())}"

        val backLayout = findViewById<LinearLayout>(R.id.back_ll)
        val balanceLayout = findViewById<LinearLayout>(R.id.balance_ll)
        when (way) {
            "1" -> {
                backLayout.visibility = View.VISIBLE
                balanceLayout.visibility = View.INVISIBLE
            }
            "2" -> {
                backLayout.visibility = View.INVISIBLE
                balanceLayout.visibility = View.VISIBLE
            }
            else -> {
                // Any other way value hides both panels, and INVISIBLE rather than GONE keeps
                // their space in the layout.
                backLayout.visibility = View.INVISIBLE
                balanceLayout.visibility = View.INVISIBLE
            }
        }
    }
}
