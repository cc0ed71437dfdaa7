/*
 * Computes request signatures. Each one builds a "key=value&…" string from parameters, utoken and
 * BXConfig.PARTNER, appends BXConfig.REQKEY and hashes it with MD5Utils.md5. GET signing sorts all
 * parameters by key. The map-based POST signs only partner and utoken, followed by the body as
 * JSON. The string-based POST appends the caller's body text unchanged. The token defaults to the
 * current student's login token, and an empty token leaves out utoken.
 */
package com.soldador.base.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.soldador.base.BXConfig
import com.soldador.base.global.Variables
import java.util.Arrays
import java.util.Locale
import java.util.TreeMap

object VerificationUtils {

    fun createGetSign(params: Map<String, Any>, token: String = Variables.gsStudentInfo?.loginToken?: ""): String{
        val stringBuilder = StringBuilder()
        //遍历到某个变量写到stringBuilder里面
        val tree = TreeMap<String, Any>()
        tree.putAll(params)//存到tree上
        if(!TextUtils.isEmpty(token)){
            // utoken and partner overwrite any parameter with the same key. TreeMap sorts keys
            // case-sensitively before they are lowercased, so {b=2, A=1} gives "a=1&b=2".
            tree["utoken"] = token
        }
        tree["partner"] = BXConfig.PARTNER

        for (treeVar in tree) {
            val jsonKey = treeVar.key
            var value = treeVar.value.toString()
            // A parameter whose string value is empty is left out entirely, key included.
            if (TextUtils.isEmpty(value)) {
                continue
            }
            // A value containing "&" is split, its pieces sorted and joined with no separator, so
            // "y=2&x=1" becomes "x=1y=2".
            if (value.contains("&")) {
                val array = value.split("&".toRegex()).toTypedArray()
                Arrays.sort(array)
                value = array.joinToString("")
            }
            if (stringBuilder.isEmpty()) {
                stringBuilder.append(
                    jsonKey.toLowerCase(Locale.getDefault()) + "=" + value
                )
            } else {
                stringBuilder.append(
                    "&" + jsonKey.toLowerCase(Locale.getDefault()) + "=" + value
                )
            }
        }
        stringBuilder.append(BXConfig.REQKEY)
        return MD5Utils.md5(stringBuilder.toString())
    }

    fun createPostSign(params: Map<String, Any>, token: String = Variables.gsStudentInfo?.loginToken?: ""): String{
        val stringBuilder = StringBuilder()
        val tree = TreeMap<String, String>()

        if(!TextUtils.isEmpty(token)){
            tree["utoken"] = token
        }
        tree["partner"] = BXConfig.PARTNER

        // The tree holds only partner and utoken, so the prefix is always "partner=…", then
        // "&utoken=…" if a token is present.
        for (treeVar in tree) {
            //遍历tree tree又是treeMap类型。每遍历到treeVar。指代Json Key
            //如果stringbuilder的长度是0
            val jsonKey = treeVar.key
            val value = treeVar.value
            if (stringBuilder.isEmpty()) {
                stringBuilder.append(jsonKey.toLowerCase(Locale.getDefault()) + "=" + value)
            } else {
                stringBuilder.append("&" + jsonKey.toLowerCase(Locale.getDefault()) + "=" + value)
            }
        }

        val gsonValue = JSONObject.toJSONString(params)
        //将json字符串转换成JSONObject
        val jsonObject= JSONObject.parseObject(gsonValue)
        // The fastjson re-serialized body follows "&" after the partner and token pairs, and
        // REQKEY comes last.
        stringBuilder.append("&$jsonObject").append(BXConfig.REQKEY)

        return MD5Utils.md5(stringBuilder.toString())
    }

    fun createPostSign(params: String, token: String = Variables.gsStudentInfo?.loginToken?: ""): String{
        val stringBuilder = StringBuilder()
        // Uses the same partner-then-utoken order as the map variant, but params is appended as
        // given, without re-serialization.
        stringBuilder.append("partner=" + BXConfig.PARTNER)

        if(!TextUtils.isEmpty(token)){
            stringBuilder.append("&utoken=" + token)
        }

        stringBuilder.append("&$params").append(BXConfig.REQKEY)

        return MD5Utils.md5(stringBuilder.toString())
    }

}
