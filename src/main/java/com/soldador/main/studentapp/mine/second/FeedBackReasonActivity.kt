/*
 * Presents feedback problem types as an expandable list and returns the tapped subtype to the
 * caller. initView builds the adapter, wires the list listeners, copies the caller's checkName
 * into the adapter and then fetches the types with channel "gs_sugg". dealData parses the
 * response, and inside handler.post the result is copied into gData and bound by updateData.
 * updateData also reports an empty list and offers a retry that calls loadData again. Tapping a
 * child sets RESULT_OK with the child as "reasonBean" and its group's typeName as "title", then
 * closes the screen.
 */
package com.soldador.main.studentapp.mine.second

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.soldador.base.entity.GSFeedBack
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.FeedBackExpListAdapter

import okhttp3.Call
import okhttp3.Response

class FeedBackReasonActivity : BaseActivity() {

    /**
     * Holds the groups in the same order the adapter was given, so groupPosition and childPosition
     * from clicks index straight into it.
     */
    private val gData = ArrayList<GSFeedBack>()
    private var feedBackExpListAdapter: FeedBackExpListAdapter? = null
    private var checkName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_reason)
        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "问题类型"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { v ->
            AppUtils.hideKeyBoard(this@FeedBackReasonActivity)
            ActivityCollector.appManager.finishActivity()
        }
        feedBackExpListAdapter = FeedBackExpListAdapter(this@FeedBackReasonActivity)
        findViewById<ExpandableListView>(R.id.exlist_lol).setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            val `in` = Intent()
            val bundle = Bundle()
            bundle.putSerializable("reasonBean", gData[groupPosition].childTypeList[childPosition])
            `in`.putExtras(bundle)
            `in`.putExtra("title", gData[groupPosition].typeName)
            setResult(Activity.RESULT_OK, `in`)
            ActivityCollector.appManager.finishActivity()
            // Returning true marks the child click as handled.
            true
        }

        // Keep only the newly expanded group open
        findViewById<ExpandableListView>(R.id.exlist_lol).setOnGroupExpandListener { groupPosition ->
            val count = findViewById<ExpandableListView>(R.id.exlist_lol).expandableListAdapter.groupCount
            // For example, with three groups and group 1 just expanded, groups 0 and 2 are
            // collapsed; collapsing a group that is already closed has no visible effect.
            for (i in 0 until count) {
                if (groupPosition != i) {
                    findViewById<ExpandableListView>(R.id.exlist_lol).collapseGroup(i)
                }
            }
        }
        // getData must run after the adapter is created above, because it writes checkName into
        // the adapter through !!.
        getData()
        loadData()
    }

    private fun getData() {
        if (intent.extras != null) {
            val bundle = intent.extras
            checkName = bundle!!.getString("checkName")
            feedBackExpListAdapter!!.checkName = checkName
        }
    }

    private fun loadData() {
        val params = HashMap<String, String>()
        params["channel"] = "gs_sugg"
        GSOkHttpUtil.requestGET(Constants.GSHttpBase + "worksheet/api/Worksheet/Types", params, object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                var httpData = ""
                // If the body is missing, httpData stays empty and is still passed
                // to dealData, whose try block catches any parse failure.
                if (response.body != null) {
                    httpData = response.body!!.string()
                }
                dealData(httpData)
            }

            override fun onFailed() {
                // The failure path also reaches the no-data view through handler.post.
                handler.post { EmptyViewUtils.dealNoDataNet(context, findViewById<ConstraintLayout>(R.id.con_no_data), 2, null) }
            }
        })
    }

    private fun dealData(httpData: String) {
        try {
            val response = GSRemoteDataUtil.parseList(httpData, GSFeedBack::class.java)
            handler.post {
                val list = (response?.listData ?: ArrayList<GSFeedBack>()) as ArrayList<GSFeedBack>
                // Clearing before addAll makes a retry replace the old groups instead of appending
                // to them.
                gData.clear()
                gData.addAll(list)
                updateData(gData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateData(gbean: ArrayList<GSFeedBack>) {
        if (feedBackExpListAdapter != null) {
            feedBackExpListAdapter!!.setData(gbean)
            // The adapter is set again on every load, so the list is rebuilt from the new data.
            findViewById<ExpandableListView>(R.id.exlist_lol).setAdapter(feedBackExpListAdapter)

            // gbean.size decides the empty state, and the trailing lambda retries by calling
            // loadData again.
            EmptyViewUtils.dealNoDataNet(context, findViewById<ConstraintLayout>(R.id.con_no_data), gbean.size, null, "暂无数据") {
                loadData()
            }
        }
    }
}
