/*
 * Shows the payment-success screen: it sets the title, shows a banner cached under "homeBanner",
 * wires the buttons to routes and logs two page events. On every resume it fetches class teacher
 * QR codes and shows them in a QrCodeDialog. It fetches by Constants.qr_order_id when set,
 * otherwise by Constants.qr_class_list. Tapping a code stores it in classQrCodeEntity and opens a
 * save sheet. Saving first needs write-storage permission through EasyPermissions, then downloads
 * the image with Glide on an io thread, copies it under the public pictures path and broadcasts a
 * media scan.
 */
package com.soldador.main.studentapp.shopping

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.soldador.base.BXConfig
import com.soldador.base.entity.ClassQrCodeEntity
import com.soldador.base.entity.GSHomeADV
import com.soldador.base.global.Constants
import com.soldador.base.global.requestSuccess
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.widget.RoundImageView
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.web.core.NativeManager
import com.soldador.main.R
import com.soldador.main.studentapp.course.QrCodeDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.HashMap

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 支付成功
 */
class ShoppingSuccessActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Filled once from the cached banner JSON; only the first entry is ever displayed or used on
     * click.
     */
    private val dataList: MutableList<GSHomeADV> = mutableListOf()

    /**
     * Set only when a code in the QR dialog is tapped. showSaveDialog, checkHasWritePermission and
     * onPermissionsGranted dereference it with !!, so they may only run after a code was chosen.
     */
    private var classQrCodeEntity: ClassQrCodeEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success3)

        initView()
        collectPage()
    }

    private fun collectPage() {
        // One map is reused for two events. The clear below drops every key of the first event,
        // including its pp1, before the second event is built.
        val map = HashMap<String, String>()
        map["pad"] = "pay_confirm"
        map["aad"] = "GSJYJZD_59"
        // The first event carries pp1 (refer and act_id) only when an activity placement is
        // recorded in Constants.
        if (!TextUtils.isEmpty(Constants.bp_ac_place)) {
            val pp1Params = HashMap<String, String?>()
            pp1Params["refer"] = Constants.bp_ac_place
            pp1Params["act_id"] = Constants.bp_ac_id
            map["pp1"] = JSON.toJSONString(pp1Params)
        }
        BIServiceImpl.getInstance().collectPage(map)
        map.clear()
        map["pad"] = "order_success"
        map["aad"] = "GSJYJZD_154"
        val pp1Params1 = HashMap<String, String?>()
        pp1Params1["order_id"] = Constants.qr_order_id
        map["pp1"] = JSON.toJSONString(pp1Params1)
        BIServiceImpl.getInstance().collectPage(map)
    }

    override fun initView() {
        initTitle()
        initAdvertise()
        bindViewClick()
        // Runs after initAdvertise, so the config flag has the last word on banner visibility. For
        // example, the banner stays hidden when the flag is false even if a cached banner exists.
        findViewById<LinearLayout>(R.id.ll_middle_wx)?.visibility = if (BXConfig.PAY_SUCCESS_WECHAT_OFFICIAL_ACCOUNT) View.VISIBLE else View.GONE
        findViewById<RoundImageView>(R.id.banner_ad)?.visibility = if (BXConfig.PAY_SUCCESS_INVITATION_PROMOTION) View.VISIBLE else View.GONE
    }

    /**
     * 初始化title
     */
    private fun initTitle() {
        val tvTitleText: TextView = findViewById(R.id.tv_title_text)
        tvTitleText.text = "付款成功"
    }

    /**
     * 广告
     */
    private fun initAdvertise() {
        //获取广告data
        val bannerStr = userInfo.getString("homeBanner", "")
        // An empty or missing cache hides the banner. Anything else is parsed as a GSHomeADV
        // array.
        if (!TextUtils.isEmpty(bannerStr)) {
            findViewById<RoundImageView>(R.id.banner_ad).visibility = View.VISIBLE
            val list = JSON.parseArray(bannerStr, GSHomeADV::class.java)
            dataList.addAll(list)
            /**
             * 加载广告
             */
            if (dataList.size > 0) {
                Glide.with(context).load(dataList[0].picUrl).into(findViewById<RoundImageView>(R.id.banner_ad))
            }
        } else {
            /**
             * 隐藏广告区域
             */
            findViewById<RoundImageView>(R.id.banner_ad).visibility = View.GONE
        }
    }

    private fun bindViewClick() {
        //返回
        val ivTitleLeft: ImageView = findViewById(R.id.iv_title_left)
        // Back routes to the course sheet and closes this screen. "Continue" below does not call
        // finish, so this screen stays in the back stack.
        ivTitleLeft.setOnClickListener {
            ARouter.getInstance().build("/main/chooseCourseSheet").navigation()
            finish()
        }
        //查看课表
        val btnSeeClass: Button = findViewById(R.id.btn_see_class)
        btnSeeClass.setOnClickListener {
            // The order list is opened with item count extra 2.
            ARouter.getInstance().build("/main/orderList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 2).navigation()
            finish()
        }
        //继续购买
        val btnContinue: Button = findViewById(R.id.btn_continue)
        btnContinue.setOnClickListener {
            ARouter.getInstance().build("/main/main").navigation()
        }

        // Puts "北京" plus the app name on the clipboard as both label and text, then opens WeChat
        // through AppUtils.
        findViewById<TextView>(R.id.tv3).setOnClickListener {
            val myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            myClipboard.primaryClip = ClipData.newPlainText("北京" + BXConfig.APP_NAME, "北京" + BXConfig.APP_NAME)
            AppUtils.jump2WX(context)
        }
        //banner
        findViewById<RoundImageView>(R.id.banner_ad).setOnClickListener {
            // Navigation happens only for a non-empty link for which NativeManager.isJump2Web
            // returns true. The call number and share config are attached according to the ad's
            // flags.
            if (dataList.size > 0) {
                val adv = dataList[0]
                val linkUrl = adv.linkUrl
                if (!TextUtils.isEmpty(linkUrl) && NativeManager.isJump2Web(linkUrl, context, "头部banner落地页", "banner1")) {
                    val postcard = ARouter.getInstance().build("/base/GSWeb").withString("url", linkUrl)
                    if (adv.enableCall) {
                        postcard.withString(Constants.WEB_CALL_NUMBER, adv.calledNumber)
                    }
                    if (adv.isSharable) {
                        postcard.withString("type", "2").withSerializable("3", adv.shareCfg)
                    }
                    postcard.navigation()
                    // These shared event names are set after the web page was routed to, for use
                    // by later tracking.
                    Constants.EVENT_NAME = "头部banner落地页"
                    Constants.TYPE_NAME = "banner1"
                    Constants.SHARE_TYPE_VALUE = "banner1_share"
                }
            }
        }
    }
    /**
     * The two request codes tell a permission result apart from the return from the settings
     * screen.
     */
    private val WRITE_PERM_REQUEST_CODE: Int = 4096
    private val SETTINGS_REQUEST_CODE: Int = 4352

    private fun showSaveDialog() {
        // Logs the click with the chosen code's QR type as refer, so classQrCodeEntity must
        // already be set.
        val map = HashMap<String, String>()
        map["pad"] = "order_success"
        map["aad"] = "GSJYJZD_155"
        val pp1Params = HashMap<String, String?>()
        pp1Params["refer"] = classQrCodeEntity!!.getQRType()
        pp1Params["order_id"] = Constants.qr_order_id
        map["pp1"] = JSON.toJSONString(pp1Params)
        BIServiceImpl.getInstance().collectClick(map)

        val dialog = BottomSheetDialog(this)
        val view = View.inflate(this, R.layout.dialog_save_image_layout, null)
        // The sheet is dismissed before the permission check, so a permission prompt never shows
        // over it.
        view.findViewById<View>(R.id.stv_saveImage).setOnClickListener {

            dialog.dismiss()
            checkHasWritePermission()
        }

        view.findViewById<View>(R.id.stv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        // The bottom sheet container is made transparent so the inflated layout's own background
        // shows. Window animations are replaced with NullAnimationDialog.
        val parent = dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)!!
        parent.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        dialog.window!!.setWindowAnimations(R.style.NullAnimationDialog)
        dialog.show()
    }


    private fun checkHasWritePermission() {
        val perms = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // If permission is already held, saving goes ahead when the QR URL is non-empty. Otherwise
        // the answer comes back through onRequestPermissionsResult to onPermissionsGranted or
        // onPermissionsDenied.
        if (EasyPermissions.hasPermissions(context, *perms)) { // 已有写入权限，保存二维码
            if (!TextUtils.isEmpty(classQrCodeEntity!!.getQRUrl())) {
                val qrcode = classQrCodeEntity!!.getQRUrl()
                saveImage(qrcode)
            }
        } else {
            EasyPermissions.requestPermissions(
                this, getString(R.string.perm_write_rationale),
                WRITE_PERM_REQUEST_CODE, *perms
            )
        }
    }

    private fun saveImage(qrcode: String) {
        showProgressDialog()
        // Glide's submit().get() blocks until the file is ready, hence subscribeOn io. Results are
        // handled on a new thread, which is why messages go through InMainUtil.showInMain.
        Observable.create<File?> { emitter: ObservableEmitter<File?> ->
            val image: FutureTarget<File> = Glide.with(this@ShoppingSuccessActivity).asFile().load(qrcode).submit()
            emitter.onNext(image.get())
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .onExceptionResumeNext(object : Observable<File?>() {
                override fun subscribeActual(observer: Observer<in File?>) {
                    InMainUtil.showInMain("保存失败")
                    dismissProgressDialog()
                }
            })
            .subscribe { file: File? ->
                if (file == null || !file.exists()) {
                    dismissProgressDialog()
                    InMainUtil.showInMain("保存失败")
                    return@subscribe
                } else {
                    // The timestamp keeps repeated saves from overwriting each other, e.g.
                    // JPEG_SoldaDor_ClassQRCode followed by the current milliseconds and .jpg.
                    val name: String = "JPEG_" + "SoldaDor_ClassQRCode" + System.currentTimeMillis() + ".jpg"

                    //保存图片文件夹地址
                    val appDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test")
                    val file1 = File(appDir, name)
                    if (!FileUtils.copy(file, file1)) {
                        dismissProgressDialog()
                        InMainUtil.showInMain("保存失败")
                        return@subscribe
                    }

                    refreshGallery(file1)

                }
            }
    }

    private fun refreshGallery(file: File) {
        // Closes the progress dialog and reports success, then asks the media scanner to index the
        // copied file so it appears in the gallery.
        dismissProgressDialog()
        InMainUtil.showInMain("保存成功")
        // 最后通知图库更新
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        sendBroadcast(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied with this activity as receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        //执行到这里说明上面的权限请求已经成功
        if (requestCode == WRITE_PERM_REQUEST_CODE) {
            if (!TextUtils.isEmpty(classQrCodeEntity!!.getQRUrl())) {
                val qrcode = classQrCodeEntity!!.getQRUrl()
                saveImage(qrcode)
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        //当权限拒绝时触发
        if (requestCode == WRITE_PERM_REQUEST_CODE) {
            // The settings dialog appears only when the user chose never to be asked again. A
            // plain denial does nothing further.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                AppSettingsDialog.Builder(this)
                    .setRationale(getString(R.string.perm_write_never))
                    .setRequestCode(SETTINGS_REQUEST_CODE)
                    .build()
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the settings screen the check runs again. If permission is still missing,
        // it requests it once more.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            //用户从设置界面回来的时候触发
            checkHasWritePermission()
        }
    }

    /**
     * The QR data is fetched on every resume, so the QR dialog can appear again after returning to
     * this screen.
     */
    override fun onResume() {
        super.onResume()
        //刷新二维码
        initQRData()
    }

    private fun initQRData() {
        // There is nothing to query when the class list is null or empty and no order id is
        // recorded.
        if ((Constants.qr_class_list == null || Constants.qr_class_list.size == 0) && TextUtils.isEmpty(
                Constants.qr_order_id
            )
        ) return
        // An order id takes priority. The class-code POST is used only when no order id is
        // recorded.
        if (TextUtils.isEmpty(Constants.qr_order_id)) {
            val map = HashMap<String, Any>()
            map["ClassCodes"] = Constants.qr_class_list
            GSOkHttpUtil.requestPOST(
                Constants.GSHttpBase + "useractivity/api/ClassQR/GetClassTeacherQRs", map,
                requestSuccess(this) { dealQRCode(it) }
            )
        } else {
            val map = HashMap<String, String>()
            map["orderId"] = Constants.qr_order_id.orEmpty()
            GSOkHttpUtil.requestGET(
                Constants.GSHttpBase + "useractivity/api/ClassQR/GetClassTeacherQRsByOrderId", map,
                requestSuccess(this) { dealQRCode(it) }
            )
        }


    }

    private fun dealQRCode(httpData: String) {
        try {
            // Parsing runs on the calling thread, while the dialog work is posted to handler. Any
            // exception is only printed.
            val list = GSRemoteDataUtil.praseDataListNoToast(
                handler,
                context,
                httpData,
                ClassQrCodeEntity::class.java
            )


            handler.post {
                // The dialog opens only for resultType "0" with a non-empty list whose first item
                // is non-null. It is not shown while the activity is finishing.
                if (list != null && "0" == list.resultType) {
                    if (list.listData == null || list.listData!!.size <= 0) return@post
                    if (list.listData!![0] == null) return@post
                    val dialog = QrCodeDialog(this, list.listData)
                    if (!isFinishing) dialog.dialogShow()
                    dialog.setClickListener {
                        classQrCodeEntity = it
                        showSaveDialog()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
