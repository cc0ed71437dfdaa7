/*
 * Runs the homework screen: it lets a student pick or shoot answer photos, uploads them one at a
 * time to cloud storage, and then submits the returned keys. The presenter supplies the homework
 * detail, status, cloud credentials and any existing answers. A status of "2" or "5" shows the
 * submit layout, "3" shows the correcting layout and "4" shows the graded result. The
 * answerEntities list drives the photo grid. When fewer than 21 photos are chosen, its first entry
 * is the "camera" placeholder, so every index that maps to answerFiles must allow for that offset.
 */
package com.soldador.study.ui.homework

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.base.entity.HomeworkDetailEntity
import com.soldador.base.entity.ResourceEntity
import com.soldador.base.entity.UploadCloudEntity
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.ui.widget.StrokeTextView
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.adapter.HomeworkAnswerAdapter
import com.gsbaselib.utils.upload.Upload
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class HomeworkActivity : GSBaseActivity<HomeworkPresenter>(),
    HomeworkContract.View,EasyPermissions.PermissionCallbacks {
    /**悬浮条是否已经显示*/
    private var alreadyOpen = false
    /**
     * Request code passed to EasyPermissions when asking for the camera permission.
     */
    private val REQUEST_CAMERA_CODE = 0x2000
    /**
     * Index into answerEntities of the photo being uploaded. It starts at 1 to skip the "camera"
     * placeholder, or at 0 when 21 photos leave no placeholder.
     */
    private var uploadIndex: Int = 1
    private var exerciseId: String = ""
    /**
     * Status code string that picks the layout, defaulting to "1" until the intent or the
     * presenter supplies one.
     */
    private var homeworkStatus: String = "1"//作业状态
    /**
     * Cloud url, business key and authorization from setCloudDiskInfo. If it is still null when an
     * upload starts, null values are passed to the uploader.
     */
    private var cloudEntity: UploadCloudEntity? = null
    private var answerAdapter: HomeworkAnswerAdapter? = null
    /**
     * Grid items: an optional "camera" placeholder followed by local photo paths, or the resource
     * strings from setAnswerData.
     */
    var answerEntities: ArrayList<String>? = null
    /**
     * The photos last returned by the album picker. They are passed back as the checked list, so
     * the picker opens with the current selection.
     */
    private var answerFiles: ArrayList<AlbumFile> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_homework
    }

    override fun setPresenter(): HomeworkPresenter = HomeworkPresenter()
    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.yellow), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        initToolBar()
        if (!intent.getStringExtra("exerciseId").isNullOrEmpty()) {
            exerciseId = intent.getStringExtra("exerciseId")!!
        }
        if (!intent.getStringExtra("ExerciseResultStatus").isNullOrEmpty()) {
            homeworkStatus = intent.getStringExtra("ExerciseResultStatus")!!
        }
        // This must run after the extras are read so the adapter gets the intent's status. It also
        // replaces answerEntities with a new list, so the placeholder has to be added afterwards.
        initAnswerRecyclerView()
        deployNestScrollViewScrolling()
        if (answerEntities == null) {
            answerEntities = arrayListOf()
        }
        // The placeholder at index 0 stands for the grid item that opens the camera.
        answerEntities?.add("camera")
        //默认显示提交作业布局
        showBeforeSubmitLayout()
    }

    /**
     * ToolBar
     */
    private fun initToolBar() {
        val rlToolbar = findViewById<RelativeLayout>(R.id.rl_title)
        rlToolbar.setBackgroundColor(getCompatColor(R.color.yellow))
        val tvTitle = findViewById<TextView>(R.id.tv_title_text)
        tvTitle.setTextColor(getCompatColor(R.color.gs_text_color_black))
        val ivBack = findViewById<ImageView>(R.id.iv_title_left)
        ivBack.setOnClickListener {
            finish()
        }
        // Submitting always starts the upload chain. The button is enabled only while the grid
        // shows photos.
        findViewById<StrokeTextView>(R.id.stv_submit).setOnClickListener {
            submitAnswer()
        }
    }


    /** submitAnswer 提交作业 */
    private fun submitAnswer() {
        // The connection is checked before any progress dialog or upload starts.
        if (isNetwork()) {
            uploadImage()
        } else {
            showToast(getString(R.string.network_error_please_check))
        }
    }

    /** UploadImage 上传本地图片 */
    private fun uploadImage() {
        showProgressDialog()
        val urlSize = answerEntities?.size ?: 0
        // With 21 photos there is no placeholder, so the first path is at index 0. For example,
        // ["camera", p1, p2] starts at 1 and uploads only p1 and p2.
        uploadIndex = if (answerFiles.size == 21) 0 else 1
        //需要上传的图片
        val path: String = answerEntities?.get(uploadIndex) ?: ""
        // Each submit attempt gets a new uploader, key list and start index, so after a failure
        // the retry uploads every photo again.
        val uploader =
            GSUploader2(cloudEntity?.url, cloudEntity?.businessKey)
        val imageKeys: MutableList<String> = mutableListOf()
        Log.i(TAG, "uploadImage()--->>>$path")
        // Only the first photo is sent here; the listener below sends the rest one after another.
        uploader.uploadFileToCloud(cloudEntity?.authorization, path, true, false)

        uploader.init(object : Upload.UploadListener {
            override fun uploadError() {
                showUploadFails()
            }

            // Each success stores key[0] and moves to the next path. With ["camera", p1, p2, p3],
            // urlSize is 4 and the index goes 1, 2, 3, then 4 ends the chain and submits the three
            // keys.
            override fun uploadSuccess(vararg key: String) {
                // Results that arrive after the screen is closing are dropped, so nothing is
                // uploaded or submitted after that.
                if (isFinishing) return

                //提交多张图片
                if (key.isNotEmpty()) {
                    Log.i(TAG, "uploadSuccess()--->>>" + key[1] + "-key--" + key[0])
                    imageKeys.add(key[0])
                }
                uploadIndex++
                if (uploadIndex < urlSize) {
                    uploader.uploadFileToCloud(
                        cloudEntity?.authorization, answerEntities!![uploadIndex], true, false
                    )
                } else {
                    Log.i(TAG, "submit（）--->>>")
                    //如果完成题目，则提交
                    submitHomework(imageKeys)
                }
            }

        })
    }

    /**提交作业内容*/
    private fun submitHomework(answers: List<String>) {
        // The presenter reports back through submitSuccess or serverError.
        if (presenter != null) {
            presenter.submitHomework(answers, exerciseId)
        }
    }

    /** showUploadFails 上传失败 */
    private fun showUploadFails() {
        // This closes the dialog opened in uploadImage and relabels the submit button so the
        // student can retry.
        dismissProgressDialog()
        showToast(getString(R.string.submit_fail_please_unsubmit))
        val stvHomeworkSubmit = findViewById<StrokeTextView>(R.id.stv_submit)
        stvHomeworkSubmit.text = getString(R.string.resubmit)
    }

    /**答案GridRecyclerView*/
    private fun initAnswerRecyclerView() {
        // The adapter and answerEntities are set up together here, and later changes to the list
        // are followed by notify calls on this adapter.
        answerEntities = arrayListOf()
        answerAdapter = HomeworkAnswerAdapter(answerEntities)
        answerAdapter?.setHomeworkStatus(homeworkStatus)//答案数据 适配器
        if (answerAdapter != null) {
            initRecyclerView(findViewById(R.id.rv_answers), answerAdapter!!)
        }
        addAnswerItemClick()
        //适配器删除监听
        answerAdapter?.setOnDelListener {
            // The adapter gives the adapter position of the deleted item.
            removeOrRefresh(it)
        }
    }

    /**
     * Removes a deleted photo from both answerEntities and answerFiles and keeps the two lists
     * aligned.
     */
    private fun removeOrRefresh(it: Int) {
        Log.i(TAG, "--->>>$it")
        // Position 0 is never removed, so the "camera" placeholder survives while it is present.
        if (it >= 1) {
            val oldSize = answerEntities?.size ?: 0
            answerEntities?.removeAt(it)
            // Below 21 entries the placeholder sits at index 0, so adapter position it matches
            // answerFiles[it - 1]. For example, deleting position 2 from ["camera", a, b] removes
            // b.
            if (oldSize < 21) {
                answerFiles.removeAt(it - 1)
                answerAdapter?.notifyItemRemoved(it)
            } else {
                // From 21 entries the list is rebuilt as the placeholder plus the remaining file
                // paths, and the whole adapter is refreshed.
                answerFiles.removeAt(if (answerFiles.size < 21) it - 1 else it)
                answerEntities?.clear()
                answerEntities?.add("camera")
                for (re: Int in 0..(answerFiles.size - 1)) {
                    answerEntities?.add(answerFiles[re].path)
                }
                answerAdapter?.notifyDataSetChanged()
            }
            // A size of 1 means only the placeholder is left, so the grid is swapped back to the
            // camera icon.
            if (answerEntities?.size == 1) {
                //隐藏图片、显示摄像机布局
                hideAnswerLayout()
            }
        }
    }

    /**添加答案图片点击事件*/
    private fun addAnswerItemClick() {
        // Item clicks go to onItemClick, which decides between the camera and the preview.
        answerAdapter?.setOnItemClickListener { position ->
            onItemClick(
                position
            )
        }
    }

    /**answerPreviewActivity 获取图片路径*/
    private fun getPreviewImagePath(): ArrayList<String> {
        // Returns the live list, including the "camera" placeholder when present.
        return this.answerEntities!!
    }


    /**
     * The homework detail is fetched on every resume, including after returning from the album or
     * the preview, so status and content are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        //获取作业内容
        presenter.getHomeworkDetail(exerciseId)
    }

    /** openImageSelector 打开图片选择 */
    fun openImageSelector(view: View) {
        // This only logs the view and then goes through the same permission check as a grid click.
        Log.d(TAG, "openImageSelector()--" + view.id)
        checkHasCameraPermission()
    }

    /** checkHasCameraPermission 检查相机权限*/
    private fun checkHasCameraPermission() {
        val systemPermissions = Manifest.permission.CAMERA
        // With the permission already granted the album opens at once. Otherwise the result comes
        // back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, systemPermissions)) {
            jumpToCamera()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this, getString(R.string.perm_camera_rationale),
                REQUEST_CAMERA_CODE, systemPermissions
            )
        }
    }

    /** jumpToCamera 跳转到相机*/
    private fun jumpToCamera() {
        // Opens a two-column multi-select album with camera capture, up to 21 photos, with
        // answerFiles preselected. A cancel is only logged.
        Album.image(this@HomeworkActivity) // 多选。
            .multipleChoice()
            .camera(true)
            .checkedList(answerFiles)
            .columnCount(2)
            .selectCount(21)
            .onResult { result: ArrayList<AlbumFile> ->
                loadAnswerImage(result)
            }
            .onCancel { result: String -> Log.i(TAG, "--->>>$result") }
            .start()

    }

    /**加载找到需要上传到本地图片路径*/
    private fun loadAnswerImage(result: ArrayList<AlbumFile>) {
        // The picker returns the full selection, so both lists are replaced rather than appended
        // to.
        answerFiles = result
        answerEntities?.clear()
        // The placeholder is kept only while more photos can be added. With 21 results the list
        // holds just the 21 paths.
        if (result.size < 21) {
            answerEntities?.add("camera")
        }
        if (result.size > 0) {
            for (i in 0 until result.size) {
                Log.i(TAG, "loadAnswerImage()--->>>" + result[i].toString() + "--" + result[i].path)
                answerEntities?.add(result[i].path)
            }
            // The adapter is refreshed only when the picker returned photos.
            answerAdapter?.notifyDataSetChanged()
        }
        // More than one entry means at least one photo or a full set of 21, so the grid is shown
        // and submit is enabled.
        if ((answerEntities?.size ?: 0) > 1) {
            //隐藏摄像机、显示图片布局
            showAnswerListLayout()
        } else {
            //隐藏图片、显示摄像机布局
            hideAnswerLayout()
        }
    }

    /**NestScrollView 当页面滑动超过一定距离时 FloatView显示*/
    private fun deployNestScrollViewScrolling() {
        // Scroll distance in pixels past which the floating bar appears.
        val height = ScreenUtils.dip2px(this, 336F)
        val nsvHomeworkCorrect = findViewById<NestedScrollView>(R.id.nsv_homework)
        nsvHomeworkCorrect.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, y, _, _ ->
            // 判断滚动距离和fl_floatView显示隐藏
            when {
                // In the result status ("4") the bar's visibility is never changed by scrolling.
                homeworkStatus != "4" -> {
                    if (y > height) {
                        // alreadyOpen stops the bar from being set visible again on every scroll
                        // event. Hiding runs on every event at or below the threshold.
                        if (!alreadyOpen) {
                            //显示
                            alreadyOpen = true
                            findViewById<FrameLayout>(R.id.fl_floatView).visibility = View.VISIBLE
                        }
                    } else {
                        //隐藏
                        alreadyOpen = false
                        findViewById<FrameLayout>(R.id.fl_floatView).visibility =
                            View.GONE
                    }
                }
            }
        })
    }

    /**计算展示列*/
    private fun calculationItemCount(): Int {
        // Column count is the screen width less 20 dp on each side, divided by 102 dp and rounded
        // down. For example, if 20 dp is 60 px and 102 dp is 306 px on a 1080 px screen, (1080 −
        // 120) / 306 = 3.
        val mWidth = ScreenUtils.getScreenWidth(this@HomeworkActivity)
        return (mWidth - ScreenUtils.dip2px(this@HomeworkActivity, 20F) * 2) / ScreenUtils.dip2px(
            this@HomeworkActivity,
            102f
        )
    }

    /**
     * 设置作业数据
     *
     * @param homeworkStatus 作业状态
     * @param homeworkDetail 作业详情
     */
    override fun setHomeworkExercise(homeworkDetail: HomeworkDetailEntity?, homeworkStatus: String?) {
        // A null status becomes "", which matches no branch below and leaves the current layout in
        // place.
        this.homeworkStatus = homeworkStatus ?: ""
        answerAdapter?.setHomeworkStatus(this.homeworkStatus)//答案数据 适配器
        when {
            //待提交（）
            this.homeworkStatus == "2"||this.homeworkStatus == "5" -> {
                showBeforeSubmitLayout()
                findViewById<TextView>(R.id.tv_title_text).text = "提交巩固"
            }
            //批改中
            this.homeworkStatus == "3" -> {
                showCorrectingLayout()
                findViewById<TextView>(R.id.tv_title_text).text = "批改中"
            }
            //批改结果
            this.homeworkStatus == "4" -> {
                showCorrectionResultsLayout()
                findViewById<TextView>(R.id.tv_title_text).text = "批改结果"
            }
        }
        // The layout and title change even when the detail is null; only the content fill-in is
        // skipped.
        if (homeworkDetail != null) {
            showHomeWorkContent(homeworkDetail)
        }
    }

    /**展示作业内容*/
    private fun showHomeWorkContent(homeworkDetail: HomeworkDetailEntity) {
        if (homeworkDetail.exercise != null) {
            findViewById<TextView>(R.id.tv_questionContent).text =
                homeworkDetail.exercise.content  //题目
            // The deadline is shown in both the inline and the "f" views, and only while the
            // homework can still be submitted.
            if (this.homeworkStatus == "2"||this.homeworkStatus == "5") {
                findViewById<TextView>(R.id.tv_homeworkTimeValue).text =
                    formatDate(homeworkDetail.exercise.latest)//（提交截至）
                findViewById<TextView>(R.id.tv_f_homeworkTimeValue).text =
                    formatDate(homeworkDetail.exercise.latest)//（提交截至）
            }
        }
        if (this.homeworkStatus == "4") {
            // A score of 0 or less leaves the score view unchanged. Otherwise score / 10 is
            // formatted with the default locale's NumberFormat.
            if (homeworkDetail.score > 0)
                findViewById<StrokeTextView>(R.id.stv_scoreNum).text =
                    NumberFormat.getInstance().format(homeworkDetail.score / 10)//分数
            // The teacher comment block stays hidden unless the comment text is non-empty.
            if (!TextUtils.isEmpty(homeworkDetail.comment)) {
                findViewById<ConstraintLayout>(R.id.cl_teacherCommit).visibility = View.VISIBLE
                findViewById<StrokeTextView>(R.id.stv_teacherName).text =
                    homeworkDetail.correctUserName//教师名字
                findViewById<TextView>(R.id.tv_teacherCommit).text =
                    homeworkDetail.comment  //教师评价
            }
        }
    }

    private fun formatDate(time: Date): String {
        // A new formatter is built on each call and uses the default locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(time)
    }

    /** 设置云盘信息*/
    override fun setCloudDiskInfo(cloudComplete: UploadCloudEntity?) {
        this.cloudEntity = cloudComplete
    }

    /** 设置答案数据 */
    override fun setAnswerData(data: List<ResourceEntity>) {
        // An empty list leaves the current answers, including any placeholder, untouched. A
        // non-empty one replaces everything, so no "camera" entry remains.
        if (data.isNotEmpty()) {
            if (answerEntities == null) {
                answerEntities = arrayListOf()
            }
            answerEntities?.clear()
            for (resourceEntity in data) {
                answerEntities?.add(resourceEntity.resource)
            }
            answerAdapter?.notifyDataSetChanged()
        }
    }

    /**提交成功后*/
    override fun submitSuccess() {
        // This closes the dialog opened in uploadImage.
        dismissProgressDialog()
        showToast(getString(R.string.submit_success))
        // Reloading the detail brings the new status, which switches the layout away from submit.
        if (presenter != null) {
            presenter.getHomeworkDetail(exerciseId)
        }
    }

    override fun showAnswerListLayout() {
        showItemCamera(true)
    }

    override fun hideAnswerLayout() {
        showItemCamera(false)
    }

    /**显示或者隐藏 答案或者照相机*/
    private fun showItemCamera(show: Boolean) {
        // The grid and the camera icon are always opposite, and submit is enabled only while the
        // grid is shown.
        findViewById<RecyclerView>(R.id.rv_answers).visibility =
            if (show) View.VISIBLE else View.GONE//答案
        findViewById<ImageView>(R.id.iv_openCamera).visibility =
            if (show) View.GONE else View.VISIBLE//照相机
        findViewById<StrokeTextView>(R.id.stv_submit).isEnabled =
            show//提交作业可用与禁用
    }

    /**显示提交作业*/
    override fun showBeforeSubmitLayout() {
        accordingStatusShowLayout(ShowStatus.ShowSubmit)
    }

    /**显示批改中*/
    override fun showCorrectingLayout() {
        accordingStatusShowLayout(ShowStatus.ShowCorrecting)
    }

    /**显示批改结果*/
    override fun showCorrectionResultsLayout() {
        accordingStatusShowLayout(ShowStatus.ShowResult)
    }


    /**当布局 答案正确布局点击事件 */
    private fun onItemClick(position: Int) {
        // Repeated clicks are filtered by a key on the grid's id, so rapid taps on any item count
        // once.
        if (ClickUtils.isNotRepeatClick(R.id.rv_answers)) {
            if (isNetwork()) {
                // While the homework can still be submitted, any item click opens the album. In
                // other statuses it opens a preview at that position over the whole list.
                if (homeworkStatus == "2"||this.homeworkStatus == "5") {
                    checkHasCameraPermission()
                } else {
                    AnswerPreviewActivity.show(activity, position, getPreviewImagePath())
                }
            } else {
                showToast(getString(R.string.network_error_please_check))
            }
        }
    }

    /**
     * Integer codes that accordingStatusShowLayout uses to pick one of three layout groups.
     */
    interface ShowStatus {
        companion object {
            const val ShowSubmit = 0 //显示提交作业
            const val ShowCorrecting = 1 //显示批改中
            const val ShowResult = 2 //显示批改结果
        }
    }

    /**根据状态显示不同布局*/
    private fun accordingStatusShowLayout(status: Int) {
        //显示 批改结果 布局
        when (status) {
            // Each group has its own when, so every call sets all three groups and exactly one is
            // visible.
            ShowStatus.ShowResult -> {
                findViewById<ConstraintLayout>(R.id.cl_correctionResults).visibility = View.VISIBLE
            }
            else -> {
                //其它状态不显示批改结果布局
                findViewById<ConstraintLayout>(R.id.cl_correctionResults).visibility = View.GONE
            }
        }

        //显示 批改中 布局
        when (status) {
            // The correcting view is toggled together with its "f" counterpart.
            ShowStatus.ShowCorrecting -> {
                //显示 批改中 布局
                findViewById<ConstraintLayout>(R.id.cl_Correcting).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_f_Correcting).visibility = View.VISIBLE
            }
            else -> {
                //其它状态不显示批改中布局
                findViewById<ConstraintLayout>(R.id.cl_Correcting).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_f_Correcting).visibility = View.GONE
            }
        }

        when (status) {
            ShowStatus.ShowSubmit -> {
                //显示 提交作业 布局
                findViewById<ConstraintLayout>(R.id.cl_beforeSubmitLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_f_beforeSubmitLayout).visibility =
                    View.VISIBLE
                // The camera icon is forced visible only when the list holds just the placeholder.
                // Otherwise its visibility from showItemCamera is kept.
                if (answerEntities?.size == 1) {
                    findViewById<ImageView>(R.id.iv_openCamera).visibility = View.VISIBLE
                }
                //显示提交作业按钮
                findViewById<ConstraintLayout>(R.id.cl_submit).visibility = View.VISIBLE
            }
            else -> {
                //其它状态不显示提交作业布局
                findViewById<ConstraintLayout>(R.id.cl_beforeSubmitLayout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_f_beforeSubmitLayout).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_openCamera).visibility = View.GONE
                //隐藏提交作业按钮
                findViewById<ConstraintLayout>(R.id.cl_submit).visibility = View.GONE
            }
        }
    }

    /**
     * @ Description: 初始化RView
     * @param recyclerView
     * @param adapter
     */
    private fun initRecyclerView(
        recyclerView: RecyclerView,
        adapter: BaseQuickAdapter<*, *>
    ) {
        // Here the value is the grid's column count, not an item position.
        val firstVisibleItem = calculationItemCount()
        val mLayoutManager =
            GridLayoutManager(this@HomeworkActivity, firstVisibleItem)
        mLayoutManager.isSmoothScrollbarEnabled = true
        recyclerView.layoutManager = mLayoutManager
        val px = ScreenUtils.dip2px(this@HomeworkActivity, 20f)
        // Spreads a gap of px between neighbouring columns and adds px above every row after the
        // first. For example, with 3 columns and px 60 the left/right insets are 0/40, 20/20 and
        // 40/0, so each gap sums to 60.
        recyclerView.addItemDecoration(
            // 网格列间距
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    // A negative position means the view has no adapter position, so no offsets
                    // are set.
                    if (position < 0) return
                    val column = position % firstVisibleItem
                    outRect.left = column * px / firstVisibleItem
                    outRect.right = px - (column + 1) * px / firstVisibleItem
                    // Positions below the column count are in the first row and get no top gap.
                    if (position >= firstVisibleItem) {
                        outRect.top = px
                    }
                }
            }
        )
        // Nested scrolling is off so the outer NestedScrollView does all the scrolling.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.isFocusable = false

        recyclerView.adapter = adapter
    }

    /**
     * Server errors leave the screen as it is.
     */
    override fun serverError() {}

    /**
     * A one-time denial does nothing. A permanent denial sends the user to the app settings
     * screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Some permissions have been denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // On return from settings, onActivityResult checks the permission again.
            AppSettingsDialog.Builder(this)
                .setRationale(getString(R.string.perm_camera_never))
                .build().show()
        }
    }

    /**
     * The only permission requested is the camera, so any grant opens the album.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        jumpToCamera()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This re-checks after the settings screen closes, which requests the permission again if
        // it is still missing.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            checkHasCameraPermission()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    companion object {
        /**启动作业界面*/
        fun show(context: Context, exerciseId: String?, exerciseResultStatus: String?) {
            val intent = Intent(context, HomeworkActivity::class.java)
            // These extra keys must match the ones read in initView. A null or empty value keeps
            // the defaults there.
            intent.putExtra("exerciseId", exerciseId)
            intent.putExtra("ExerciseResultStatus", exerciseResultStatus)
            context.startActivity(intent)
        }
    }
}
