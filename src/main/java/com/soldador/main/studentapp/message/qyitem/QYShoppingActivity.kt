/*
 * Lists the courses in the student's shopping cart as an always-expanded grouped list, lets the
 * user check courses and sends each checked one as a product card through the Unicorn
 * MessageService. ShoppingCarAdapter2QY handles the checking and reports the count through
 * chooseNumListener, which updates the counter, the send button and chooseNum. The cart is fetched
 * once in onCreate. The response refills webList and is pushed into the adapter before every group
 * is expanded.
 */
package com.soldador.main.studentapp.message.qyitem

import android.os.Bundle
import android.view.View

import com.soldador.base.entity.GSShoppingDA
import com.soldador.base.entity.GSShoppingDiv
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.ShoppingCarAdapter2QY
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.msg.MessageService

import kotlinx.android.synthetic.main.activity_qyshopping.*

class QYShoppingActivity : BaseActivity() {

    var webList = ArrayList<GSShoppingDiv>()
    // Mirrors the count reported by the adapter; the send button refuses to send while it is below
    // 1.
    var chooseNum: Int = 0
    var adapter: ShoppingCarAdapter2QY? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qyshopping)
        initView()
        getShoppingList()
    }

    override fun initView() {
        super.initView()
        iv_title_left.visibility = View.VISIBLE
        tv_title_text.text = "选课单内的课程"
        onViewClicked()
        // Apart from the reset on reload, this listener is the only place chooseNum changes.
        adapter = ShoppingCarAdapter2QY(context, webList, chooseNumListener = {
            tv_choose.text = "已选：$it/3"
            btn_delete_bg.isEnabled = it > 0
            chooseNum = it
        })

        expan_lv.setAdapter(adapter)

        // groups stay expanded and items are not clickable
        expan_lv.setOnGroupClickListener { parent, view, groupPosition, id -> true }

        // Returning true consumes the click, so the list does no default handling for a child row.
        expan_lv.setOnChildClickListener { parent, v, groupPosition, childPosition, id -> true }

    }

    private fun getShoppingList() {
        val map = HashMap<String, String?>()
        map["studentCode"] = Variables.gsStudentInfo?.code
        requestGet<GSShoppingDA>("api/V5/WebOrder/ShoppingCartList", map, this@QYShoppingActivity, { dealShoppingListData(it) }, { showEmpty() })
    }

    private fun showEmpty() {
        // On a failed request, the empty or network view is chosen from the current group count,
        // or 0 if the adapter is missing.
        EmptyViewUtils.dealNoDataNet(context, con_no_data as View, adapter?.groupCount?:0, null)
    }

    private fun dealShoppingListData(gsData: GSShoppingDA?) {
        webList.clear()
        adapter?.notifyDataSetChanged()
        gsData?.items?.let {
            webList.addAll(it)
        }
        fl_bottom.visibility = if (webList.size < 1) View.GONE else View.VISIBLE
        // Reset because the reloaded items start a fresh selection.
        chooseNum = 0
        // The adapter receives the same list instance, so send() sees the isChecked flags set on
        // these items.
        adapter!!.webList = webList
        adapter!!.notifyDataSetChanged()
        // Expanding every group at once, together with consuming group clicks, keeps all courses
        // visible.
        for (i in 0 until expan_lv.getCount()) {
            expan_lv.expandGroup(i)
        }
        EmptyViewUtils.dealNoDataNet(context, con_no_data as View, adapter!!.groupCount, null)

    }

    //发送
    fun send() {
        // Walks each group's items; every checked course is sent as its own product message before
        // the screen closes.
        for (bean in webList) {
            for (gssdc in bean.items) {
                if (gssdc.isChecked) {
                    val vEntity = ProductDetail.Builder()
                    val shareInfo = gssdc.shareInfo
                    if (shareInfo != null) {
                        vEntity.setUrl(shareInfo.url)
                        vEntity.setPicture(shareInfo.icon)
                    }
                    vEntity.setTitle(gssdc.name)
                    vEntity.setDesc(gssdc.classTime)
                    vEntity.setNote(ClassNatureUtil.changeAddress(gssdc.areaName))
                    vEntity.setShow(1)
                    MessageService.sendProductMessage(vEntity.build())
                }
            }
        }
        finish()
    }

    fun onViewClicked() {
        iv_title_left.setOnClickListener { finish() }
        btn_delete.setOnClickListener {
            if (chooseNum < 1) {
                showToast("请先选择发送的课程")
            } else {
                send()
            }
        }
    }

}
