/*
 * Plays one replay video in landscape inside an activity and reports how it was watched. The
 * intent extras give the video source, title, class, lesson and play type. onCreate reads those
 * extras first, then wires the media controller, the video view listeners, the error and route
 * views and network detection, and starts play() after 500 ms. The play(), onPause/onResume,
 * onDestroy and collection steps share the fields durationTime, pauseTime, isCompleted and
 * fastForwardPos. A progress snapshot is logged once at 15 s and again on destroy, and for play
 * type 4 the accumulated foreground time is posted to a server.
 */
package com.soldador.specialcourse.activity

import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar

import com.alibaba.fastjson.JSONObject
import com.easefun.polyvsdk.player.PolyvPlayerPlayRouteView
import com.easefun.polyvsdk.player.proseminar.ProseminarPlayErrorView
import com.easefun.polyvsdk.util.PolyvNetworkDetection
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureDoubleClickListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.soldador.specialcourse.R
import com.soldador.specialcourse.bean.PrePrewardBean
import com.soldador.specialcourse.bean.SpecialCourseVideoModel
import com.soldador.specialcourse.event.SpecialCourseEventType
import com.soldador.specialcourse.fragment.VideoSpeedDialogFragment
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.base.log.LogUtil
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.ToastUtil
import com.gstudentlib.base.BaseActivity
import com.gstudentlib.base.STBaseConstants
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.specialcourse_activity_play_back.*
import org.greenrobot.eventbus.EventBus

/**
 * Gestures change brightness, volume and position. Mobile-network playback is held behind a
 * confirmation layout until the user allows it.
 */
class PlayBackActivity : BaseActivity() {

    /**
     * A value starting with "http" is played as a path; any other non-empty value is passed to
     * setVid; an empty value makes play() do nothing.
     */
    private var videourl: String = ""
    private var title: String = ""
    private var classId: String = ""
    /** 是否在播放*/
    private var isPlay = false
    private var isPrepared = false
    /**
     * Selects the page id in getPageId, and only the value 4 triggers uploadPlayTime on destroy.
     */
    private var playType: Int? = 0
    /** lessonId*/
    private var lessonId: String = ""
    /**
     * Milliseconds the activity spent between onResume and onPause, summed over every foreground
     * stretch; uploadPlayTime sends it in whole seconds.
     */
    private var durationTime: Long = 0
    /**
     * Timestamp of the latest onResume; onPause subtracts it from the current time to get the
     * length of the stretch just ended.
     */
    private var pauseTime:Long = 0

    // 记录播放位置
    private var mPlayPosition: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Setting the support fragment state to null means the fragment manager restores no old
        // fragments, such as the speed dialog, when the activity is recreated.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.specialcourse_activity_play_back)
        durationTime = 0
        // Must run before init(), which pushes title and videourl into the controller.
        getIntentData()
        init()
        // initialVodVideo assigns flowButtonOnClickListener, which initNetworkDetection later
        // attaches to flow_play_button, so this call must come first.
        initialVodVideo()
        initPlayErrorView()
        initRouteView()
        initNetworkDetection()
        // The runnable does not repost itself, so this gives exactly one periodic snapshot 15 s
        // after creation; onDestroy sends the last one.
        mHandler.postDelayed(collectionRunnable, 15 * 1000.toLong())
        // The 500 ms delay lets the layout settle before the 16:9 height and landscape switch are
        // applied; the isFinishing check skips playback if the user already left.
        mHandler.postDelayed({
            if (isFinishing) {
                return@postDelayed
            }
            PolyvScreenUtils.generateHeight16_9(this@PlayBackActivity)
            polyv_player_media_controller.changeToLandscape()
            play()
        }, 500)
    }

    private fun getIntentData() {
        // Missing extras fall back to empty strings, except title, which gets a default display
        // text; playType keeps 0 unless the extra is present and is parsed from a string.
        intent?.also {
            videourl = it.getStringExtra("vUrl") ?: ""
            title = it.getStringExtra("title") ?: "双师回放视频"
            classId = it.getStringExtra("classId") ?: ""
            lessonId = it.getStringExtra("jcId") ?: ""
            if (it.hasExtra("playType")) playType = it.getStringExtra("playType").toInt()
        }
    }

    private fun init() {
        // The controller is tied to view_layout and given the title and URL before it is attached
        // to the video view.
        polyv_player_media_controller.initConfig(view_layout)
        polyv_player_media_controller.setTitle(title)
        polyv_player_media_controller.setVideoUrl(videourl)
        polyv_video_view.setMediaController(polyv_player_media_controller)
        //设置播放器的缓冲loading
        polyv_video_view.setPlayerBufferingIndicator(loading_progress)
    }

    private fun initialVodVideo() {
        polyv_video_view.setOpenSRT(true)
        polyv_video_view.setOpenPreload(true, 2)
        // Auto-continue is off, so each play() starts according to the player rather than resuming
        // a saved position.
        polyv_video_view.setAutoContinue(false)
        // 启动手势操作
        polyv_video_view.setNeedGestureDetector(true)

        // 设置视频seek类型
        polyv_video_view.setSeekType(1)

        // 设置视频源加载等待超时时间(单位秒)
        polyv_video_view.setLoadTimeoutSecond(true, 25)
        // 设置缓冲等待超时时间(单位秒)
        polyv_video_view.setBufferTimeoutSecond(true, 15)
        // 禁止截屏录屏
        polyv_video_view.disableScreenCAP(this, true)

        // Marks the video ready, hides any error view left from an earlier attempt, and sizes the
        // gesture progress view to the real duration.
        polyv_video_view.setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            override fun onPrepared() {
                isPrepared = true
                polyv_player_media_controller.preparedView()
                polyv_player_play_error_view.hide()
                polyv_player_progress_view.setViewMaxValue(
                    polyv_video_view.getDuration())
            }
        })
        polyv_video_view.setOnVideoTimeoutListener(object : IPolyvOnVideoTimeoutListener {
            override fun onBufferTimeout(left: Int, times: Int) {
                ToastUtil.showToast("视频加载速度缓慢，请切换到低清晰度的视频或调整网络")
            }
        })
        polyv_video_view.setOnVideoStatusListener(object : IPolyvOnVideoStatusListener {
            override fun onStatus(status: Int) {
                // Statuses below 60 are shown to the user as an error toast; all others are only
                // logged.
                if (status < 60) {
                    ToastUtil.showToast("状态错误 $status")
                } else {
                    LogUtil.d(String.format("状态正常 %d", status))
                }
            }
        })
        polyv_video_view.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            // Returning true tells the view the error is handled here by showing the error view
            // with its code.
            override fun onVideoPlayError(errorCode: Int): Boolean {
                polyv_player_play_error_view.show(errorCode, polyv_video_view)
                return true
            }

        })
        polyv_video_view.setOnCompletionListener(object : IPolyvOnCompletionListener2 {
            override fun onCompletion() {
                // Read by collectPlayDuration to report "ended"; play() clears it again for the
                // next attempt.
                isCompleted = true
            }
        })

        polyv_video_view.setOnGestureLeftUpListener(object : IPolyvOnGestureLeftUpListener {
            // Every callback raises brightness by 5 and clamps it at 100; when the controller is
            // locked, gestures change nothing.
            override fun callback(last: Boolean, scroll: Boolean) {
                LogUtil.d(String.format("LeftUp %b %b brightness %d",
                    last, scroll, polyv_video_view.getBrightness(this@PlayBackActivity)))
                if (polyv_player_media_controller.isLocked) {
                    return
                }
                // 使上拉增加亮度
                var brightness: Int = polyv_video_view.getBrightness(this@PlayBackActivity)
                // Example: brightness 98 gives 103, which is clamped to 100.
                brightness = brightness + 5
                if (brightness > 100) {
                    brightness = 100
                }
                polyv_video_view.setBrightness(this@PlayBackActivity, brightness)
                polyv_player_light_view.setViewLightValue(brightness, scroll)
            }
        })
        polyv_video_view.setOnGestureLeftDownListener(object : IPolyvOnGestureLeftDownListener {
            // Every callback lowers brightness by 5 and clamps it at 0; for example, 3 gives -2,
            // which becomes 0.
            override fun callback(last: Boolean, scroll: Boolean) {
                LogUtil.d(String.format("LeftDown %b %b brightness %d",
                    last, scroll, polyv_video_view.getBrightness(this@PlayBackActivity)))
                if (polyv_player_media_controller.isLocked) {
                    return
                }
                // 使下拉减少亮度
                var brightness: Int = polyv_video_view.getBrightness(this@PlayBackActivity)
                brightness = brightness - 5
                if (brightness < 0) {
                    brightness = 0
                }
                polyv_video_view.setBrightness(this@PlayBackActivity, brightness)
                polyv_player_light_view.setViewLightValue(brightness, scroll)
            }
        })
        polyv_video_view.setOnGestureRightUpListener(object : IPolyvOnGestureRightUpListener {
            // Volume steps are 10 per callback and clamped at 100; for example, 95 becomes 100.
            override fun callback(last: Boolean, scroll: Boolean) {
                LogUtil.d(String.format("RightUp %b %b volume %d",
                    last, scroll, polyv_video_view.getVolume()))
                if (polyv_player_media_controller.isLocked) {
                    return
                }
                // 使上拉增加音量
                var volume: Int = polyv_video_view.getVolume()
                volume = volume + 10
                if (volume > 100) {
                    volume = 100
                }
                polyv_video_view.setVolume(volume)
                polyv_player_volume_view.setViewVolumeValue(volume, scroll)
            }
        })
        polyv_video_view.setOnGestureRightDownListener(object : IPolyvOnGestureRightDownListener {
            // Mirrors the up gesture: volume drops by 10 per callback and never goes below 0.
            override fun callback(last: Boolean, scroll: Boolean) {
                LogUtil.d(String.format("RightDown %b %b volume %d",
                    last, scroll, polyv_video_view.getVolume()))
                if (polyv_player_media_controller.isLocked) {
                    return
                }
                // 使下拉减少音量
                var volume: Int = polyv_video_view.getVolume()
                volume = volume - 10
                if (volume < 0) {
                    volume = 0
                }
                polyv_video_view.setVolume(volume)
                polyv_player_volume_view.setViewVolumeValue(volume, scroll)
            }
        })
        polyv_video_view.setOnGestureSwipeLeftListener(object : IPolyvOnGestureSwipeLeftListener {
            // fastForwardPos accumulates the target across the callbacks of one drag; a callback
            // with scroll true ends the drag, seeks and resets it to 0.
            override fun callback(last: Boolean, step: Int, scroll: Boolean) {
                LogUtil.d(String.format("SwipeLeft %b %b", last, scroll))
                if (polyv_player_media_controller.isLocked) {
                    return
                }
                polyv_player_media_controller.hideTickTips()
                // A value of 0 means no drag is in progress, so the target is seeded from the
                // current playback position.
                if (fastForwardPos == 0) {
                    fastForwardPos = polyv_video_view.getCurrentPosition()
                }
                if (scroll) {
                    // A drag past the start is sent to 0, or to 1 for an m3u8 URL.
                    if (fastForwardPos <= 0) {
                        fastForwardPos = 0
                        if (videourl.endsWith("m3u8", true)) {
                            fastForwardPos = 1
                        }
                    }
                    polyv_video_view.seekTo(fastForwardPos)
                    if (polyv_video_view.isCompletedState()) {
                        polyv_video_view.start()
                    }
                    // Resetting to 0 makes the next drag seed from the then current position.
                    fastForwardPos = 0
                } else {
                    // Example: seeded at 30000 ms with step 5, one callback moves the target to
                    // 25000 ms; the step counts in seconds.
                    fastForwardPos = fastForwardPos - step * 1000
                    if (fastForwardPos <= 0) {
                        // -1 rather than 0 keeps the next callback from treating the drag as new
                        // and reseeding from the current position.
                        fastForwardPos = -1
                    }
                }
                polyv_player_progress_view.setViewProgressValue(
                    fastForwardPos, polyv_video_view.getDuration(), scroll, false)
            }
        })
        polyv_video_view.setOnGestureSwipeRightListener(object : IPolyvOnGestureSwipeRightListener {
            // Forward drag, built like the backward one; the target is clamped to the duration on
            // every callback and on release.
            override fun callback(last: Boolean, step: Int, scroll: Boolean) {
                LogUtil.d(String.format("SwipeRight %b %b", last, scroll))
                if (polyv_player_media_controller.isLocked) {
                    return
                }
                polyv_player_media_controller.hideTickTips()
                if (fastForwardPos == 0) {
                    fastForwardPos = polyv_video_view.getCurrentPosition()
                }
                if (scroll) {
                    if (fastForwardPos > polyv_video_view.getDuration()) {
                        fastForwardPos = polyv_video_view.getDuration()
                    }
                    // After completion, a seek only happens with a restart when the target is
                    // short of the end; a drag to the very end leaves the video completed.
                    if (!polyv_video_view.isCompletedState()) {
                        polyv_video_view.seekTo(fastForwardPos)
                    } else if (polyv_video_view.isCompletedState() && fastForwardPos != polyv_video_view.getDuration()) {
                        polyv_video_view.seekTo(fastForwardPos)
                        polyv_video_view.start()
                    }
                    fastForwardPos = 0
                } else {
                    // Example: seeded at 170000 ms in a 180000 ms video, step 15 gives 185000 ms,
                    // which is clamped to 180000.
                    fastForwardPos = fastForwardPos + step * 1000
                    if (fastForwardPos > polyv_video_view.getDuration()) {
                        fastForwardPos = polyv_video_view.getDuration()
                    }
                }
                polyv_player_progress_view.setViewProgressValue(
                    fastForwardPos, polyv_video_view.getDuration(), scroll, true)
            }
        })
        polyv_video_view.setOnGestureClickListener(object : IPolyvOnGestureClickListener {
            override fun callback(b: Boolean, firstShowMediaCont: Boolean) {
                // Taps only toggle the controller while the view is in a playback state or ended
                // by an exception.
                if (!polyv_video_view.isInPlaybackState() && !polyv_video_view.isExceptionCompleted()) {
                    return
                }
                if (polyv_player_media_controller.isShowing) {
                    polyv_player_media_controller.hide()
                } else {
                    polyv_player_media_controller.show()
                }
            }
        })

        polyv_video_view.setOnGestureDoubleClickListener(object : IPolyvOnGestureDoubleClickListener {
            override fun callback() {
                // A double tap toggles play and pause under the same state check, and not while
                // the controller is locked.
                if (!polyv_video_view.isInPlaybackState() && !polyv_video_view.isExceptionCompleted()) {
                    return
                }
                if (!polyv_player_media_controller.isLocked) {
                    polyv_player_media_controller.playOrPause()
                }
            }
        })

        // Confirms mobile data use: after allowMobile() the mobile check in play() and in the
        // network listener no longer stops playback.
        flowButtonOnClickListener = View.OnClickListener {
            if (networkDetection != null) {
                networkDetection!!.allowMobile()
            }
            flow_play_layout.visibility = View.GONE
            // A prepared video just resumes; otherwise play() reloads the source.
            if (polyv_video_view.isInPlaybackState()) {
                polyv_video_view.start()
            } else {
                play()
            }
        }

        flow_play_button.setOnClickListener(flowButtonOnClickListener)
        polyv_player_media_controller.setOnPlayingProgressListener { arg0, playingProgressInfo ->
            LogUtil.d("当前播放进度：" + playingProgressInfo.position)
            if (playingProgressInfo.position > 0) {
                mPlayPosition = playingProgressInfo.position
            }
        }

        polyv_player_media_controller.setOnClickBackPressedListener { finish() }

        polyv_player_media_controller.setOnClickVideoSpeedListener { obj ->
            if (!mVideoSpeedDialogFragment.isAdded) {
                mVideoSpeedDialogFragment.show(supportFragmentManager, "VideoSpeedDialogFragment")
                mVideoSpeedDialogFragment.setSwitchVideoSpeedCallBack(object : VideoSpeedDialogFragment.SwitchVideoSpeedCallBack {
                    override fun switchVideoSpeed(videoSpeed: Float) {
                        // The toast only fires when the chosen speed differs from the stored one;
                        // the stored value is the one play() reapplies on every reload.
                        if (videoSpeed != SpecialCourseVideoModel.videoSpeed) {
                            ToastUtil.showToast(getString(R.string.specialcourse_speed_changed, videoSpeed.toString()))
                        }
                        SpecialCourseVideoModel.videoSpeed = videoSpeed
                        polyv_player_media_controller.setSpeedText(getString(R.string.specialcourse_video_speed_d, videoSpeed.toString()))
                        polyv_video_view.setSpeed(videoSpeed)
                        mVideoSpeedDialogFragment.dismissAllowingStateLoss()
                    }
                })
            }
        }
    }

    /**
     * Created in initNetworkDetection and destroyed in onDestroy; play() and the flow button read
     * it while it is set.
     */
    private var networkDetection: PolyvNetworkDetection? = null

    private fun initNetworkDetection() {
        networkDetection = PolyvNetworkDetection(this)
        if (networkDetection != null) {
            networkDetection!!.setOnNetworkChangedListener(PolyvNetworkDetection.IOnNetworkChangedListener { networkType ->
                // 本地播放时无需提示
                if (polyv_video_view.isLocalPlay()) {
                    return@IOnNetworkChangedListener
                }
                if (networkDetection != null && networkDetection!!.isMobileType()) {
                    // Pauses only when mobile use has not been allowed yet and something is
                    // playing, then shows the prompt with the flow button.
                    if (networkDetection != null && !networkDetection!!.isAllowMobile() && polyv_video_view.isPlaying()) {
                        polyv_video_view.pause()
                        // 弹出没有wifi的提示view
                        flow_play_layout.visibility = View.VISIBLE
                    }
                } else if (networkDetection != null && networkDetection!!.isWifiType()) {
                    // Switching to Wi-Fi hides the prompt and resumes or restarts playback
                    // automatically.
                    flow_play_layout.visibility = View.GONE
                    // 自动播放wifi变化事件
                    if (polyv_video_view.isInPlaybackState()) {
                        polyv_video_view.start()
                    } else {
                        play()
                    }
                }
            })
        }

        // Attaches the listener built in initialVodVideo; it is null if that method has not run
        // yet.
        flow_play_button.setOnClickListener(flowButtonOnClickListener)
        ivFlowBack.setOnClickListener { finish() }

    }

    /** 播放异常时初始化错误界面  */
    private fun initPlayErrorView() {
        // Retrying ignores the error code and reloads the whole source through play().
        polyv_player_play_error_view.setRetryPlayListener(object :
            ProseminarPlayErrorView.IRetryPlayListener {
            override fun onRetry(errorCode: Int) {
                play()
            }
        })
        polyv_player_play_error_view.setShowRouteViewListener(object :
            ProseminarPlayErrorView.IShowRouteViewListener {
            override fun onShow() {
                // Lets the error view open the route picker for the same video view.
                polyv_player_play_route_view.show(polyv_video_view)
            }
        })
    }

    /** 初始化线路错误界面  */
    private fun initRouteView() {
        polyv_player_play_route_view.setChangeRouteListener(object :
            PolyvPlayerPlayRouteView.IChangeRouteListener {
            override fun onChange(nextRoute: Int) {
                // The error view is hidden before switching, so it does not stay over the new
                // route's playback.
                polyv_player_play_error_view.hide()
                polyv_video_view.changeRoute(nextRoute)
            }
        })
    }


    /**
     * 0 means no seek drag in progress; -1 marks a backward drag that has reached the start; other
     * values are the target in milliseconds.
     */
    private var fastForwardPos: Int = 0    // scroll
    private var isCompleted = false        // completed

    /**
     * Shared by the flow layout button so both setup paths attach the same click behaviour.
     */
    private var flowButtonOnClickListener: View.OnClickListener? = null

    fun play() {
        // Also guards the network listener and the retry path, which call play() without checking
        // the URL.
        if (TextUtils.isEmpty(videourl)) return
        // On mobile data without user permission, the confirmation layout is shown and nothing is
        // loaded.
        if (networkDetection != null
            && networkDetection!!.isMobileType()
            && networkDetection != null
            && !networkDetection!!.isAllowMobile()) {
            flow_play_layout.visibility = View.VISIBLE
            return
        }
        // Releasing first drops any earlier source before a new one is set; the progress view
        // maximum is reset until onPrepared supplies the new duration.
        polyv_video_view.release()
        polyv_player_media_controller.show()
        loading_progress.visibility = ProgressBar.GONE
        polyv_player_progress_view.resetMaxValue()
        polyv_video_view.setPriorityMode("video")

        // startsWith("http") also matches https URLs.
        if (videourl.startsWith("http")) {
            polyv_video_view.setVideoPath(videourl)
        } else {
            polyv_video_view.setVid(videourl)
        }

        // The shared speed is reapplied after each load so a reload keeps the user's choice.
        polyv_video_view.setSpeed(SpecialCourseVideoModel.videoSpeed)
        // Both flags start false for the new load; onPrepared and onCompletion set them again.
        isCompleted = false
        isPrepared = false
    }

    /** 回放视频播放快慢速  */
    private val mVideoSpeedDialogFragment: VideoSpeedDialogFragment by lazy { VideoSpeedDialogFragment() }

    override fun onPause() {
        super.onPause()
        // onActivityStop reports whether the video was playing; that result decides whether
        // onResume restarts it.
        isPlay = polyv_video_view.onActivityStop()
        // Example: resumed at 1000 ms, paused at 61000 ms, adds 60000 ms to durationTime.
        durationTime += System.currentTimeMillis() - pauseTime
    }

    override fun onResume() {
        super.onResume()
        if (isPlay) {
            polyv_video_view.onActivityResume()
        }
        // pauseTime is set here last, so the next onPause measures from this resume.
        polyv_player_media_controller.resume()
        pauseTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        if (networkDetection != null) {
            networkDetection!!.destroy()
        }
        // Runs before the video view is destroyed, so the final position and duration can still be
        // read.
        collectPlayDuration()
        // Removing the runnable keeps the 15 s snapshot from firing after destruction.
        mHandler.removeCallbacks(collectionRunnable)
        super.onDestroy()
        polyv_video_view.destroy()
        polyv_player_media_controller.destroy()
        polyv_player_media_controller.disable()
        //双师任务上报课上学习进度
        if(playType!=null&&playType==4){
            // Upload happens after the foreground time has been summed by onPause, which runs
            // before onDestroy.
            uploadPlayTime()
        }

        durationTime = 0

        pauseTime  = 0

        // 重置默认播放速度
        SpecialCourseVideoModel.videoSpeed = 1f
    }

    /** 双师积分任务上报playTime*/
    private fun uploadPlayTime(){
        // studentId comes from the shared user constants; lessonId and classId come from the
        // intent extras.
        var map = hashMapOf<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["lessonId"] = lessonId
        map["classId"] = classId
        // Integer division drops the remainder; for example, 59999 ms is sent as 59.
        map["seeTime"] = (durationTime/1000).toString()

        GSRequest.startRequest("https://openapi.service.example/xsd/studentapi/englishPreparation/insert", map, object : GSJsonCallback<PrePrewardBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int,
                                           httpResponse: GSHttpResponse<PrePrewardBean>) {
                var result = httpResponse.body
                // Only a goldStauts of 1 posts a reward event carrying goldCount, then the
                // daily-task update event.
                if(result.goldStauts==1){
                    var eventBean = EventBean(359)
                    eventBean.arg1 = result.goldCount
                    EventBus.getDefault().post(eventBean)
                    //更新每日任务
                    EventBus.getDefault().post(EventBean(SpecialCourseEventType.TASK_COMPLETE))
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

            }

        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the controller is locked, the back key is consumed so the user cannot leave by
        // accident.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != polyv_player_media_controller) {
                if (polyv_player_media_controller.isLocked) {
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        val config = res.configuration
        // Forcing fontScale to 1 keeps the system font size setting from resizing this screen's
        // text.
        config.fontScale = 1f
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    override fun getPageId(): String {
        // Any play type outside the listed values gets an empty page id.
        return when(playType){
            1->"as207"
            2->"as1006"
            3->"as4055"
            4->"as4054"
            6->"XSD_649"
            7->"XSD_379"
            else -> ""
        }
    }

    private val collectionRunnable = object : Runnable {
        override fun run() {
            // Skips the snapshot when the activity is already closing; onDestroy sends its own.
            if (isFinishing) {
                return
            }
            collectPlayDuration()
        }

    }

    private fun collectPlayDuration() {
        try {
            val params = HashMap<String, String>()
            val ppJson = JSONObject()
            ppJson["classId"] = classId
            ppJson["jcId"] = lessonId
            if (polyv_video_view != null) {
                // With a positive duration, positions are reported in whole seconds and
                // currentTime as a fraction; for example, 45000 of 180000 ms gives play_duration
                // 45, currentTime 0.25 and duration 180.
                if (polyv_video_view.getDuration() > 0) {

                    ppJson["play_duration"] = polyv_video_view.getCurrentPosition() / 1000
                    val currentTime = polyv_video_view.getCurrentPosition().toFloat()
                    val fullTime = polyv_video_view.getDuration().toFloat()
                    ppJson["currentTime"] = currentTime / fullTime
                    ppJson["duration"] = polyv_video_view.getDuration() / 1000
                } else {
                    // Before the duration is known, all three values are sent as 0, which also
                    // avoids dividing by zero.
                    ppJson["play_duration"] = 0
                    ppJson["currentTime"] = 0
                    ppJson["duration"] = 0
                }

            } else {
                ppJson["play_duration"] = 0
                ppJson["currentTime"] = 0
                ppJson["duration"] = 0
            }
            var status = if (polyv_video_view.isPlaying) "play" else "pause"
            // A completed video is reported as "ended" even though it is no longer playing.
            status = if (isCompleted) "ended" else status
            ppJson["status"] = status
            ppJson["playSpeed"] = polyv_video_view.getSpeed()
            // The whole snapshot travels as one JSON string under pp1 with event id "311".
            params["pp1"] = ppJson.toJSONString()
            LogUtil.d(params.toString())
            collectPerformanceLog("311", params)
        } catch (e: java.lang.Exception) {
            //可能出现的错误
        }

    }
}
