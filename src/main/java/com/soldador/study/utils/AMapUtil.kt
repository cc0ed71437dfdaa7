/*
 * Map helpers of the route guide: points between the search and map SDKs, the navigation apps
 * (installed or not, and the route hand-off to each by its link), the texts of a route, and the
 * device's last known position for the campus list.
 */
package com.soldador.study.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import androidx.core.content.ContextCompat
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.soldador.base.global.MapVariables

object AMapUtil {

    /**
     * Package names of the three navigation apps: installed() looks them up, and open() sets them
     * on the intent so the link resolves only in that app.
     */
    private const val GAODE = "com.autonavi.minimap"
    private const val BAIDU = "com.baidu.BaiduMap"
    private const val TENCENT = "com.tencent.map"

    /**
     * A null point gives null; only latitude and longitude are carried over.
     */
    fun convertToLatLng(point: LatLonPoint?): LatLng? = point?.let { LatLng(it.latitude, it.longitude) }

    fun haveGaoDe(context: Context): Boolean = installed(context, GAODE)

    fun haveBaiDu(context: Context): Boolean = installed(context, BAIDU)

    fun haveTenCent(context: Context): Boolean = installed(context, TENCENT)

    /**
     * getPackageInfo throws NameNotFoundException when no package of that name is visible, which
     * maps to false; any other exception propagates to the caller.
     */
    private fun installed(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** 秒 -> "1小时5分钟" / "12分钟" */
    fun getFriendlyTime(second: Int): String {
        // Seconds are rounded up to whole minutes before splitting, e.g. 3661 s gives (3661+59)/60
        // = 62 minutes, so 1 hour and 62%60 = 2 minutes, "1小时2分钟"; 59 s shows as "1分钟", 0 s as
        // "0分钟".
        val hours = (second + 59) / 60 / 60
        val minutes = (second + 59) / 60 % 60
        return if (hours > 0) "${hours}小时${minutes}分钟" else "${minutes}分钟"
    }

    /** way: 1 步行, 2 公交, 其它 驾车 */
    fun openGaoDeNavi(context: Context, slat: Double, slon: Double, sname: String, dlat: Double, dlon: Double, dname: String, way: Int) {
        // way 1 (walking) becomes t=2, way 2 (bus) t=1, and any other value t=0.
        val t = when (way) { 1 -> 2; 2 -> 1; else -> 0 }
        // Both names are URI-encoded because they may hold Chinese text or & and = characters; the
        // coordinates go in as plain Double text.
        open(context, GAODE, "amapuri://route/plan/?sourceApplication=${context.packageName}&slat=$slat&slon=$slon" +
                "&sname=${Uri.encode(sname)}&dlat=$dlat&dlon=$dlon&dname=${Uri.encode(dname)}&dev=0&t=$t")
    }

    fun openBaiDuNavi(context: Context, slat: Double, slon: Double, sname: String, dlat: Double, dlon: Double, dname: String, way: Int) {
        // As in the other two methods, any way other than 1 or 2 falls back to driving.
        val mode = when (way) { 1 -> "walking"; 2 -> "transit"; else -> "driving" }
        // Each endpoint is encoded as a whole, so the colon, comma and | of "latlng:…|name:…" are
        // escaped together with the name; coord_type gcj02 names the coordinate system of the
        // given values.
        open(context, BAIDU, "baidumap://map/direction?origin=${Uri.encode("latlng:$slat,$slon|name:$sname")}" +
                "&destination=${Uri.encode("latlng:$dlat,$dlon|name:$dname")}&coord_type=gcj02&mode=$mode&src=${context.packageName}")
    }

    fun openTencentMap(context: Context, slat: Double, slon: Double, sname: String, dlat: Double, dlon: Double, dname: String, way: Int) {
        val type = when (way) { 1 -> "walk"; 2 -> "bus"; else -> "drive" }
        open(context, TENCENT, "qqmap://map/routeplan?type=$type&from=${Uri.encode(sname)}&fromcoord=$slat,$slon" +
                "&to=${Uri.encode(dname)}&tocoord=$dlat,$dlon&referer=${context.packageName}")
    }

    /**
     * If the target app is absent, startActivity throws ActivityNotFoundException; haveGaoDe,
     * haveBaiDu and haveTenCent tell beforehand whether it is there.
     */
    private fun open(context: Context, packageName: String, link: String) {
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** 公交方案的标题：所乘线路，如 "1路 > 2路" */
    fun getBusPathTitle(busPath: BusPath?): String =
        busPath?.steps?.mapNotNull { it.busLine?.busLineName }?.joinToString(" > ") ?: ""

    /** 公交方案的说明：时间 | 距离 | 步行距离 */
    fun getBusPathDes(busPath: BusPath?): String {
        // A null path yields an empty string.
        busPath ?: return ""
        // duration is truncated to Int seconds, e.g. 1500 s, 12345 m and 800 m walking give "25分钟
        // | 12.3公里 | 步行800米".
        return "${getFriendlyTime(busPath.duration.toInt())} | ${distance(busPath.distance)} | 步行${distance(busPath.walkDistance)}"
    }

    /**
     * From 1000 m up, kilometres with one decimal (1000 → "1.0公里"), below that whole metres
     * truncated (999.9 → "999米"); String.format uses the default locale, so the decimal separator
     * follows it.
     */
    private fun distance(metres: Float): String = if (metres >= 1000) String.format("%.1f公里", metres / 1000) else "${metres.toInt()}米"

    /** The device's last known position into MapVariables, on the handler's thread; nothing without the permission. */
    @SuppressLint("MissingPermission")
    fun getLocation2(context: Context, tag: String, handler: Handler) {
        // Only coarse location is checked; without it the method returns and MapVariables keeps
        // its old values.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists the enabled providers; each one's last fix is taken, nulls
        // dropped, and the newest by time wins; with no fix anywhere nothing is posted.
        val last = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time } ?: return
        // The coordinates are written on the handler's thread, not the caller's.
        handler.post {
            MapVariables.Latitude = last.latitude
            MapVariables.Longitude = last.longitude
        }
    }
}
