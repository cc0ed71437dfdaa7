/*
 * EventBus event sent when a Flutter page (BaseFlutterActivity) reports back to the native page
 * that opened it, e.g. the captcha page "/gsCaptchaPage" once the user has passed it; the SMS-code
 * pages then ask for the code again with verified "true".
 */
package com.soldador.base.entity

class FlutterMessageEvent(
    /**
     * 发出消息的 Flutter 页面路由
     */
    val route: String
) {
    override fun toString(): String = "FlutterMessageEvent(route=$route)"
}
