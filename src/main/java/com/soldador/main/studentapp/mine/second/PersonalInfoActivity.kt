/*
 * The student's personal information (/main/personalInfo, the Mine tab's head): avatar, name, grade,
 * school, birthday, WeChat, phone, sex and address. The avatar is uploaded at once through
 * GSOkHttpUtil.upLoadAvatar; the rest is saved with the submit button through ImproveInfo.
 */
package com.soldador.main.studentapp.mine.second

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSGrade
import com.soldador.base.entity.GSSchools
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
import com.soldador.main.util.Utils
import com.soldador.user.ui.ChooseSchoolActivity
import com.soldador.user.ui.login.PerfectGradeActivity
import com.yanzhenjie.album.Album
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

/**
 * lateinit views: reading any of them before it is assigned throws
 * UninitializedPropertyAccessException, and onCreate reads most of them right after
 * ButterKnife.bind.
 */
@Route(path = "/main/personalInfo")
class PersonalInfoActivity : BaseActivity() {
    lateinit var tv_title_text: TextView
    lateinit var circle_iv_perfect: CircleImageView
    lateinit var etName: EditText
    lateinit var top_name: TextView
    lateinit var tvGrade: TextView
    lateinit var soldadorNum: TextView
    lateinit var birthdayTv: TextView
    lateinit var wechatTitle: TextView
    lateinit var wechatTv: TextView
    lateinit var gradeLinear: LinearLayout
    lateinit var schoolLinear: LinearLayout
    lateinit var schoolTv: TextView
    lateinit var wechatLinear: LinearLayout
    lateinit var avatarLinear: LinearLayout
    lateinit var birthdayLinear: LinearLayout
    lateinit var phone_tv: TextView
    lateinit var sex_tv: TextView
    lateinit var phone_ll: LinearLayout
    lateinit var addressTv: TextView
    lateinit var addressRl: LinearLayout
    lateinit var jianli_ll: LinearLayout

    /**
     * Re-reads Variables.gsStudentInfo on every access and asserts non-null, so each use throws if
     * no student is stored; fields set through it are set on whatever object that returns at that
     * moment.
     */
    private val info: GSStudentInfo get() = Variables.gsStudentInfo!!
    /**
     * Seeded from info.grade in onCreate and replaced only by the grade picker's result; it is
     * passed to both pickers and sent as Grade.
     */
    private var gradeId = ""
    /**
     * Never seeded from info, so it stays empty and is sent as an empty SchoolId unless a school
     * is picked on this screen.
     */
    private var schoolId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        ButterKnife.bind(this)
        tv_title_text.text = "个人信息"
        // A null grade becomes an empty string, so the picker extra and the Grade parameter are
        // never null.
        gradeId = info.grade ?: ""
        etName.setText(info.name)
        top_name.text = info.name
        tvGrade.text = info.gradeName
        schoolTv.text = info.schoolName
        soldadorNum.text = info.code
        birthdayTv.text = info.birthday
        wechatTv.text = info.weChat
        phone_tv.text = info.phone
        // Only "2" shows 女; every other value, null included, shows 男.
        sex_tv.text = if (info.gender == "2") "女" else "男"
        Utils.setAvatar(this, info.headerImgUrl, circle_iv_perfect, info.gender)
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_title_left -> ActivityCollector.appManager.finishActivity()
            // selectCount(1) limits the result to one image, which it[0] reads; the avatar is
            // uploaded at once, not on submit.
            R.id.avatar_linear -> Album.image(this).multipleChoice().camera(true).selectCount(1).onResult { uploadAvatar(File(it[0].path)) }.start()
            // The current gradeId goes to the picker; its answer comes back in onActivityResult
            // under CHOOSE_GRADE.
            R.id.grade_linear -> startActivityForResult(Intent(this, PerfectGradeActivity::class.java).putExtra(Constants.EXTR_GRADE_ID, gradeId), CHOOSE_GRADE)
            R.id.school_linear -> startActivityForResult(Intent(this, ChooseSchoolActivity::class.java).putExtra("gradeId", gradeId).putExtra("schoolId", schoolId), CHOOSE_SCHOOL)
            // The picker's month is zero-based, hence m + 1; %02d pads, so month index 2 and day 5
            // give "-03-05". Only the label changes, and submit reads it back.
            R.id.birthday_linear -> DatePickerDialog(this, { _, y, m, d -> birthdayTv.text = String.format("%d-%02d-%02d", y, m + 1, d) }, 2012, 0, 1).show()
            R.id.wechat_linear -> {
                val input = EditText(this)
                input.setText(wechatTv.text)
                // Only the positive button writes the trimmed text; dismissing the dialog leaves
                // the label as it was.
                AlertDialog.Builder(this).setTitle(wechatTitle.text).setView(input).setPositiveButton("确定") { _, _ -> wechatTv.text = input.text.toString().trim() }.show()
            }
            R.id.address_ll -> ARouter.getInstance().build("/user/addressList").navigation()
            R.id.service_tv -> ARouter.getInstance().build("/main/serviceCenter").navigation()
            R.id.submit_btn -> submit()
        }
    }

    private fun uploadAvatar(file: File) {
        // code!! throws if the student has no code, and a null gender is sent as "1". If the reply
        // has no parsable URL, nothing changes.
        GSOkHttpUtil.upLoadAvatar(appendServerUrl("api/V4/Student/UploadAvatar"), file, info.code!!, info.gender ?: "1", requestSuccess(this) { body ->
            val url = GSRemoteDataUtil.parse(body, String::class.java)?.gsData ?: return@requestSuccess
            // Views and the shared info are touched on the main thread, whichever thread the
            // callback runs on.
            runOnUiThread {
                // Only the in-memory info gets the new URL; unlike submit, nothing calls
                // Variables.setUserInfo here.
                info.headerImgUrl = url
                Utils.setAvatar(this, url, circle_iv_perfect, info.gender)
            }
        })
    }

    private fun submit() {
        // Values come from the labels rather than from info, so every edit made on the screen is
        // sent together; Gender comes from info because nothing here edits it.
        val params: MutableMap<String, Any> = HashMap()
        params["StudentCode"] = info.code!!
        params["Name"] = etName.text.toString().trim()
        params["Grade"] = gradeId
        params["Gender"] = info.gender ?: "1"
        params["SchoolId"] = schoolId
        // Without a pick this is the school name shown from info, sent next to an empty SchoolId.
        params["SchoolName"] = schoolTv.text.toString()
        params["Birthday"] = birthdayTv.text.toString()
        params["WeChat"] = wechatTv.text.toString()
        GSOkHttpUtil.requestPOST(appendServerUrl("api/V4/Student/ImproveInfo"), params, requestSuccess(this) { body ->
            val saved = GSRemoteDataUtil.parse(body, GSStudentInfo::class.java)?.gsData ?: return@requestSuccess
            runOnUiThread {
                // Only the fields the server returns are copied back; phone, gender, code and
                // avatar URL keep their stored values.
                info.name = saved.name
                info.grade = saved.grade
                info.gradeName = saved.gradeName
                info.schoolName = saved.schoolName
                info.birthday = saved.birthday
                info.weChat = saved.weChat
                // The updated info is stored as JSON before the page closes; if the reply can't be
                // parsed, the page stays open and nothing is stored.
                Variables.setUserInfo(JSON.toJSONString(info))
                ActivityCollector.appManager.finishActivity()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A grade is taken only with this result code; data!! then requires the result Intent, and
        // its "data" extra holds the grade as JSON.
        if (requestCode == CHOOSE_GRADE && resultCode == 0x19b) {
            val grade = JSON.parseObject(data!!.getStringExtra("data"), GSGrade::class.java)
            gradeId = grade.value
            tvGrade.text = grade.name
        } else if (requestCode == CHOOSE_SCHOOL && resultCode == Activity.RESULT_OK) {
            val school = JSON.parseObject(data!!.getStringExtra("data"), GSSchools::class.java)
            schoolId = school.schoolId ?: ""
            schoolTv.text = school.name
        }
    }

    companion object {
        /**
         * The two request codes tell the grade and school pickers' results apart in
         * onActivityResult.
         */
        private const val CHOOSE_GRADE = 0x72
        private const val CHOOSE_SCHOOL = 0x73
    }
}
