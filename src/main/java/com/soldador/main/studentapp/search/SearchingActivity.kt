/*
 * Runs a search screen that shows saved search history as wrapping chips, fetches keyword
 * suggestions as the user types, and starts a course search when a chip, a suggestion or the
 * keyboard's search key is used. onCreate must build both adapters in initView before initData
 * runs, because initData fills historyAdapter. Every search path ends in beginSearch. It merges
 * the item into historyList, sorts the list, saves at most ten entries as JSON under the "history"
 * preference and opens NewSearchCourseActivity. Suggestion responses arrive on a network callback,
 * so any view updates are posted through handler.
 */
package com.soldador.main.studentapp.search

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.SearchHistoryItems
import com.soldador.base.global.Constants
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.main.R
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import kotlinx.android.synthetic.main.activity_searching.*
import okhttp3.Call
import okhttp3.Response

@Route(path = "/main/search")
class SearchingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Only seeds tipsAdapter; later suggestion results go through tipsAdapter.clear and addAll,
     * not through this field.
     */
    var tipsList: List<SearchHistoryItems> = ArrayList()
    /**
     * Replaced with a freshly parsed list in initData and changed in place by beginSearch.
     */
    var historyList: MutableList<SearchHistoryItems> = ArrayList()
    /**
     * Read from the "Grade" extra and passed unchanged to NewSearchCourseActivity.
     */
    var grade: String = ""
    /**
     * Length of the keyword whose suggestions are shown. requestTips sets it, and the tips adapter
     * uses it as the end of the highlighted prefix.
     */
    var searchSize = 0

    lateinit var historyAdapter: CommonRecyclerAdapter<SearchHistoryItems>
    lateinit var tipsAdapter: CommonRecyclerAdapter<SearchHistoryItems>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searching)
        initView()
        initListener()
        initData()
        // initListener has already installed the text watcher, so a prefilled "data" string at
        // once sends a suggestion request.
        val data = intent.getStringExtra("data")
        this.grade = intent.getStringExtra("Grade") ?: ""
        data?.let {
            et_search?.setText(it)
            et_search?.setSelection(it.length)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Runs each time the window gains focus: it waits 500 ms, then focuses the field and
            // shows the keyboard. It does nothing if et_search is null by then.
            this.handler.postDelayed({
                et_search ?: return@postDelayed
                et_search.isFocusable = true
                et_search.isFocusableInTouchMode = true
                et_search.requestFocus()
                val imm = et_search.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(et_search, 0)
            }, 500)
        }
    }

    override fun initView() {
        val manager = FlexboxLayoutManager(this)
        manager.flexWrap = FlexWrap.WRAP
        manager.flexDirection = FlexDirection.ROW
        manager.alignItems = AlignItems.STRETCH
        manager.justifyContent = JustifyContent.FLEX_START
        // Both adapters are created only after this check.
        rv_search ?: return
        rv_search.layoutManager = manager
        historyAdapter = object : CommonRecyclerAdapter<SearchHistoryItems>(context,
                R.layout.item_seraching, historyList) {
            override fun onUpdate(baseAdapterHelper: BaseAdapterHelper, item: SearchHistoryItems, i: Int) {
                var display = item.display
                // Long labels are cut: a 15-character display becomes its first 11 characters plus
                // "...", 14 characters in all.
                if (display.length > 11) {
                    display = display.substring(0, 11)
                    display += "..."
                }
                baseAdapterHelper.setText(R.id.tv_item_name, display)
                baseAdapterHelper.setOnClickListener(R.id.ll_con) {
                    // The tap stamps the current time, and beginSearch copies that time onto the
                    // matching stored entry.
                    item.time = System.currentTimeMillis()
                    beginSearch(item)
                }
            }
        }
        rv_search.adapter = historyAdapter
        rv_search_tips.layoutManager = LinearLayoutManager(context)
        tipsAdapter = object : CommonRecyclerAdapter<SearchHistoryItems>(context,
                R.layout.item_seraching_tips, tipsList) {
            override fun onUpdate(helper: BaseAdapterHelper, item: SearchHistoryItems
                                  , position: Int) {
                val name: TextView = helper.getView<TextView>(R.id.tv_item_name)
                val llCon: ConstraintLayout = helper.getView<ConstraintLayout>(R.id.ll_con)
                val ssb = SpannableString(item.display)
                // Highlight at most the first 32 characters matching the typed keyword
                if (searchSize > 32) {
                    searchSize = 32
                }
                // Colours characters 0 to searchSize, or the whole text if it is shorter. Typing
                // "math" (4 characters) colours the first four characters of each suggestion.
                val end = minOf(searchSize, ssb.length)
                ssb.setSpan(ForegroundColorSpan(this@SearchingActivity.getCompatColor(R.color.new_green_color2)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                name.text = ssb
                llCon.setOnClickListener {
                    item.time = System.currentTimeMillis()
                    beginSearch(item)
                }
            }
        }
        rv_search_tips.adapter = tipsAdapter
    }

    private fun initListener() {
        // Both the search and next actions start a search with the trimmed text, and returning
        // true consumes the action. Blank text still opens the results screen, but beginSearch
        // does not store it.
        et_search.setOnEditorActionListener { _, it, _ ->
            if (it == EditorInfo.IME_ACTION_SEARCH || it == EditorInfo.IME_ACTION_NEXT) {
                val text = et_search.text.toString().trim { it <= ' ' }
                beginSearch(com.soldador.base.entity.SearchHistoryItems(text, System.currentTimeMillis()))
                true
            } else {
                false
            }
        }
        // The clear button shows only while the field has focus and holds text.
        et_search.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                clear_edit.visibility =
                    if (hasFocus && et_search.text.isNotEmpty()) View.VISIBLE else View.GONE
            }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Every non-blank change sends a new suggestion request. Text that trims to blank
            // hides the suggestion list instead.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val toString = charSequence.toString()
                clear_edit.visibility = if (TextUtils.isEmpty(toString)) View.GONE else View.VISIBLE
                val tips = toString.trim { it <= ' ' }
                if (!TextUtils.isEmpty(tips)) {
                    requestTips(tips)
                } else {
                    rv_search_tips.visibility = View.GONE
                }
            }

        })
        iv_delete.setOnClickListener(this@SearchingActivity)
        tv_cancle.setOnClickListener(this@SearchingActivity)
        clear_edit.setOnClickListener(this@SearchingActivity)
    }

    private fun initData() {
        // An empty string means there is no history, which is also what the delete confirmation
        // writes.
        val history = userInfo.getString("history", "")
        if (TextUtils.isEmpty(history)) {
            tv1.visibility = View.GONE
            iv_delete.visibility = View.GONE
            rv_search.visibility = View.GONE
        } else {
            // The adapter was built with the old list instance, so it is refilled through clear
            // and addAll below.
            historyList = JSON.parseArray(history, SearchHistoryItems::class.java)
            if (historyList.size > 0) {
                tv1.visibility = View.VISIBLE
                iv_delete.visibility = View.VISIBLE
                rv_search.visibility = View.VISIBLE
            } else {
                tv1.visibility = View.GONE
                iv_delete.visibility = View.GONE
                rv_search.visibility = View.GONE
            }
            historyAdapter.clear()
            historyAdapter.addAll(historyList)
        }
    }

    private fun beginSearch(item: SearchHistoryItems) {
        AppUtils.hideKeyBoard(this)
        // Sends a click event through BIServiceImpl before the search runs.
        val map = HashMap<String, String>(2)
        map["pad"] = "search"
        map["aad"] = "GSJYJZD_77"
        BIServiceImpl.getInstance().collectClick(map)

        // Refresh an existing history entry with the same display text
        var i = 0
        // When the loop ends, i is the index of the entry with the same display text, or
        // historyList.size if none matched.
        while (i < historyList.size) {
            if (historyList[i].display == item.display) {
                historyList[i].time = item.time
                historyList[i].keyword = item.keyword
                historyList[i].type = item.type
                break
            }
            i++
        }

        //如果不存在，则往最后面插入
        if (historyList.size <= i) {
            // A display that trims to blank is never added, but the search below still runs.
            if (!TextUtils.isEmpty(item.display.trim { it <= ' ' })) {
                historyList.add(item)
            }
        }
        // Order comes from SearchHistoryItems' own natural ordering. Only the first ten entries
        // are saved: with 12 entries, indices 0 to 9 are written and initData then reloads the
        // list and the chips from those ten. commit writes synchronously.
        historyList.sort()
        val size = if (historyList.size <= 10) historyList.size else 10
        userInfo.edit().putString("history", JSON.toJSONString(historyList.subList(0, size))).commit()
        initData()
        val intent = Intent(context, NewSearchCourseActivity::class.java)
        val bundle = Bundle()
        // The next screen receives the whole item as a Serializable under "data", plus the grade.
        bundle.putSerializable("data", item)
        intent.putExtras(bundle)
        intent.putExtra("Grade", grade)
        startActivity(intent)
    }

    private fun requestTips(str: String) {
        val params = HashMap<String, String>(1)
        params["keyword"] = str
        // Sends a GET to the keyword-entries endpoint with the trimmed text as "keyword".
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/V4/Class/KeywordEntries", params, object : GSOkHttpUtil.GSCallback {
            override fun onFailed() {
                handler.post {
                    rv_search_tips.visibility = View.GONE
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on the callback thread. searchSize is set on the handler's
                // thread, before parsing and only if the keyword still matches the typed text, so
                // the highlight length matches the keyword of this response.
                val json = response.body!!.string()
                handler.post {
                    val current = et_search?.text?.toString()?.trim { it <= ' ' }
                    if (current == str) {
                        searchSize = str.length
                        dealTipsHttpData(json)
                    }
                }
            }
        })
    }

    private fun dealTipsHttpData(httpData: String) {
        try {
            // A null parse result hides the suggestion list. Any exception is printed and otherwise
            // ignored.
            val resultDataList = GSRemoteDataUtil.parseList<SearchHistoryItems>(httpData, SearchHistoryItems::class.java)
            resultDataList?.let { items ->
                handler.post {
                    // Runs on the handler's thread, where the adapter and list visibility may be
                    // changed. The list is shown only when at least one suggestion came back.
                    val searchTipsList = items.listData as ArrayList<SearchHistoryItems>
                    tipsAdapter.clear()
                    tipsAdapter.addAll(searchTipsList)
                    rv_search_tips.visibility = if (searchTipsList.size > 0) View.VISIBLE else View.GONE
                }
            } ?: handler.post { rv_search_tips.visibility = View.GONE }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_delete -> {
                // Asks for confirmation, with the left button cancelling and the right button
                // clearing the history.
                val mCustomDialog = CustomDialogZX(context, "", "是否要清空搜索记录？", "取消", "确认")
                val contentTv = mCustomDialog.contentTv
                val btnLeft = mCustomDialog.btnLeft
                val btnRight = mCustomDialog.btnRight
                contentTv.setTextColor(Color.parseColor("#323A43"))
                btnLeft.setTextColor(Color.parseColor("#666666"))
                btnRight.setTextColor(this@SearchingActivity.resources.getColor(R.color.main_color))
                contentTv.paint.strokeWidth = 2f
                mCustomDialog.dialogShow()
                mCustomDialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
                    override fun onRightClick() {
                        // After the preference and list are emptied, initData finds the empty
                        // string and hides the history title, the delete icon and the chip list.
                        userInfo.edit().putString("history", "").commit()
                        historyList.clear()
                        initData()
                        mCustomDialog.dialogDismiss()
                    }

                    override fun onLeftClick() {
                        mCustomDialog.dialogDismiss()
                    }
                })
            }
            R.id.tv_cancle -> {
                // Finishes the screen and also hides the keyboard.
                finish()
                AppUtils.hideKeyBoard(this)
            }
            // Setting empty text fires the text watcher, which hides the clear button and the
            // suggestion list.
            R.id.clear_edit -> et_search.setText("")
            else -> {
            }
        }
    }


}
