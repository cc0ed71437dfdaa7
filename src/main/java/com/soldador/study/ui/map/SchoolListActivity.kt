/*
 * Lists schools grouped by district, with a drop-down grid of districts that filters the list. On
 * start the activity seeds a "全部" filter entry, marks it as checkItem, and requests the area list.
 * The response is parsed, then on the UI thread every district's areas are merged into
 * allAreasList and shown, and the districts are appended to the filter grid. Choosing a district
 * swaps the school rows between allAreasList and that district's own areas. reversePop opens or
 * closes the filter panel, its shadow and the arrow icon.
 */
package com.soldador.study.ui.map

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSAreas2
import com.soldador.base.entity.GSRegionalism2
import com.soldador.base.global.MapVariables
import com.soldador.base.global.Variables
import com.soldador.base.mvc.MVCBaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.AnimateUtils
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.utils.AMapUtil
import okhttp3.Call
import okhttp3.Response
import java.util.Collections

class SchoolListActivity : MVCBaseActivity() {
    var regionalismListData = arrayListOf<GSRegionalism2>()
    /**
     * Lazy, so the adapter is built on first use; initView touches it before initData adds
     * anything.
     */
    private val regAdapter by lazy {
        createFilterAdapter()
    }
    var areasList = arrayListOf<GSAreas2>()
    /**
     * Gathers the areas of every district; the "全部" filter shows this list.
     */
    var allAreasList = arrayListOf<GSAreas2>()
    internal val areaAdapter by lazy {
        createSchoolAdapter()
    }
    /**
     * Assigned in bindViewClick, which must run before any call to displayEmptyView.
     */
    private lateinit var con_no_data: ConstraintLayout

    /**
     * The order matters: bindViewClick sets con_no_data, and initView attaches both adapters
     * before initData fills them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_list)
        StatusBarUtil.setColor(
            this,
            getCompatColor(R.color.white), 0
        )
        StatusBarUtil.setLightMode(this)
        bindViewClick()
        initView()
        initData()
    }

    /**
     * The "全部" entry goes in first so it leads the grid, and it becomes checkItem before any cell
     * binds, since onUpdate dereferences checkItem with !!.
     */
    private fun initData() {
        val regionalismAll = GSRegionalism2().apply {
            regionalism = "全部"
        }
        regAdapter.add(regionalismAll)
        checkItem = regionalismAll
        getSchoolList()

        // This location request does not feed the list request; productAllAreas sorts only if
        // MapVariables.Longitude is already positive when the response arrives.
        AMapUtil.getLocation2(this, "", Handler(Looper.getMainLooper()))

    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.recy_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recy_view).adapter = areaAdapter

        // Districts are laid out three to a row.
        findViewById<RecyclerView>(R.id.rl_regionalism).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rl_regionalism).adapter = regAdapter
    }

    /**
     * Each row shows an area's name, address and phone; tapping the row container opens that
     * school's web page.
     */
    private fun createSchoolAdapter() =
        object : CommonRecyclerAdapter<GSAreas2>(
            this,
            R.layout.item_area_school,
            areasList
        ) {
            override fun onUpdate(
                helper: BaseAdapterHelper?,
                item: GSAreas2?,
                position: Int
            ) {
                item?.apply {
                    helper?.setText(R.id.tv_item_name, item.name)
                    helper?.setText(R.id.tv_item_address, item.address)
                    helper?.setText(R.id.tv_item_phone, item.tel)
                    helper?.setOnClickListener(R.id.ll_con) {
                        // Inside apply, this is the GSAreas2 item, not the activity.
                        jumpWebPage(this)
                    }
                }
            }
        }

    private fun createFilterAdapter() =
        object : CommonRecyclerAdapter<GSRegionalism2>(
            this,
            R.layout.item_school_filter,
            regionalismListData
        ) {
            override fun onUpdate(
                helper: BaseAdapterHelper?,
                item: GSRegionalism2?,
                p2: Int
            ) {

                val tv = helper?.getView(R.id.tv_item_name) as TextView?
                tv?.isSelected = item?.regionalism == checkItem!!.regionalism
                tv?.text = item?.regionalism
                helper?.setOnClickListener(R.id.tv_item_name) {
                    // A tap moves the highlight by redrawing every cell, copies the name into
                    // tv_area, closes the panel, then refills the school rows.
                    checkItem = item
                    notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_area).text =
                        item?.regionalism
                    reversePop()

                    areaAdapter.clear()
                    // Sorts allAreasList in place by the natural order of GSAreas2, here without
                    // the longitude check that productAllAreas applies.
                    Collections.sort(allAreasList)
                    areaAdapter.addAll(
                        if ("全部" == item?.regionalism) {
                            allAreasList
                        } else item?.areas
                    )
                }

            }
        }

    /**
     * 跳转H5学校页面
     * @param item GSAreas2
     */
    internal fun jumpWebPage(item: GSAreas2) {
        // Builds the page address from the school code; code "S01" gives h5ServerUrl +
        // "schoolPage.html?schoolCode=S01".
        ARouter.getInstance().build("/base/GSWeb")
            .withString("url", Variables.h5ServerUrl + "schoolPage.html?schoolCode=" + item.code)
            .withString("type", "0").navigation()
    }

    fun getSchoolList() {
        // The request sends no query parameters.
        val map = hashMapOf<String, String>()
        GSOkHttpUtil.requestGET(
            Variables.serverUrl + "api/Area/Areas", map,
            object : GSOkHttpUtil.GSCallback {
                override fun onResponse(call: Call, response: Response) {
                    // dealSchoolListData hops to the UI thread itself before touching any view or
                    // adapter.
                    dealSchoolListData(response.body!!.string())
                }

                override fun onFailed() {
                    // On failure the empty view is judged from the current filter count, and its
                    // retry action calls getSchoolList again.
                    runOnUiThread { displayEmptyView() }
                }
            })
    }

    private fun dealSchoolListData(httpData: String) {
        // A body that fails to parse gives null, and the empty view with its retry action is shown.
        try {
            val list = GSRemoteDataUtil.parseList(httpData, GSRegionalism2::class.java)
            if (list == null) {
                runOnUiThread { displayEmptyView() }
            }
            list?.run {
                runOnUiThread {
                    // Areas are merged before the districts are added, so the school rows are
                    // filled when the filter grid grows.
                    productAllAreas(list.listData ?: emptyList())
                    regAdapter.addAll(this.listData)
                    regAdapter.notifyDataSetChanged()
                    // regAdapter.itemCount includes the "全部" entry, which displayEmptyView leaves
                    // out, so no districts shows the empty view.
                    displayEmptyView()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun displayEmptyView() {
        EmptyViewUtils.dealNoDataNet(
            this, con_no_data, regAdapter.itemCount - 1
        ) { getSchoolList() }
    }

    /**
     * Districts whose areas are null are skipped; the merged list is shown unsorted unless a
     * positive longitude is known.
     */
    private fun productAllAreas(listData: List<GSRegionalism2>) {
        listData.forEach {
            if (it.areas != null) {
                allAreasList.addAll(it.areas)
            }
        }
        areaAdapter.clear()
        if (MapVariables.Longitude > 0) {
            Collections.sort(allAreasList)
        }
        areaAdapter.addAll(allAreasList)

    }

    private fun bindViewClick() {
        con_no_data = findViewById<ConstraintLayout>(R.id.con_no_data)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.tv_area).setOnClickListener {
            reversePop()
        }
        findViewById<View>(R.id.shadow).setOnClickListener {
            reversePop()
        }
    }

    var checkItem: GSRegionalism2? = null

    /**
     * The tv_area label, the shadow and a filter tap all call this. ClickUtils debounces it under
     * the tv_area id, so a fast second call is ignored.
     */
    fun reversePop() {
        if (ClickUtils.isNotRepeatClick(R.id.tv_area)) {
            // The shadow gets the opposite of the panel's visibility as it stands before the
            // animation, so the two change state together.
            findViewById<View>(R.id.shadow)!!.visibility =
                if (findViewById<RecyclerView>(R.id.rl_regionalism).visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // If the panel is open it is closing: the arrow turns down, grey when "全部" is selected
            // and green otherwise. If it is closed, it opens with a green up arrow.
            val iconDrawable = if (findViewById<RecyclerView>(R.id.rl_regionalism).visibility == View.VISIBLE) {
                AnimateUtils.PopCloseUp(findViewById<RecyclerView>(R.id.rl_regionalism))
                if ("全部" == findViewById<TextView>(R.id.tv_area).text.toString()) {
                    findViewById<TextView>(R.id.tv_area).setTextColor(Color.parseColor("#ff323a43"))
                    getCompatDrawable(R.drawable.filter_down_new)
                } else {
                    val iconDrawable = getCompatDrawable(R.drawable.filter_down_new_gr)
                    findViewById<TextView>(R.id.tv_area).setTextColor(Color.parseColor("#ff4DCA10"))
                    iconDrawable
                }
            } else {
                findViewById<TextView>(R.id.tv_area).setTextColor(Color.parseColor("#4DCA10"))
                val iconDrawable =  getCompatDrawable(R.drawable.filter_up_new)
                AnimateUtils.PopOpenDown(findViewById<RecyclerView>(R.id.rl_regionalism))
                iconDrawable
            }
            // The chosen icon goes on the right side of tv_area.
            findViewById<TextView>(R.id.tv_area).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                iconDrawable,
                null
            )

        }
    }
}
