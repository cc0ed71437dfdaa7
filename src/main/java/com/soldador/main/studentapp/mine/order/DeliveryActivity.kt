/*
 * Shows the courier tracking for one order and class: the order and class codes arrive as intent
 * extras, initData queries the express API with them, and fillView writes the courier name and
 * waybill number and lists the progress entries through DeliveryListAdapter. The received waybill
 * number is kept in deliveryId so the copy button can put it on the clipboard. If either code is
 * missing, no views are wired and no request is sent. If the response has no progress entries, the
 * screen closes.
 */
package com.soldador.main.studentapp.mine.order

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.soldador.base.entity.GSDeliveryInfo
import com.soldador.base.entity.LessonEntity
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.StrokeTextView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.InMainUtil
import com.soldador.main.R

class DeliveryActivity: BaseActivity() {

    private var orderCode: String? = null
    private var classCode: String? = null
    /**
     * Stays empty until fillView runs, so a copy before the response arrives puts an empty string
     * on the clipboard.
     */
    private var deliveryId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery)
        // A missing extra becomes "", so the isEmpty check below catches both an absent and a
        // blank code.
        this.orderCode = intent.getStringExtra(Constants.EXTR_ORDER_ID) ?: ""
        this.classCode = intent.getStringExtra(Constants.EXTR_COURSE_ID) ?: ""
        if (TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(classCode)) {
            // On this path initView and initData are skipped, so the title, back button and copy
            // button are never wired and the activity stays open.
            showToast("数据缺失请重试")
        } else {
            initView()
            initData()
        }
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "物流跟踪"
        findViewById<ImageView>(R.id.iv_title_left).visibility = View.VISIBLE
        bindViewClick()
    }

    private fun bindViewClick() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            AppUtils.hideKeyBoard(this@DeliveryActivity)
            ActivityCollector.getAppManager().finishActivity()
        }

        findViewById<StrokeTextView>(R.id.btn_copy).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
            val clipData = ClipData.newPlainText( "快递单号",  deliveryId)
            // The system always provides a clipboard service, so the cast result is assumed
            // non-null here.
            clipboard!!.setPrimaryClip(clipData)
            showToast("复制成功")
        }
    }

    private fun fillView(bean: GSDeliveryInfo?) {
        findViewById<StrokeTextView>(R.id.delivery_name_tv).text = String.format("快递公司：%s", bean?.com)
        findViewById<StrokeTextView>(R.id.delivery_id_tv).text = String.format("快递单号：%s", bean?.nu)
        // A null bean or waybill number leaves an empty string for the copy button, while the
        // labels above show "null" through String.format.
        this.deliveryId = bean?.nu ?: ""
        val data = bean?.data
        // Both a null list and an empty list take the else branch, which shows a message and
        // closes the screen.
        if(data?.isNotEmpty() == true) {
            findViewById<ListView>(R.id.delivery_list).visibility = View.VISIBLE
            findViewById<ListView>(R.id.delivery_list).adapter = createAdapter(data)
        } else {
            InMainUtil.showInMain("数据获取失败请重试")
            ActivityCollector.getAppManager().finishActivity()
        }

    }

    private fun createAdapter(progressList: List<LessonEntity>): DeliveryListAdapter {
        return DeliveryListAdapter(progressList, this, R.layout.item_delivery_list)
    }

    /**
     * Sends orderCode and classCode as request parameters. On success the dialog is dismissed
     * before fillView reads the response. On failure only the dialog is dismissed, and the page
     * keeps its blank layout.
     */
    private fun initData() {
        showProgressDialog()
        val map = HashMap<String, String?>()
        map.put("orderCode", orderCode)
        map.put("classCode", classCode)
        // requestGet launches its own coroutine in the activity's lifecycle scope
        requestGet<GSDeliveryInfo>("api/userDeliveryAddress/QueryExpress", map, this@DeliveryActivity, {
            dismissProgressDialog()
            fillView(it)
        }, {
            dismissProgressDialog()
        })
    }
}
