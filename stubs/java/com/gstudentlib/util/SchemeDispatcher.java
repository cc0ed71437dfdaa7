/*
 * Stand-in for the maker's student library com.gstudentlib (not served): SchemeDispatcher, which
 * opens an axx:// page link. It hands the link to the system as a VIEW intent, its query parameters
 * also as string extras (the pages read them so); a page that no
 * screen of the app declares yet is logged as not found (asked stays the last link asked).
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
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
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
}
