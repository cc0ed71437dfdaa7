/*
 * Stand-in for the maker's BI log library com.gsbiloglib (not served): GSConstants, holding the
 * common parameters every BI record carries (device id, current and previously logged page).
 */
package com.gsbiloglib.builder;

public class GSConstants {

    /** 公共参数 */
    public static Params p = new Params();

    public static class Params {
        /** 设备id */
        public String deviceId = "";
        /** 当前页面，点击日志的来源页 */
        public String currRefer = "";
        /** 上一次记录页面日志的页面id（GSLogUtil.collectPageLog 写入） */
        public String previousRefer = "";
    }
}
