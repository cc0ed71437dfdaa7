/*
 * Stand-in for the maker's online-class common library com.soldador.axxolcomm (not served): ReportLog,
 * the report log of the live and large-class pages. There is no log server: each entry goes to
 * Android's log and the last entries are kept for reading.
 */
package com.soldador.axxolcomm.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReportLog {
    public static final String el_error = "error";
    public static final String el_info = "info";
    public static final String et_info = "info";
    public static final String et_msg = "msg";

    public static final List<String> entries = new ArrayList<>();

    public static void log(String tag, String msg) {
        add(tag, el_info, msg);
    }

    public static void error(String tag, String msg) {
        add(tag, el_error, msg);
    }

    public static void event(String tag, String type, String level, String msg) {
        add(tag, type + "/" + level, msg);
    }

    private static synchronized void add(String tag, String level, String msg) {
        Log.i("ReportLog", tag + " " + level + " " + msg);
        entries.add(tag + " " + level + " " + msg);
        if (entries.size() > 200) {
            entries.remove(0);
        }
    }
}
