/*
 * Stand-in for the maker's BI log library com.gsbiloglib (not served): GSLogUtil, the BI event
 * collector. Nothing is uploaded; each call is recorded in RECORDS (kind plus its fields) so that
 * callers can run and tests can see what was collected.
 */
package com.gsbiloglib.log;

import com.gsbiloglib.builder.GSConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GSLogUtil {

    /** 已收集的日志，每条含 "kind" 及调用时的各字段 */
    public static final List<Map<String, String>> RECORDS = Collections.synchronizedList(new ArrayList<>());

    public static void collectLog(String projectId, Map<String, String> data) {
        record("log", data, "projectId", projectId);
    }

    public static void collectClickLog(String projectId, Map<String, String> data) {
        record("click", data, "projectId", projectId);
    }

    public static void collectClickLog(String refer, String key, String value) {
        record("click", null, "refer", refer, "key", key, "value", value);
    }

    public static void collectClickLogV2(String projectId, String pad, String key, String value) {
        record("clickV2", null, "projectId", projectId, "pad", pad, "key", key, "value", value);
    }

    /** 页面日志；记下该页面为 previousRefer，调用方据此去重 */
    public static void collectPageLog(String pageId, String refer) {
        record("page", null, "pageId", pageId, "refer", refer);
        if (GSConstants.p != null) {
            GSConstants.p.previousRefer = pageId;
        }
    }

    public static void collectPageRemainTime(String pageId, long time) {
        record("remainTime", null, "pageId", pageId, "time", String.valueOf(time));
    }

    public static void collectPerformanceLog(String type, String url, Object response) {
        record("performance", null, "type", type, "url", url, "response", String.valueOf(response));
    }

    private static void record(String kind, Map<String, String> data, String... fields) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("kind", kind);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            entry.put(fields[i], fields[i + 1]);
        }
        if (data != null) {
            entry.putAll(data);
        }
        RECORDS.add(entry);
    }
}
