/*
 * Static helpers for building class tag labels and icons, reporting analytics events, resolving
 * and storing the user's grade, and loading avatars. Most of them read shared state in Variables
 * (gsOption, gsStudentInfo) or Constants, so results depend on whether that state is filled in
 * before the call. Grade resolution also reads and writes the chooseGrade entry of the preferences
 * passed in.
 */
package com.soldador.base.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.BXConfig
import com.soldador.base.BaseSdkConfig
import com.soldador.base.R
import com.soldador.base.entity.GSGrade
import com.soldador.base.entity.GSOption
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.ui.widget.TagTextView
import com.umeng.analytics.MobclickAgent
import java.util.ArrayList
import java.util.HashMap

object BaseUtils {

    /**
     * Builds two parallel lists, one of labels and one of icons, which must stay index-aligned for
     * setContentAndTagNew. Teaching-way tags are always added before the semester tag.
     */
    @JvmStatic
    fun setClassTag(
        view: TagTextView?,
        semester: String?,
        wayOfTeaching: String?,
        content: String?
    ) {
        val tagList = ArrayList<String>()
        val iconList = ArrayList<Drawable?>()
        var isDynamicWayOfTeaching = false
        // Configured teaching-way icons in gsOption take precedence. Every config entry whose
        // wayOfTeaching matches and whose drawable is non-null adds a tag, so several matching
        // entries add several tags.
        if ((Variables.gsOption?.wayCfgs?.size?:0) > 0) {
            // With a configuration present, precision content adds the fixed tag whatever the
            // teaching code is. Without one, it needs a non-empty teaching code (see the fallback
            // below).
            if (ClassNatureUtil.isPrecision(content)) {
                tagList.add("精准学")
                iconList.add(getDrawable(R.drawable.ic_tag_recision))
                isDynamicWayOfTeaching = true
            } else {
                Variables.gsOption!!.wayCfgs.forEach {
                    if (it?.wayOfTeaching == wayOfTeaching) {
                        if (it.icon.iconDrawable != null) {
                            val name = it.name
                            tagList.add(name)
                            iconList.add(it.icon.iconDrawable)
                            isDynamicWayOfTeaching = true
                        }
                    }
                }
            }
        }
        // Fallback used only when nothing configured was added and a code exists. Codes 0 to 4 map
        // to built-in tags, and any other code adds nothing; for example, "5" leaves both lists
        // unchanged here.
        if (!isDynamicWayOfTeaching && !TextUtils.isEmpty(wayOfTeaching)) {
            if (ClassNatureUtil.isPrecision(content)) {
                tagList.add("精准学")
                iconList.add(getDrawable(R.drawable.ic_tag_recision))
            } else {
                when (wayOfTeaching) {
                    "0" -> {
                        tagList.add("面授")
                        iconList.add(getDrawable(R.drawable.tag_face))
                    }
                    "1" -> {
                        tagList.add("面授PLUS")
                        iconList.add(getDrawable(R.drawable.tag_plus))
                    }
                    "2" -> {
                        tagList.add("双师")
                        iconList.add(getDrawable(R.drawable.tag_double))
                    }
                    "3" -> {
                        tagList.add("直播")
                        iconList.add(getDrawable(R.drawable.tag_live))
                    }
                    "4" -> {
                        tagList.add("录播")
                        iconList.add(getDrawable(R.drawable.tag_video))
                    }
                }
            }
        }
        var isDynamicSemester = false
        // Semester follows the same pattern: a configured icon with a non-null drawable wins,
        // otherwise codes 1 to 4 map to built-in tags.
        if ((Variables.gsOption?.semesterIcons?.size?:0) > 0) {
            Variables.gsOption!!.semesterIcons.forEach {
                if (it.semester == semester) {
                    if (it.icon.iconDrawable != null) {
                        tagList.add(
                            when (semester) {
                                "1" -> "秋"
                                "2" -> "寒"
                                "4" -> "暑"
                                else -> "春"
                            }
                        )
                        iconList.add(it.icon.iconDrawable)
                        isDynamicSemester = true
                    }
                }
            }
        }
        if (!isDynamicSemester && !TextUtils.isEmpty(semester)) {
            when (semester) {
                "1" -> {
                    tagList.add("秋")
                    iconList.add(getDrawable(R.drawable.ic_tag_autumn))
                }
                "2" -> {
                    tagList.add("寒")
                    iconList.add(getDrawable(R.drawable.ic_tag_cold))
                }
                "3" -> {
                    tagList.add("春")
                    iconList.add(getDrawable(R.drawable.ic_tag_spring))
                }
                "4" -> {
                    tagList.add("暑")
                    iconList.add(getDrawable(R.drawable.ic_tag_summer))
                }
            }
        }
        // With a null view the lists are built and then dropped.
        view?.setContentAndTagNew(content, tagList, iconList)
    }
    /**
     * Resolves the drawable through the application object from Utils.getApp, so callers need no
     * Context.
     */
    private fun getDrawable(drawableId: Int): Drawable? {
        return ContextCompat.getDrawable(Utils.getApp(),drawableId)
    }

    /**
     * Sends an event only while a current activity is held. The event name is translated to an id
     * through Constants.bpMap, and an unknown name, a missing map or an empty id end the call
     * silently.
     */
    @JvmStatic
    fun sendBP(eventName: String?, eventType: Map<String, String>?) {
        if (BaseSdkConfig.currentMActivity != null && BaseSdkConfig.currentMActivity!!.get() != null) {
            val eventId: String?
            if (null != Constants.bpMap && Constants.bpMap.isNotEmpty()) {
                eventId = Constants.bpMap[eventName] as String?
            } else {
                val sharedPreferences =
                    BaseSdkConfig.currentMActivity!!.get()!!.getSharedPreferences(
                        BXConfig.FLAVOR + "_userInfo",
                        Context.MODE_PRIVATE
                    ) ?: return
                val bpstr = sharedPreferences.getString("bp", "")
                eventId = if (!TextUtils.isEmpty(bpstr)) {
                    Constants.bpMap = JSONObject.parseObject(bpstr)
                    Constants.bpMap[eventName] as String?
                } else {
                    return
                }
            }
            if (eventId.isNullOrEmpty()) {
                return
            }
            // The activity is fetched again here, and the call ends if it is now gone.
            val activity = BaseSdkConfig.currentMActivity?.get() ?: return
            // With attributes, the map is sent along with the event and logged as JSON. Both
            // branches log through GSLog.e.
            if (eventType != null) {
                MobclickAgent.onEvent(activity, eventId, eventType)
                val obj = JSONObject()
                obj["属性"] = eventType
                GSLog.e("埋点", "事件id:$eventId 属性集合:$obj")
            } else {
                MobclickAgent.onEvent(activity, eventId)
                GSLog.e("埋点", "事件id:$eventId")
            }
        }
    }

    /**
     * Returns true for a null or empty list; a list holding only null elements is not empty.
     */
    fun <T> isEmpty(list: List<T?>?): Boolean {
        return list == null || list.isEmpty()
    }

    /**
     * Resolves the displayed grade. When the profile has a grade, the result is written to
     * chooseGrade, which getUserGrade reads first.
     */
    @JvmStatic
    fun getUserGradeNew(userInfo: SharedPreferences): GSGrade {
        // A grade list that exists but is empty is filled with "1" to "12". The check i++ <= 12
        // compares before incrementing, so it passes for i = 1..12, and i-1 after the increment
        // adds 1..12.
        if (Variables.gsOption?.grades?.size == 0) {
            if (Variables.gsOption == null) {
                Variables.gsOption = GSOption()
            }
            Variables.gsOption?.apply {
                val grades = ArrayList<String>()
                var i = 1
                while(i++ <= 12) {
                    grades.add("${i-1}")
                }
                this.grades = grades
            }
        }
        // A profile grade is kept only if it appears in the configured list. Otherwise the first
        // configured grade maps to a fixed name; unlisted values such as "1", or a null list, fall
        // back to grade "3".
        return if (!TextUtils.isEmpty(Variables.gsStudentInfo?.grade)) {
            val isContainGrade = Variables.gsOption?.grades?.contains(Variables.gsStudentInfo?.grade) ?: false
            val userGrade = if (isContainGrade) {
                GSGrade(Variables.gsStudentInfo?.grade, Variables.gsStudentInfo?.gradeName)
            } else {
                when (Variables.gsOption?.grades?.get(0)) {
                    "2" -> GSGrade("2","二年级")
                    "3" -> GSGrade("3","三年级")
                    "4" -> GSGrade("4","四年级")
                    "5" -> GSGrade("5","五年级")
                    "6" -> GSGrade("6","六年级")
                    "7" -> GSGrade("7","初一")
                    "8" -> GSGrade("8","初二")
                    "9" -> GSGrade("9","初三")
                    "10" -> GSGrade("10","高一")
                    "11" -> GSGrade("11","高二")
                    "12" -> GSGrade("12","高三")
                    else -> GSGrade("3","三年级")
                }
            }
            userInfo.edit().putString("chooseGrade", JSONObject.toJSONString(userGrade)).apply()
            userGrade
        } else {
            // Without a profile grade, the stored choice wins, then the first configured grade.
            val grade = userInfo.getString("chooseGrade", "")
            if (TextUtils.isEmpty(grade)) {
                when (Variables.gsOption?.grades?.get(0)) {
                    "2" -> GSGrade("2","二年级")
                    "3" -> GSGrade("3","三年级")
                    "4" -> GSGrade("4","四年级")
                    "5" -> GSGrade("5","五年级")
                    "6" -> GSGrade("6","六年级")
                    "7" -> GSGrade("7","初一")
                    "8" -> GSGrade("8","初二")
                    "9" -> GSGrade("9","初三")
                    "10" -> GSGrade("10","高一")
                    "11" -> GSGrade("11","高二")
                    "12" -> GSGrade("12","高三")
                    else -> GSGrade("3","三年级")
                }
            } else {
                JSON.parseObject(grade, GSGrade::class.java)
            }
        }
    }

    @JvmStatic
    fun getUserGrade(userInfo: SharedPreferences): GSGrade {
        val grade = userInfo.getString("chooseGrade", "")
        return if (TextUtils.isEmpty(grade)) {
            if (TextUtils.isEmpty(Variables.gsStudentInfo?.grade)) {
                GSGrade("3","三年级")
            } else {
                GSGrade(Variables.gsStudentInfo?.grade, Variables.gsStudentInfo?.gradeName)
            }
        } else {
            JSON.parseObject(grade, GSGrade::class.java)
        }
    }

    @JvmStatic
    fun setAvatar(context: Context?, url: String?, target: ImageView?) {
        // The profile gender picks the placeholder, and it is empty when no profile is loaded.
        val gender = Variables.gsStudentInfo?.gender ?: ""
        setAvatar(context, url, target, gender)
    }

    @JvmStatic
    fun setAvatar(context: Context?, url: String?, target: ImageView?, gender: String?) {
        var defaultIcon = R.drawable.default_avator_nan
        if (!TextUtils.isEmpty(gender)) {
            // Only gender "2" selects the other default drawable; every other value keeps the
            // initial one.
            defaultIcon = if (gender == "2") {
                R.drawable.default_avator_nv
            } else {
                R.drawable.default_avator_nan
            }
        }
        val options = RequestOptions().placeholder(defaultIcon).error(defaultIcon)
        // Empty URLs, and URLs naming a default avatar resource, load the local drawable instead
        // of the URL. A null context or target loads nothing in either branch.
        if (TextUtils.isEmpty(url)
            || url?.contains("default_avator_nan") == true
            || url?.contains("default_avator_nv") == true) {
            if (context != null && target != null)
                Glide.with(context).load(defaultIcon).into(target)
        } else {
            if (context == null || target == null) {
                return
            }
            Glide.with(context).load(url).apply(options).into(target)
        }
    }

}
