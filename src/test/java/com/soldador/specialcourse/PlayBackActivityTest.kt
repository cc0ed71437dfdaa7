/*
 * Opens PlayBackActivity from the pre-class task link that LessonTasks.tap returns, building it
 * with Robolectric so that the page's lifecycle can be ended by hand. The test plays the video,
 * then moves both the video and the clock forward to get a progress log. It fails the video to
 * reach the error view and switch route, then presses back and destroys the page. The watch-time
 * upload and the coin award are checked on the backend only after destroy, since they follow the
 * page leaving.
 */
package com.soldador.specialcourse

import android.view.View
import com.easefun.polyvsdk.player.PolyvPlayerPlayRouteView
import com.easefun.polyvsdk.player.proseminar.ProseminarMediaController
import com.easefun.polyvsdk.player.proseminar.ProseminarPlayErrorView
import com.easefun.polyvsdk.video.PolyvVideoView
import com.gsbiloglib.log.GSLogUtil
import com.soldador.specialcourse.activity.PlayBackActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The replay page as the pre-class video of a lesson's task opens it (play type 4). */
@RunWith(RobolectricTestRunner::class)
class PlayBackActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun thePreClassVideoPlaysLogsItsProgressSwitchesRouteAndUploadsItsWatchTime() {
        val link = LessonTasks.tap(backend, "第2讲 英语第2课", "课前预习")
        assertEquals("4", link.getStringExtra("playType"))
        // The controller is kept so that pause, stop and destroy can be driven at the end.
        val page = Robolectric.buildActivity(PlayBackActivity::class.java, link).setup()
        val replay = page.get()
        val video = replay.findViewById<PolyvVideoView>(R.id.polyv_video_view)
        // on mobile data the page asks first
        AppDriver.elapse(600)
        // The mobile-data prompt may or may not show; when it does, its play button starts
        // playback.
        if (replay.findViewById<View>(R.id.flow_play_layout).visibility == View.VISIBLE) {
            replay.findViewById<View>(R.id.flow_play_button).performClick()
        }
        assertTrue(AppDriver.waitUntil { video.isPlaying })
        assertTrue(video.path!!.endsWith("/video/pre-C5-3-0-2.mp4"))

        // the progress log after 15 s
        video.playTo(45_000)
        AppDriver.elapse(15_000)
        // The newest performance record; its response carries play_duration 45, the seconds the
        // video was moved to.
        val log = GSLogUtil.RECORDS.last { it["kind"] == "performance" }
        assertEquals("as4054", log["url"])
        assertTrue(log["response"]!!.contains("\"play_duration\":45"))

        // a failed video, another route
        video.fail(3)
        val error = replay.findViewById<ProseminarPlayErrorView>(R.id.polyv_player_play_error_view)
        error.routeView.performClick()
        replay.findViewById<PolyvPlayerPlayRouteView>(R.id.polyv_player_play_route_view).routeViews[1].performClick()
        assertEquals(2, video.route)
        assertEquals(View.GONE, error.visibility)

        // back: the watch time goes up once the page is gone, and the first one earns coins
        replay.findViewById<ProseminarMediaController>(R.id.polyv_player_media_controller).backView.performClick()
        assertTrue(replay.isFinishing)
        // Finishing alone does not destroy the page, so the lifecycle is driven to the end for the
        // upload to run.
        page.pause().stop().destroy()
        assertTrue(AppDriver.waitUntil { backend.recorded().any { it.path.startsWith("/xsd/studentapi/englishPreparation/insert") } })
        // The student that LessonTasks signed in; its code keys the coin account.
        val student = backend.store().studentsOf("13800000140")[0]
        // The first uploaded watch time earns 5 coins.
        assertTrue(AppDriver.waitUntil { backend.store().shop.account(student.code).goldCoins == 5 })
    }
}
