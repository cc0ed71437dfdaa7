/*
 * Confirms that a refund application was submitted and sends the user on to the refund detail
 * page. show() is the entry point and passes the card code and order id as extras. initView reads
 * them back, falling back to empty strings, reports a page event and wires up the buttons. Every
 * way out (both buttons, the toolbar back icon and the system back key) runs
 * jumpRefundDetailsPage, so this page is always replaced by the detail page rather than simply
 * closed.
 */
package com.soldador.main.studentapp.mine.applyrefund

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.soldador.base.global.Constants
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.base.utils.StatusBarUtil
import com.soldador.main.R
import com.soldador.main.studentapp.mine.order.NewQuitClassDetailActivity

/**
 *  description: 申请退课 - 提交成功
 */
class RefundSuccessActivity : GSBaseOrdinaryActivity() {

    companion object {
        // 埋点页面编码
        private const val PAGE_COLLECT = "tjcg_tb"
        private const val PARAM_ORDER_ID = "orderId"
        private const val PARAM_CARD_CODE = "cardCode"

        /**
         * The extra keys here match the ones read back in initView.
         */
        fun show(ctx: Context, cardCode: String, orderId: String) {
            val intent = Intent(ctx, RefundSuccessActivity::class.java)
            intent.putExtra(PARAM_CARD_CODE, cardCode)
            intent.putExtra(PARAM_ORDER_ID, orderId)
            ctx.startActivity(intent)
        }
    }

    private var orderId: String = ""
    private var cardCode: String = ""

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_refund_success
    }

    override fun initView() {
        // 上报埋点
        BIServiceImpl.getInstance().collectPage(PAGE_COLLECT, 123)

        // Missing extras become empty strings, and those are still forwarded to the detail page.
        orderId = intent.getStringExtra(PARAM_ORDER_ID) ?: ""
        cardCode = intent.getStringExtra(PARAM_CARD_CODE) ?: ""

        initToolbar()
        bindViewClick()
    }

    private fun bindViewClick() {
        findViewById<Button>(R.id.btn_complete).setOnClickListener {
            // Both buttons report a click under the same page code with different event ids, then
            // open the same detail page.
            BIServiceImpl.getInstance().collectClick(PAGE_COLLECT, 124)
            jumpRefundDetailsPage()
        }

        findViewById<Button>(R.id.btn_sawProgress).setOnClickListener {
            BIServiceImpl.getInstance().collectClick(PAGE_COLLECT, 125)
            jumpRefundDetailsPage()
        }
    }

    private fun initToolbar() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            jumpRefundDetailsPage()
        }
        findViewById<TextView>(R.id.tv_title_text).text = getString(R.string.submit_success)
    }

    /**
     * super is not called, so back never just pops this activity; it opens the detail page
     * instead.
     */
    override fun onBackPressed() {
        jumpRefundDetailsPage()
    }

    private fun jumpRefundDetailsPage() {
        val intent = Intent(this, NewQuitClassDetailActivity::class.java)
        intent.putExtra(Constants.EXTR_ORDER_ID, orderId)
        intent.putExtra(Constants.EXTR_CARD_ID, cardCode)
        // GOTO_MAIN is always true from this page and is passed together with the order and card
        // ids.
        intent.putExtra(Constants.GOTO_MAIN, true)
        startActivity(intent)
        // Finishing removes this page, so returning from the detail page does not show the success
        // screen again.
        finish()
    }
}
