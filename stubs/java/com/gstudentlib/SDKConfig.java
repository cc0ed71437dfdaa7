/*
 * Stand-in for the maker's student library com.gstudentlib (not served): SDKConfig, where the host
 * app hands the logged-in student and the passport tokens to the library. The values are kept
 * here and the user (id, picture), the student id as the business user id and the token are copied
 * into STBaseConstants, as the library's pages read them from there. configUpdate stands in for
 * the hot resource (RN bundle) update: there is no update server, so it counts the request and
 * reports the resources as up to date at once.
 * register takes a module's SDK (from the Application) and starts it; sdkFor finds the module
 * whose address list holds a request's address, so that its headers go with the request.
 */
package com.gstudentlib;

import android.app.Application;
import android.content.Context;

import com.gsbaselib.utils.update.IResUpdateListener;
import com.gstudentlib.bean.TokenBean;

import com.gstudentlib.base.STBaseConstants;

public class SDKConfig {
    public static Application application;
    public static TokenBean SDKToken;
    public static String SDKClientId = "";
    public static String signSecret = "";
    /** passport token 的请求头名，空则不发 */
    public static String passportFlag = "";

    public static String passportToken = "";
    public static String passportRefreshToken = "";
    public static String gsId = "";

    public static String studentId;
    public static String phone;
    public static String name;
    public static String headerImgUrl;
    public static Object gender;
    public static int institutionId;
    public static String institutionName;

    /** 登录后同步学生信息 */
    public static void initInfo(String studentId, String userId, String phone, String name, String headerImgUrl,
                                Object gender, int institutionId, String institutionName, String passportToken) {
        SDKConfig.studentId = studentId;
        SDKConfig.phone = phone;
        SDKConfig.name = name;
        SDKConfig.headerImgUrl = headerImgUrl;
        SDKConfig.gender = gender;
        SDKConfig.institutionId = institutionId;
        SDKConfig.institutionName = institutionName;
        STBaseConstants.userId = userId;
        STBaseConstants.businessUserId = studentId;
        STBaseConstants.userInfo = new com.gstudentlib.bean.StudentInfo();
        STBaseConstants.userInfo.id = userId;
        STBaseConstants.userInfo.path = headerImgUrl;
        updatePassportToken(passportToken, passportRefreshToken);
    }

    /** passport token 刷新后同步 */
    public static void updatePassportToken(String token, String refreshToken) {
        passportToken = token;
        passportRefreshToken = refreshToken;
        STBaseConstants.Token = token;
    }

    public static void updateGsId(String id) {
        gsId = id;
    }

    public static int configUpdateCalls = 0;

    /** 检查并更新资源包；这里没有更新服务，直接回调 onUpdateSuccess */
    public static void configUpdate(Context context, IResUpdateListener listener) {
        configUpdateCalls++;
        if (listener != null) {
            listener.onUpdateSuccess(context);
        }
    }

    private static final java.util.Map<String, SDK> sdks = new java.util.LinkedHashMap<>();

    /** 注册模块 SDK 并初始化 */
    public static void register(Application app, SDK sdk) {
        application = app;
        sdks.put(sdk.configSdkName(), sdk);
        sdk.init(app);
    }

    public static SDK getSdk(String name) {
        return sdks.get(name);
    }

    /** 请求地址所属的模块，没有则为 null */
    public static SDK sdkFor(String url) {
        for (SDK sdk : sdks.values()) {
            java.util.ArrayList<String> apis = sdk.getApis();
            if (apis != null && apis.contains(url)) {
                return sdk;
            }
        }
        return null;
    }

    /** HmacSHA256 签名，十六进制大写 */
    public static String sign(String source, String secret) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec((secret == null ? "" : secret).getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(source.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
