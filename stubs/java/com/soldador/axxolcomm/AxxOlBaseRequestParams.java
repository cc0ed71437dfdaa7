/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served):
 * AxxOlBaseRequestParams, the request body of the large-class servers: the caller's parameters plus
 * the base ones every request carries (platform, app version, the signed-in user).
 */
package com.soldador.axxolcomm;

import com.gstudentlib.base.STBaseConstants;

import java.util.HashMap;
import java.util.Map;

public class AxxOlBaseRequestParams {

    private static Map<String, String> base() {
        Map<String, String> map = new HashMap<>();
        map.put("platform", STBaseConstants.deviceInfoBean.systemType);
        map.put("appVersion", STBaseConstants.deviceInfoBean.appVersion);
        map.put("userId", STBaseConstants.userId);
        return map;
    }

    /** 参数加上基础参数；值为 null 的参数不发 */
    public Map<String, String> getJson(Map<String, ?> params) {
        Map<String, String> map = base();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) map.put(e.getKey(), String.valueOf(e.getValue()));
                else map.remove(e.getKey());
            }
        }
        return map;
    }

    /** JSON 参数加上基础参数（已有的键不覆盖） */
    public com.alibaba.fastjson.JSONObject getJson(com.alibaba.fastjson.JSONObject params) {
        com.alibaba.fastjson.JSONObject json = params == null ? new com.alibaba.fastjson.JSONObject() : params;
        for (Map.Entry<String, String> e : base().entrySet()) {
            if (!json.containsKey(e.getKey())) json.put(e.getKey(), e.getValue());
        }
        return json;
    }

    /** 只有基础参数的 JSON 请求体 */
    public org.json.JSONObject getJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            for (Map.Entry<String, String> e : base().entrySet()) json.put(e.getKey(), e.getValue());
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
