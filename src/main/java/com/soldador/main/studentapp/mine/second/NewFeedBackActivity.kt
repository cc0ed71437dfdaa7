/*
 * Collects a feedback form (free text, a reason picked on FeedBackReasonActivity, and up to five
 * images) and posts it as a worksheet to a gateway. Image state lives in two lists that are
 * rebuilt together: answerFiles holds the picked AlbumFile objects, and answerEntities holds their
 * paths plus a trailing "camera" entry that acts as the add tile. Tapping submit resets
 * Variables.oss_imgs and uploads the real paths through UploadUtil with the OSS client, whose
 * all-success callback calls submitData. With no images, submitData runs at once. A parsed
 * response shows a dialog whose buttons close this screen and ServiceCenterActivity when it
 * exists.
 */
package com.soldador.main.studentapp.mine.second

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.base.entity.GSFeedBack
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.base.utils.UploadUtil
import com.soldador.base.utils.UploadUtils.OnUploadListener
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.FeedBackImgAdapter
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget

import java.util.regex.Matcher
import java.util.regex.Pattern

import okhttp3.Call
import okhttp3.Response

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * @desc    意见反馈
 */

class NewFeedBackActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private lateinit var answerAdapter: FeedBackImgAdapter
    /**
     * Last set of files returned by the picker. It is passed back as checkedList so earlier picks
     * stay ticked, and it is kept in the same order as answerEntities without the trailing
     * placeholder.
     */
    private var answerFiles: ArrayList<AlbumFile> = arrayListOf()
    /**
     * Backing list of the image grid. The same instance is handed to FeedBackImgAdapter, so it is
     * changed in place with clear and add rather than reassigned.
     */
    private var answerEntities: ArrayList<String>? = null
    private var widget: Widget? = null
    /**
     * Type name of the chosen reason. It stays empty until FeedBackReasonActivity returns, which
     * keeps the submit button disabled.
     */
    private var reasonTv = ""
    /**
     * Title extra returned with the reason. submitData joins it with the type name, so "A" and "B"
     * give the Title "A/B".
     */
    private var reasonTitle = ""
    private var reasonBean = GSFeedBack()

    private lateinit var credentialProvider: OSSCredentialProvider
    /**
     * Nullable because initOSS assigns it on a background thread, so it stays null until that
     * thread has run.
     */
    private var oss: OSS? = null
    private lateinit var conf: ClientConfiguration
    private lateinit var mUploadUtil: UploadUtil

    /**
     * initView must run before initOSS, and setContentView must run before both, because both look
     * up views and build state that the click handlers use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_new)
        initView()
        initOSS()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_title_left).visibility = View.VISIBLE
        initAnswerRecyclerView()
        if (null == answerEntities) {
            answerEntities = ArrayList()
        }
        // The placeholder is added after the adapter is created, so the grid starts with only the
        // add tile.
        answerEntities!!.add("camera")
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(this)
        findViewById<Button>(R.id.submit_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.reason_tv).setOnClickListener(this)
        findViewById<EditText>(R.id.feedback_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Trimming with it <= ' ' strips spaces and control characters at both ends. The
                // counter shows the trimmed length, so "  ab " displays 2/500.
                val spaceFound: String = s.toString().trim { it <= ' ' }
                findViewById<TextView>(R.id.tv_num).text = "${spaceFound.length}/500"
                // Submit is enabled only when the trimmed text is non-empty and a reason has been
                // chosen.
                findViewById<Button>(R.id.submit_btn).isEnabled = spaceFound.isNotEmpty() && reasonTv.isNotEmpty()
            }
        })

        // Rejects any inserted chunk that holds a character outside the allowed set: ASCII letters
        // and digits, the CJK range, and the listed full-width and ASCII punctuation. Spaces and
        // ASCII '!' are not in that set.
        val filter = object : InputFilter {
            var pattern: Pattern =
                Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5，。！、……《》（）【】：；“‘”’？￥,\\.\\?:;'\"\\(\\)_]")

            override fun filter(source: CharSequence, p1: Int, p2: Int, p3: Spanned, p4: Int, p5: Int): CharSequence {
                var str: CharSequence = source
                val matcher: Matcher = pattern.matcher(source)
                // A single bad character discards the whole inserted source, not just that
                // character. Pasting "ok!" inserts nothing and shows the toast.
                if (matcher.find()) {
                    ToastUtil.show(this@NewFeedBackActivity, "非常抱歉，暂时不支持表情输入。")
                    str = ""
                }
                return str
            }
        }

        // The character filter runs first. LengthFilter then caps the raw, untrimmed text at 500
        // characters.
        val filters = arrayOfNulls<InputFilter>(2)
        filters[0] = filter
        filters[1] = InputFilter.LengthFilter(500)
        findViewById<EditText>(R.id.feedback_edit).filters = filters

        // Light white styling for the album picker, used by jumpToCamera.
        widget = Widget.newLightBuilder(this)
            .statusBarColor(Color.WHITE)
            .toolBarColor(Color.WHITE)
            .navigationBarColor(Color.WHITE)
            .bucketItemCheckSelector(Color.WHITE, Color.WHITE)
            .mediaItemCheckSelector(Color.WHITE, Color.WHITE)
            .build()
    }

    private fun submitData() {
        // Request body for the worksheet API, built from the typed text and the chosen reason.
        val params = java.util.HashMap<String, Any>()
        params["Content"] = findViewById<EditText>(R.id.feedback_edit).text.toString()
        params["Creator"] = "server@feedback.example"
        params["CreatorName"] = "北校家长端"
        params["Origin"] = "gs_sugg"
        params["WorksheetTypeId"] = reasonBean.id
        params["Title"] = "$reasonTitle/${reasonBean.typeName}"

        // Contact, code and name are added only when the student info holds a non-empty value. The
        // source entry is always added, so the list never ends up empty.
        val fields = arrayListOf<GSFeedBack>()
        if (!TextUtils.isEmpty(Variables.getGsStudentInfo()?.phone)) {
            fields.add(GSFeedBack().apply {
                name = "联系方式"
                type = "input"
                value = Variables.getGsStudentInfo()?.phone
            })
        }
        if (!TextUtils.isEmpty(Variables.getGsStudentInfo()?.code)) {
            fields.add(GSFeedBack().apply {
                name = "学生编号"
                type = "input"
                value = Variables.getGsStudentInfo()?.code
            })
        }
        if (!TextUtils.isEmpty(Variables.getGsStudentInfo()?.name)) {
            fields.add(GSFeedBack().apply {
                name = "学生姓名"
                type = "input"
                value = Variables.getGsStudentInfo()?.name
            })
        }

        fields.add(GSFeedBack().apply {
            name = "反馈来源"
            type = "input"
            value = "家长端"
        })
        if (fields.size != 0) {
            params["SpecialFields"] = fields
        }

        // Attached only when the upload step left at least one entry.
        val oss_imgs = Variables.oss_imgs
        if (oss_imgs != null && oss_imgs.size > 0) {
            params["ContentFiles"] = oss_imgs
        }

        // The gateway is on the app's server address (Constants.GSHttpBase), as its other gateway calls.
        val url: String = Constants.GSHttpBase + "worksheet/api/Worksheet/Create"
        GSOkHttpUtil.requestPOST(true, url, params, object : GSOkHttpUtil.GSCallback {
            override fun onFailed() {
                InMainUtil.showInMain("提交失败")
            }

            override fun onResponse(call: Call, response: Response) {
                // The response body is read here and handed to dealData, which does any UI work
                // through the handler.
                val result = response.body!!.string()
                dealData(result)
            }
        })
    }

    /**
     * A null parse result returns with no dialog. Exceptions during parsing or dialog setup are
     * caught and only printed.
     */
    private fun dealData(result: String?) {
        try {
            GSRemoteDataUtil.parse(result, Any::class.java) ?: return
            // The dialog is posted to the handler so it is built on the handler's thread rather
            // than inside the network callback.
            handler?.post {
                val dialog = CustomDialogZX(context, "提交成功！", "感谢您的反馈，我们的专业服务人员\n会尽快联系您给予答复～", "确定", "确定", true)
                dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
                    // Both buttons do the same thing: dismiss, finish through ActivityCollector,
                    // then also finish ServiceCenterActivity if it is still open.
                    override fun onLeftClick() {
                        dialog.dialogDismiss()
                        ActivityCollector.getAppManager().finishActivity()
                        if (ActivityCollector.getAppManager().isActivityExist(ServiceCenterActivity::class.java)) {
                            ActivityCollector.getAppManager().finishActivity(ServiceCenterActivity::class.java)
                        }
                    }

                    override fun onRightClick() {
                        dialog.dialogDismiss()
                        ActivityCollector.getAppManager().finishActivity()
                        if (ActivityCollector.getAppManager().isActivityExist(ServiceCenterActivity::class.java)) {
                            ActivityCollector.getAppManager().finishActivity(ServiceCenterActivity::class.java)
                        }
                    }

                })
                dialog.dialogShow()

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_title_left -> {
                // 隐藏软键盘
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val view = currentFocus
                if (view != null) {
                    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                }
                ActivityCollector.getAppManager().finishActivity()
            }
            R.id.submit_btn -> {
                startUpload()
            }
            R.id.reason_tv -> {
                chooseReason()
            }
        }
    }

    /**
     * 初始化回答的RecyclerView
     */
    private fun initAnswerRecyclerView() {
        // A fresh list is shared with the adapter. initView then appends the placeholder to this
        // same instance.
        answerEntities = ArrayList()
        answerAdapter = FeedBackImgAdapter(answerEntities)
        initRecyclerView(findViewById(R.id.rv_answers_fb), answerAdapter)
        addAnswerItemClick()
        // The adapter reports which position to delete.
        answerAdapter.setOnDelListener {
            removeOrRefresh(it)
        }
    }

    private fun addAnswerItemClick() {
        answerAdapter.setOnItemClickListener { position ->
            onItemClick(position)
        }
    }

    /**
     * 预览类型选择
     */
    private fun onItemClick(position: Int) {
        // Repeated taps are debounced per grid id, and a tile only acts when the network is
        // available.
        if (ClickUtils.isNotRepeatClick(R.id.rv_answers_fb)) {
            if (isNetwork()) {
                // The placeholder tile goes through the camera permission check to the picker. Any
                // other tile opens a gallery preview of the real paths.
                if ("camera" == answerEntities!![position]) {
                    checkHasCameraPermission()
                } else {
                    Album.gallery(this) // 参数字面意思问手机中的相册.
                        .checkedList(getPreviewImagePath())
                        .start()
                }
            } else {
                ToastUtil.show(this, getString(R.string.network_error_please_check))
            }
        }
    }

    /**
     * 设置photoList预览的图片集合
     */
    private fun getPreviewImagePath(): ArrayList<String> {
        // Copies the grid list and drops the trailing placeholder, so [a, b, camera] becomes [a,
        // b]. With five images there is no placeholder, and all five are returned.
        val tempPathList = ArrayList<String>()
        if (null != answerEntities) {
            tempPathList.addAll(answerEntities!!)
        }
        if ("camera" == answerEntities!![answerEntities!!.size - 1]) {
            tempPathList.removeAt(answerEntities!!.size - 1)
        }
        return tempPathList
    }

    /**
     * 检查相机权限
     */
    private fun checkHasCameraPermission() {
        // With permission already granted, the picker opens at once. Otherwise EasyPermissions
        // asks, and the result comes back through onPermissionsGranted or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Already have permission, do the thing
            jumpToCamera()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this, getString(R.string.perm_camera_rationale),
                REQUEST_CAMERA_CODE, Manifest.permission.CAMERA
            )
        }
    }

    /**
     * 选择图片
     */
    private fun jumpToCamera() {
        // Multiple choice of up to 5 images in two columns, with the camera allowed. Because
        // earlier picks are pre-checked, the result replaces the whole selection.
        Album.image(this) // Image selection.
            .multipleChoice()
            .camera(true)
            .checkedList(answerFiles)
            .columnCount(2)
            .selectCount(5)
            .widget(widget)
            .onResult { result ->
                loadAnswerImage(result!!)
            }
            .onCancel {
                Log.i("BaseActivity", "--->>>$it")
            }
            .start()
    }


    /**
     * Rebuilds the grid from the picker result. The placeholder is appended only while fewer than
     * five images are chosen, so 3 picks give [p1, p2, p3, camera].
     */
    private fun loadAnswerImage(data: ArrayList<AlbumFile>) {
        this.answerFiles = data
        answerEntities!!.clear()
        if (data.size > 0) {
            for (i in 0..(data.size - 1)) {
                Log.i("BaseActivity", "loadAnswerImage()--->>>" + data[i].toString() + "--" + data[i].path)
                answerEntities!!.add(data[i].path)
            }
            answerAdapter.notifyDataSetChanged()
        }
        if (data.size < 5) {
            answerEntities!!.add("camera")
        }
        // More than one entry means at least one real image and the grid is shown. A result with
        // zero picks leaves only the placeholder and sets the grid GONE.
        if (answerEntities!!.size > 1) {
            showAnswerListLayout()
        } else {
            hideAnswerLayout()
        }
    }

    /**
     * 显示回答列表layout
     */
    private fun showAnswerListLayout() {
        showItemCamera(true)
    }

    /**
     * 隐藏回答列表layout
     */
    private fun hideAnswerLayout() {
        showItemCamera(false)
    }

    /**
     *显示回答相机按钮
     */
    private fun showItemCamera(isShow: Boolean) {
        findViewById<RecyclerView>(R.id.rv_answers_fb).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 删除的适配的历史记录
     */
    private fun removeOrRefresh(position: Int) {
        // A negative position from the adapter is ignored.
        if (position < 0) {
            return
        }
        // The entry is removed from both lists, then the grid list is rebuilt from the remaining
        // files and the placeholder is always re-added. Deleting position 1 from [a, b, c] gives
        // [a, c, camera].
        answerEntities!!.removeAt(position)
        answerFiles.removeAt(position)
        answerEntities!!.clear()
        for (i in 0..(answerFiles.size - 1)) {
            answerEntities!!.add(answerFiles.get(i).path)
        }
        answerEntities!!.add("camera")
        answerAdapter.notifyDataSetChanged()
    }

    /**
     * 拒绝相机权限
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // The settings dialog appears only when the permission is permanently denied. Returning
        // from settings arrives in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setRationale(getString(R.string.perm_camera_never))
                .build().show()
        }
    }

    /**
     * 授权相机权限
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Any granted result opens the picker.
        jumpToCamera()
    }

    /**
     * 授权相机信息返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // After the user returns from system settings, the permission is checked again, which
            // opens the picker if it is now granted.
            AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE -> {
                checkHasCameraPermission()
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 111 is the request code used by chooseReason. The extras carry the chosen
                // GSFeedBack and its title.
                111 -> {
                    if (null != data) {
                        data.extras?.let {
                            reasonBean = it.getSerializable("reasonBean") as GSFeedBack
                            reasonTitle = data.getStringExtra("title")!!
                            reasonTv = reasonBean.typeName
                            findViewById<TextView>(R.id.reason_tv).text = reasonTv
                            // Recomputes the submit state once a reason is chosen. This check uses
                            // the raw text rather than the trimmed text the watcher uses.
                            findViewById<Button>(R.id.submit_btn).isEnabled =
                                findViewById<EditText>(R.id.feedback_edit).text.toString().isNotEmpty() && reasonTv.isNotEmpty()
                        }
                    }
                }
            }
        }
    }

    /**
     * 相机获权回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 初始化图文 RecycleViews 设置
     */
    private fun initRecyclerView(recyclerView: RecyclerView, adapter: BaseQuickAdapter<*, *>) {
        // Column count comes from the screen width. A 1080px screen at density 3 gives (1080 - 48)
        // / 240 = 4 columns.
        val itemCount = calculationItemCount()
        val gridLayoutManager = GridLayoutManager(this, itemCount)
        gridLayoutManager.isSmoothScrollbarEnabled = true
        recyclerView.layoutManager = gridLayoutManager

        val h_v_space = ScreenUtils.dip2px(this, 7f)
        // Item spacing of 7dp, converted to pixels, both horizontally and vertically.
        recyclerView.addItemDecoration(FeedBackItemDecoration(itemCount, h_v_space))
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.isFocusable = false

        recyclerView.adapter = adapter
    }

    /**
     * 计算item 条数
     */
    private fun calculationItemCount(): Int {
        // Integer division drops the partial column, and 16dp is subtracted from the width before
        // dividing by the 80dp tile width.
        val width = ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 16f)
        return width / ScreenUtils.dip2px(this, 80f)
    }

    private fun initOSS() {
        // Timeouts, concurrency and retries apply to every upload made through the client.
        credentialProvider = FeedBackCredentialProvider()
        conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf.socketTimeout = 15 * 1000 // Socket超时15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数2次
        // On an address given by IP the SDK sends this as the Host header (it has none otherwise).
        conf.ipWithHeader = java.net.URI(Constants.GSHttpBase).authority
        // The client is built off the main thread and assigned to oss when the thread finishes; the
        // object storage is on the app's server address (Constants.GSHttpBase).
        Thread {
            oss = OSSClient(this, Constants.GSHttpBase, credentialProvider, conf)
        }.start()
        mUploadUtil = UploadUtil()
        // Upload outcomes: all success dismisses the progress dialog and submits the form, all
        // failure shows a toast on the main thread, and an interrupted thread stops all uploads.
        mUploadUtil.setOnUploadListener(object : OnUploadListener {
            override fun onThreadFinish(index: Int) {
                //当前线程上传完成
            }

            override fun onAllSuccess() {
                dismissProgressDialog()
                submitData()
            }

            override fun onAllFailed() {
                dismissProgressDialog()
                InMainUtil.showInMain("提交失败")
            }

            override fun onThreadProgressChange(index: Int, current: Int) {
                //获得当前线程上传进度
            }

            override fun onThreadInterrupted(index: Int) {
                stopUpload()
            }
        })
    }

    private fun startUpload() {
        // Each submission starts with a fresh oss_imgs list, which submitData later attaches as
        // ContentFiles.
        Variables.oss_imgs = ArrayList<String>()
        // Only real image paths are uploaded. When the list is empty, the form is submitted with
        // text only.
        if (getPreviewImagePath().size > 0) {
            showProgressDialog()
            mUploadUtil.submitAll(oss, getPreviewImagePath())
        } else {
            submitData()
        }
    }

    private fun stopUpload() {
        mUploadUtil.shutDownNow()
    }

    private fun chooseReason() {
        val intent = Intent(context, FeedBackReasonActivity::class.java)
        intent.putExtra("checkName", reasonTv)
        // The current reason is passed as checkName, and the result returns under request code
        // 111.
        startActivityForResult(intent, 111)
    }

    companion object {
        /**
         * 获取相机权限请求码
         */
        private const val REQUEST_CAMERA_CODE = 8192
    }
}
