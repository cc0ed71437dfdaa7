/*
 * Drives RouteGuideActivity from the /study/navigation route, with a campus passed as JSON. The
 * test zeroes MapVariables.Latitude, sets the location AMap reports and installs a package named
 * com.autonavi.minimap. The screen then shows a walking time, hands the device position and the
 * campus coordinates to that app's intent, and on the car tab issues a driving query whose
 * destination is the campus.
 */
package com.soldador.study

import android.content.pm.PackageInfo
import android.location.Location
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.services.route.RouteSearch
import com.soldador.base.entity.GSAreas2
import com.soldador.base.entity.GSSchoolLocation
import com.soldador.base.global.MapVariables
import com.soldador.study.R
import com.soldador.study.ui.map.RouteGuideActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The route to a campus, opened the way a class's address opens it: the walking route from
 * the device's first fix, the hand-off to an installed navigation app, the driving route.
 */
@RunWith(RobolectricTestRunner::class)
class RouteGuideActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theRouteToTheCampusIsDrawnAndHandedToANavigationApp() {
        MapVariables.Latitude = 0.0
        AMap.deviceLocation = Location("gps").apply { latitude = 39.99; longitude = 116.48 }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val area = GSAreas2().apply {
            // This entity holds coordinates as strings. Lat 40.0 and lng 116.47 are the
            // destination checked later in the navigation URI and in the driving query.
            name = "望京校区"; address = "望京街 1 号"; location = GSSchoolLocation().apply { lat = "40.0"; lng = "116.47" }
        }
        ARouter.getInstance().build("/study/navigation").withString("data", JSON.toJSONString(area)).navigation()
        val guide = AppDriver.follow(AppDriver.nextStarted()!!) as RouteGuideActivity
        assertTrue(AppDriver.waitUntil { guide.findViewById<TextView>(R.id.tv_run).text.toString() == "20分钟" }) // 1.4 km on foot

        guide.findViewById<View>(R.id.tv_nav).performClick() // the campus's window on the map
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.ll_go).visibility)
        guide.findViewById<View>(R.id.tv_go_gd).performClick()
        val nav = AppDriver.nextStarted()!!
        assertEquals("com.autonavi.minimap", nav.`package`)
        // The URI's start must be the device location set above, its destination the campus's lat
        // and lng as given, and it must end with t=2. The full URI is the assertion message, so a
        // failure prints it.
        assertTrue(nav.dataString, nav.dataString!!.contains("slat=39.99&slon=116.48&sname=") && nav.dataString!!.contains("dlat=40.0&dlon=116.47&dname=") && nav.dataString!!.endsWith("t=2"))

        guide.findViewById<View>(R.id.ll_car).performClick()
        assertTrue(AppDriver.waitUntil { guide.findViewById<TextView>(R.id.tv_car).text.toString() == "3分钟" })
        assertEquals(40.0, (RouteSearch.lastQuery as RouteSearch.DriveRouteQuery).fromAndTo.to.latitude, 1e-9)
    }
}
