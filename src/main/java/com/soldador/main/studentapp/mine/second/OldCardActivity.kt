/*
 * Student card verification with the card already held (ChangeInfoActivity's first row): the student
 * types the card number (or asks for a manual review with a photo of the card instead of a scan) and
 * the server checks it against the student. A match leads to VerSuccessActivity; a wrong number shows
 * the server's message with the advice and the way to a manual review.
 */
package com.soldador.main.studentapp.mine.second

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.GSResultData
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestSuccess
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.main.R

class OldCardActivity : BaseActivity() {
    /**
     * These views are lateinit, and onCreate reads submitBtn, tvEduId and errorTv right after
     * ButterKnife.bind(this), so they must be assigned by then or access throws.
     */
    lateinit var tv_title_text: TextView
    lateinit var tvEduId: EditText
    lateinit var startScannerBtn: Button
    lateinit var submitBtn: Button
    lateinit var confirmBtn: Button
    lateinit var scannerFailed: TextView
    lateinit var errorTv: TextView
    lateinit var adviceTv: TextView
    lateinit var adviceTv2: TextView
    lateinit var newCardPic: ImageView
    lateinit var firstStepLinear: LinearLayout
    lateinit var secStepLinear: LinearLayout
    lateinit var thirdStepLinear: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_old_card)
        ButterKnife.bind(this)
        tv_title_text.text = "学籍卡认证"
        // Run once at start so submit is disabled while the number field is empty.
        onInputChange()
    }

    fun onInputChange() {
        // The text is trimmed, so input of only spaces still counts as empty; any change also
        // hides the last error.
        submitBtn.isEnabled = !TextUtils.isEmpty(tvEduId.text.toString().trim())
        errorTv.visibility = View.GONE
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_title_left -> ActivityCollector.appManager.finishActivity()
            // Both lead to the manual review with EXTR_REVIEW "2", the same value NewCardActivity
            // uses after a failed scan.
            R.id.start_scanner_btn, R.id.scanner_failed ->
                ARouter.getInstance().build("/main/manualReview").withString(Constants.EXTR_REVIEW, "2").navigation()
            // The trimmed number is sent, matching the check that enabled the button.
            R.id.submit_btn -> verify(tvEduId.text.toString().trim())
            R.id.confirm_btn -> {
                // back to the number after a wrong one
                secStepLinear.visibility = View.GONE
                // errorTv stays visible here; only onInputChange hides it.
                firstStepLinear.visibility = View.VISIBLE
            }
        }
    }

    private fun verify(cardNo: String) {
        val params: MutableMap<String, Any> = HashMap()
        // The !! operators throw when there is no student info or it has no code.
        params["StudentCode"] = Variables.gsStudentInfo!!.code!!
        params["CardNo"] = cardNo
        GSOkHttpUtil.requestPOST(appendServerUrl("api/V4/Student/VerifyStudentCard"), params, requestSuccess(this) { body ->
            val result: GSResultData<GSStudentInfo> = GSRemoteDataUtil.praseDataWithError(body, GSStudentInfo::class.java)
            // Views are changed through runOnUiThread, since the reply is handled inside the
            // request callback.
            runOnUiThread {
                // resultType is compared as the string "0", not a number.
                if (result.resultType == "0") {
                    // A reply without data sets both verifyState and schoolCardNo to null.
                    Variables.gsStudentInfo!!.verifyState = result.gsData?.verifyState
                    Variables.gsStudentInfo!!.schoolCardNo = result.gsData?.schoolCardNo
                    startActivity(Intent(this, VerSuccessActivity::class.java))
                    ActivityCollector.appManager.finishActivity(this)
                } else {
                    // On a wrong number the server's message is shown on the second step, whose
                    // confirm button returns to input.
                    errorTv.text = result.message
                    errorTv.visibility = View.VISIBLE
                    firstStepLinear.visibility = View.GONE
                    secStepLinear.visibility = View.VISIBLE
                }
            }
        })
    }
}
