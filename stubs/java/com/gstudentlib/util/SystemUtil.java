/*
 * Stand-in for the maker's student library com.gstudentlib (not served): SystemUtil, which opens one of
 * the library's web pages with its JSON arguments. No web bundle is here: the page asked for and its
 * arguments are recorded (lastPage, lastData).
 */
package com.gstudentlib.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtil {
    public static String lastPage;
    public static String lastData;

    /** 页面参数：页面名与数据 */
    public static String generateDefautJsonStr(JSONObject data, String page) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static void gotoWebPage(Context context, String url, String data) {
        lastPage = url;
        lastData = data;
    }
}
