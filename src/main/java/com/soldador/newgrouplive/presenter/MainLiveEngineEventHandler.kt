/*
 * Receives callbacks from the main live engine and passes them to the view and presenter reached
 * through the InitLiveCallback's presenter. Almost every callback first checks isViewDestroyed, so
 * nothing reaches a view that has been torn down. Several handlers branch on RoomModel's
 * isSmallStoveLesson and call the small-stove view methods instead of the regular ones. Both video
 * and courseware sub-stream availability can start initLinkMai while isJoinSuccess is false.
 * mainLolUserId, mainVideoAvailable and leftVideoAvailable are written into the shared RoomModel
 * singleton.
 */
package com.soldador.newgrouplive.presenter

import android.text.TextUtils
import android.util.Log

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.GslLiveNetQuality
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.service.live.entity.GslStatistics
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler

//主引擎
class MainLiveEngineEventHandler(presenter: InitLiveCallback) : IGslLiveEngineEventHandler {
    /**
     * Assigned once in the init block and used by every callback to reach the presenter and its
     * view.
     */
    private var presenter: InitLiveCallback
    override fun onNetworkQuality(
        curLiveNetQuality: GslLiveNetQuality?,
        allLiveNetQuality: List<GslLiveNetQuality>?
    ) {
    }

    override fun onStatistics(statistics: GslStatistics) {
    }

    /**
     * Warnings and errors are not gated by isViewDestroyed, so they are still reported after the
     * view is gone.
     */
    override fun onWaring(errorCode: Int, msg: String) {
        ReportLog.log(presenter.presenter.TAG, "main onWaring $errorCode msg = $msg")
        Log.e("main_warning", "$errorCode=$msg");
    }

    override fun onError(errorCode: Int, msg: String) {
        ReportLog.error(presenter.presenter.TAG, "main onError $errorCode msg = $msg")
        Log.e("main_error", "$errorCode=$msg");
    }

    override fun onJoin(isSuccess: Boolean, errCode: Long) {
        // The join result is logged before the destroyed check, so it is recorded even after
        // teardown.
        ReportLog.log(presenter.presenter.TAG, "main onJoin $isSuccess errCode = $errCode")
        if (presenter.presenter.isViewDestroyed) return
    }

    override fun onLeave() {
        if (presenter.presenter.isViewDestroyed) return
        ReportLog.log(presenter.presenter.TAG, "main onLeave")
        // The view may be null here, in which case the leave notice is dropped after logging.
        presenter.presenter.view?.liveLeave()
    }

    override fun onClientRoleChanged(code: Int, msg: String) {
        NGLog.d(presenter.presenter.TAG, "切换主引擎成功,code=$code,msg=$msg")
    }

    override fun onUserJoined(uid: String) {
        if (presenter.presenter.isViewDestroyed) return
        ReportLog.log(presenter.presenter.TAG, "main onUserJoined $uid")
        NGLog.d(presenter.presenter.TAG, "onMainUserJoined: $uid")
        // Small-stove lessons send the join to the small-stove handler. Other lessons use the
        // generic userJoin.
        if (RoomModel.getInstance().isSmallStoveLesson) {//是小炉子形式的小组课
            presenter.presenter.view!!.onSmallStoveStudentJoined(uid)
        } else {
            presenter.presenter.view?.userJoin(uid);
        }
        // Only ids containing lol_t are stored as mainLolUserId, and a later matching join
        // overwrites the earlier value.
        if (uid?.contains("lol_t") == true) {
            RoomModel.getInstance().mainLolUserId = uid
        }
    }

    override fun onUserOffline(uid: String) {
        if (presenter.presenter.isViewDestroyed) return
        NGLog.d(presenter.presenter.TAG, "onMainUserOffline: $uid")
        ReportLog.log(presenter.presenter.TAG, "main onUserOffline $uid")
        if (RoomModel.getInstance().isSmallStoveLesson) {//是小炉子形式的小组课
            presenter.presenter.view?.onSmallStoveStudentOffline(uid)
        } else {
            // Outside small-stove lessons the presenter's lianMaiOffline runs before the view is
            // told about the offline user.
            presenter.presenter.lianMaiOffline(uid)
            presenter.presenter.view?.onMainUserOffline(uid)
        }

    }

    //主直播画面回调
    override fun onUserVideoAvailable(userId: String, available: Boolean) {
        if (presenter.presenter.isViewDestroyed) return
        ReportLog.log(
            presenter.presenter.TAG,
            "main onUserVideoAvailable:userId=$userId,available=$available"
        )
        // mainVideoAvailable follows only ids containing lol_t, so video changes from other users
        // leave it untouched.
        if (userId.contains("lol_t")) {
            RoomModel.getInstance().mainVideoAvailable = available
        }
        presenter.presenter.view?.userVideoAvailable(userId, available)
        // Any user's video becoming available while isJoinSuccess is false sets isMainVideoShow
        // and calls initLinkMai. onUserSubStreamAvailable does the same with isSubStreamVideoShow.
        if (available && !presenter.presenter.isJoinSuccess) {
            presenter.presenter.isMainVideoShow = true
            presenter.presenter.initLinkMai()
        }
        // Runs on every availability change, both true and false, after the view has been updated.
        presenter.presenter.startLinkMicPullStream(userId, available)
    }

    //音频回调，可以拿到uid
    override fun onUserAudioAvailable(userId: String, available: Boolean) {
        if (presenter.presenter.isViewDestroyed) return
        ReportLog.log(
            presenter.presenter.TAG,
            "main_onUserAudioAvailable userId=$userId, available=$available"
        )
        // In small-stove lessons the view handles all audio. Otherwise only ids containing lol_s
        // are processed, and other ids are ignored.
        if (RoomModel.getInstance().isSmallStoveLesson) {
            presenter.presenter.view?.onUserAudioAvailable(userId, available)
        } else {
            if (userId.contains("lol_s")) {//学生上台
                // When the local student is not on stage, the method returns here, so no muting is
                // applied.
                if (!RoomModel.getInstance().isOnStage) {
                    return
                }
                //主引擎中不属于本组的上台学生，静音其音频
                var member = SmallGroupLessonView.getGroupMemberByUserId(userId)

                // A staged student who is not a member of the local group has their remote audio
                // muted on the main engine. Nothing in this handler unmutes them.
                if (member == null) {//其他组的学生,静音音频流
                    GslLiveManager.getInstance().liveEngine.muteRemoteAudio(userId, true)
                }
                // The log uses a fixed tag rather than presenter.TAG and repeats the group lookup
                // to show whether the user belongs to this group.
                ReportLog.log(
                    "NewLiveGroupLiveActPresenter",
                    "main_onUserAudioAvailable-学生id=${RoomModel.getInstance().studentId},主引擎上台学生id=$userId,是否为本组-${
                        SmallGroupLessonView.getGroupMemberByUserId(
                            userId
                        )
                    }"
                )
            }
        }

    }

    //课件流
    override fun onUserSubStreamAvailable(userId: String, available: Boolean) {
        if (presenter.presenter.isViewDestroyed) return
        // leftVideoAvailable is updated for whichever user owns the sub-stream, without any check
        // on the user id.
        RoomModel.getInstance().leftVideoAvailable = available
        ReportLog.log(
            presenter.presenter.TAG,
            "课件流 onUserSubStreamAvailable available = $available userId = $userId"
        )
        presenter.presenter.view?.userSubStreamAvailable(userId, available)
        if (available && !presenter.presenter.isJoinSuccess) {
            presenter.presenter.isSubStreamVideoShow = true
            presenter.presenter.initLinkMai()//初始化连麦
        }
    }

    //刷新主直播界面信息
    override fun onUserVoiceVolume(userVolumes: List<GslVolumeInfo>?) {
        // A null volume list is ignored, just like a destroyed view.
        if (presenter.presenter.isViewDestroyed || userVolumes == null) return
        if (RoomModel.getInstance().isSmallStoveLesson) {
            presenter.presenter.view?.onSmallStoveVoiceVolume(userVolumes)
        } else {
            presenter.presenter.view?.onUserVoiceVolumeForSelf(userVolumes)

        }
    }

    /**
     * Connection state changes are only logged and drive no UI.
     */
    override fun onConnectionStateChanged(connectionStateType: GslLiveConnectionStateType) {
        ReportLog.log(
            presenter.presenter.TAG,
            "课件流 onConnectionStateChanged - " + connectionStateType.name
        )
    }

    //首帧画面
    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
        if (presenter.presenter.isViewDestroyed) return
        // A null or empty userId is ignored. Only streamType reaches the view, and width and
        // height are not used.
        if (TextUtils.isEmpty(userId)) return
        presenter.presenter.view?.receiverFirstVideoFrame(streamType)
    }

    //主引擎
    init {
        // Stores the callback before any engine event can use it.
        this.presenter = presenter
    }
}
