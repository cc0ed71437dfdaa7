/*
 * Manual review of the student card (/main/manualReview). With EXTR_REVIEW "2" the student picks a
 * photo of the card and sends it (GSOkHttpUtil.upLoadImg); with "1" (the Mine tab, a message) the
 * review's progress is asked for: still checking, passed, or failed with its reason and a new upload.
 */
package com.soldador.main.studentapp.mine.second

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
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

@Route(path = "/main/manualReview")
class ReviewActivity : BaseActivity() {
    lateinit var tv_title_text: TextView
    lateinit var firstStepLinear: LinearLayout
    lateinit var secStepLinear: LinearLayout
    lateinit var thirdStepLinear: LinearLayout
    lateinit var deviceTv: TextView
    lateinit var imgBtn: ImageView
    lateinit var cardBg: ImageView
    lateinit var checkingImg: ImageView
    lateinit var reuploadBtn: Button
    lateinit var timeTv: TextView
    lateinit var confirmBtn: Button
    lateinit var requestLinear: LinearLayout
    lateinit var reconfrimBtn: Button
    lateinit var finishBtn: Button
    lateinit var passTv: TextView
    lateinit var successLin: LinearLayout
    lateinit var failedLin: LinearLayout
    lateinit var failedTv: TextView
    lateinit var passImg: ImageView
    lateinit var maskBg: ImageView

    /**
     * Set only by the image picker; upload asserts it, which is why confirmBtn stays disabled
     * until a photo is picked.
     */
    private var picture: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        ButterKnife.bind(this)
        tv_title_text.text = "人工审核"
        // Disabled here and enabled only in the picker's result, so upload never runs with no
        // picture.
        confirmBtn.isEnabled = false
        // "1" asks for the current review; any other value, a missing extra included, starts at
        // the photo step.
        if (intent.getStringExtra(Constants.EXTR_REVIEW) == "1") progress() else step(firstStepLinear)
    }

    private fun step(shown: View) {
        // Exactly one step layout is visible afterwards; step(secStepLinear), for example, hides
        // the first and third.
        for (v in listOf(firstStepLinear, secStepLinear, thirdStepLinear)) v.visibility = if (v == shown) View.VISIBLE else View.GONE
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_title_left, R.id.finish_btn -> ActivityCollector.appManager.finishActivity()
            // The picker returns one image, it[0]; the mask shows the photo is chosen and confirm
            // becomes usable.
            R.id.img_btn -> Album.image(this).multipleChoice().camera(true).selectCount(1).onResult {
                picture = File(it[0].path)
                maskBg.visibility = View.VISIBLE
                confirmBtn.isEnabled = true
            }.start()
            R.id.confirm_btn -> upload()
            // Both buttons go back to the photo step; the earlier picture and the enabled confirm
            // button stay as they were.
            R.id.reupload_btn, R.id.reconfirm_btn -> step(firstStepLinear)
        }
    }

    private fun upload() {
        // The code is taken from the stored student and asserted non-null; "6" is passed as given.
        // The reply is shown exactly like a progress reply.
        GSOkHttpUtil.upLoadImg(appendServerUrl("api/V4/Student/UploadStudentCard"), picture!!, Variables.gsStudentInfo!!.code!!, "6", requestSuccess(this) { body ->
            GSRemoteDataUtil.parse(body, JSONObject::class.java)?.gsData?.let { runOnUiThread { show(it) } }
        })
    }

    private fun progress() {
        // Throws if no student or no code is stored.
        val params = hashMapOf("studentCode" to Variables.gsStudentInfo!!.code!!)
        GSOkHttpUtil.requestGET(appendServerUrl("api/V4/Student/StudentCardReview"), params, requestSuccess(this) { body ->
            GSRemoteDataUtil.parse(body, JSONObject::class.java)?.gsData?.let { runOnUiThread { show(it) } }
        })
    }

    /** A review: state "5" checking, "2" passed, "6" failed with its reason. */
    private fun show(review: JSONObject) {
        // The state is written into the shared student info, so other screens see the new review
        // state.
        Variables.gsStudentInfo!!.verifyState = review.getString("state")
        // The time is shown for every state.
        timeTv.text = review.getString("time")
        when (review.getString("state")) {
            "5" -> step(secStepLinear)
            else -> {
                step(thirdStepLinear)
                // Every state other than "5" and "2" is shown as failed, whatever its value.
                val passed = review.getString("state") == "2"
                successLin.visibility = if (passed) View.VISIBLE else View.GONE
                failedLin.visibility = if (passed) View.GONE else View.VISIBLE
                // fastjson's getString returns null for a missing key, so a review without a
                // reason clears the text.
                failedTv.text = review.getString("reason")
            }
        }
    }
}
