/*
 * The message centre: the kinds of messages (system notices, class messages, the service chat)
 * with their unread counts; a kind opens its list (notices HomeMsgListActivity, class messages
 * HomeClassNotifyActivity, whose rows show the class), the chat opens the customer service. The
 * counts are asked again each time the page comes back, and the badges of the main screen follow
 * them.
 */
package com.soldador.main.studentapp.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.base.entity.MessageEvent
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.core.GN
import com.soldador.base.utils.qiyu.QiYvUtil
import com.soldador.main.R
import com.soldador.main.domain.ApiService
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@Route(path = "/main/messageList")
class MessageListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "消息中心"
        findViewById<View>(R.id.iv_title_left).setOnClickListener { finish() }
        findViewById<View>(R.id.sys_msg_ll).setOnClickListener { openList(0, "系统通知") }
        findViewById<View>(R.id.class_msg_ll).setOnClickListener { openList(1, "课堂消息") }
        findViewById<View>(R.id.service_msg_ll).setOnClickListener { QiYvUtil.openCustomer(this) }
    }

    override fun onResume() {
        super.onResume()
        showCounts()
        lifecycleScope.launch {
            // "0" 系统通知，"1" 课堂消息
            for (kind in listOf("0", "1")) {
                try {
                    val count = GN.getService(ApiService::class.java, Variables.serverUrl, false)
                            .getMessageCount(Variables.gsStudentInfo?.code ?: "", kind)
                    if (count.resultType == 0) {
                        if (kind == "0") Variables.sysMsg = count.appendData ?: 0 else Variables.classMsg = count.appendData ?: 0
                    }
                } catch (e: Exception) {
                }
            }
            showCounts()
            EventBus.getDefault().post(MessageEvent("update"))
        }
    }

    private fun showCounts() {
        showCount(R.id.sys_count_tv, Variables.sysMsg)
        showCount(R.id.class_count_tv, Variables.classMsg)
        showCount(R.id.service_count_tv, Variables.serMsg)
    }

    private fun showCount(id: Int, count: Int) {
        val tv = findViewById<TextView>(id)
        tv.visibility = if (count > 0) View.VISIBLE else View.GONE
        tv.text = if (count > 99) "99+" else count.toString()
    }

    private fun openList(kind: Int, name: String) {
        val list = if (kind == 0) HomeMsgListActivity::class.java else HomeClassNotifyActivity::class.java
        startActivity(Intent(this, list).putExtra("data", kind).putExtra("name", name))
    }
}
