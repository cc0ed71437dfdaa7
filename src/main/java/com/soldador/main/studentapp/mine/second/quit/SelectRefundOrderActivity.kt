/*
 * Loads the current student's refundable orders from the server, shows them in a selectable list
 * and hands the chosen ones back to the caller. initData sends the request and dealData puts the
 * returned list into the adapter. The adapter's select callback and the select-all box both
 * recount the selection into the confirm button label. Confirming copies the selected orders into
 * the launching intent and returns RESULT_OK.
 */
package com.soldador.main.studentapp.mine.second.quit

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.RefundOrder
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.StatusBarUtil
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.SelectRefundOrderAdapter
import com.gsbaselib.utils.upload.click
import com.gsbaselib.utils.upload.requestGet

@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/selectRefundOrder")
class SelectRefundOrderActivity : BaseActivity() {

    /**
     * Shared by the list, the select-all box and the confirm button; the isSelect flags on its
     * data items are the only selection state on this screen.
     */
    private val adapter by lazy { SelectRefundOrderAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_refund_order)
        StatusBarUtil.setColor(this, Color.WHITE, 0)


        initData()

        findViewById<TextView>(R.id.tv_title_text).text = "退费订单"
        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundResource(R.color.white)
        findViewById<ImageView>(R.id.iv_title_left).let { view ->
            view?.click {
                finish()
            }
        }

        adapter.listener = object : SelectRefundOrderAdapter.OnSelectListener {
            override fun onSelect() {
               updateConfirmBtnText()
            }
        }

        findViewById<Button>(R.id.tvConfirm).click {

             // The selection is read from each item's isSelect flag, not from the select-all box;
             // with nothing selected a toast is shown and the screen stays open.
             val orders =  adapter.data.filter { it.isSelect }
            if (orders.isNullOrEmpty()){
                ToastUtil.show(this, "请选择退费订单")
                return@click
            }

            // The selected orders are added under "orders" to the intent that started this
            // activity, and that same intent is returned.
            setResult(Activity.RESULT_OK,
                    intent.putParcelableArrayListExtra("orders", orders as ArrayList<RefundOrder>))
            finish()
        }
        findViewById<RecyclerView>(R.id.rvOrders).adapter = adapter

        // Every item's flag is overwritten, so unchecking the box also clears orders that were
        // picked one by one; after the full rebind the label is recounted.
        findViewById<CheckBox>(R.id.cbSelectAll).setOnCheckedChangeListener { buttonView, isChecked ->
            adapter.data.forEach {
                it.isSelect = isChecked
            }
            adapter.notifyDataSetChanged()

            updateConfirmBtnText()
        }


    }

    private fun initData() {
        val params = HashMap<String, String?>()
        params["studentCode"] = Variables.getGsStudentInfo()?.code

        // The list is handled by dealData; the trailing lambda only dismisses the progress dialog.
        requestGet("api/refundbyfinancedept/cancompleterefundaccountorders", params, this@SelectRefundOrderActivity, ::dealData) { it ->
            dismissProgressDialog()
        }

    }

    fun dealData(refundOrder: List<RefundOrder>?) {
        adapter.setNewData(refundOrder)
    }


    private fun updateConfirmBtnText(){
        val orders =  adapter.data
        var selectCount = 0
        // Scans every item, so with three orders of which two are selected the label ends in （2）.
        orders.forEach { if (it.isSelect) selectCount++}

        findViewById<Button>(R.id.tvConfirm).text = "确定（${selectCount}）"
    }

}
