/*
 * Handles room signaling events for TransferActPresenter, and most of its callbacks are empty or
 * only log. onError passes the failure to loginRoomFailed. onInitialized drives the first room
 * setup: it sets isInitialized only once, calls initRoomInfo with the mode given at construction,
 * and then chooses how to proceed from RoomModel flags.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.logD
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.NewLiveService
import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.room.IGslRoomEventHandler
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.manager.room.entity.GslUser

//初始化房间事件
class InitRoomEventHandler(
    presenter: TransferActPresenter,
    roomMode: Mode
      ) : IGslRoomEventHandler {

    /**
     * Kept for the handler's lifetime, so each callback reaches the same presenter and mode.
     */
    private var presenter: TransferActPresenter = presenter
    private val roomMode: Mode = roomMode



    override fun onRoomStateChanged(state: GslRoomState) {
        NGLog.d("TransferActPresenter", "信令传输服务MQT onRoomStateChanged")
    }

    override fun onParentRoomStateChanged(state: GslRoomState) {
        NGLog.d("TransferActPresenter", "信令传输服务MQT onParentRoomStateChanged")

    }

    override fun onRoomSceneChanged(_old: String, _new: String) {
        NGLog.d("TransferActPresenter", "信令传输服务MQT onRoomSceneChanged")

    }

    override fun onLogin() {
    }

    override fun onLogout() {
    }

    override fun onUserLogin(user: GslUser) {

    }

    override fun onUserLogout(user: GslUser) {

    }

    override fun onError(e: GslException) {
        // The stack trace is printed even when the view is destroyed, but only a live view gets
        // loginRoomFailed, tagged "initRoomSdk".
        e.printStackTrace()
        if (presenter.isViewDestroyed) {
            return
        }
        presenter.loginRoomFailed(e.toString(), "initRoomSdk")
        logD("初始化直播间sdk失败 msg = " + e.message);
    }

    override fun onInitialized() {
        if (presenter.isViewDestroyed) {
            return
        }
        // The flag is set before initRoomInfo, so a repeated onInitialized callback returns here
        // and does not set up the room twice.
        if (presenter.isInitialized) {
            return
        }
        presenter.isInitialized = true
        presenter.initRoomInfo(roomMode)
        // A main teacher in a small group class, outside playback, fetches group students through
        // GroupStudentCallback. A small-stove lesson requests its student list. Every other case
        // calls joinRoom directly.
        if (RoomModel.getInstance()
                .liveStatusMode.isMainTeacher && RoomModel.getInstance().isSmallGroupClass && !RoomModel.getInstance()
                .isShowPlayback
        ) {//小组课老师身份
            NewLiveService.getGroupStudent(
                GroupStudentCallback(
                    presenter
                )
            )
        } else if (RoomModel.getInstance().isSmallStoveLesson) {//是小炉子形式的小组课
            presenter.requestSmallStoveStudentList()
        } else {
            NGLog.d("TransferActPresenter", "join非小组课房间")
            presenter.joinRoom()
        }
    }

    override fun onSubGroupChanged(subGroupId: String?) {

    }
}
