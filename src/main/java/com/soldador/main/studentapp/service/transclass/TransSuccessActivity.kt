/*
 * Shows the result of a class transfer and offers a way to save a teacher QR code image. onCreate
 * binds clicks, reads the order id and price extras (the id also goes into the shared
 * Constants.qr_order_id), sends a tracking event and fetches QR data, then fills the views. The QR
 * response is parsed in the network callback, and the dialog is built through handler.post.
 * Picking a code in the dialog sets classQrCodeEntity. That field must be set before the save
 * chain runs: showSaveDialog, then the permission check, then saveImage, then refreshGallery. Both
 * the back icon and the back key go to MainActivity and finish this screen.
 */
package com.soldador.main.studentapp.service.transclass

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.soldador.base.entity.ClassQrCodeEntity
import com.soldador.base.entity.GSResultDataList
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.main.R
import com.soldador.main.studentapp.course.QrCodeDialog
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.main.studentapp.mine.order.NewNormalOrderDetailActivity
import com.soldador.main.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Response
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.util.HashMap

/**
 * Implements PermissionCallbacks so EasyPermissions can route permission results to
 * onPermissionsGranted and onPermissionsDenied.
 */
@Route(path = "/main/transClassSuccess")
class TransSuccessActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    private var orderId: String = ""
    /**
     * An empty price means there is no refund, and it picks both the left button label and where
     * that button leads.
     */
    private var price: String = ""
    /**
     * Only the QR dialog's click listener sets this field, and the save paths dereference it with
     * !!, so they assume a code was picked first.
     */
    private var classQrCodeEntity: ClassQrCodeEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_success)
        bindViewClick()
        // initView reads orderId and price, so getPageData must run first; initView still runs
        // when the id is missing and then shows an empty number.
        if (getPageData()) {
            Utils.sendBP("转班成功", null)
            initQRData()
        }
        initView()
    }


    private fun getPageData(): Boolean {
        // Also written into the global Constants.qr_order_id, which initQRData reads, so a call
        // from onCreate takes the order-id branch.
        orderId = intent.getStringExtra(Constants.EXTR_ORDER_ID) ?: ""
        Constants.qr_order_id = orderId
        price = intent.getStringExtra(Constants.EXTR_PRICE) ?: ""
        // With an empty id, a message is shown and false is returned, so onCreate skips the
        // tracking event and the QR fetch.
        if (TextUtils.isEmpty(orderId)) {
            InMainUtil.showInMain("数据缺失请重试")
            return false
        }
        return true
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.order_id_tv).text = "转班业务号：$orderId"
        // For example, price "20" shows the description with 20 in it plus the refund-progress
        // label, while an empty price hides the description and uses the record label.
        if (TextUtils.isEmpty(price)) {
            findViewById<TextView>(R.id.order_des_tv).visibility = View.GONE
            findViewById<TextView>(R.id.btn_left).text = "查看转班记录"
        } else {
            findViewById<TextView>(R.id.order_des_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_left).text = "查看退款进展"
            findViewById<TextView>(R.id.order_des_tv).text =
                "因原班可转出课时费用多于转入班应缴费用，将会退款${price}元至您购买课程时的支付账户中，请注意查收。"
        }

    }

    private fun bindViewClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            go2main()
        }
        findViewById<TextView>(R.id.btn_left).setOnClickListener {
            val intent = Intent()
            // Tests the same empty-price condition as initView, so the button's label and its
            // destination always match.
            if (TextUtils.isEmpty(price)) {
                intent.setClass(context, TransClassListActivity::class.java)
                // The left button passes count 1 and the right button passes count 0 to the same
                // TransClassListActivity.
                intent.putExtra(Constants.EXTR_ORDER_ITEM_COUNT, 1)
                startActivity(intent)
            } else {
                intent.setClass(context, NewNormalOrderDetailActivity::class.java)
                intent.putExtra(Constants.EXTR_ORDER_ID, orderId)
                intent.putExtra("orderT", "1")
                intent.putExtra(Constants.GOTO_MAIN, true)
                startActivity(intent)
            }
        }
        findViewById<TextView>(R.id.btn_right).setOnClickListener {
            val intent = Intent(this@TransSuccessActivity, TransClassListActivity::class.java)
            intent.putExtra(Constants.EXTR_ORDER_ITEM_COUNT, 0)
            startActivity(intent)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the back key by returning true, so the default back handling does not run;
        // go2main calls finish itself.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            go2main()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Starts MainActivity with index "1", then finishes this activity so it is not left on the
     * back stack.
     */
    fun go2main() {
        val intent = Intent()
        intent.setClass(context, MainActivity::class.java)
        intent.putExtra("index", "1")
        startActivity(intent)
        finish()
    }

    //region 保存二维码
    private fun showSaveDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val inflate = View.inflate(this, R.layout.dialog_save_image_layout, null)
        // The save button dismisses the sheet before checking permission, so the sheet never stays
        // open over the system permission prompt.
        inflate.findViewById<View>(R.id.stv_saveImage).setOnClickListener {
            bottomSheetDialog.dismiss()
            checkHasWritePermission()
        }
        inflate.findViewById<View>(R.id.stv_cancel).setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.setContentView(inflate)

        // Clears the background of the bottom sheet container so the layout's own background
        // shows, and swaps in the NullAnimationDialog window style.
        val view = bottomSheetDialog.delegate.findViewById<View>(R.id.design_bottom_sheet)
        view!!.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        bottomSheetDialog.window!!
            .setWindowAnimations(R.style.NullAnimationDialog)
        bottomSheetDialog.show()
    }

    private fun checkHasWritePermission() {
        val perms = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // With permission granted, it saves right away if the QR url is non-empty; otherwise it
        // requests with code 4096, which both callbacks check for.
        if (EasyPermissions.hasPermissions(context, perms)) {
            if (!TextUtils.isEmpty(classQrCodeEntity!!.getQRUrl())) {
                saveImage(classQrCodeEntity!!.getQRUrl())
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.perm_write_rationale),
                4096,
                perms
            )
        }
    }

    private fun saveImage(qrcode: String) {
        showProgressDialog()
        // Glide's submit().get() blocks, so the emission is subscribed on the io scheduler, and
        // the result lands on a new thread rather than the main one.
        Observable.create(ObservableOnSubscribe<File> { emitter ->
            emitter.onNext(
                Glide.with(this@TransSuccessActivity)
                    .asFile().load(qrcode)
                    .submit().get()
            )
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .onExceptionResumeNext(object : Observable<File>() {
                override fun subscribeActual(observer: Observer<in File>) {
                    InMainUtil.showInMain("保存失败")
                    dismissProgressDialog()
                }
            })
            .subscribe { file ->
                if (file != null && file.exists()) {
                    // The name is a fixed prefix plus the current milliseconds plus .jpg, e.g.
                    // prefix, 123456789, then .jpg.
                    val jpg = "JPEG_SoldaDor_ClassQRCode" + System.currentTimeMillis() + ".jpg"
                    // The folder path is the "test" subfolder inside the public Pictures
                    // directory.
                    val file1 = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "test"
                    )
                    val f1 = File(file1, jpg)
                    // Copies the file Glide downloaded to the target, and on success refreshGallery
                    // then dismisses progress and reports success.
                    if (FileUtils.copy(file, f1)) {
                        refreshGallery(f1)
                    } else {
                        dismissProgressDialog()
                        InMainUtil.showInMain("保存失败")
                    }
                } else {
                    dismissProgressDialog()
                    InMainUtil.showInMain("保存失败")
                }
            }
    }

    private fun refreshGallery(file: File) {
        dismissProgressDialog()
        InMainUtil.showInMain("保存成功")
        // The media scanner broadcast with the file URI asks the system to index the new image so
        // galleries can list it.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        sendBroadcast(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions dispatch it to the PermissionCallbacks
        // methods below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 4096) {
            if (!TextUtils.isEmpty(classQrCodeEntity!!.getQRUrl())) {
                saveImage(classQrCodeEntity!!.getQRUrl())
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == 4096) {
            // Only a permanent denial opens the app settings dialog with code 4352; a plain denial
            // does nothing.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                AppSettingsDialog.Builder(this)
                    .setRationale(getString(R.string.perm_write_never))
                    .setRequestCode(4352)
                    .build()
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // returning from the app settings screen opened above
        if (requestCode == 4352) {
            // If permission was granted in settings, the save goes ahead; otherwise permission is
            // requested again.
            checkHasWritePermission()
        }
    }
    //endregion

    fun initQRData() {
        // Returns early only when the class list is null or empty and the order id is also empty.
        if (Constants.qr_class_list == null || Constants.qr_class_list.size == 0) {
            if (TextUtils.isEmpty(Constants.qr_order_id))
                return
        }
        // Without an order id it POSTs the class codes from Constants.qr_class_list; with one it
        // GETs by order id.
        if (TextUtils.isEmpty(Constants.qr_order_id)) {
            val map = HashMap<String, Any?>()
            map["ClassCodes"] = Constants.qr_class_list;
            GSOkHttpUtil.requestPOST(
                Constants.GSHttpBase + "useractivity/api/ClassQR/GetClassTeacherQRs",
                map, object : GSOkHttpUtil.GSCallback {
                    override fun onResponse(call: Call, response: Response) {
                        // onFailed is empty, so a failed request shows no dialog and no message.
                        val httpData = response.body!!.string();
                        dealQRCode(httpData)
                    }

                    override fun onFailed() {
                    }
                }
            )
        } else {
            val map = HashMap<String, String>()
            map["orderId"] = Constants.qr_order_id ?: ""
            GSOkHttpUtil.requestGET(
                Constants.GSHttpBase + "useractivity/api/ClassQR/GetClassTeacherQRsByOrderId",
                map, object : GSOkHttpUtil.GSCallback {
                    override fun onResponse(call: Call, response: Response) {
                        val httpData = response.body!!.string();
                        dealQRCode(httpData)
                    }

                    override fun onFailed() {
                    }
                }
            )
        }
    }

    private fun dealQRCode(httpData: String) {
        try {
            // Parsing runs in the network callback; the result is cast to a list of
            // ClassQrCodeEntity.
            val list = GSRemoteDataUtil.praseDataListNoToast(
                handler,
                context,
                httpData,
                ClassQrCodeEntity::class.java
            ) as GSResultDataList<ClassQrCodeEntity>?
            handler.post {
                // A dialog appears only when resultType is "0" and the list has a non-null first
                // item.
                if (null != list && "0" == list.getResultType()) {
                    val listData = list.listData
                    if (listData != null && listData.size > 0 && listData[0] != null) {
                        val qrCodeDialog = QrCodeDialog(this, listData)
                        // The isFinishing check stops the dialog from showing on a closing
                        // activity, but the click listener is still attached either way.
                        if (!isFinishing) {
                            qrCodeDialog.dialogShow()
                        }
                        qrCodeDialog.setClickListener {
                            classQrCodeEntity = it
                            showSaveDialog()
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
