/*
 * The group-live room's presenter: the room signalling (InitRoomEventHandler) and the main live
 * engine (MainLiveEngineEventHandler) report here and to the room's view (TransferActView). It
 * keeps whether the room is set up and joined and which streams show, and hands the users, streams
 * and volumes on to the view.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.config.Mode
import com.callerex.gsl.manager.live.entity.GslVolumeInfo

class TransferActPresenter(var view: TransferActView?) {
    val TAG = "TransferActPresenter"
    var isInitialized = false
    var isJoinSuccess = false
    var isMainVideoShow = false
    var isSubStreamVideoShow = false
    var mode: Mode? = null
    /** 拉到流的用户 */
    val pulledStreams = LinkedHashSet<String>()

    val isViewDestroyed: Boolean
        get() = view == null

    fun initRoomInfo(mode: Mode) {
        this.mode = mode
        view?.showRoomInfo(mode)
    }

    fun joinRoom() {
        NGLog.d(TAG, "joinRoom")
        view?.roomJoined()
    }

    fun loginRoomFailed(msg: String, step: String) {
        NGLog.d(TAG, "loginRoomFailed $step $msg")
        view?.showError(msg)
    }

    fun requestSmallStoveStudentList() {
        joinRoom()
    }

    /** 连麦用户下线 */
    fun lianMaiOffline(uid: String) {
        pulledStreams.remove(uid)
    }

    /** 有画面后初始化连麦 */
    fun initLinkMai() {
        isJoinSuccess = true
    }

    fun startLinkMicPullStream(uid: String, available: Boolean) {
        if (available) pulledStreams.add(uid) else pulledStreams.remove(uid)
    }

    fun destroy() {
        view = null
    }
}

/** 小组课直播间的界面 */
interface TransferActView {
    fun showRoomInfo(mode: Mode)
    fun roomJoined()
    fun showError(msg: String)
    fun liveLeave()
    fun userJoin(uid: String)
    fun onSmallStoveStudentJoined(uid: String)
    fun onSmallStoveStudentOffline(uid: String)
    fun onMainUserOffline(uid: String)
    fun userVideoAvailable(uid: String, available: Boolean)
    fun onUserAudioAvailable(uid: String, available: Boolean)
    fun userSubStreamAvailable(uid: String, available: Boolean)
    fun onSmallStoveVoiceVolume(volumes: List<GslVolumeInfo>)
    fun onUserVoiceVolumeForSelf(volumes: List<GslVolumeInfo>)
    fun receiverFirstVideoFrame(streamType: Int)
}
