/*
 * Opens the customer-service chat for the current student through the Unicorn SDK and attaches a
 * profile describing the device, the student and optionally a lesson. gotoQIYU builds a consult
 * source. When a logged-in user exists, it first registers a YSFUserInfo whose data field is a
 * fastjson array built by userInfoData, one object per field, each produced by userInfoDataItem.
 * The chat is then opened. setUserInfo passes null to the SDK instead of storing the given object.
 */
package soldador.com.jion.aixuexi

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.alibaba.fastjson.JSONArray
import com.soldador.base.BXConfig
import com.soldador.base.global.Variables
import com.soldador.routerservice.stu.studentlib.IAxxStuStudentLibQiYuService
import com.gstudentlib.base.STBaseConstants
import com.gstudentlib.bean.StudentInfo
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

import org.json.JSONObject

@Route(path = "/app/qiYuService")
class QiYuServiceImpl:IAxxStuStudentLibQiYuService{
    override fun init(context: Context?) {
    }

    /**
     * 跳转七鱼
     * @param jsonObject lessonInfo
     */
    override  fun  gotoQIYU(activity: Activity, jsonObject: JSONObject?) {
        val classInfoGroupName: String = BXConfig.MSG_CUSTOMER_SERVICE_NAME
        val source = ConsultSource(
            "student-schemeDispatcher",
            "schemeDispatcher",
            ""
        )
        source.faqGroupId = 2895610
        // Only a logged-in user gets a profile attached; without one the chat opens anonymously
        // below with the same group name and source.
        if (STBaseConstants.userInfo != null) {
            val info = YSFUserInfo()
            info.userId = STBaseConstants.userInfo.id.toString()//应用的用户ID
            // The org.json lesson object is converted to fastjson by serialising it to a string
            // and parsing it again, so userInfoData can read its fields with fastjson getters.
            val jsonArray: JSONArray? = userInfoData(
                STBaseConstants.userInfo, com.alibaba.fastjson.JSON.parseObject(
                    jsonObject.toString()
                ))
            // userInfoData always returns a non-null array, so the non-null assertion holds; the
            // array is sent as its JSON string.
            info.data = jsonArray!!.toJSONString()
            // The callback ignores success and failure, and the chat is opened straight after
            // without waiting for it, so a failed upload still opens the chat.
            Unicorn.setUserInfo(
                info,
                object : RequestCallback<Void> {
                    override fun onSuccess(result: Void?) {
                    }

                    override fun onFailed(code: Int) {
                    }

                    override fun onException(exception: Throwable?) {
                    }
                }
            )
            Unicorn.openServiceActivity(
                activity,
                classInfoGroupName,
                source
            )
            // Returning here keeps the unconditional open below from launching a second chat
            // screen.
            return
        }
        Unicorn.openServiceActivity(
            activity,
            classInfoGroupName,
            source
        )
    }

    override fun setUserInfo(userInfo: JSONObject?) {
        try {
            // The userInfo argument is ignored; null is always passed to the SDK, and any
            // exception from it is swallowed.
            Unicorn.setUserInfo(null)
        } catch (e: Exception) {
        }
    }

    /**
     * 组装七鱼用户信息
     */
    private fun userInfoData(
        userInfo: StudentInfo?,
        jsonObjectFast: com.alibaba.fastjson.JSONObject?
    ): JSONArray? {
        // Device fields take the fixed display indexes 1 to 4, read from Build and the shared
        // device info bean.
        val array = JSONArray()
        val brand = Build.BRAND
        array.add(
            userInfoDataItem(
                "brand",
                brand,
                false,
                1,
                "手机品牌",
                null
            )
        )
        val model = Build.MODEL
        array.add(
            userInfoDataItem(
                "model",
                model,
                false,
                2,
                "手机型号",
                null
            )
        )
        val systemVersion = Build.VERSION.RELEASE
        array.add(
            userInfoDataItem(
                "system_version",
                systemVersion,
                false,
                3,
                "手机操作系统版本号",
                null
            )
        )
        val appVersion: String = STBaseConstants.deviceInfoBean.appVersion
        array.add(userInfoDataItem("app_version", appVersion, false, 4, "App版本号", null))
        // The running index continues the display order. With a logged-in student, name, phone and
        // institution take 5, 6 and 7 and the lesson fields 8 to 10; without one, the lesson
        // fields take 5 to 7.
        var index = 5
        //学生的姓名、头像和手机号
        if (userInfo != null) {
            // The userInfo argument is only null-checked; name, avatar and phone come from
            // Variables.gsStudentInfo, and each falls back to an empty string.
            val realName: String = Variables.gsStudentInfo?.name ?: ""
            array.add(
                userInfoDataItem(
                    "real_name",
                    realName,
                    false,
                    index++,
                    "学生姓名",
                    null
                )
            )
            // Email and avatar pass index -1 and a null label, so their items carry only key and
            // value and take no display slot.
            array.add(userInfoDataItem("email", "", false, -1, null, null))
            val avatar: String = Variables.gsStudentInfo?.headerImgUrl ?: ""
            array.add(userInfoDataItem("avatar", avatar, false, -1, null, null))
            val mobilePhone: String = Variables.gsStudentInfo?.phone ?: ""
            array.add(
                userInfoDataItem(
                    "mobile_phone",
                    mobilePhone,
                    false,
                    index++,
                    "登录手机号",
                    null
                )
            )
            array.add(
                userInfoDataItem(
                    "institution_name",
                    "高思",
                    false,
                    index++,
                    "所属机构",
                    null
                )
            )
        }
        // Lesson fields are added only when a lesson object was parsed; a missing key yields an
        // empty value instead of null.
        if (jsonObjectFast != null) {
            val classTypeName: String = jsonObjectFast.getString("classTypeName") ?: ""
            array.add(
                userInfoDataItem(
                    "class_type_name",
                    classTypeName,
                    false,
                    index++,
                    "班型名称",
                    null
                )
            )
            //lessonNumber
            val lessonNumber: String = jsonObjectFast.getString("lessonNum") ?: ""
            array.add(
                userInfoDataItem(
                    "lesson_num",
                    lessonNumber,
                    false,
                    index++,
                    "讲次编号",
                    null
                )
            )
            val lessonName: String = jsonObjectFast.getString("lessonName") ?: ""
            array.add(
                userInfoDataItem(
                    "lesson_name",
                    lessonName,
                    false,
                    index++,
                    "讲次名称",
                    null
                )
            )
        }
        return array
    }

    /**
     * 组装json对象
     */
    private fun userInfoDataItem(
        key: String,
        value: Any?,
        hidden: Boolean,
        index: Int,
        label: String?,
        href: String?
    ): com.alibaba.fastjson.JSONObject {
        // Optional attributes are written only when meaningful: hidden only when true, index only
        // when zero or more, label and href only when non-empty, so absent keys mean defaults.
        val item = com.alibaba.fastjson.JSONObject()
        item["key"] = key
        item["value"] = value
        if (hidden) {
            item["hidden"] = true
        }
        if (index >= 0) {
            item["index"] = index
        }
        if (!TextUtils.isEmpty(label)) {
            item["label"] = label
        }
        if (!TextUtils.isEmpty(href)) {
            item["href"] = href
        }
        return item
    }
}
