/*
 * Shows a route from the user's position to a location passed in as JSON, lets the user switch
 * between walking, bus and driving routes, and can hand the trip off to an installed external
 * navigation app. Start and end points are kept in fields. A route mode button or the first
 * location fix starts an asynchronous AMap search, and the matching callback clears the map and
 * draws an overlay. Bus results also fill a banner of alternative paths whose page changes redraw
 * the map. A latitude of 0.0 in MapVariables means no fix yet; in that case searches are skipped
 * and the location permission and settings flow runs instead.
 */
package com.soldador.study.ui.map

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkPath
import com.amap.api.services.route.WalkRouteResult
import com.soldador.base.entity.GSAreas2
import com.soldador.base.global.MapVariables
import com.soldador.base.mvc.MVCBaseActivity
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.zbanner.holder.MZViewHolder
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.module.BusRouteOverlay
import com.soldador.study.module.DrivingRouteOverlay
import com.soldador.study.module.WalkRouteOverlay
import com.soldador.study.utils.AMapUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_route_guide.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/study/navigation")
class RouteGuideActivity : MVCBaseActivity(), RouteSearch.OnRouteSearchListener, AMap.OnMyLocationChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Parsed from the "data" intent extra; it supplies the end point and the name and address
     * shown in every info window.
     */
    var area: GSAreas2? = null
    var aMap: AMap? = null
    /**
     * Current mode: 1 is walking, 2 is bus, any other value (3 here) is driving. It picks the
     * search made after the first fix and is passed unchanged to the navigation helpers.
     */
    var guideWay: Int = 1
    /**
     * Rebuilt from MapVariables on every fix, so later mode switches search from the latest
     * position.
     */
    var startLatLonPoint: LatLonPoint? = null        //开始坐标点
    var endLatLonPoint: LatLonPoint? = null            //结束坐标点
    var routeSearch: RouteSearch? = null
    /**
     * Assigned only by a successful bus search; drawBusPath and initBus read it and would throw if
     * called before that.
     */
    private lateinit var mBusRouteResult: BusRouteResult
    private var mWalkRouteResult: WalkRouteResult? = null
    /**
     * Only results returned for this code refresh the no-GPS panel in onActivityResult.
     */
    private val GPS_REQUEST_CODE = 10

    /**
     * The order matters: views and the map view must exist before initAMap reads mMapView.map, and
     * initAMap must create routeSearch before initData searches, since routeSearch?. would
     * otherwise skip the query without any error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_route_guide)
        mMapView.onCreate(savedInstanceState)// 此方法必须重写
        val compatColor = getCompatColor(R.color.white)
        StatusBarUtil.setColor(this, compatColor, 0)
        StatusBarUtil.setLightMode(this)
        bindViewClick()
        initAMap()
        initData()
    }

    /**
     * If the area has no location, endLatLonPoint stays null and is still passed to the search.
     */
    private fun initData() {
        area = JSON.parseObject(intent.getStringExtra("data"), GSAreas2::class.java)
        startLatLonPoint = LatLonPoint(MapVariables.Latitude, MapVariables.Longitude)
        val location = area?.location
        if (location != null) {
            endLatLonPoint = LatLonPoint(location.lat.toDouble(), location.lng.toDouble())             //结束点
        }
        // With a cached fix, the walking route is searched at once; otherwise the permission and
        // settings flow runs and the search waits for onMyLocationChange.
        if (MapVariables.Latitude != 0.0) {
            searchWalk(startLatLonPoint, endLatLonPoint)
        } else {
            requestCodeQRCodePermissions()
        }
        con_no_gps.visibility = if (MapVariables.Latitude != 0.0) View.GONE else View.VISIBLE
    }

    /**
     * Fallback display when no route can be drawn: a toast names the current mode, and a single
     * titled end marker is shown with its info window open, with the camera moved to it over 500
     * ms.
     */
    private fun showOnlyEnd() {
        showToast("没有搜索到" + when (guideWay) {
            1 -> "步行"
            2 -> "公交"
            else -> "驾车"
        } + "线路")
        // Removes any earlier route overlay, so only the end marker remains.
        aMap?.clear()
        val convertToLatLng = AMapUtil.convertToLatLng(endLatLonPoint)
        val addMarker = aMap?.addMarker(MarkerOptions().position(convertToLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_no_gps)).title("终点"))
        addMarker?.showInfoWindow()
        aMap?.animateCamera(CameraUpdateFactory.changeLatLng(convertToLatLng), 500, null)
    }

    /**
     * Sets up the map once: location dot style, UI controls, a custom info window, visibility of
     * the external app buttons, and the route search listener that receives all three route
     * callbacks.
     */
    private fun initAMap() {
        if (aMap == null) {
            aMap = mMapView.map
        }
        val mLocationStyle = MyLocationStyle() //初始化定位蓝点样式类

        mLocationStyle.myLocationType(5)//定位蓝点展现模式
        mLocationStyle.interval(5000) //定位间隔性 单位 毫秒

        aMap?.setMyLocationStyle(mLocationStyle)

        aMap?.uiSettings?.isCompassEnabled = true //指南针
        aMap?.uiSettings?.isScaleControlsEnabled = false //比例尺
        aMap?.uiSettings?.isZoomControlsEnabled = false  //默认缩放按钮
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.setOnMyLocationChangeListener(this)
        // Turning this on starts the periodic fixes that arrive in onMyLocationChange.
        aMap?.isMyLocationEnabled = true
        // Every marker gets the same window built from area, whichever marker was tapped;
        // returning a view from getInfoWindow replaces the whole default window.
        aMap?.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker): View? {
                return null
            }

            override fun getInfoWindow(marker: Marker): View? {
                // Markers with no title are made unclickable and have their window hidden, but a
                // view is still built and returned below.
                if (marker.title == null) {
                    marker.isClickable = false
                    marker.hideInfoWindow()
                }
                val layout = LayoutInflater.from(this@RouteGuideActivity).inflate(R.layout.item_amap_overlay, null)
                val tv_title = layout.findViewById<TextView>(R.id.tv_title)
                val tv_content = layout.findViewById<TextView>(R.id.tv_content)
                val tv_nav = layout.findViewById<TextView>(R.id.tv_nav)
                val area = this@RouteGuideActivity.area
                if (area != null) {
                    tv_title.text = area.name
                    tv_content.text = area.address
                }
                // True when none of the three navigation apps is installed; the nav button is then
                // hidden, as it is when there is no fix.
                val gps = !AMapUtil.haveGaoDe(this@RouteGuideActivity) && !AMapUtil.haveTenCent(this@RouteGuideActivity) && !AMapUtil.haveBaiDu(this@RouteGuideActivity)
                tv_nav.visibility = if (MapVariables.Latitude == 0.0 || gps) View.GONE else View.VISIBLE
                tv_nav.setOnClickListener {
                    ll_go.visibility = View.VISIBLE
                }
                return layout
            }

        })

        //更新地图面板
        tv_go_gd.visibility = if (AMapUtil.haveGaoDe(this)) View.VISIBLE else View.GONE
        // Each app button is shown only when its app is installed, so the launch panel lists only
        // usable targets.
        tv_go_bd.visibility = if (AMapUtil.haveBaiDu(this)) View.VISIBLE else View.GONE
        tv_go_tx.visibility = if (AMapUtil.haveTenCent(this)) View.VISIBLE else View.GONE

        // One shared search object; results come back through the on*RouteSearched overrides of
        // this activity.
        routeSearch = RouteSearch(this)
        routeSearch?.setRouteSearchListener(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时必须调用mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时必须调用mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时必须调用mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时必须调用mMapView.onSaveInstanceState(outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState)
    }

    /**
     * Bus query in default mode for the fixed city code in the existing comment; night buses are
     * not included. Does nothing while there is no fix.
     */
    private fun searchBus(startLatLonPoint: LatLonPoint?, endLatLonPoint: LatLonPoint?) {
        if (MapVariables.Latitude == 0.0) {
            return
        }
        val fromAndTo = RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint)
        // 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
        val query = RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault, "010", 0)
        routeSearch?.calculateBusRouteAsyn(query)
    }

    /**
     * Walking query in default mode; skipped while latitude is 0.0, the same guard used for every
     * mode.
     */
    private fun searchWalk(startLatLonPoint: LatLonPoint?, endLatLonPoint: LatLonPoint?) {
        if (MapVariables.Latitude == 0.0) {
            return
        }
        val fromAndTo = RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint)
        val query = RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault)
        routeSearch?.calculateWalkRouteAsyn(query)

    }

    /**
     * Driving query with no waypoints, no avoided areas and an empty avoided-road string.
     */
    private fun searchDrive(startLatLonPoint: LatLonPoint?, endLatLonPoint: LatLonPoint?) {
        if (MapVariables.Latitude == 0.0) {
            return
        }
        val fromAndTo = RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint)
        val query = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,
                null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
    }

    /*
 * 驾车方案结果回调方法
 */
    override fun onDriveRouteSearched(result: DriveRouteResult, rCode: Int) {
        // Clears the map first, so the previous mode's overlay never stays next to the new one.
        aMap?.clear()
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result.getPaths() != null && result.getPaths().size > 0) {
            // Only the first of the returned paths is drawn; a null first path ends the callback
            // after the map was already cleared.
            val drivePath = result.getPaths().get(0) ?: return
            val drivingRouteOverlay = DrivingRouteOverlay(this, aMap, drivePath,
                    result.getStartPos(),
                    result.getTargetPos(), null)
            drivingRouteOverlay.setNodeIconVisibility(false)//设置节点marker是否显示
            drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
            drivingRouteOverlay.addToMap()
            val startMark = drivingRouteOverlay.startMarker
            val endMark = drivingRouteOverlay.endMarker
            startMark.isClickable = false//起点不可点击
            endMark.title = "我是终点"
            // Duration is narrowed to Int before the helper turns it into display text for the car
            // tab.
            val i = drivePath.duration.toInt()
            tv_car.text = AMapUtil.getFriendlyTime(i)
            drivingRouteOverlay.zoomToSpan()
        } else {
            // On failure an overlay over an empty DrivePath between the stored points still places
            // start and end markers, and the tab label falls back to the plain mode name.
            val drivingRouteOverlay = DrivingRouteOverlay(this, aMap, DrivePath(),
                    startLatLonPoint,
                    endLatLonPoint, null)
            drivingRouteOverlay.setNodeIconVisibility(false)//设置节点marker是否显示
            drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
            drivingRouteOverlay.addToMap()
            val startMark = drivingRouteOverlay.startMarker
            val endMark = drivingRouteOverlay.endMarker
            startMark.isClickable = false//起点不可点击
            endMark.title = "我是终点"
            tv_car.text = "驾车"
            drivingRouteOverlay.zoomToSpan()
            // The toast is posted to the UI thread because this callback may not arrive on it.
            runOnUiThread {
                showToast("无路线规划")
            }
        }
    }

    /**
     * 公交线路查询回调方法
     */
    override fun onBusRouteSearched(result: BusRouteResult, rCode: Int) {
        // Clears the map before drawing, as in the other route callbacks.
        aMap?.clear()
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result.paths != null && result.paths.size > 0) {
            // Stored so the banner pages and drawBusPath can pick any of the returned paths.
            mBusRouteResult = result
            initBus()
            drawBusPath(0)
        } else {
            // Failure path: like driving, an empty BusPath overlay still shows the two endpoint
            // markers, and the end marker's window is opened.
            val busRouteOverlay = BusRouteOverlay(this, aMap, BusPath(), startLatLonPoint, endLatLonPoint)
            busRouteOverlay.setNodeIconVisibility(true)
            busRouteOverlay.removeFromMap()
            busRouteOverlay.addToMap()
            busRouteOverlay.zoomToSpan()
            val startMark = busRouteOverlay.startMarker
            val endMark = busRouteOverlay.endMarker
            startMark.isClickable = false//起点不可点击
            endMark.title = "我是终点"
            endMark.showInfoWindow()
            tv_bus.text = "公交"
            runOnUiThread {
                showToast("无路线规划")
            }
        }
    }

    /**
     * 步行线路查询回调方法
     */
    override fun onWalkRouteSearched(result: WalkRouteResult, rCode: Int) {
        // Same flow as driving: clear, draw the first path or endpoint markers only, then update
        // the walk tab text.
        aMap?.clear()
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result.paths != null && result.paths.size > 0) {
            mWalkRouteResult = result
            // The result was just assigned above, so these !! reads cannot meet null; a null first
            // path ends the callback early.
            val mWalkPath = mWalkRouteResult!!.paths[0] ?: return
            val mWalkRouteOverlay = WalkRouteOverlay(this, aMap, mWalkPath,
                    mWalkRouteResult!!.startPos,
                    mWalkRouteResult!!.targetPos)
            mWalkRouteOverlay.removeFromMap()
            mWalkRouteOverlay.setNodeIconVisibility(false)
            mWalkRouteOverlay.addToMap()
            val startMark = mWalkRouteOverlay.startMarker
            val endMark = mWalkRouteOverlay.endMarker
            startMark.isClickable = false//起点不可点击
            endMark.title = "我是终点"
            endMark.showInfoWindow()
            val i = mWalkPath.duration.toInt()
            tv_run.text = AMapUtil.getFriendlyTime(i)
            mWalkRouteOverlay.zoomToSpan()
        } else {
            val mWalkRouteOverlay = WalkRouteOverlay(this, aMap, WalkPath(), startLatLonPoint, endLatLonPoint)
            mWalkRouteOverlay.removeFromMap()
            mWalkRouteOverlay.setNodeIconVisibility(false)
            mWalkRouteOverlay.addToMap()
            val startMark = mWalkRouteOverlay.startMarker
            val endMark = mWalkRouteOverlay.endMarker
            startMark.isClickable = false//起点不可点击
            endMark.title = "我是终点"
            endMark.showInfoWindow()
            tv_run.text = "步行"
            mWalkRouteOverlay.zoomToSpan()
            runOnUiThread {
                showToast("无路线规划")
            }
        }
    }

    /**
     * No ride search is started in this class, so this callback is left empty.
     */
    override fun onRideRouteSearched(rideRouteResult: RideRouteResult, errorCode: Int) {
    }

    /**
     * Wires every clickable view; ll_go, the panel of app launch buttons, closes either on its
     * cancel button or when the panel itself is tapped.
     */
    fun bindViewClick() {
        iv_title_left.setOnClickListener { finish() }
        ll_car.setOnClickListener { selectSearchCar() }
        ll_bus.setOnClickListener { selectSearchBus() }
        ll_run.setOnClickListener { selectSearchWalk() }
        tv_go_gd.setOnClickListener { openGaoDeMap() }        //支持高德
        tv_go_bd.setOnClickListener { openBaiduMap() }        //支持百度
        tv_go_tx.setOnClickListener { openTencentMap() }        //支持腾讯

        tv_cancle.setOnClickListener { ll_go.visibility = View.GONE }
        tv_open_gps.setOnClickListener { goToSetting() }
        ll_go.setOnClickListener { ll_go.visibility = View.GONE }
    }

    /**
     * The shared pattern is: set guideWay, grey out all tabs, highlight the chosen one, then
     * search. Bus is the only mode that shows the path banner.
     */
    private fun selectSearchCar() {
        guideWay = 3
        resetTitle()
        banner_bus.visibility = View.GONE
        tv_car.setTextColor(Color.parseColor("#4F80F6"))
        iv_car.setImageResource(R.drawable.amap_way_car_p)
        searchDrive(startLatLonPoint, endLatLonPoint)
    }

    private fun selectSearchBus() {
        guideWay = 2
        resetTitle()
        banner_bus.visibility = View.VISIBLE
        tv_bus.setTextColor(Color.parseColor("#4F80F6"))
        iv_bus.setImageResource(R.drawable.amap_way_bus_p)
        searchBus(startLatLonPoint, endLatLonPoint)
    }

    private fun selectSearchWalk() {
        guideWay = 1
        resetTitle()
        banner_bus.visibility = View.GONE
        tv_run.setTextColor(Color.parseColor("#4F80F6"))
        iv_run.setImageResource(R.drawable.amap_way_run_p)
        searchWalk(startLatLonPoint, endLatLonPoint)
    }

    /**
     * Missing points fall back to 0.0 and a missing area name to a fixed default before the
     * navigation helper is called with guideWay; without the app, the app store page for its
     * package is opened.
     */
    private fun openGaoDeMap() {
        if (AMapUtil.haveGaoDe(this)) {
            val slat = startLatLonPoint?.latitude ?: 0.0
            val slon = startLatLonPoint?.longitude ?: 0.0
            val dlat = endLatLonPoint?.latitude ?: 0.0
            val dlon = endLatLonPoint?.longitude ?: 0.0
            val name = area?.name ?: "示例校区"
            AMapUtil.openGaoDeNavi(this, slat, slon, "我的位置", dlat, dlon, name, guideWay)
        } else {
            AppUtils.goToMarket(this, "com.autonavi.minimap")
        }
    }

    /**
     * Same argument handling as openGaoDeMap, aimed at a different navigation app.
     */
    private fun openBaiduMap() {
        if (AMapUtil.haveBaiDu(this)) {
            val slat = startLatLonPoint?.latitude ?: 0.0
            val slon = startLatLonPoint?.longitude ?: 0.0
            val dlat = endLatLonPoint?.latitude ?: 0.0
            val dlon = endLatLonPoint?.longitude ?: 0.0
            val name = area?.name ?: "示例校区"
            AMapUtil.openBaiDuNavi(this, slat, slon, "我的位置", dlat, dlon, name, guideWay)
        } else {
            AppUtils.goToMarket(this, "com.baidu.BaiduMap")
        }
    }

    /**
     * Same argument handling again for the third supported navigation app.
     */
    private fun openTencentMap() {
        if (AMapUtil.haveTenCent(this)) {
            val slat = startLatLonPoint?.latitude ?: 0.0
            val slon = startLatLonPoint?.longitude ?: 0.0
            val dlat = endLatLonPoint?.latitude ?: 0.0
            val dlon = endLatLonPoint?.longitude ?: 0.0
            val name = area?.name ?: "示例校区"
            AMapUtil.openTencentMap(this, slat, slon, "我的位置", dlat, dlon, name, guideWay)
        } else {
            AppUtils.goToMarket(this, "com.tencent.map")
        }
    }

    /**
     * Opens system location settings; the returned result only refreshes the no-GPS panel and
     * starts no search.
     */
    private fun goToSetting() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivityForResult(intent, GPS_REQUEST_CODE)
    }

    /**
     * Puts all three tabs in the unselected style; the caller then highlights one.
     */
    private fun resetTitle() {
        tv_car.setTextColor(getCompatColor(R.color.text_color_grey))
        iv_car.setImageResource(R.drawable.amap_way_car_n)
        tv_bus.setTextColor(getCompatColor(R.color.text_color_grey))
        iv_bus.setImageResource(R.drawable.amap_way_bus_n)
        tv_run.setTextColor(getCompatColor(R.color.text_color_grey))
        iv_run.setImageResource(R.drawable.amap_way_run_n)
    }

    /**
     * Every fix updates MapVariables and startLatLonPoint, so the global position is shared with
     * the rest of the app.
     */
    override fun onMyLocationChange(location: Location) {
        // Runs only on the first non-zero fix while the global latitude is still 0.0. It saves the
        // fix and searches once in the current mode. For example, with guideWay 2 it calls
        // searchBus, and later fixes only update the start point.
        if (MapVariables.Latitude == 0.0 && location.latitude != 0.0) {             //首次定位成功，保存定位信息
            MapVariables.Latitude = location.latitude
            MapVariables.Longitude = location.longitude
            startLatLonPoint = LatLonPoint(MapVariables.Latitude, MapVariables.Longitude)
            //开始搜索路径规划方案
            runOnUiThread {
                when (guideWay) {
                    1 -> searchWalk(startLatLonPoint, endLatLonPoint)
                    2 -> searchBus(startLatLonPoint, endLatLonPoint)
                    else -> searchDrive(startLatLonPoint, endLatLonPoint)
                }
            }
        }
        // Any fix with a non-zero latitude also hides the no-GPS panel, because
        // MapVariables.Latitude was just set to that non-zero value.
        if (location.latitude != 0.0) {             //定位成功，保存定位信息
            MapVariables.Latitude = location.latitude
            MapVariables.Longitude = location.longitude
            startLatLonPoint = LatLonPoint(MapVariables.Latitude, MapVariables.Longitude)
            con_no_gps.visibility = if (MapVariables.Latitude != 0.0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Requests made with other codes, such as 887 from the settings dialog, are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GPS_REQUEST_CODE) {
            con_no_gps.visibility = if (MapVariables.Latitude != 0.0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Fills the banner with one page per bus path and no looping or indicator. Selecting a page
     * redraws that path, so the page index doubles as the index into mBusRouteResult.paths.
     */
    private fun initBus() {
        banner_bus.setCanLoop(false)
        banner_bus.setPages(mBusRouteResult.paths) {
            BannerViewHolder()
        }
        banner_bus.setIndicatorVisible(false)
        banner_bus.start()
        banner_bus.addPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Redraws the map for the path the user swiped to.
            override fun onPageSelected(position: Int) {
                drawBusPath(position)
            }
        })
    }

    /**
     * Requires mBusRouteResult to be set and position to be within its paths; it clears the map,
     * draws that path with node icons, opens the end marker's window and shows the path duration
     * on the bus tab.
     */
    private fun drawBusPath(position: Int) {
        aMap?.clear()
        val mBusPath = mBusRouteResult.paths[position]
        val busRouteOverlay = BusRouteOverlay(this, aMap, mBusPath, mBusRouteResult.startPos,
                mBusRouteResult.targetPos)
        busRouteOverlay.setNodeIconVisibility(true)
        busRouteOverlay.removeFromMap()
        busRouteOverlay.addToMap()
        busRouteOverlay.zoomToSpan()
        val startMark = busRouteOverlay.startMarker
        val endMark = busRouteOverlay.endMarker
        startMark.isClickable = false//起点不可点击
        endMark.title = "我是终点"
        endMark.showInfoWindow()
        val i = mBusPath.duration.toInt()
        tv_bus.text = AMapUtil.getFriendlyTime(i)
    }

    /**
     * One holder per banner page: createView keeps the text views in fields, and onBind later
     * fills them from one BusPath.
     */
    inner class BannerViewHolder : MZViewHolder<BusPath> {
        var tvBusTitle: TextView? = null
        var tvBusDes: TextView? = null
        var tvBusDestination: TextView? = null

        override fun createView(context: Context): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_amap_bus, null)
            tvBusTitle = view.findViewById(R.id.tv_bus_title)
            tvBusDes = view.findViewById(R.id.tv_bus_des)
            tvBusDestination = view.findViewById(R.id.tv_bus_destination)
            return view
        }

        /**
         * A null busPath leaves busSteps null, so no names are collected and the placeholder text
         * is shown.
         */
        override fun onBind(context: Context?, position: Int, busPath: BusPath?) {
            tvBusTitle?.text = AMapUtil.getBusPathTitle(busPath)
            tvBusDes?.text = AMapUtil.getBusPathDes(busPath)
            val busSteps = busPath?.steps

            // Collects pairs of departure and arrival names, bus and railway steps alike; a step
            // with both adds two pairs.
            val nameList = ArrayList<String>()
            busSteps?.forEach { busStep ->
                if (busStep.busLine != null) {
                    val busPathName = busStep.busLine.departureBusStation.busStationName
                    nameList.add(busPathName)
                    val busPathName1 = busStep.busLine.arrivalBusStation.busStationName
                    nameList.add(busPathName1)
                }
                if (busStep.railway != null) {
                    val busPathName = busStep.railway.departurestop.name
                    nameList.add(busPathName)
                    val busPathName1 = busStep.railway.arrivalstop.name
                    nameList.add(busPathName1)
                }
            }
            var nameStr = "暂无路线数据"
            if (nameList.size > 0) {
                // Starts with the first departure, then adds each arrival at odd indexes. For legs
                // A→B and C→D the list is [A, B, C, D] and the text is "A-B-D".
                nameStr = nameList[0]
                // 从第一段的终点起，每段取到达站名拼接
                (1 until nameList.size step 2).forEach { i ->
                    nameStr += "-" + nameList[i]
                }
            }
            tvBusDestination?.text = nameStr
        }
    }

    /**
     * Granted or denied, the result of the request is shown as the end point only; the route waits
     * for a location fix.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        showOnlyEnd()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        showOnlyEnd()
    }

    /**
     * The annotation makes EasyPermissions run this method again once request code 1 is fully
     * granted, matching the code used in requestPermissions below.
     */
    @AfterPermissionGranted(1)
    private fun requestCodeQRCodePermissions() {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET)
        // With permissions held, it checks whether a GPS or network provider is on before deciding
        // between showing only the end point and asking to open settings.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // 判断定位是否打开，未打开时提示用户去设置
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Location services are on but no fix has come yet, so only the end point is shown
                // until onMyLocationChange starts a search.
                showOnlyEnd()
                return
            }
            // Shown when permissions are held but both providers are off; the right button opens
            // location settings and the left shows only the end point.
            val dialogZX = CustomDialogZX(this, "提示", "您没有开启定位，将无法为您提供更好的服务。", "取消", "开启")
            dialogZX.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
                override fun onRightClick() {
                    // 转到手机设置界面，用户设置GPS
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // This request code is not handled in onActivityResult, so returning from
                    // settings does not refresh the no-GPS panel.
                    startActivityForResult(intent, 887) // 设置完成后返回到原来的界面
                    dialogZX.dialogDismiss()
                }

                override fun onLeftClick() {
                    showOnlyEnd()
                    dialogZX.dialogDismiss()
                }
            })
            dialogZX.dialogShow()
        } else {
            // Asks with request code 1; the result reaches onPermissionsGranted or
            // onPermissionsDenied, and a full grant also re-enters this method through the
            // annotation.
            EasyPermissions.requestPermissions(this, "为了您更好的用户体验，请打开位置权限", 1, *perms)
        }
    }

}
