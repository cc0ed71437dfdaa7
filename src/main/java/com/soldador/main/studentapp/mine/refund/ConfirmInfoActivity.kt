/*
 * Loads the courses that can get a difference refund for the current student and hands them to the
 * embedded RefundClassFragment. A load runs on every onResume and again when the fragment calls
 * onFragmentInteraction, so the list and the course count in the title stay current after
 * returning from other screens. initView must run before any load because it finds the fragment
 * that both the success path and the failure path use.
 */
package com.soldador.main.studentapp.mine.refund

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.soldador.base.entity.GSRefundPar
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.main.R

@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/confirmPrice")
class ConfirmInfoActivity : BaseActivity(), RefundClassFragment.OnFragmentInteractionListener {

    var fragment: RefundClassFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_info)

        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "可退差额课程(共0门)"
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).text = "退款记录"
        // This is null if the layout has no such fragment, and every later fragment call is then
        // skipped.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_refund) as RefundClassFragment?
        bindViewClick()
    }

    override fun onResume() {
        super.onResume()
        initDatas()
    }

    private fun initDatas() {
        val params = HashMap<String, Any>()
        // With no student info, the request still goes out with an empty student code.
        params["studentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        requestGet("api/Rebate/RebateItems", params, this, ::dealData) {
            fragment?.dealHttpFailed()
        }
    }

    fun dealData(httpData: GSRefundPar?) {
        val executedItems = httpData?.executedItems
        var size = 0
        // A null response or a null item list leaves the count at 0 and passes null on to the
        // fragment.
        executedItems?.apply {
            size = this.size
        }

        findViewById<TextView>(R.id.tv_title_text).text = "可退差额课程(共${size}门)"

        fragment?.updateData(executedItems)
    }

    fun bindViewClick() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            val intent = Intent(context, RefundRecordDetailActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onFragmentInteraction() {
        initDatas()
    }
}
