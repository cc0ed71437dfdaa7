/*
 * Stand-in for the Weex runtime: WXModule, the base of a native module that Weex pages call; it knows
 * the page (mWXSDKInstance) that calls it.
 */
package com.taobao.weex;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
