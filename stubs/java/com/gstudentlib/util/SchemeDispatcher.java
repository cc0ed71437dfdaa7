/*
 * Stand-in for the maker's student library com.gstudentlib (not served): SchemeDispatcher, which
 * opens an axx:// page link. It hands the link to the system as a VIEW intent, each query parameter
 * also as a string extra (the pages read their arguments from the extras); a page that no screen of
 * the app declares yet is logged as not found (asked stays the last link asked).
 */
package com.gstudentlib.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class SchemeDispatcher {
    public static String asked;

    public static void jumpPage(Context context, String scheme) {
        asked = scheme;
        if (context == null || scheme == null) return;
        Uri uri = Uri.parse(scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) intent.putExtra(name, uri.getQueryParameter(name));
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Log.w("SchemeDispatcher", "page not found: " + scheme);
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("SchemeDispatcher", "page not found: " + scheme);
        }
    }

    /** 库的网页：这里没有网页包，记下要打开的页面与参数 */
    public static void gotoWebPage(Context context, String url, String data) {
        SystemUtil.gotoWebPage(context, url, data);
    }

    /** 网页弹窗：同上 */
    public static void openH5Dialog(Context context, String url, String data) {
        SystemUtil.gotoWebPage(context, url, data);
    }
}
