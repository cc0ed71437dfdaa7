/*
 * Student card verification with a new card (ChangeInfoActivity's second row): the card's bar or QR
 * code is photographed (no scanner here: the picture picker with its camera) and sent with
 * GSOkHttpUtil.upLoadImg for checking; then the second step tells that it is being checked. A failed
 * scan leads to the manual review.
 */
package com.soldador.main.studentapp.mine.second

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestSuccess
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.main.R
import com.yanzhenjie.album.Album
import java.io.File

class NewCardActivity : BaseActivity() {
    lateinit var tv_title_text: TextView
    lateinit var startScannerBarBtn: Button
    lateinit var startScannerQrBtn: Button
    lateinit var submitBtn: Button
    lateinit var scannerFailed: TextView
    lateinit var firstStepLinear: LinearLayout
    lateinit var secStepLinear: LinearLayout
    lateinit var thirdStepLinear: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_card)
        ButterKnife.bind(this)
        tv_title_text.text = "新学籍卡认证"
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_title_left, R.id.submit_btn -> ActivityCollector.appManager.finishActivity()
            R.id.start_scanner_bar_btn, R.id.start_scanner_qr_btn ->
                Album.image(this).multipleChoice().camera(true).selectCount(1).onResult { upload(File(it[0].path)) }.start()
            R.id.scanner_failed ->
                ARouter.getInstance().build("/main/manualReview").withString(Constants.EXTR_REVIEW, "2").navigation()
        }
    }

    private fun upload(picture: File) {
        GSOkHttpUtil.upLoadImg(appendServerUrl("api/V4/Student/UploadStudentCard"), picture, Variables.gsStudentInfo!!.code!!, "6", requestSuccess(this) { body ->
            if (GSRemoteDataUtil.parse(body, Any::class.java) != null) runOnUiThread {
                Variables.gsStudentInfo!!.verifyState = "5"
                firstStepLinear.visibility = View.GONE
                secStepLinear.visibility = View.VISIBLE
            }
        })
    }
}
