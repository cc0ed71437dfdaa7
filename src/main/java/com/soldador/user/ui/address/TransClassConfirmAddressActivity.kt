/*
 * Confirms the delivery address for a class transfer and submits the transfer. onCreate runs
 * initView, then initData, then showAddress, because showAddress reads the gsAddress that initData
 * parses from the intent's JSON. showAddress switches between the filled address card and an add
 * prompt, and it sets the submit button's selected state, which is checked on click. Picking from
 * AddressListActivity or creating in AddressEditActivity both return through REQUEST_CODE_CT. A
 * successful transfer response is routed by its amount to either a success screen or a
 * price-difference screen.
 */
package com.soldador.user.ui.address

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSAddress
import com.soldador.base.entity.GSTransOrderDetail
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.StrokeTextView
import com.soldador.base.utils.BaseUtils
import com.soldador.routerservice.AxxRouterManager
import com.soldador.user.R

@Route(path = "/user/transClassConfirmAddress")
class TransClassConfirmAddressActivity : BaseActivity() {

    /**
     * Card code from EXTR_OUT_CARD_ID, sent as CardCode.
     */
    var outClassId: String? = null
    /**
     * Target class code, sent as DestClassCode.
     */
    var inClassId: String? = null
    /**
     * Starts as an empty address, but initData overwrites it with whatever parseObject returns.
     */
    var gsAddress: GSAddress? = GSAddress()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_class_confirm_address)
        initView()
        initData()
        showAddress()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "确认收货地址"

        onViewClicked()

    }

    private fun initData() {
        val bundle = intent
        outClassId = bundle.getStringExtra(Constants.EXTR_OUT_CARD_ID)
        inClassId = bundle.getStringExtra(Constants.EXTR_IN_CLASS_ID)
        gsAddress = JSON.parseObject(bundle.getStringExtra("data"), GSAddress::class.java)
    }

    private fun showAddress() {
        findViewById<LinearLayout>(R.id.ll_address_con).visibility = View.VISIBLE
        // An address without street text counts as missing. The add prompt shows and submit is
        // deselected, which keeps transClass from running.
        if (gsAddress == null || TextUtils.isEmpty(gsAddress?.address)) {
            findViewById<ConstraintLayout>(R.id.ll_address_have).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.submit_tv).isSelected = false
        } else {
            findViewById<ConstraintLayout>(R.id.ll_address_have).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_add_address).visibility = View.GONE
            findViewById<StrokeTextView>(R.id.tv_address_name).text = gsAddress?.contacts
            findViewById<StrokeTextView>(R.id.tv_address_phone).text = gsAddress?.contactNumber
            findViewById<TextView>(R.id.tv_address_ad).text = (gsAddress?.province + gsAddress?.city + gsAddress?.area + gsAddress?.address)
            findViewById<TextView>(R.id.submit_tv).isSelected = true
        }
    }

    fun onViewClicked() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.ll_address_have).setOnClickListener {
            val intent = Intent(this, AddressListActivity::class.java)
            // A blank GSAddress is sent when there is none, so the list still opens in pick mode
            // and row taps return a result.
            if (gsAddress == null) {
                gsAddress = GSAddress()
            }
            val bundle1 = Bundle()
            bundle1.putSerializable(Constants.EXTR_ADDRESS, gsAddress)
            intent.putExtras(bundle1)
            startActivityForResult(intent, Constants.REQUEST_CODE_CT)
        }
        findViewById<TextView>(R.id.tv_add_address).setOnClickListener {
            val intent = Intent(this, AddressEditActivity::class.java)
            // Passes EXTR_EDIT_ADD_CHOOSE as true; the result comes back through the same
            // REQUEST_CODE_CT branch as a list pick.
            intent.putExtra(Constants.EXTR_EDIT_ADD_CHOOSE, true)
            startActivityForResult(intent, Constants.REQUEST_CODE_CT)
        }
        findViewById<TextView>(R.id.submit_tv).setOnClickListener {
            // Only showAddress sets the selected state, so it mirrors whether a usable address is
            // shown.
            if (findViewById<TextView>(R.id.submit_tv).isSelected) {
                transClass()
            } else {
                showToast("请填写收货地址")
            }
        }
    }

    private fun transClass() {
        val map = HashMap<String, Any?>()
        map["DestClassCode"] = inClassId
        map["CardCode"] = outClassId
        map["Channel"] = "6"
        map["ShouldConfirmRefund"] = "true"
        // The whole address object goes into the body, not just its id.
        map["DeliveryAddress"] = gsAddress

        // A successful response is handed to dealOrderData.
        requestPost("api/V4/TransferClass/Transfer", map, this@TransClassConfirmAddressActivity, ::dealOrderData)

    }

    internal fun dealOrderData(appendData: GSTransOrderDetail?) {
        var amount = 0f
        if (appendData != null && appendData.amount != null) {
            amount = appendData.amount!!.toFloat()
        }
        // Rounding picks the route. An amount of 0.4 rounds to 0 and goes to the success screen,
        // while 0.5 rounds to 1 and opens the price screen with the full response as JSON. A null
        // response or amount counts as 0.
        if (Math.round(amount) == 0) {//完全免费 直接转班成功
            BaseUtils.sendBP("确认转班", null)
            AxxRouterManager.getInstance().build("/main/transClassSuccess")
                    .withString(Constants.EXTR_ORDER_ID, appendData?.orderId).navigation()
        } else {//差价转班
            BaseUtils.sendBP("确认转班差价", null)
            AxxRouterManager.getInstance().build("/app/transClassConfirmPrice")
                    .withString("data", JSON.toJSONString(appendData)).navigation()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == Constants.REQUEST_CODE_CT) {
            val bundle = data?.extras

            if (bundle != null) {
                val temp = bundle.getSerializable(Constants.EXTR_ADDRESS) as GSAddress?
                if (temp != null && !TextUtils.isEmpty(temp.address)) {
                    gsAddress = temp
                }
                showAddress()
            }
        }
    }
}
