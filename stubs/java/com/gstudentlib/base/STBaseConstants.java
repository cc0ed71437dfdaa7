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

    /** 登录用户（未登录时为 null）与设备信息 */
    public static com.gstudentlib.bean.StudentInfo userInfo;
    public static com.gstudentlib.bean.DeviceInfoBean deviceInfoBean = new com.gstudentlib.bean.DeviceInfoBean();

    /** 弹窗活动的参数 */
    public static Object ActivityPopParams;
}
