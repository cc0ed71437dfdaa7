/*
 * Plays a lesson's list of preview videos in full screen and tracks how far each one has been
 * watched. The list arrives as JSON in the launching intent, or falls back to a built-in sample
 * list. It is parsed into videoEntities and mirrored one-to-one, in the same order, into
 * taskDetails. Adapter positions index both lists. mHandler runs the periodic jobs on the main
 * thread: progress ticks, auto-hiding the controls, network-speed polling and adapter refreshes
 * from the thumbnail thread. getPageData must fill both lists before initVideoRecyclerView and
 * initVideoPlayer run. On back, progress goes to the presenter, and the presenter's callbacks
 * dismiss the dialog and finish the page.
 */
package com.soldador.study.ui.preclass

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.PreviewClassEntity
import com.soldador.base.entity.TaskDetailEntity
import com.soldador.base.entity.TasksEntity
import com.soldador.base.global.GSLog
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.utils.BitmapUtils
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.study.PreviewClassSDKConfig
import com.soldador.study.R
import com.soldador.study.adapter.PreVideoAdapter
import com.soldador.study.ui.preclass.helper.NetSpeedHelper
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.PLOnCompletionListener
import com.pili.pldroid.player.PLOnErrorListener
import com.pili.pldroid.player.PLOnInfoListener
import kotlinx.android.synthetic.main.preclass_activity_main.*
import java.io.File
import java.net.URLEncoder
import java.util.Locale

/**
 * 预习课程播放视频的页面
 */
class PreviewClassActivity : GSBaseActivity<PreviewClassPresenter>(), PreviewClassContract.View {

    /**** 与当前课程播放内容相关属性 ****/
    private var lessonId = 0 //免费课程的课程id

    /**
     * Becomes -1 when the launching intent has no "lessonNo" extra; it is shown in the title and
     * sent with every submission.
     */
    private var lessonNo = 0 //预习课的课次数

    private var videoAdapter: PreVideoAdapter? = null //视频试听的适配器

    /**
     * Index-aligned with taskDetails and with adapter positions, so one selected position
     * addresses an item in all three.
     */
    private val videoEntities = ArrayList<PreviewClassEntity>() //当前班级需要展示的视频列表

    private var studentCode = "ST000001" //学生code

    private var classCode = "BJ20S4318" //班级code

    private var lessonName = "" //课程名称

    /**
     * Cleared when playback wraps back to the first video. The prepared callback then only
     * refreshes the progress display once, without starting or seeking, and the controls are shown
     * instead.
     */
    private var isPlayerNext = true //是否播放下一条
    /**
     * Chooses saveFreeLesson over submitMultiTask on back and suppresses submitSingleTask. It also
     * lets a resume position apply even when lastDuration has reached totalDuration.
     */
    private var isFreeLesson = false //是否是免费课程
    /**** 与当前课程播放内容相关属性 ****/

    private val mHandler = object : Handler() {
        // Every branch runs on the thread that created the handler, so ThumbThread can use
        // REFRESH_ADAPTER to get adapter updates onto the UI thread.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                //控制播放bar的显示与隐藏
                FADE_OUT -> {
                    hideControlBar()
                }
                //更新播放进度 SHOW_PROGRESS = 2
                SHOW_PROGRESS -> {
                    // pos is taken before the playing check so the delay below can line the next
                    // tick up with the next whole second of playback.
                    val pos = mVideoView.getCurrentPosition()
                    // While paused, the tick re-posts itself with no delay, so polling continues
                    // until playback resumes or onPause clears the queue.
                    if (!mVideoView.isPlaying) {
                        ivPlayStart.isSelected = false
                        sendEmptyMessage(SHOW_PROGRESS)
                        return
                    }

                    ivPlayStart.isSelected = true

                    //刷新
                    refreshProgress(true)

                    val message = obtainMessage(SHOW_PROGRESS)
                    // Waits until the next whole second, e.g. pos 12345 ms gives 1000 - 345 = 655
                    // ms, so the next tick lands near 13000 ms.
                    val delay = (1000 - pos % 1000).toLong()
                    sendMessageDelayed(message, delay)
                }

                //计算网速
                GET_SPEED -> {
                    //判断布局是否展示
                    if (tvSpeed.visibility == View.VISIBLE) {
                        //根据uid获取网速
                        val msg = obtainMessage(GET_SPEED)
                        // Repeats every 500 ms only while tvSpeed is visible. The loop starts on
                        // the buffering-start info event and is removed on buffering end.
                        tvSpeed.text = NetSpeedHelper.getInstance().getNetSpeed(applicationInfo.uid)
                        sendMessageDelayed(msg, 500)

                    }
                }

                //刷新页面
                REFRESH_ADAPTER -> videoAdapter?.notifyDataSetChanged()
            }
        }
    }
    /**
     * External files directory "task", or empty when unavailable. Thumbnails are written here as
     * task<i>.jpg and the adapter reads them from the same place.
     */
    private var appDir = ""
    private var thumbThread: ThumbThread? = null
    /**
     * Holds dp values until initView converts them to pixels for ThumbThread.
     */
    private var thumbnailWidth = VIDEO_THUMBNAIL_WIDTH
    private var thumbnailHeight = VIDEO_THUMBNAIL_HEIGHT
    /**
     * Per-video progress records built by recordAllVideoDefaultStatus. refreshVideoCompleteStatus
     * updates them in seconds, and the submit methods send them.
     */
    private val taskDetails = ArrayList<TasksEntity>()

    companion object {
        private const val FADE_OUT = 1
        private const val SHOW_PROGRESS = 2
        private const val GET_SPEED = 3
        private const val REFRESH_ADAPTER = 4

        //视频缩率图的宽高
        private const val VIDEO_THUMBNAIL_WIDTH = 142
        private const val VIDEO_THUMBNAIL_HEIGHT = 80

        //最低观看条件的默认值
        private const val SEEK_BAR_ENABLE_TIME = 60

    }

    override fun getLayoutId(): Int {
        return R.layout.preclass_activity_main
    }

    override fun setPresenter(): PreviewClassPresenter {
        return PreviewClassPresenter()
    }

    /**
     * Always parses the page data first. Because of short-circuiting, the network is only checked
     * when parsing succeeded, and the receiver, list and player are set up only when both hold.
     * Otherwise the empty view is shown, with its back area wired to exit.
     */
    override fun initView() {
        if (null == PreviewClassSDKConfig.biHelper) {
            GSLog.i(TAG, "BIHelper is null")
        }
        thumbnailWidth = ScreenUtils.dip2px(this, VIDEO_THUMBNAIL_WIDTH.toFloat())
        thumbnailHeight = ScreenUtils.dip2px(this, VIDEO_THUMBNAIL_HEIGHT.toFloat())
        // Empty string when no external storage is available.
        appDir = application.getExternalFilesDir("task")?.absolutePath ?: ""
        if (getPageData() && isNetwork()) {
            showPreview()
        } else {
            //数据获取失败或网络不可用
            loadingView.visibility = View.GONE
            ll_emptyBack.setOnClickListener {
                //退出页面
                PreviewClassSDKConfig.biHelper?.collectClick("click_out", "缩放模式页面")
                onBackPressed()
            }
            preview_layout.setBackgroundColor(Color.parseColor("#fdfdff"))
            serverError()

        }
    }

    /**
     * 获取视频播放的数据
     */
    private fun getPageData(): Boolean {
        try {
            if (null != intent.getStringExtra("studentCode")) {
                studentCode = intent.getStringExtra("studentCode")
            }
            if (null != intent.getStringExtra("classCode")) {
                classCode = intent.getStringExtra("classCode")
            }
            if (null != intent.getStringExtra("lessonName")) {
                lessonName = intent.getStringExtra("lessonName")
            }
            isFreeLesson = intent.getBooleanExtra("isFreeLesson", false)
            // lessonId is only read for free lessons; otherwise it stays 0. A free lesson without
            // the extra gets -1.
            if (isFreeLesson) {
                lessonId = intent.getIntExtra("lessonId", -1)
            }
            lessonNo = intent.getIntExtra("lessonNo", -1)
            GSLog.e(TAG, "studentCode()--->>" + studentCode + " " + classCode + " " + lessonNo)

            val test1 = "[{\"IsEnd\":true,\"IsFocus\":true,\"id\":3219,\"lastDuration\":10,\"rule\":30,\"taskName\":\"测试1\",\"taskUrl\":\"http://video-a.example/erp/lubokeupload/test/4_15955820122455年级 024 分数乘法.mp4\",\"totalDuration\":225},{\"IsEnd\":true,\"IsFocus\":false,\"id\":3220,\"lastDuration\":0,\"rule\":30,\"taskName\":\"测试2\",\"taskUrl\":\"https://video-b.example/erptest/2020SGrade5/5年级 025  分数除法.mp4\",\"totalDuration\":170}]"
            // When the intent carries no "taskDetails" extra, the embedded sample list is used
            // instead.
            val test = if (intent.getStringExtra("taskDetails")!=null){
                intent.getStringExtra("taskDetails")
            }else{
                test1
            }

            // For example, lessonNo 3 and lessonName "X" give "第 3 讲 : X"; an empty name leaves
            // just "第 3 讲 ".
            var tvTitle = "第 $lessonNo 讲 "
            if (!TextUtils.isEmpty(lessonName)) {
                tvTitle += ": $lessonName"
            }
            tvVideoTitle.text = tvTitle
            GSLog.e(TAG, "taskDetails()--->>$test")
            val parseArray = JSON.parseArray(test, PreviewClassEntity::class.java)
            videoEntities.addAll(parseArray)
            GSLog.e(TAG, "videoEntities()--->>" + videoEntities.size)
            GSLog.e(TAG, "parseArray()--->>" + parseArray.size)
            // Must run after addAll so taskDetails gets exactly one record per parsed video, in
            // the same order.
            recordAllVideoDefaultStatus()
            return videoEntities.isNotEmpty()
        } catch (e: Exception) {
            GSLog.e(TAG, "getPageData()--->>$e")
        }
        return false
    }

    //控制返回键的点击事件
    private fun initControlView() {
        ivBack.setOnClickListener {
            //退出页面
            PreviewClassSDKConfig.biHelper?.collectClick("click_out", "缩放模式页面")
            onBackPressed()
        }

        //底部bar的点击事件的阻断
        clBottomBar.setOnClickListener { }

        //播放暂停的点击事件
        ivPlayStart.setOnClickListener {
            // The icon is flipped before the player state is checked, so after the click it
            // matches the new state (selected while playing).
            ivPlayStart.isSelected = !ivPlayStart.isSelected
            if (mVideoView.isPlaying) {
                //暂停
                PreviewClassSDKConfig.biHelper?.collectClick("click_stop", "缩放模式页面")
                mVideoView!!.pause()
            } else {
                //播放
                mVideoView!!.start()
            }
        }

        //点击视频区域播放bar展示或者隐藏的事件
        preview_layout.setOnClickListener {
            // Showing the controls schedules FADE_OUT for 10 s later, replacing any earlier one,
            // and restarts the progress tick. Hiding them cancels the pending fade.
            if (llTopBar.visibility == View.GONE) {
                //当前是隐藏展示
                //延长控制器的显示时间
                mHandler.removeMessages(FADE_OUT)
                mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 10000)

                showControlBar()
                PreviewClassSDKConfig.biHelper?.collectClick("les_play_xp_impr", "预习播放页面")
                mHandler.sendEmptyMessage(SHOW_PROGRESS)
            } else {
                //当前控制器展示
                //统计手动点击收起
                PreviewClassSDKConfig.biHelper?.collectClick("click_detail", "预习播放页面")
                mHandler.removeMessages(FADE_OUT)
                hideControlBar()
            }
        }

        //处理点击进度条的操作和手动拖的操作
        initSeekBar()
    }

    //显示控制器
    private fun showControlBar() {
        // Fills the time labels immediately so they are correct before the first progress tick
        // arrives.
        ivPlayStart.isSelected = mVideoView.isPlaying
        tvCurrentTime.text = generateTime(mVideoView.currentPosition)
        tvTotalTime.text = generateTime(mVideoView.duration)
        llTopBar.visibility = View.VISIBLE
        clBottomBar.visibility = View.VISIBLE
    }

    //隐藏控制器
    private fun hideControlBar() {
        // Reports an event on every hide, whether it came from the timer or from a tap.
        PreviewClassSDKConfig.biHelper?.collectClick("les_play_qp", "预习播放页面")
        llTopBar.visibility = View.GONE
        clBottomBar.visibility = View.GONE
    }

    /**
     * Progress is kept in per-mille of the duration (0..1000), matching the conversions in
     * refreshProgress and onStopTrackingTouch.
     */
    private fun initSeekBar() {
        //进度条的最大值
        sbPlayBar.max = 1000
        //默认不允许拖动进度条
        sbPlayBar.isEnabled = false
        sbPlayBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            //用于处理播放bar的时间变化
            override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {

                // Programmatic updates from refreshProgress are ignored here; only user drags
                // preview the target time.
                if (!fromUser) {
                    return
                }
                //向前拖动或者向后拖动
                val newPosition = mVideoView.duration * progressValue / 1000
                val time = generateTime(newPosition)
                tvCurrentTime.text = time
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The seek happens only on release. The seek-complete listener then restarts playback
            // and re-checks whether the bar stays enabled.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                PreviewClassSDKConfig.biHelper?.collectClick("slide_pro_bar", "缩放模式页面")
                val progress = sbPlayBar.progress
                val duration = mVideoView.duration
                val newPosition = duration * progress / 1000
                mVideoView!!.seekTo(newPosition)
            }

        })
    }

    /**
     * Non-null only between registration and unregistration; the null check in
     * unRegisterNetChangeReceiver lets onDestroy call it even when initView never registered.
     */
    private var netChangeReceiver: NetStateChangeReceiver? = null

    //注册网络状态变化的监听
    private fun registerNetChangeReceiver() {
        netChangeReceiver = NetStateChangeReceiver()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(netChangeReceiver, filter)
    }

    //注销网络状态变化的监听
    private fun unRegisterNetChangeReceiver() {
        if (null != netChangeReceiver) {
            unregisterReceiver(netChangeReceiver)
            netChangeReceiver = null
        }
    }

    /**
     * 广播接收器
     */
    inner class NetStateChangeReceiver : BroadcastReceiver() {
        /**
         * When no network is active, the non-null assignment throws and the empty catch swallows
         * it, so the mobile-data warning below still runs.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                try {
                    var networkInfo: NetworkInfo =
                        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                    Log.d(TAG, "--->>>:${networkInfo.type}")
                } catch (e: Exception) {
                }
                // Shows the data-usage warning on every connectivity change that leaves the device
                // on mobile data.
                if (NetworkTools.isMobileTraffic(this@PreviewClassActivity)) {
                    ToastUtil.show(context, "正在使用流量播放，请注意流量消耗", 2000)
                }
            }
        }

    }

    //初始化recyclerView
    private fun initVideoRecyclerView() {
        GSLog.d(TAG, "initVideoRecyclerView()---->>>" + videoEntities.size)


        //装填数据
        videoAdapter = PreVideoAdapter(videoEntities)
        rvVideoList.adapter = videoAdapter
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvVideoList.layoutManager = layoutManager
        videoAdapter?.setAppDir(appDir)
        //recyclerView的条目设置间距
        addVideoItemSpace()

        //recyclerView的条目设置点击事件
        addVideoItemClick()

    }

    //recyclerView的条目设置间距
    private fun addVideoItemSpace() {
        // The first item gets a 16 dp left gap and every other item 4 dp, converted to pixels once
        // here.
        val spaceFirst = ScreenUtils.dip2px(this, 16.0f)
        val space = ScreenUtils.dip2px(this, 4.0f)
        val videoList = rvVideoList
        videoList?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                //第一个条目使用较大的左间距
                outRect.left = if (parent.getChildAdapterPosition(view) == 0) spaceFirst else space
            }
        })
    }

    //recyclerView的条目设置点击事件
    private fun addVideoItemClick() {
        videoAdapter?.setOnItemClickListener(object : PreVideoAdapter.OnItemClickListener {
            // A tap on the already selected item is ignored. Any other item becomes selected, its
            // encoded URL is loaded (which fires the prepared listener), progress is reported and
            // the progress tick is restarted.
            override fun onItemClick(position: Int) {
                if (videoAdapter!!.getSelectedPos() != position) {
                    PreviewClassSDKConfig.biHelper?.collectClick("click_other_es", "缩放模式页面")
                    videoAdapter?.setSelectedPos(position)
                    videoAdapter?.notifyDataSetChanged()
                    //播放当前视频
                    mVideoView.setVideoPath(getEncodeUrl(videoEntities[position].taskUrl))
                    if (!isFreeLesson) {
                        submitSingleTask()
                    }
                    mHandler.sendEmptyMessage(SHOW_PROGRESS)
                }
            }

        })
    }

    //初始化播放器
    private fun initVideoPlayer() {
        val startTime = System.currentTimeMillis()
        PreviewClassSDKConfig.biHelper?.collectClick("les_play_qp", "预习播放页面")
        //设置loading视图的样式
        mVideoView.setBufferingIndicator(loadingView)

        //寻找当前需要播放的position
        val index = findLastPlayVideoIndex()
        videoAdapter?.setSelectedPos(index)
        videoAdapter?.notifyDataSetChanged()

        // The index comes from findLastPlayVideoIndex, so it always lies within the list when the
        // list is non-empty.
        val videoEntity = videoEntities[index]

        //创建配置对象
        val options = AVOptions()
        //超时时间设置，单位:毫秒
        options.setInteger("timeout", 10 * 1000)
        //解码方式设置
        options.setInteger("mediacodec", 2)
        //日志级别设置
        options.setInteger("log-level", 5)
        //快速打开设置
        options.setInteger("fast-open", 1)

        options.setInteger("accurate-seek", 1)

        //设置缓冲时长
        options.setInteger("cache-buffer-duration", 1000)
        options.setString("dns-server", "127.0.0.1")
        val domainList = arrayOf("video-b.example", "video-a.example")
        options.setStringArray("domain-list", domainList)

        //视频从上一次看到的位置开始播放
        val taskDetailsEntity = taskDetails[index]
        if (taskDetailsEntity.lastDuration > 0) {
            //播放预览视频：从lastDuration的时间开始播放（秒->毫秒）
            if (taskDetailsEntity.lastDuration < taskDetailsEntity.totalDuration || isFreeLesson) {
                options.setInteger("start-position", videoEntity.lastDuration * 1000)
                // Locks or unlocks the seek bar for the resume point, e.g. 10000 ms stays locked
                // unless the video is already marked as ended.
                refreshSeekBarStatus(videoEntity.lastDuration * 1000)
            }

        }

        //播放当前视频
        mVideoView.setAVOptions(options)
        // Uses the same encoded form of the URL that setVideoPath receives in playVideo.
        mVideoView.addIOCache(getEncodeUrl(videoEntity.taskUrl))
        mVideoView.setIOCacheSize((10 * 1024).toLong())

        //设置Info信息警告监听
        mVideoView.setOnInfoListener(mOnInfoListener)

        //设置播放完成的监听
        mVideoView.setOnCompletionListener(mOnCompletionListener)

        //设置error错误的监听
        mVideoView.setOnErrorListener(mOnErrorListener)

        GSLog.d(TAG, "findIndex()--->>" + index)

        //播放器第一次打开准备的数据回掉
        mVideoView.setOnPreparedListener { i ->
            GSLog.i(TAG, "setOnPreparedListener()- loadTime:" + (System.currentTimeMillis() - startTime) + "--->>>" +mVideoView.getDuration() +"  " + mVideoView.getCurrentPosition()          )
            dismissProgressDialog()
            if (isPlayerNext) {
                if (!mVideoView!!.isPlaying) {
                    mVideoView!!.start()
                }
                //带进度的播放
                val videoAdapterPos = videoAdapter?.getSelectedPos()
                if (videoAdapterPos != null) {
                    // taskDetails is updated every second by refreshVideoCompleteStatus, so
                    // returning to a video resumes it where this session left it, not only where
                    // the server's data did.
                    val taskDetailsEntity = taskDetails[videoAdapterPos]
                    if (taskDetailsEntity.lastDuration > 0) {
                        //播放预览视频：从lastDuration的时间开始播放（秒->毫秒）
                        if (taskDetailsEntity.lastDuration < taskDetailsEntity.totalDuration) {
                            GSLog.d(TAG, "playNextVideo seek last duration :" + taskDetailsEntity.lastDuration)
                            // This seek fires the seek-complete listener, which starts playback
                            // and re-evaluates the seek bar.
                            mVideoView!!.seekTo(taskDetailsEntity.lastDuration * 1000L)
                        }
                    }
                }
                mHandler.sendEmptyMessage(SHOW_PROGRESS)
            } else {
                refreshProgress(false)
            }
        }

        //seek完成的监听
        mVideoView!!.setOnSeekCompleteListener {
            dismissProgressDialog()
            if (!mVideoView!!.isPlaying) {
                mVideoView!!.start()
            }
            refreshSeekBarStatus(mVideoView.currentPosition.toInt())

        }
        mVideoView.setDisplayAspectRatio(3)
        // playVideo loads the path and reports progress; the start call below begins playback
        // right away.
        playVideo(videoEntity.taskUrl, videoEntity.taskName)
        //开始播放
        mVideoView?.start()

    }

    //找出最后一次观看视频的进度
    private fun findLastPlayVideoIndex(): Int {
        var lastWatchPosition: Int = 0
        for (it in 0..videoEntities.size - 1) {
            if (videoEntities[it].isFocus) {
                lastWatchPosition = it
            }
        }
        return lastWatchPosition
    }

    /**
     * 更新当前视频的播放状态
     */
    private fun refreshVideoCompleteStatus(duration: Long, currentPosition: Long) {
        if (taskDetails.isEmpty()) {
            return
        }
        // Skips the update when the adapter does not exist yet.
        val videoAdapterPos = videoAdapter?.getSelectedPos() ?: return
        taskDetails[videoAdapterPos].totalDuration = (duration / 1000).toInt()
        taskDetails[videoAdapterPos].duration = (currentPosition / 1000).toInt()
        taskDetails[videoAdapterPos].lastDuration = (currentPosition / 1000).toInt()

        // Integer division truncates, e.g. duration 225000 and position 195500 leave 29 s, which
        // meets a rule of 30 and marks the video complete. Once isEnd is set it is never cleared
        // here.
        if (!videoEntities[videoAdapterPos].isEnd) {
            if ((duration - currentPosition) / 1000 <= videoEntities[videoAdapterPos].rule || currentPosition == duration) {
                videoIsCompleted(videoAdapterPos)
            }
        }

    }

    //当前视频看完
    private fun videoIsCompleted(index: Int) {
        // Sets the flag in both lists so the seek bar unlocks (refreshSeekBarStatus) and the
        // submitted record matches. The adapter is then redrawn.
        videoEntities[index].setIsEnd(true)
        taskDetails[index].setIsEnd(true)
        videoAdapter?.notifyDataSetChanged()
    }

    //记录每个视频的初始观看状态
    private fun recordAllVideoDefaultStatus() {
        if (videoEntities.isEmpty()) {
            return
        }
        for (videoItem in videoEntities) {
            val tasksEntities = TasksEntity()
            tasksEntities.setTaskDetailId(videoItem.id)
            tasksEntities.setType(2)
            tasksEntities.setDuration(0)
            tasksEntities.setTotalDuration(videoItem.totalDuration)
            tasksEntities.setLastDuration(videoItem.lastDuration)
            tasksEntities.setIsEnd(videoItem.isEnd)
            tasksEntities.setIsFocus(false)
            tasksEntities.setStatisticalType(2)
            taskDetails.add(tasksEntities)
        }
    }

    /**
     * With a network, it pauses and submits before leaving; for multi-task lessons,
     * submitMultiTaskEnd finishes the page after the presenter replies. Without a network, it
     * leaves immediately and nothing is saved.
     */
    override fun onBackPressed() {
        if (isNetwork()) {
            mVideoView.pause()
            showProgressDialog()
            //判断是否是自由的课程
            if (isFreeLesson) {
                saveFreeLesson()
            } else {
                submitMultiTask()
            }


        } else {
            super.onBackPressed()
        }
    }

    /**
     * An empty URL loads nothing. Any exception from loading or reporting is swallowed.
     */
    private fun playVideo(videoUrlString: String, videoName: String) {
        try {
            if (!TextUtils.isEmpty(videoUrlString)) {
                mVideoView.setVideoPath(getEncodeUrl(videoUrlString))
                if (!isFreeLesson) {
                    submitSingleTask()
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Only the last path segment is percent-encoded, so the directories stay as they are. For
     * example, "dir/a b.mp4" becomes "dir/a%20b.mp4", and non-ASCII characters become UTF-8 %XX
     * sequences. A URL with no slash gives i = 0 and is encoded whole.
     */
    private fun getEncodeUrl(videoUrlString: String): String {
        val i = videoUrlString.lastIndexOf("/") + 1
        val lowUrl = videoUrlString.substring(0, i)
        val fileName = videoUrlString.substring(i, videoUrlString.length)
        val videoUrl = lowUrl + URLEncoder.encode(fileName, "utf-8").replace("+", "%20")
        GSLog.d(TAG, "-------abb---->>>>>>$videoUrl")
        return videoUrl
    }

    /**
     * Triggered by playback completion. After the last video it wraps to index 0, clears
     * isPlayerNext and shows the controls, so the prepared callback does not auto-start the first
     * video again.
     */
    private fun playNextVideo() {
        val nextVideoIndex = getNextVideoIndex()
        GSLog.i(TAG, "playNextVideo()--->>>$nextVideoIndex")
        videoAdapter?.setSelectedPos(nextVideoIndex)
        videoAdapter?.notifyDataSetChanged()
        val videoUrlString = videoEntities[nextVideoIndex].taskUrl
        GSLog.i(TAG, "playNextVideo()--->>>$videoUrlString")
        mVideoView.setVideoPath(getEncodeUrl(videoUrlString))
        if (nextVideoIndex > 0) {
            isPlayerNext = true
        } else {
            PreviewClassSDKConfig.biHelper?.collectClick("les_play_xp_impr", "预习播放页面")
            isPlayerNext = false
            showControlBar()
        }
        if (!isFreeLesson) {
            submitSingleTask()
        }
        mHandler.sendEmptyMessage(SHOW_PROGRESS)
    }

    /**
     * For example, with two videos and position 1 selected, the result wraps to 0; a missing
     * adapter also gives 0.
     */
    private fun getNextVideoIndex(): Int {
        val index = videoAdapter?.getSelectedPos()
        return if (index != null && (index < videoEntities.size - 1)) {
            index + 1
        } else {
            //如果没有下一条,第一条放置
            0
        }
    }


    /**
     * Reads the player's duration and position at call time, truncated to seconds; the end flag is
     * always sent as false.
     */
    private fun submitSingleTask() {
        Log.i(TAG, "submitSingleTask()--->>>")
        val tasksEntities = TaskDetailEntity()
        tasksEntities.setStatisticalType(1)
        tasksEntities.setClassCode(classCode)
        tasksEntities.setLessonNo(lessonNo)
        tasksEntities.setStudentCode(studentCode)
        tasksEntities.setEnd(false)
        tasksEntities.setType(2)
        tasksEntities.setTotalDuration((mVideoView.duration / 1000).toInt())
        tasksEntities.setDuration((mVideoView.currentPosition / 1000).toInt())
        GSLog.d(TAG, "submitSingleTask()--->>>$tasksEntities")
        presenter?.submitSingleTask(tasksEntities)
    }

    /**
     * Marks the video currently selected as the focus and sends only the records with duration >
     * 0, i.e. those updated by refreshVideoCompleteStatus during this session.
     */
    private fun submitMultiTask() {
        val videoAdapterPos = videoAdapter?.getSelectedPos()
        if (videoAdapterPos == null) {
            submitMultiTaskEnd()
            return
        }
        taskDetails[videoAdapterPos].setIsFocus(true)
        val datas = ArrayList<TasksEntity>()
        taskDetails?.let {
            for (data in it) {
                if (data.duration > 0) {
                    datas.add(data)
                }
            }
        }
        val taskDetailsEntity = TaskDetailsEntity()
        taskDetailsEntity.setLessonNo(lessonNo)
        taskDetailsEntity.setStudentCode(studentCode)
        taskDetailsEntity.setTaskInfos(datas)
        taskDetailsEntity.setClassCode(classCode)
        GSLog.d(TAG, "submitMultiTask()--->>>$taskDetailsEntity")
        presenter?.submitMultiTask(taskDetailsEntity)
    }

    /**
     * Reports only the first video: its name, its end flag, and its stored lastDuration in
     * seconds.
     */
    private fun saveFreeLesson() {
        if (videoEntities.isEmpty() || taskDetails.isEmpty()) {
            submitMultiTaskEnd()
            return
        }
        val taskDetailEntity = TaskDetailEntity()
        taskDetailEntity.setLessonId(lessonId)
        taskDetailEntity.setLessonNo(lessonNo)
        taskDetailEntity.setClassCode(classCode)
        taskDetailEntity.setFileName(videoEntities[0].taskName)
        taskDetailEntity.setStudentCode(studentCode)
        taskDetailEntity.setEnd(videoEntities[0].isEnd)
        taskDetailEntity.setDuration(taskDetails[0].lastDuration.toInt())
        presenter?.saveFreeLesson(taskDetailEntity)
    }

    /**
     * Replaces the player with the empty view, then picks its message according to network state.
     */
    override fun serverError() {
        cl_emptyView.visibility = View.VISIBLE
        mVideoView.visibility = View.GONE
        controlPageEmpty()

    }

    override fun showVideoLayout() {
        cl_emptyView.visibility = View.GONE
        mVideoView.visibility = View.VISIBLE
    }

    /**
     * Presenter callback after a single-task report; it only dismisses the dialog and keeps
     * playing.
     */
    override fun submitSingleTaskEnd() {
        dismissProgressDialog()
    }

    /**
     * Presenter callback that completes the back flow started in onBackPressed.
     */
    override fun submitMultiTaskEnd() {
        dismissProgressDialog()
        finish()
    }


    /**
     * The receiver, controls, list and player of a page with videos and a network; run by initView
     * and by the empty view's retry.
     */
    private fun showPreview() {
        //注册网络状态监听广播
        registerNetChangeReceiver()
        loadingView.visibility = View.VISIBLE
        preview_layout.setBackgroundColor(Color.parseColor("#000000"))

        //初始化底部控制器的点击事件
        initControlView()

        //正常显示布局
        showVideoLayout()

        //播放视频列表
        initVideoRecyclerView()

        //初始化视频播放器
        initVideoPlayer()
    }

    /**
     * With a network, it shows the no-video message. Without one, it shows the network-error
     * message and makes the empty view a retry that rebuilds the list and player once a network is
     * present.
     */
    private fun controlPageEmpty() {
        when {
            isNetwork() -> {
                tv_level_tips.text = getString(R.string.no_have_video_list)
                iv_level_pic.isSelected = false
            }
            else -> {
                tv_level_tips.text = getString(R.string.network_error_please_retry)
                iv_level_pic.isSelected = true
                cl_emptyView.setOnClickListener {
                    if (isNetwork()) {
                        if (videoEntities.isEmpty()) {
                            controlPageEmpty()
                        } else {
                            showPreview()
                        }
                    } else {
                        showToast(getString(R.string.network_error_please_check))
                    }
                }
            }
        }
    }

    /**
     * Any info event dismisses the progress dialog. Buffering start begins the GET_SPEED polling,
     * buffering end stops it, and the render-start event forces the play icon to its playing
     * state.
     */
    private val mOnInfoListener = PLOnInfoListener { what, extra ->
        dismissProgressDialog()
        when (what) {
            //开始缓冲
            701 -> {
                GSLog.d(TAG, "PLOnInfoListener.MEDIA_INFO_BUFFERING_START");
                mHandler.sendEmptyMessage(GET_SPEED)
            }
            802 -> {
                Log.i(TAG, "Hardware decoding failure, switching software decoding!")
            }
            //缓冲结束
            702 -> {
                GSLog.d(TAG, " PLOnInfoListener.MEDIA_INFO_BUFFERING_END")
                mHandler.removeMessages(GET_SPEED)
            }
            10001 -> {
                Log.i(TAG, "Rotation changed: " + extra)
            }
            200 -> {
                Log.i(TAG, "Connected !")
            }
            340 -> {
                Log.i(TAG, mVideoView.metadata.toString())
            }
            //视频帧开始渲染
            3 -> {
                GSLog.i(TAG, "Response: " + mVideoView.responseInfo)
                if (!ivPlayStart.isSelected) {
                    ivPlayStart.isSelected = true
                }
            }
            8088 -> {
                Log.i(TAG, "Loop done")
            }
            10003 -> {
                Log.i(TAG, "Gop Time: " + extra)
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
            else -> {
            }
        }

    }

    /**
     * Hides the loading view and the dialog, then shows a message based on the code and the
     * network state. The Boolean handed back to the player is false only for -3 and true for every
     * other code.
     */
    private val mOnErrorListener = PLOnErrorListener { errorCode ->

        GSLog.i(TAG, "Error happened, errorCode = $errorCode")
        loadingView.visibility = View.GONE
        dismissProgressDialog()
        loadingView.visibility = View.GONE

        return@PLOnErrorListener when (errorCode) {
            //缓存失败
            -5 -> {
                GSLog.d(TAG, "failed to cache url !")
                if (isNetwork()) {
                    showToast("视频维护中…")
                } else {
                    showToast("请检查数据网络")
                }

                true
            }

            //IO错误
            -3 -> {
                GSLog.d(TAG, "IO Error!")
                // Shows the IO-error message one second later through the handler; onPause and
                // onDestroy clear it if it is still pending.
                mHandler.postDelayed({
                    showToast("请检查数据网络")
                }, 1000)
                false

            }
            //播放器打开失败
            -2 -> {

                if (isNetwork()) {
                    GSLog.d(TAG, "failed to open player 维护中 !")
                    showToast("视频维护中…")
                } else {
                    showToast("请检查数据网络")
                }

                GSLog.d(TAG, "failed to open player !")
                true

            }
            //seek失败
            -4 -> {
                GSLog.d(TAG, "failed to seek !")
                true
            }
            else -> {
                GSLog.d(TAG, "unknown error !")
                if (!isNetwork()) {
                    showToast("请检查数据网络")
                }
                true
            }
        }
    }

    /**
     * Auto-advances to the next video, wrapping to the first after the last.
     */
    private val mOnCompletionListener = PLOnCompletionListener {
        playNextVideo()

    }


    /**
     * Playback continues on every return to the foreground. Each resume starts a new ThumbThread
     * when the list is non-empty, because onStop deletes the thumbnail files.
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
        GSLog.d(TAG, "onResume()--->>>${videoEntities?.size ?: 0}")
        if (videoEntities?.size ?: 0 > 0) {
            initTaskThumb()
        }
    }

    /**
     * Starts a fresh thread on every call; the previous one was interrupted in onStop.
     */
    private fun initTaskThumb() {
        thumbThread = ThumbThread()
        thumbThread?.start()
    }

    /**
     * Clearing every handler message stops the progress tick, the pending fade-out and the speed
     * polling; they restart from taps, prepare callbacks and info events.
     */
    override fun onPause() {
        super.onPause()
        mVideoView?.pause()
        mHandler?.removeCallbacksAndMessages(null)

    }

    /**
     * Requests interruption of the thumbnail thread and deletes the files it wrote, which onResume
     * regenerates.
     */
    override fun onStop() {
        super.onStop()
        thumbThread?.interrupt()
        clearThumb()
    }

    /**
     * Rebuilds the same "task<i>.jpg" names that ThumbThread writes into appDir.
     */
    private fun clearThumb() {
        for (i in 0..videoEntities.size - 1) {
            val file = File("$appDir/task$i" + ".jpg")
            if (file != null && file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * On API 28 and above, pads the layout by the display cutout's safe insets so the video and
     * controls stay out of the notch.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= 28) {
            val displayCutout = window.decorView.rootWindowInsets.displayCutout
            if (displayCutout != null) {
                preview_layout.setPadding(
                    displayCutout.safeInsetLeft,
                    displayCutout.safeInsetTop,
                    displayCutout.safeInsetRight,
                    displayCutout.safeInsetBottom
                )
            }
        }
    }

    /**
     * Reapplies immersive full screen each time the window regains focus, since the system bars
     * can return after dialogs or app switches.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  //hide navigation bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN  //hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * Unregisters the receiver, stops playback and drops any queued handler messages, so no tick
     * or delayed toast runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterNetChangeReceiver()
        if(null != mVideoView){
            mVideoView?.stopPlayback()
        }
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Truncates to whole seconds, e.g. 3725000 ms gives "01:02:05" and 90000 ms gives "01:30"; the
     * hours field appears only from one hour up.
     */
    private fun generateTime(position: Long): String {
        val totalSeconds = (position / 1000).toInt()

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Sets the bar in per-mille, e.g. position 90000 of duration 225000 gives 400. The buffered
     * percent (0..100) times 10 fits the same 0..1000 scale. A duration of 0 leaves the bar
     * unchanged.
     */
    private fun refreshProgress(refreshStatus: Boolean) {
        val pos = mVideoView.currentPosition
        val duration = mVideoView.duration
        if (duration > 0) {
            // use long to avoid overflow
            val progress = 1000L * pos / duration
            sbPlayBar.progress = progress.toInt()
            val percent = mVideoView.bufferPercentage
            sbPlayBar.secondaryProgress = percent * 10
        }
        tvTotalTime.text = generateTime(duration)
        tvCurrentTime.text = generateTime(pos)
        refreshSeekBarStatus(pos.toInt())

        // Progress is recorded only from the periodic tick and only for a position within
        // 1..duration, so a zero position before playback starts is never saved.
        if (pos in 1..duration && refreshStatus) {
            refreshVideoCompleteStatus(duration, pos)
        }
    }

    /**
     * Enabled when the selected video is marked ended or playback has reached SEEK_BAR_ENABLE_TIME
     * seconds, e.g. 59999 ms gives 59 and stays locked. Relies on the adapter already existing.
     */
    private fun refreshSeekBarStatus(currentPosition: Int) {
        val selectedPos = videoAdapter?.getSelectedPos()
        sbPlayBar.isEnabled = if (videoEntities[selectedPos!!].isEnd || (currentPosition / 1000) >= SEEK_BAR_ENABLE_TIME) {
            true
        } else {
            false
        }
    }

    /**
     * Runs off the main thread, creating a thumbnail for each video with a URL. Each one is saved
     * as task<i>.jpg in appDir, and every successful save posts REFRESH_ADAPTER so the list is
     * redrawn on the UI thread.
     */
    inner class ThumbThread : Thread() {
        override fun run() {
            super.run()
            for (i in 0..videoEntities.size - 1) {
                if (isInterrupted) {
                    return
                }
                val videoEntity = videoEntities[i]
                if (!TextUtils.isEmpty(videoEntity.taskUrl)) {
                    val bitmap = BitmapUtils.createVideoThumbnail(videoEntity.taskUrl, thumbnailWidth, thumbnailHeight)
                    if (bitmap != null) {
                        if (isInterrupted) {
                            return
                        }
                        GSLog.d(TAG, "--ThumbThread-" + this@PreviewClassActivity.appDir)
                        var saveBitmap = BitmapUtils.saveBitmap(bitmap, appDir, "task$i" + ".jpg")
                        mHandler.sendEmptyMessage(REFRESH_ADAPTER)
                        GSLog.d(TAG, "--ThumbThread---$saveBitmap")
                    } else {
                        GSLog.d(TAG, "--ThumbThread---" + "bitmap is null")

                    }
                }
            }
        }
    }
}
