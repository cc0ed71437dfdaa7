/*
 * Stand-in for the maker's student library com.gstudentlib (not served): STBaseConstants, the
 * library's global values (user, token, speech-engine keys, switches) that the host app and
 * SDKConfig fill in.
 */
package com.gstudentlib.base;

public class STBaseConstants {
    /** 当前用户id */
    public static String userId = "";
    public static String businessUserId = "";
    public static String Token = "";
    public static String channel = "";
    public static String apiVersion = "";
    public static boolean isDebug = false;
    /** 是否收集埋点日志 */
    public static boolean isCollectLog = true;

    /** 驰声语音评测 appKey / secretKey / 授权文件名 / 云端服务地址 */
    public static String appKey = "";
    public static String secertKey = "";
    public static String provisionFilename = "aiengine.provision";
    public static String cloudServer = "";

    /** 设备信息：请求头里的版本、系统与设备号 */
    public static DeviceInfoBean deviceInfoBean = new DeviceInfoBean();

    public static class DeviceInfoBean {
        public String appVersion = "";
        public String systemType = "android";
        public int systemVersion = android.os.Build.VERSION.SDK_INT;
        public String deviceId = "";
    }

    /** 弹窗活动的参数 */
    public static Object ActivityPopParams;

    /** 当前学生的资料（头像 path） */
    public static UserInfo userInfo;

    public static class UserInfo {
        public String path;
    }
}
