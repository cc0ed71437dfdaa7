/*
 * Builds BI event records for page views and clicks and hands them to GSLogUtil under
 * BXConfig.BI_PROJECT_ID. Every overload narrows to the map form. String point keys pass through
 * unchanged, while integer keys become "GSJYXSD_" plus the number. An optional expand map is
 * serialized to JSON under "pp1". The map form then merges the entry with the device and student
 * fields from createAppInfo.
 */
package com.soldador.base.impl

import android.content.Context
import com.alibaba.fastjson.JSON
import com.soldador.base.BXConfig
import com.soldador.base.global.Variables
import com.soldador.base.inter.BIService
import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.NetworkTools
import com.gsbaselib.base.GSBaseApplication
import com.gsbiloglib.builder.GSConstants
import com.gsbiloglib.log.GSLogUtil

@Route(path = "/base/biService")
class BIServiceImpl : BIService{
    companion object {
        /**
         * Returns a new instance on every call rather than a shared one; this works because the
         * class keeps no fields.
         */
        fun getInstance(): BIServiceImpl {
            return BIServiceImpl()
        }

        @get:JvmName("instanceProperty")
        val instance: BIServiceImpl get() = getInstance()
    }

    /**
     * Intentionally empty; no setup is needed before collecting.
     */
    override fun init(context: Context?) {

    }



    override fun collectPage(pad: String, pointKey: String) {
        collectPage(pad, pointKey, null)
    }

    override fun collectPage(pad: String, pointKey: Int) {
        collectPage(pad, pointKey, null)
    }

    override fun collectPage(pad: String, pointKey: String, expand: HashMap<String, String>?) {
        val map = HashMap<String, String>()
        map["pad"] = pad
        map["aad"] = pointKey
        if (expand != null) {
            map["pp1"] = JSON.toJSONString(expand)
        }
        collectPage(map)
    }

    override fun collectPage(pad: String, pointKey: Int, expand: HashMap<String, out Any?>?) {
        val map = HashMap<String, String>()
        map["pad"] = pad
        // For example, pointKey 12 is sent as "aad" = "GSJYXSD_12".
        map["aad"] = "GSJYXSD_$pointKey"
        if (expand != null) {
            map["pp1"] = JSON.toJSONString(expand)
        }
        collectPage(map)
    }

    override fun collectPage(extra: HashMap<String, out Any?>?) {
        // A null map drops the event without logging anything.
        if (extra != null) {
            GSLogUtil.collectLog(BXConfig.BI_PROJECT_ID, createAppInfo(extra, "page"))
        }
    }

    override fun collectClick(pad: String, pointKey: String) {
        collectClick(pad, pointKey, null)
    }

    override fun collectClick(pad: String, pointKey: Int) {
        collectClick(pad, pointKey, null)
    }

    /**
     * Unlike the string-key overload, expand values here may be any type, and fastjson serializes
     * them into the "pp1" string.
     */
    override fun collectClick(pad: String, pointKey: Int, expand: HashMap<String, out Any?>?) {
        val map = HashMap<String, String>()
        map["pad"] = pad
        map["aad"] = "GSJYXSD_$pointKey"
        if (expand != null) {
            map["pp1"] = JSON.toJSONString(expand)
        }
        collectClick(map)
    }

    override fun collectClick(pad: String, pointKey: String, expand: HashMap<String, String>?) {
        val map = HashMap<String, String>()
        map["pad"] = pad
        map["aad"] = pointKey
        if (expand != null) {
            map["pp1"] = JSON.toJSONString(expand)
        }
        collectClick(map)
    }

    override fun collectClick(extra: HashMap<String, out Any?>?) {
        if (extra != null) {
            GSLogUtil.collectClickLog(BXConfig.BI_PROJECT_ID, createAppInfo(extra, "click"))
        }
    }

    /**
     * The common fields are written first and extra is merged last. So a caller key such as "evt"
     * or "code" replaces the computed value. A null student gives an empty code and phone.
     */
    private fun createAppInfo(extra: Map<String, Any?>, type: String): Map<String, String> {
        val context = GSBaseApplication.getApplication()
        val hashMap = HashMap<String, String>()
        hashMap["evt"] = type
        hashMap["code"] = Variables.gsStudentInfo?.code ?: ""
        hashMap["deviceID"] = GSConstants.p?.deviceId ?: ""
        hashMap["app_ver"] = AppUtils.getVersionName(context) ?: ""
        hashMap["phone"] = Variables.gsStudentInfo?.phone ?: ""
        hashMap["ip"] = NetworkTools.getNetIp(context)
        hashMap["sys_ver"] = AppUtils.getDeviceOS()
        hashMap["platform"] = "Android"
        extra.forEach { (key, value) -> hashMap[key] = value?.toString() ?: "" }
        return hashMap
    }

    /**
     * Skips createAppInfo entirely: pad, key and value go straight to collectClickLogV2 with no
     * device or student fields. It has no override modifier, so it is reachable only through the
     * BIServiceImpl type.
     */
    fun collectClick(pad: String, clickKey: String, value: String) {
        GSLogUtil.collectClickLogV2(BXConfig.BI_PROJECT_ID, pad, clickKey, value)
    }
}
