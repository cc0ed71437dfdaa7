/*
 * Bottom popup for picking a province, city and district from three side-by-side lists. The
 * regions come from assets/pcd.json (GB/T 2260 codes: province 2 digits, city 4, district 6;
 * taken from the china-division package's pca-code.json), read once per process. Picking a
 * province or city resets the lists to its right to their first entry. Cancel and finish go to the
 * page's listener, which dismisses the popup and reads the getters on finish.
 */
package com.soldador.base.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.soldador.base.R

/**
 * itemsOnClick gets both the cancel and finish taps, so the listener must tell them apart by view
 * id; nothing in this class dismisses the popup for either.
 */
class SelectPcdPopupWindow(activity: Activity, itemsOnClick: View.OnClickListener) : PopupWindow(activity) {

    /**
     * Comes from the companion cache, so every popup built in the process reads the same list; the
     * three index fields point into it and its children.
     */
    private val provinces: List<Region> = loadRegions(activity)
    /**
     * Indices are positions in the lists currently shown, not region codes; the getters below
     * return null when a list is empty or the index falls outside it.
     */
    private var provinceIndex = 0
    private var cityIndex = 0
    private var districtIndex = 0

    private val provinceAdapter = RegionAdapter(activity)
    private val cityAdapter = RegionAdapter(activity)
    private val districtAdapter = RegionAdapter(activity)
    private val lvProvince: ListView
    private val lvCity: ListView
    private val lvDistrict: ListView

    /**
     * Derived on every read from provinceIndex, so changing the province changes which cities
     * cityIndex refers to; a province with null children yields an empty list.
     */
    private val cities: List<Region>
        get() = provinces.getOrNull(provinceIndex)?.children ?: emptyList()
    private val districts: List<Region>
        get() = cities.getOrNull(cityIndex)?.children ?: emptyList()

    val province: String?
        get() = provinces.getOrNull(provinceIndex)?.name
    val provinceId: String?
        get() = provinces.getOrNull(provinceIndex)?.code
    val city: String?
        get() = cities.getOrNull(cityIndex)?.name
    val cityId: String?
        get() = cities.getOrNull(cityIndex)?.code
    val district: String?
        get() = districts.getOrNull(districtIndex)?.name

    /**
     * 区县编码（地址的 AreaId）
     */
    val postCode: String?
        get() = districts.getOrNull(districtIndex)?.code

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_select_pcd, null)
        view.findViewById<View>(R.id.cancel_tv).setOnClickListener(itemsOnClick)
        view.findViewById<View>(R.id.finish_tv).setOnClickListener(itemsOnClick)
        lvProvince = view.findViewById(R.id.lv_province)
        lvCity = view.findViewById(R.id.lv_city)
        lvDistrict = view.findViewById(R.id.lv_district)
        lvProvince.adapter = provinceAdapter
        lvCity.adapter = cityAdapter
        lvDistrict.adapter = districtAdapter
        // Lower indices reset to 0 because they would otherwise point into another province's
        // lists; choosing city 5 and then a different province shows that province's city 0, not
        // its city 5.
        lvProvince.setOnItemClickListener { _, _, position, _ ->
            provinceIndex = position
            cityIndex = 0
            districtIndex = 0
            refresh()
        }
        lvCity.setOnItemClickListener { _, _, position, _ ->
            cityIndex = position
            districtIndex = 0
            refresh()
        }
        // A district pick changes no other list; refresh only moves the highlight.
        lvDistrict.setOnItemClickListener { _, _, position, _ ->
            districtIndex = position
            refresh()
        }
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable together with outside-touchable means a touch outside the popup dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Fills the lists with the first province, its first city and that city's first district
        // before the popup is first shown.
        refresh()
    }

    /**
     * 按名称选中省市区；找不到的一级及其下级选第一项
     */
    fun setDefaultPCD(province: String, city: String, district: String) {
        // Order matters: cities and districts are derived from the index set on the line before. A
        // name that is not found gives -1, which is raised to 0, and the next level is then
        // searched within that first entry's children.
        provinceIndex = provinces.indexOfFirst { it.name == province }.coerceAtLeast(0)
        cityIndex = cities.indexOfFirst { it.name == city }.coerceAtLeast(0)
        districtIndex = districts.indexOfFirst { it.name == district }.coerceAtLeast(0)
        refresh()
        // Runs after refresh, so each list already holds its new rows when it scrolls the chosen
        // row into view.
        lvProvince.setSelection(provinceIndex)
        lvCity.setSelection(cityIndex)
        lvDistrict.setSelection(districtIndex)
    }

    /**
     * 从屏幕底部弹出
     */
    fun showAsUp(parent: View) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    private fun refresh() {
        // The selected index is not checked against the list size; an index past the end simply
        // highlights no row.
        provinceAdapter.update(provinces, provinceIndex)
        cityAdapter.update(cities, cityIndex)
        districtAdapter.update(districts, districtIndex)
    }

    /**
     * 一个行政区：编码、名称、下级
     */
    class Region {
        /**
         * Filled by fastjson from pcd.json by property name; a missing children key leaves null,
         * which the getters above treat as having no subregions.
         */
        var code: String? = null
        var name: String? = null
        var children: List<Region>? = null
    }

    /**
     * 一列地区，选中项用强调色
     */
    private class RegionAdapter(private val context: Context) : BaseAdapter() {
        private var items: List<Region> = emptyList()
        private var selected = 0

        /**
         * Keeps the list reference it is given and redraws; the list is whatever cities or
         * districts the popup derived at that moment.
         */
        fun update(items: List<Region>, selected: Int) {
            this.items = items
            this.selected = selected
            notifyDataSetChanged()
        }

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Recycled rows can be cast to TextView because this adapter creates nothing else. Text
         * and colour are set on every call, so a reused row never keeps an earlier item's look.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val density = context.resources.displayMetrics.density
            val tv = convertView as TextView? ?: TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 14f
                minHeight = (44 * density).toInt()
                setPadding((4 * density).toInt(), 0, (4 * density).toInt(), 0)
            }
            tv.text = items[position].name
            tv.setTextColor(ContextCompat.getColor(context, if (position == selected) R.color.address_accent else R.color.base_text_dark))
            return tv
        }
    }

    companion object {
        /**
         * Stays null until the first popup is constructed; after that the asset is not read again.
         */
        private var regions: List<Region>? = null

        /** 读取 assets/pcd.json，进程内只读一次 */
        private fun loadRegions(context: Context): List<Region> {
            regions?.let { return it }
            // Reads the whole asset as UTF-8 text, and use closes the stream even if reading
            // throws. A missing or malformed file throws out of the constructor and nothing is
            // cached, so the next popup tries again.
            val text = context.assets.open("pcd.json").bufferedReader().use { it.readText() }
            return JSON.parseArray(text, Region::class.java).also { regions = it }
        }
    }
}
