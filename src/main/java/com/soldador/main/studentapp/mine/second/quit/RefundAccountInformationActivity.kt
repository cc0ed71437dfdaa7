/*
 * Collects a refund payee's name, bank card number and bank name, plus a set of refund orders,
 * then checks them and posts them to the server. Text watchers on all three fields call
 * switchBtnStatus, so the complete button's activated look follows the same rules the click
 * handler enforces. A separate watcher regroups the card number into four-digit blocks. Orders
 * come back from the picker through onActivityResult and live only in the adapter's data, which
 * both hasSelectOrder and submit read. A zero response code opens the completion route and closes
 * this screen.
 */
package com.soldador.main.studentapp.mine.second.quit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.RefundOrder
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestSuccess
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.utils.InMainUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.SelectRefundOrderAdapter
import com.soldador.routerservice.AxxRouterManager
import com.google.gson.Gson
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.upload.click
import java.util.regex.Pattern

@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/refundAccountInfo")
class RefundAccountInformationActivity : BaseActivity() {
    /**
     * Shared by the picker launch in initView and the check in onActivityResult; if they differ,
     * returned orders are ignored.
     */
    private val REQUEST_CODE = 10000
    /**
     * The adapter's data is the only store of returned orders; their isSelect flags decide both
     * the button state and which ids are submitted.
     */
    private val adapter: SelectRefundOrderAdapter by lazy {
        SelectRefundOrderAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_account_information)
        setStatusBarColor()
        initView()
    }

    private fun setStatusBarColor() {
        StatusBarUtil.setColor(this@RefundAccountInformationActivity, Color.WHITE, 0)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title_text).text = "退费账户信息"
        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundResource(R.color.white)
        val left = findViewById<ImageView>(R.id.iv_title_left)
        if (left != null) left.click { finish() }
        // Besides the Chinese-only filter, LengthFilter caps the name at 5 characters.
        findViewById<EditText>(R.id.refundName).filters = arrayOf(inputFilter(), LengthFilter(5))
        // The setText inside the grouping watcher also fires the status watcher added below, so
        // switchBtnStatus sees the spaced text; noSpeace strips those spaces before any length
        // check.
        findViewById<EditText>(R.id.refundBankNo).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.refundName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                switchBtnStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<EditText>(R.id.refundBankNo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                switchBtnStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<EditText>(R.id.refundBankName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                switchBtnStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        val tvActionSelect = findViewById<TextView>(R.id.tvActionSelect)
        // Opens the order picker for a result under REQUEST_CODE; the chosen orders arrive in
        // onActivityResult.
        tvActionSelect.click {
            val postcard = ARouter.getInstance().build("/main/selectRefundOrder")
            postcard.navigation(this, REQUEST_CODE)
        }
        val rvSelectOrders = findViewById<RecyclerView>(R.id.rvSelectOrders)
        rvSelectOrders.adapter = adapter
        val completeBtn = findViewById<Button>(R.id.completeBtn)
        // isActivated only changes the look, so this handler is what blocks submission. Checks run
        // in a fixed order and stop at the first failure with a toast; for example a name of one
        // character is rejected before the card number is examined.
        completeBtn.click {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.refundName).text.toString().noSpeace())) {
                InMainUtil.showInMain("姓名为必填项")
                return@click
            }
            if (findViewById<EditText>(R.id.refundName).text.toString().noSpeace().length < 2) {
                InMainUtil.showInMain("收款人至少2个字")
                return@click
            }
            if (TextUtils.isEmpty(
                    findViewById<EditText>(R.id.refundBankNo).text.toString().noSpeace()
                )
            ) {
                InMainUtil.showInMain("银行卡号为必填项")
                return@click
            }
            // Digits are counted after spaces are removed, so "6222 0000 1111 222" counts as 15
            // and is rejected.
            if (findViewById<EditText>(R.id.refundBankNo).text.toString().noSpeace().length < 16) {
                InMainUtil.showInMain("请输入至少16位银行卡号")
                return@click
            }
            if (TextUtils.isEmpty(
                    findViewById<EditText>(R.id.refundBankName).text.toString().noSpeace()
                )
            ) {
                InMainUtil.showInMain("开户银行为必填项")
                return@click
            }
            if (findViewById<EditText>(R.id.refundBankName).text.toString().noSpeace().length < 2) {
                InMainUtil.showInMain("开户银行至少2个字")
                return@click
            }
            if (!hasSelectOrder()) {
                InMainUtil.showInMain("请选择退费订单")
                return@click
            }
            submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A null intent or a missing "orders" extra leaves the current list untouched,
                // while a non-null list replaces it entirely.
                data?.let {
                    val orders =
                        data.getParcelableArrayListExtra<RefundOrder>("orders")
                    orders?.let {
                        adapter.setNewData(it)
                        // Order selection is part of the button rule, so the state is recomputed
                        // after new data.
                        switchBtnStatus()
                    }
                }
            }
        }
    }

    /**
     * Reads all three fields again on each call, with the same thresholds as the click handler:
     * name and bank name at least 2 characters, card at least 16 digits, and at least one selected
     * order.
     */
    private fun switchBtnStatus() {
        val refundName = findViewById<EditText>(R.id.refundName).text.toString().noSpeace()
        val refundText = findViewById<EditText>(R.id.refundBankNo).text.toString().noSpeace()
        val refundName2 = findViewById<EditText>(R.id.refundBankName).text.toString().noSpeace()
        val completeBtn = findViewById<Button>(R.id.completeBtn)
        completeBtn.isActivated =
            !TextUtils.isEmpty(refundName2)
                    && !TextUtils.isEmpty(refundName)
                    && !TextUtils.isEmpty(refundText)
                    && refundText.length >= 16
                    && refundName.length >= 2
                    && refundName2.length >= 2
                    && hasSelectOrder()
    }

    private fun hasSelectOrder(): Boolean {
        // An empty list gives false.
        return adapter.data.any { it.isSelect }
    }

    /**
     * Only plain spaces are removed; other whitespace stays. A null receiver becomes an empty
     * string, so the isEmpty checks treat null as empty.
     */
    private fun String?.noSpeace(): String {
        return this?.replace(" ", "") ?: ""
    }

    // Only Chinese characters are accepted
    private fun inputFilter(): InputFilter {
        // The pattern is tested against the whole inserted chunk, so pasting "张a" drops both
        // characters. Returning "" discards the insertion and null keeps it as typed.
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            val speChat = "[\u4e00-\u9fa5]+"
            val pattern = Pattern.compile(speChat)
            val matcher = pattern.matcher(source.toString())
            if (!matcher.matches()) {
                ""
            } else null
        }
        return filter
    }

    private fun submit() {
        // Only the ids of orders whose isSelect is set are sent under RefundIds.
        val map: MutableMap<String, Any> = HashMap()
        map["Name"] = findViewById<EditText>(R.id.refundName).text.toString().noSpeace()
        map["CardNo"] = findViewById<EditText>(R.id.refundBankNo).text.toString().noSpeace()
        map["BankOfDeposit"] = findViewById<EditText>(R.id.refundBankName).text.toString().noSpeace()
        map["RefundIds"] = adapter.data.filter { it.isSelect }.map { it.id }
        // The response body reaches dealData through the requestSuccess wrapper.
        GSOkHttpUtil.requestPOST(
            true,
            this.appendServerUrl("api/refundbyfinancedept/completerefundaccount"),
            map,
            this.requestSuccess { httpData ->
                dealData(httpData)
            }
        )
    }

    fun dealData(httpData: String) {
        // Any exception from parsing or navigation is caught and discarded, and the screen stays
        // as it is.
        runCatching {
            val baseResponse = Gson().fromJson(httpData, BaseResponse::class.java)
            val result = baseResponse.code
            // Only a code of exactly 0 counts as success; a null or non-zero code shows the
            // server's message and keeps the form open.
            if (result == null || result != 0) {
                InMainUtil.showInMain(baseResponse.message)
            } else {
                AxxRouterManager.getInstance().getInstance().build("/main/refundComplete").navigation()
                finish()
            }
        }
    }

    // Groups the card number into blocks of four digits
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val input = s.toString().trim()
            var textSub = input.replace(" ", "")
            // Text with fewer than 4 digits is left as typed.
            if (textSub.length >= 4) {
                var process = ""
                var index = 0;
                // The watcher is detached before setText so that its own change does not call it
                // again in a loop; it is reattached afterwards.
                findViewById<EditText>(R.id.refundBankNo).removeTextChangedListener(this)
                val cardNo = textSub;
                val endI = cardNo.length;
                if (endI > 0) {
                    // Adds a space after every fourth digit. "62220000123" becomes "6222 0000
                    // 123", and "12345678" becomes "1234 5678 ", whose trailing space is cut
                    // below.
                    do {
                        process += cardNo[index];
                        index++;
                        if (index % 4 == 0) {
                            process += " ";
                        }
                    } while (index < endI)
                }
                if (process.endsWith(" ")) {
                    process = process.substring(0, process.length - 1);
                }
                findViewById<EditText>(R.id.refundBankNo).setText(process)
                findViewById<EditText>(R.id.refundBankNo).addTextChangedListener(this)
                // The cursor always jumps to the end, even when the edit was made in the middle of
                // the number.
                findViewById<EditText>(R.id.refundBankNo).setSelection(findViewById<EditText>(R.id.refundBankNo).text.toString().length);
            }
        }
    }
}
