/*
 * Shows a two-pane school picker. The grade id from the launching intent goes into a GET request,
 * and each returned group becomes a key in the left list, while the right list shows that group's
 * schools. Tapping a school returns it as JSON to the caller and closes the screen. initView
 * attaches both adapters before initData sends the request, so dealData fills adapters that are
 * already on screen. POSITION holds the selected group index and is shared by the two click
 * listeners.
 */
package com.soldador.user.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSSchoolList
import com.soldador.base.entity.GSSchools
import com.soldador.base.global.GSLog
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.user.R
import com.soldador.user.ui.adapter.ChooseSchoolAdapter

private fun BaseActivity.getContext() = context // the calls below use getContext() and getTAG(); BaseActivity has the property context
private fun BaseActivity.getTAG(): String = javaClass.simpleName

class ChooseSchoolActivity : BaseActivity() {
    /**
     * Groups from the last response, cleared and refilled on each dealData call, indexed by
     * POSITION and then by right-list row.
     */
    private var appendData = ArrayList<GSSchoolList>()
    /**
     * One entry per group that carries only the group key as its name, so the left adapter can
     * show group headers with the same school item type.
     */
    private val list: ArrayList<GSSchools> = ArrayList()
    private val firstAdapter: ChooseSchoolAdapter by lazy {
        ChooseSchoolAdapter(this)
    }
    private val secAdapter: ChooseSchoolAdapter by lazy {
        ChooseSchoolAdapter(this)
    }
    private var gradeId: String = ""
    /**
     * School chosen earlier, from the intent; dealData uses it to preselect the matching group and
     * row.
     */
    private var schoolId: String = ""
    public var POSITION = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_school)
        initView()
        initData()
    }

    override fun initView() {
        super.initView()
        gradeId = intent.getStringExtra("gradeId") ?: ""
        schoolId = intent.getStringExtra("schoolId") ?: ""
        findViewById<TextView>(R.id.tv_title_text).text = "选择学校"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            ActivityCollector.getAppManager().finishActivity()
        }
        findViewById<ListView>(R.id.lv_title).adapter = firstAdapter
        findViewById<ListView>(R.id.lv_content).adapter = secAdapter
        findViewById<ListView>(R.id.lv_content).setOnItemClickListener { parent, view, position, id ->
            if (POSITION< appendData.size&&position<appendData[POSITION].schools.size) {
                var intent = Intent(getContext(), ChooseSchoolActivity::class.java)
                // The chosen school is sent back as a JSON string under the "data" extra with
                // RESULT_OK.
                intent.putExtra("data", JSON.toJSONString(appendData[POSITION].schools[position]))
                setResult(Activity.RESULT_OK, intent)
                ActivityCollector.getAppManager().finishActivity()
            }
        }
        findViewById<ListView>(R.id.lv_title).setOnItemClickListener { parent, view, position, id ->
            POSITION = position
            firstAdapter.setCheckedPosition(position)
            firstAdapter.notifyDataSetChanged()
            // Changing the group replaces the right list and clears its checked row, because a row
            // index from the old group does not apply to the new one.
            secAdapter.updateData(appendData[POSITION].schools)
            secAdapter.setCheckedPosition(-1)
            secAdapter.notifyDataSetChanged()
        }

    }


    //Http 请求
    private fun initData() {
        var params = hashMapOf<String, Any>()
        params["grade"] = gradeId
        var activity=this
        activity.requestGet<List<GSSchoolList>>(
            "api/V4/School/GetSchoolsByGrade",
            params,
            { dealData(it) },
            { showEmptyView() }
        )

    }

    /**
     * Runs when the request fails: the no-data view gets the current left-list count, and its
     * retry callback calls initData again.
     */
    private fun showEmptyView() {
        var activity=this
        EmptyViewUtils.dealNoDataNet(
            this@ChooseSchoolActivity,
            findViewById<ConstraintLayout>(R.id.con_no_data),
            firstAdapter.count,
        )
        {activity.initData()}
    }

    fun dealData(httpData: List<GSSchoolList>?) {
        GSLog.d(getTAG(), "dealData()--->" + httpData?.size)
        appendData.clear()
        list.clear()
        if (httpData != null) {
            for (item in httpData) {
                appendData.add(item)
            }
        }
        // Both start at 0, so with no matching schoolId the first group and its first school are
        // preselected; if several rows match, the last one scanned wins. Example: a match at group
        // 2, row 4 checks left row 2, loads group 2 on the right and checks row 4.
        var positionTitle = 0
        var positionContent = 0
        for (i in appendData.indices) {
            var schools = GSSchools()
            schools.name = appendData.get(i).key
            list.add(schools)
            for (j in appendData.get(i).schools.indices) {
                if (appendData.get(i).schools.get(j).schoolId == schoolId) {
                    positionTitle = i
                    positionContent = j
                }

            }
        }
        firstAdapter.updateData(list)
        POSITION = positionTitle
        firstAdapter.setCheckedPosition(positionTitle)
        findViewById<ListView>(R.id.lv_title).setSelection(positionTitle)
        secAdapter.updateData(appendData.getOrNull(positionTitle)?.schools ?: ArrayList())
        secAdapter.setCheckedPosition(positionContent)
        findViewById<ListView>(R.id.lv_content).setSelection(positionContent)

    }

}
