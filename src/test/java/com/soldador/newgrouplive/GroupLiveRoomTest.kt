/*
 * Drives TransferActivity and the group-live presenter without a live session: the test calls the
 * room signalling handler and the engine handler directly and reads the screen's views. The
 * consent view must be agreed to first, and a second start shows that the agreement is kept.
 * InitRoomEventHandler and MainLiveEngineEventHandler both lead into room.presenter, so the calls
 * follow a room's own order: initialised, users joining, streams appearing, a user leaving, an
 * error, and leaving.
 */
package com.soldador.newgrouplive

import android.view.View
import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.live.GslLiveManager
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.presenter.InitLiveCallback
import com.soldador.newgrouplive.presenter.InitRoomEventHandler
import com.soldador.newgrouplive.presenter.MainLiveEngineEventHandler
import com.soldador.newgrouplive.ui.room.TransferActivity
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.testsupport.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The group-live room (NGL-01, NGL-02): the consent before class, the room's and the engine's callbacks on its screen. */
@RunWith(RobolectricTestRunner::class)
class GroupLiveRoomTest {

    @Test
    fun theConsentComesFirstThenTheRoomShowsItsUsersAndStreams() {
        val room = AppDriver.start(TransferActivity::class.java)
        assertTrue(room.consentView.text.contains("《用户服务协议》") && room.consentView.visibility == View.VISIBLE)
        room.agreeView.performClick()
        assertEquals(View.GONE, room.consentView.visibility)
        // A second start of the room no longer shows the consent once it has been agreed to.
        assertEquals(View.GONE, AppDriver.start(TransferActivity::class.java).consentView.visibility)

        val signalling = InitRoomEventHandler(room.presenter, Mode.LIVE)
        signalling.onInitialized()
        assertEquals("已进入课堂", room.stateView.text.toString())
        // The engine handler reaches the presenter through InitLiveCallback.
        val engine = MainLiveEngineEventHandler(InitLiveCallback(room.presenter))
        engine.onUserJoined("lol_t_9")
        engine.onUserJoined("lol_s_1")
        // Users are joined with 、 in the order they arrive; a user who goes offline drops out.
        assertEquals("lol_t_9、lol_s_1", room.usersView.text.toString())
        engine.onUserVideoAvailable("lol_t_9", true)
        assertEquals(View.VISIBLE, room.teacherVideoView.visibility)
        assertTrue(room.presenter.isJoinSuccess)
        engine.onUserSubStreamAvailable("lol_t_9", true)
        assertEquals(View.VISIBLE, room.coursewareView.visibility)
        engine.onUserOffline("lol_s_1")
        assertEquals("lol_t_9", room.usersView.text.toString())

        // a student on stage who is not of this group is muted
        RoomModel.getInstance().isOnStage = true
        // Makes lol_s_2 a member of this group, so only lol_s_3's audio is muted.
        SmallGroupLessonView.members.add("lol_s_2")
        engine.onUserAudioAvailable("lol_s_3", true)
        engine.onUserAudioAvailable("lol_s_2", true)
        // mutedAudio holds the users whose audio the room muted.
        assertEquals(setOf("lol_s_3"), GslLiveManager.getInstance().liveEngine.mutedAudio)

        // Error code 7 and its message surface as a toast.
        signalling.onError(GslException(7, "登录失败"))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("登录失败"))
        engine.onLeave()
        assertEquals("已离开课堂", room.stateView.text.toString())
    }
}
