/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSBaseConstants, the library's
 * global values that the host app fills in at start-up.
 */
package com.gsbaselib.base;

public class GSBaseConstants {
    /** 渠道 */
    public static String channel = "";
    /** 当前用户id */
    public static String userId = "";
    /** 是否允许走系统代理（false 时正式环境的请求加上防代理拦截） */
    public static boolean isSupportProxy = false;
}
