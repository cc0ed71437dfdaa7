/*
 * Builds the small display pieces shared across screens: course tags, the user's grade, avatar
 * images and analytics events. Class tags are assembled as two parallel lists, text and icon, and
 * are taken first from server options in Variables with built-in fallbacks. Grades are resolved
 * from the student info, the stored "chooseGrade" JSON and the option grade list, and the grade
 * may be written back to that store. Analytics event names are mapped to ids through
 * Constants.bpMap, which is loaded lazily from preferences. Avatars are loaded with Glide, and a
 * gender-based local drawable is used when no real URL is available.
 */
package com.soldador.main.util

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.BXConfig
import com.soldador.base.BaseSdkConfig
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSGrade
import com.soldador.base.entity.GSOption
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.main.R
import com.soldador.main.studentapp.course.CourseDetailActivity
import com.umeng.analytics.MobclickAgent

object Utils {

    /**
     * Builds a teaching-way tag and then a term tag for the text view. Server-configured tags are
     * used when they match, and the hardcoded mappings are used only when none did.
     */
    @JvmStatic
    fun setClassTag(textView: TagTextView?, term: String?, classType: String?, content: String?) {
        // Records whether the server config produced a tag, so the built-in switch below runs only
        // as a fallback. It is reset before the term section.
        var flag=false
        // Tags and drawables are filled pairwise, so index i of one always matches index i of the
        // other.
        val tags: MutableList<String> = ArrayList()
        val drawables: MutableList<Drawable?> = ArrayList()
        // The elvis binds before the comparison, so a null option or a null list counts as size 0
        // and skips the config branch.
        if(Variables.getGsOption()?.wayCfgs?.size?:0>0){
            if(ClassNatureUtil.isPrecision(content)){
                tags.add("精准学")
                drawables?.add(getDrawable(R.drawable.ic_tag_recision))
                flag=true
            }else{
                // Every matching entry adds its own tag, so two configs with the same
                // wayOfTeaching yield two tags.
                Variables.getGsOption()!!.wayCfgs?.forEach {
                    if(it?.wayOfTeaching == classType && it.icon.iconDrawable!=null){
                        val name: String = it.name
                        tags.add(name)
                        drawables?.add(it.icon.iconDrawable)
                        flag=true
                    }
                }
            }
        }
        if(!flag){
            if(!TextUtils.isEmpty(classType)){
                if(ClassNatureUtil.isPrecision(content)){
                    tags.add("精准学")
                    drawables?.add(getDrawable(R.drawable.ic_tag_recision))
                }else{
                    // A classType outside "0" to "4" adds no tag at all.
                    when (classType) {
                        "0" -> {
                            tags.add("面授")
                            drawables?.add(getDrawable(R.drawable.tag_face))
                        }
                        "1" -> {
                            tags.add("面授PLUS")
                            drawables?.add(getDrawable(R.drawable.tag_plus))
                        }
                        "2" -> {
                            tags.add("双师")
                            drawables?.add(getDrawable(R.drawable.tag_double))
                        }
                        "3" -> {
                            tags.add("直播")
                            drawables?.add(getDrawable(R.drawable.tag_live))
                        }
                        "4" -> {
                            tags.add("录播")
                            drawables?.add(getDrawable(R.drawable.tag_video))
                        }
                    }
                }
            }
        }
        flag=false
        // Same pattern as the teaching-way section, matching semester icons against term.
        if(Variables.getGsOption()?.semesterIcons?.size?:0>0){
            Variables.getGsOption()!!.semesterIcons?.forEach {
                if(it.semester == term && it.icon.iconDrawable!=null){
                    tags.add(
                        when (term) {
                            "1" -> "秋"
                            "2" -> "寒"
                            "4" -> "暑"
                            else -> "春"
                        }
                    )
                    drawables?.add(it.icon.iconDrawable)
                    flag=true
                }
            }
        }
        if(!flag){
            if(!TextUtils.isEmpty(term)){
                // A term outside "1" to "4" adds no term tag.
                when (term) {
                    "1" -> {
                        tags.add("秋")
                        drawables.add(getDrawable(R.drawable.ic_tag_autumn))
                    }
                    "2" -> {
                        tags.add("寒")
                        drawables?.add(getDrawable(R.drawable.ic_tag_cold))
                    }
                    "3" -> {
                        tags.add("春")
                        drawables?.add(getDrawable(R.drawable.ic_tag_spring))
                    }
                    "4" -> {
                        tags.add("暑")
                        drawables?.add(getDrawable(R.drawable.ic_tag_summer))
                    }
                }
            }
        }
        // With no matching tags, both lists stay empty and only the content is passed on.
        textView?.setContentAndTagNew(content, tags, drawables)
    }

    /**
     * Resolves against the application context, so callers need no Context of their own.
     */
    private fun getDrawable(drawRes: Int): Drawable? {
        return ContextCompat.getDrawable(com.blankj.utilcode.util.Utils.getApp(), drawRes)
    }

    /**
     * Sends an event only when its name maps to a non-empty id in the point table, and only while
     * a current activity is held.
     */
    @JvmStatic
    fun sendBP(eventName: String?, eventType: HashMap<String, out String?>?) {
        // An empty in-memory table takes the else branch, which reloads it from preferences.
        if (Constants.bpMap != null && Constants.bpMap.isNotEmpty()) {
            if (BaseSdkConfig.currentMActivity?.get() == null) return
            // A name missing from the table yields null and returns silently.
            val eventId = Constants.bpMap[eventName] as String?
            if (eventId == null || eventId.isEmpty()) return
            if (eventType != null) {
                MobclickAgent.onEvent(BaseSdkConfig.currentMActivity?.get(), eventId, eventType)
                val mPropertiesJson = JSONObject()
                mPropertiesJson.put("属性", eventType)
                GSLog.e("埋点", "事件id:$eventId 属性集合:$mPropertiesJson")
            } else {
                MobclickAgent.onEvent(BaseSdkConfig.currentMActivity?.get(), eventId)
                GSLog.e("埋点", "事件id:$eventId")
            }
        }else{
            // 内存中没有埋点表时，从本地缓存中读取
            val preferences = BaseSdkConfig.currentMActivity?.get()?.getSharedPreferences(
                "${BXConfig.FLAVOR}_userInfo",
                Context.MODE_PRIVATE
            ) ?: return
            // The table is read from key "bp" of the "${FLAVOR}_userInfo" preferences as a JSON
            // object string.
            val bpStr = preferences.getString("bp", "")
            if(!TextUtils.isEmpty(bpStr)){
                // Stores the parsed map in Constants.bpMap, so later calls take the in-memory
                // branch instead of rereading preferences.
                Constants.bpMap = JSONObject.parseObject(bpStr)
                val eventId = Constants.bpMap[eventName] as String?
                if (eventId != null&&eventId.isNotEmpty()) {
                    if (BaseSdkConfig.currentMActivity?.get() == null) return
                    if (eventType != null) {
                        MobclickAgent.onEvent(BaseSdkConfig.currentMActivity?.get(), eventId, eventType)
                        val mPropertiesJson = JSONObject()
                        mPropertiesJson.put("属性", eventType)
                        GSLog.e("埋点", "事件id:$eventId 属性集合:$mPropertiesJson")
                    } else {
                        MobclickAgent.onEvent(BaseSdkConfig.currentMActivity?.get(), eventId)
                        GSLog.e("埋点", "事件id:$eventId")
                    }
                }
            }
        }
    }

    /**
     * An event with a single label value.
     */
    @JvmStatic
    @JvmName("sendBPLabel")
    fun sendBP(eventName: String?, label: String) = sendBP(eventName, hashMapOf<String, String?>("label" to label))

    /**
     * Sign-up from the class detail: the same path as its buy button (price calculation, then the
     * order confirmation).
     */
    @JvmStatic
    fun selectPayClass(activity: CourseDetailActivity, course: GSCourse?) {
        if (course != null) activity.onBuyClick(activity.findViewById(R.id.btn_right))
    }

    /**
     * Reports a sign-up that came in through a campaign (AMC) entry.
     */
    @JvmStatic
    fun doClickSignUpApi(activity: CourseDetailActivity, course: GSCourse?) {
        BIServiceImpl.getInstance().collectClick(hashMapOf("pad" to "class_profile", "aad" to "GSJYJZD_162",
            "pp1" to JSON.toJSONString(mapOf("class_id" to course?.code, "refer" to Constants.bp_ac_place, "act_id" to Constants.bp_ac_id))))
    }

    /**
     * Treats null and a zero-size list the same, returning true for both.
     */
    fun <T> isEmpty(list:List<T>?):Boolean{
        if(list==null||list.isEmpty()){
            return true
        }
        return false
    }

    /**
     * Returns the student's grade when it appears in the option grade list, and otherwise the
     * first option grade, saving that result. Without a student grade it reads the saved choice.
     */
    @JvmStatic
    fun getUserGradeNew(userInfo: SharedPreferences): GSGrade {
        // When the option is null, size is null, the comparison is false and the default list is
        // not built, so the inner null check never sees a null option.
        if (Variables.getGsOption()?.grades?.size == 0) {
            if (Variables.getGsOption() == null) {
                Variables.setGsOption(GSOption())
            }
            // i++ tests the old value and then increments, so checks 1 through 12 add "1" through
            // "12", and the thirteenth check stops the loop.
            var i = 1
            val grades: ArrayList<String> = ArrayList()
            while (i++ <= 12) {
                grades.add("" + (i - 1))
            }
            Variables.getGsOption()?.grades = grades

        }
        val gsGrade: GSGrade
        if (!TextUtils.isEmpty(Variables.getGsStudentInfo()?.grade)) {
            val flag = Variables.getGsOption()?.grades?.contains(
                Variables.getGsStudentInfo()?.grade
            )?:false
            // The first option grade is mapped to a fixed label, and any value outside "2" to "12"
            // falls back to grade 3.
            gsGrade = if (!flag) {
                when (Variables.getGsOption()?.grades?.get(0)) {
                    "2" -> GSGrade("2", "二年级")
                    "3" -> GSGrade("3", "三年级")
                    "4" -> GSGrade("4", "四年级")
                    "5" -> GSGrade("5", "五年级")
                    "6" -> GSGrade("6", "六年级")
                    "7" -> GSGrade("7", "初一")
                    "8" -> GSGrade("8", "初二")
                    "9" -> GSGrade("9", "初三")
                    "10" -> GSGrade("10", "高一")
                    "11" -> GSGrade("11", "高二")
                    "12" -> GSGrade("12", "高三")
                    else -> GSGrade("3", "三年级")
                }
            } else {
                GSGrade(
                    Variables.getGsStudentInfo()?.grade,
                    Variables.getGsStudentInfo()?.gradeName
                )
            }
            // Only this branch saves, so a later call with no student grade reads back this
            // choice.
            userInfo.edit().putString("chooseGrade", JSONObject.toJSONString(gsGrade)).apply()
        } else {
            // No student grade: a previously saved choice wins over the option list.
            val chooseGrade = userInfo.getString("chooseGrade", "")
            if(TextUtils.isEmpty(chooseGrade)){
                val grades = Variables.getGsOption()?.grades
                // Returns immediately without saving, so every call repeats this mapping until a
                // choice is stored.
                when (grades?.get(0)) {
                    "2" -> return GSGrade("2", "二年级")
                    "3" -> return GSGrade("3", "三年级")
                    "4" -> return GSGrade("4", "四年级")
                    "5" -> return GSGrade("5", "五年级")
                    "6" -> return GSGrade("6", "六年级")
                    "7" -> return GSGrade("7", "初一")
                    "8" -> return GSGrade("8", "初二")
                    "9" -> return GSGrade("9", "初三")
                    "10" -> return GSGrade("10", "高一")
                    "11" -> return GSGrade("11", "高二")
                    "12" -> return GSGrade("12", "高三")
                    else -> return GSGrade("3", "三年级")
                }
            }else {
                gsGrade = JSON.parseObject(chooseGrade, GSGrade::class.java)
            }
        }
        return gsGrade
    }

    /**
     * Unlike getUserGradeNew, the saved choice takes priority over the student info, and grade 3
     * is the default when both are empty.
     */
    @JvmStatic
    fun getUserGrade(userInfo: SharedPreferences): GSGrade {
        val chooseGrade = userInfo.getString("chooseGrade", "")
        if (TextUtils.isEmpty(chooseGrade)) {
            if (TextUtils.isEmpty(Variables.getGsStudentInfo()?.grade)) {
                return GSGrade("3", "三年级")
            } else {
                return GSGrade(
                    Variables.getGsStudentInfo()?.grade,
                    Variables.getGsStudentInfo()?.gradeName
                )
            }
        } else {
            // Parses the same JSON shape that getUserGradeNew writes.
            return JSON.parseObject(chooseGrade, GSGrade::class.java)
        }
    }

    /**
     * 设置头像
     */
    @JvmStatic
    fun setAvatar(activity: Context?, url: String?, ivHead: ImageView?) {
        // Uses the current student's gender, or an empty string when no student info is set, which
        // selects the male default.
        setAvatar(
            activity,
            url,
            ivHead,
            Variables.getGsStudentInfo()?.gender ?: ""
        )
    }

    //gender 2：女，其他：男
    @JvmStatic
    fun setAvatar(activity: Context?, url: String?, ivHead: ImageView?, gender: String?) {
        // Only "2" selects the female default. Any other value, or a null gender, keeps the male
        // drawable.
        var defaultHead = R.drawable.default_avator_nan
        defaultHead = gender?.let {
            when (it) {
                "2" -> {
                    R.drawable.default_avator_nv
                }
                else -> {
                    R.drawable.default_avator_nan
                }
            }
        }?:defaultHead
        val requestOptions = RequestOptions().placeholder(defaultHead).error(defaultHead)
        // URLs that point at the server's own default avatars are replaced by the local drawable
        // instead of being downloaded.
        if (TextUtils.isEmpty(url) || url?.contains("default_avator_nan")?:false||url?.contains(
                "default_avator_nv"
            )?:false) {
            activity?.let {
                ivHead?.let { it1 ->
                    Glide.with(activity)
                            .load(defaultHead)
                            .into(it1)
                }
            }
        } else {
            // Nothing is loaded when either the context or the view is null.
            activity?.let {
                ivHead?.let { it1 ->
                    Glide.with(it)
                            .load(url)
                            .apply(requestOptions)
                            .into(it1)
                }
            }
        }
    }
}
