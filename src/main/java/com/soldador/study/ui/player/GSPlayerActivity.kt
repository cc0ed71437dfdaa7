/*
 * Full-screen video player that is started through show() with a URL and either a title or a
 * monitor flag. initView reads those extras. When the device is online it builds the controls and
 * starts the player; otherwise it shows the empty page with a retry click. One main-thread Handler
 * runs three timed loops: hiding the control bars after 10 s, refreshing the seek bar and time
 * labels about once per second, and polling network speed every 500 ms while the player reports
 * buffering. The player's info, error and seek-complete callbacks feed that Handler and toast
 * messages, and the lifecycle methods pause, resume and clear pending messages. Monitor mode marks
 * the stream as live, skips URL encoding and never shows the bottom bar.
 */
package com.soldador.study.ui.player

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.SeekBar

import com.soldador.base.global.GSLog
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ToastUtil
import com.soldador.study.R
import com.soldador.study.ui.preclass.helper.NetSpeedHelper
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.PLOnErrorListener
import com.pili.pldroid.player.PLOnInfoListener

import kotlinx.android.synthetic.main.activity_player.*

import java.net.URLEncoder
import java.util.Locale

@Route(path = "/study/videoPlay")
class GSPlayerActivity:Activity() {

    /**
     * Overwritten in initView by the "url" extra, or by an empty string when the extra is missing.
     */
    private var videoUrl = "http://media.example/sample/video.mp4"

    companion object {

        private const val TAG = "GSPlayerActivity"

        /**
         * Message codes for mHandler. onPause and onDestroy remove every pending one at once.
         */
        private const val FADE_OUT = 1
        private const val SHOW_PROGRESS = 2
        private const val GET_SPEED = 3

        /**
         * 打开播放器
         *
         * @param context activity context
         * @param url     视频地址
         */
        fun show(context: Context, url: String, title: String) {
            // This overload never sets "isMonitor", so initView reads false for it.
            val playIntent = Intent(context, GSPlayerActivity::class.java)
            playIntent.putExtra("title", title)
            playIntent.putExtra("url", url)
            context.startActivity(playIntent)
        }

        /**
         * This overload sets no "title", so initView falls back to its default title text.
         */
        fun show(context: Context, url: String, isMonitor: Boolean) {
            val playIntent = Intent(context, GSPlayerActivity::class.java)
            playIntent.putExtra("isMonitor", isMonitor)
            playIntent.putExtra("url", url)
            context.startActivity(playIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        initView()
    }

    /**
     * Assigned only on the online start path. Nulling it on unregister stops onDestroy from
     * unregistering a receiver that was never registered or is already gone.
     */
    private var netChangeReceiver: NetStateChangeReceiver? = null

    private var isMonitor = false

    /**
     * Must run after setContentView, because every synthetic view reference here resolves against
     * that layout.
     */
    private fun initView() {
        tvVideoTitle.text = intent.getStringExtra("title") ?: "星河教育"
        videoUrl = intent.getStringExtra("url") ?: ""
        isMonitor = intent.getBooleanExtra("isMonitor", false)

        // Connectivity is checked once, at start. An offline start registers no receiver and wires
        // the controls and player only through the retry listener set in controlPageEmpty.
        if (NetworkTools.isConnected(this)) {
            registerNetChangeReceiver()
            loadingView.visibility = View.VISIBLE
            preview_layout.setBackgroundColor(Color.parseColor("#000000"))
            initControlView()
            showVideoLayout()
            initVideoPlayer()
        } else {
            loadingView.visibility = View.GONE
            ll_emptyBack.setOnClickListener {
                onBackPressed()
            }
            preview_layout.setBackgroundColor(Color.parseColor("#fdfdff"))
            serverError()
        }
    }

    private fun initControlView() {

        ivBack.setOnClickListener {
            onBackPressed()
        }

        // 消费底部栏的点击事件
        clBottomBar.setOnClickListener {

        }

        // The button's selected state is flipped before playback is toggled. showControlBar and
        // the SHOW_PROGRESS loop later re-sync it from isPlaying.
        ivPlayStart.setOnClickListener {
            ivPlayStart.isSelected = !ivPlayStart.isSelected
            if (mVideoView.isPlaying) {
                mVideoView.pause()
            } else {
                mVideoView.start()
            }
        }

        // Top-bar visibility decides the toggle. Showing removes any pending FADE_OUT first, so
        // only one 10-second auto-hide is queued, and it also starts the progress loop. Hiding
        // cancels the auto-hide but leaves the progress loop running.
        preview_layout.setOnClickListener {
            if (llTopBar.visibility == View.GONE) {
                mHandler.removeMessages(FADE_OUT)
                mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 10000)
                showControlBar()
                mHandler.sendEmptyMessage(SHOW_PROGRESS)
            } else {
                mHandler.removeMessages(FADE_OUT)
                hideControlBar()
            }
        }

        initSeekBar()
    }

    private fun showControlBar() {
        ivPlayStart.isSelected = mVideoView.isPlaying
        tvCurrentTime.text = generateTime(mVideoView.currentPosition)
        tvTotalTime.text = generateTime(mVideoView.duration)
        llTopBar.visibility = View.VISIBLE
        // In monitor mode the bottom bar is neither shown nor hidden here, so it keeps whatever
        // visibility the layout gave it.
        if (!isMonitor) {
            clBottomBar.visibility = View.VISIBLE
        }
    }

    private fun hideControlBar() {
        llTopBar.visibility = View.GONE
        if (!isMonitor) {
            clBottomBar.visibility = View.GONE
        }
    }

    private fun initSeekBar() {
        // The seek bar works in parts per thousand of the duration. For example, a duration of
        // 120000 ms and progress 250 gives 120000 * 250 / 1000 = 30000 ms.
        sbPlayBar.max = 1000
        sbPlayBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // While the user drags, only the time label moves; the real seek waits for
            // onStopTrackingTouch, so a drag issues a single seekTo.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) {
                    return
                }
                val total = mVideoView.duration

                // duration is a Long, so total * progress is computed as a Long before the
                // division and does not overflow Int on long videos.
                val newPosition = total * progress / 1000

                val time = newPosition.toInt()
                tvCurrentTime.text = generateTime(time.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progress = sbPlayBar.progress
                val total = mVideoView.duration

                val newPosition = total * progress / 1000

                mVideoView.seekTo(newPosition)
            }
        })
    }

    /**
     * Called from the online start path and again from the offline retry listener. The 10 * 1000
     * timeout is in ms, and live streaming is switched on only for monitor playback.
     */
    private fun initVideoPlayer() {
        mVideoView.setBufferingIndicator(loadingView)
        val options = AVOptions()
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000)
        options.setInteger("mediacodec", 2)

        if (isMonitor) {
            options.setInteger("live-streaming", 1)
        }

        // Log level
        options.setInteger("log-level", 5)

        // 快速启动设置为1
        options.setInteger("fast-open", 1)

        // 精准seek
        options.setInteger("accurate-seek", 1)

        // 预加载时长
        options.setInteger("cache-buffer-duration", 1000)
        // A monitor URL is played as given. Any other URL has only its last path segment
        // percent-encoded by getEncodeUrl.
        if (isMonitor) {
            mVideoView.setVideoPath(videoUrl)
        } else {
            mVideoView.setVideoPath(getEncodeUrl(videoUrl))
        }

        mVideoView.setAVOptions(options)
        mVideoView.setIOCacheSize(10 * 1024L)
        mVideoView.setOnInfoListener(mOnInfoListener)
        mVideoView.setOnErrorListener(mOnErrorListener)
        // seek完成后若未在播放则继续播放
        mVideoView.setOnSeekCompleteListener {
            if (!mVideoView.isPlaying) {
                mVideoView.start()
            }
        }

        mVideoView.setDisplayAspectRatio(1)

        mVideoView?.start()
    }

    /**
     * Mostly logging. Only three codes change state: 3 marks the play button as playing, 701
     * (logged as buffering start) starts the GET_SPEED loop, and 702 (logged as buffering end)
     * stops it.
     */
    private val mOnInfoListener =
        PLOnInfoListener { what, extra ->
            when (what) {
                340 -> {
                    Log.i(TAG, mVideoView.metadata.toString())
                }
                3 -> {
                    GSLog.i(TAG, "Response: " + mVideoView.responseInfo)
                    if (!ivPlayStart.isSelected) {
                        ivPlayStart.isSelected = true
                    }
                }
                10001 -> Log.i(TAG, "Rotation changed: $extra")
                701 -> {
                    GSLog.d(TAG, "PLOnInfoListener.MEDIA_INFO_BUFFERING_START")
                    // The speed loop continues only while tvSpeed is already visible; nothing in
                    // this class makes it visible.
                    mHandler.sendEmptyMessage(GET_SPEED)
                }
                702 -> {
                    GSLog.d(TAG, " PLOnInfoListener.MEDIA_INFO_BUFFERING_END")
                    mHandler.removeMessages(GET_SPEED)
                }
                10003 -> Log.i(TAG, "Gop Time: " + extra)
                200 -> {
                    Log.i(TAG, "Connected !")
                }
                802 -> Log.i(TAG, "Hardware decoding failure, switching software decoding!")
                20001 -> {}
                20002 -> {}
                8088 -> {
                    Log.i(TAG, "Loop done")
                }
                901 -> {
                    Log.i(TAG, "Cache done")
                }
                30008 -> {
                    Log.i(TAG, "State paused")
                }
                30009 -> {
                    Log.i(TAG, "State released")
                }
            }
        }

    /**
     * Always hides the loading indicator first. Code -3 returns false; every other branch falls
     * through to true. The toasts depend on whether the device is online when the error arrives.
     */
    private val mOnErrorListener =
        PLOnErrorListener { errorCode ->
            GSLog.i(TAG, "Error happened, errorCode = $errorCode")
            loadingView.visibility = View.GONE
            when (errorCode) {
                -3 -> {
                    GSLog.d(TAG, "IO Error!")
                    // Posted through mHandler, so an onPause within that second removes it before
                    // it shows.
                    mHandler.postDelayed({ showToast("请检查数据网络") }, 1000)
                    return@PLOnErrorListener false
                }
                -5 -> {
                    GSLog.d(TAG, "failed to cache url !")
                    if (NetworkTools.isConnected(this)) {
                        showToast("视频维护中…")
                    } else {
                        showToast("请检查数据网络")
                    }
                }
                -2 -> {

                    if (NetworkTools.isConnected(this)) {
                        GSLog.d(TAG, "failed to open player 维护中 !")
                        showToast("视频维护中…")
                    } else {
                        showToast("请检查数据网络")
                    }
                    GSLog.d(TAG, "failed to open player !")
                }
                -4 -> GSLog.d(TAG, "failed to seek !")

                else -> {
                    GSLog.d(TAG, "unknown error !")
                    if (!NetworkTools.isConnected(this)) {
                        showToast("请检查数据网络")
                    }
                }
            }

            true
        }

    private fun getEncodeUrl(videoUrl: String): String {
        val index = videoUrl.lastIndexOf("/") + 1
        val header = videoUrl.substring(0, index)
        val source = videoUrl.substring(index, videoUrl.length)
        val abb = header + URLEncoder.encode(source, "utf-8").replace("+", "%20")

        GSLog.d(TAG, "-------abb---->>>>>>$abb")

        return abb
    }

    /**
     * Swaps the video view for the empty view, then fills its tip and image through
     * controlPageEmpty.
     */
    fun serverError() {
        cl_emptyView.visibility = View.VISIBLE
        mVideoView.visibility = View.GONE
        controlPageEmpty()
    }

    private fun showVideoLayout() {
        cl_emptyView.visibility = View.GONE
        mVideoView.visibility = View.VISIBLE
    }

    /**
     * The tip and image follow connectivity at the moment of the call. The retry listener is
     * attached only on the offline branch, and it retries only when the device is online again.
     */
    private fun controlPageEmpty() {
        if (NetworkTools.isConnected(this)) {
            tv_level_tips.text = getString(R.string.no_have_video_list)
            iv_level_pic.isSelected = false
        } else {
            tv_level_tips.text = getString(R.string.network_error_please_retry)
            iv_level_pic.isSelected = true

            cl_emptyView.setOnClickListener {
                if (NetworkTools.isConnected(this)) {
                    initControlView()
                    showVideoLayout()
                    initVideoPlayer()
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }
            }
        }
    }

    /**
     * Also runs right after onCreate, so start() may be called after initVideoPlayer has already
     * started playback. The mobile-data toast repeats on every resume.
     */
    override fun onResume() {
        super.onResume()

        if (!mVideoView.isPlaying) {
            mVideoView?.start()
        }

        if (!ivPlayStart.isSelected) {
            ivPlayStart.isSelected = true
        }

        if (NetworkTools.isMobileTraffic(this)) {
            ToastUtil.show(this, "正在使用流量播放，请注意流量消耗", 2000)
        }
    }

    /**
     * removeCallbacksAndMessages(null) ends the progress loop, the auto-hide timer, speed polling
     * and delayed toasts. The progress loop restarts only on the next tap that shows the bars.
     */
    override fun onPause() {
        super.onPause()

        mVideoView?.pause()

        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.removeMessages(GET_SPEED)
    }

    /**
     * From API 28, pads the root layout by the display cutout's safe insets so the controls stay
     * clear of it. rootWindowInsets is read here because the view is now attached to the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.rootWindowInsets.displayCutout?.let {
                preview_layout.setPadding(
                    it.safeInsetLeft,
                    it.safeInsetTop,
                    it.safeInsetRight,
                    it.safeInsetBottom
                )
            }
        }
    }

    /**
     * The immersive full-screen flags are applied again each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Unregisters the receiver, stops playback, then drops pending messages so no handler callback
     * touches the stopped player afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterNetChangeReceiver()
        mVideoView?.stopPlayback()
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * 生成时间格式
     *
     * @param position 时长单位毫秒
     */
    private fun generateTime(position: Long): String {
        // Works in milliseconds. For example, 3725000 ms gives 3725 s, which is 1 h 2 min 5 s,
        // shown as "01:02:05"; 65000 ms has no hours and shows as "01:05". Locale.US keeps the
        // digits ASCII.
        val totalSeconds = (position / 1000).toInt()

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        return if (hours > 0)
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        else
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    /**
     * 刷新进度条
     */
    private fun refreshProgress() {
        // Maps playback to the same 0..1000 scale as the seek bar. For example, 30000 of 120000 ms
        // gives 250.
        val currentPosition = mVideoView.currentPosition
        val totalDuration = mVideoView.duration

        // While the duration is unknown (0 or less), the bar stays untouched to avoid dividing by
        // zero, but the labels still update.
        if (totalDuration > 0) {
            val position = 1000L * currentPosition / totalDuration
            sbPlayBar.progress = position.toInt()

            val percent = mVideoView.bufferPercentage
            // bufferPercentage is 0..100, so multiplying by 10 puts it on the bar's 0..1000 scale.
            sbPlayBar.secondaryProgress = percent * 10
        }

        tvTotalTime.text = generateTime(totalDuration)
        tvCurrentTime.text = generateTime(currentPosition)
    }

    //region 网路监听

    /**
     * 网络状态监听
     */
    private fun registerNetChangeReceiver() {
        // Called only from the online path of initView. The receiver reacts to CONNECTIVITY_ACTION
        // alone.
        netChangeReceiver = NetStateChangeReceiver()
        val filter =
            IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(netChangeReceiver, filter)
    }

    private fun unRegisterNetChangeReceiver() {
        val receiver = netChangeReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
            netChangeReceiver = null
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, here the
     * main thread, so handleMessage can touch views.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                FADE_OUT -> {
                    hideControlBar()
                }

                SHOW_PROGRESS -> {

                    // While paused, only the play button is deselected and the progress bar is
                    // left as it is.
                    val pos = mVideoView.currentPosition

                    if (!mVideoView.isPlaying) {
                        ivPlayStart.isSelected = false
                        sendEmptyMessage(SHOW_PROGRESS)
                        return
                    }

                    ivPlayStart.isSelected = true

                    refreshProgress()

                    // The delay lines the next tick up with the next whole second of playback. For
                    // example, pos 2300 ms gives a delay of 1000 - 300 = 700 ms.
                    val message = obtainMessage(SHOW_PROGRESS)
                    sendMessageDelayed(message, (1000 - pos % 1000).toLong())
                }

                GET_SPEED -> {
                    if (tvSpeed.visibility == View.VISIBLE) {
                        val message = obtainMessage(GET_SPEED)
                        // Reads the speed for this app's uid and reschedules every 500 ms until
                        // 702 or onPause removes GET_SPEED.
                        tvSpeed.text = NetSpeedHelper.getInstance().getNetSpeed(applicationInfo.uid)
                        sendMessageDelayed(message, 500)
                    }
                }
            }
        }
    }

    /**
     * Shared by the error listener and the offline retry listener.
     */
    fun showToast(msg: String) {
        ToastUtil.show(this, msg)
    }

    /**
     * An inner class so it can pass the activity to NetworkTools. It toasts only when the action
     * matches and the device is on mobile data.
     */
    inner class NetStateChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION
                && NetworkTools.isMobileTraffic(this@GSPlayerActivity)
            ) {
                ToastUtil.show(context, "正在使用流量播放，请注意流量消耗", 2000)
            }
        }
    }
    //endregion

}
