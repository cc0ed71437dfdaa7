/*
 * Holds shared values for the live class: a preference file name, the titles of the two
 * agreements, the consent text shown before class, and the addresses of the agreement pages. Each
 * title key equals a bracketed phrase that also appears inside protocalContent.
 */
package com.soldador.newgrouplive.service.constant;

public class Constants {
    public static final String SHAREDPREFERENCE_NAME = "study_center";
    /**
     * 用户服务协议
     */
    public static String userProtocal_key = "《用户服务协议》";
    /**
     * These fields are not final, so other code can reassign them at runtime.
     */
    public static String privacyProtocal_key = "《隐私政策》";
    public static String protocalContent = "欢迎您进入示例学堂在线课直播课堂。为了您更好的小组课上课体验，APP会在主讲老师上课期间开启您的摄像头，您可以主动关闭它。上课期间，APP也可能使用您的麦克风用于课堂互动。未经您的同意，我们不会向第三方共享或获取您的个人信息。" +
            "\r\n" + "进入课堂前，请您仔细阅读并同意《用户服务协议》和《隐私政策》。让我们共同开始今天的学习吧。";
    public static String agreement_userService =  "https://static.example/teaching/app-resource/student/agreement_userService.html";
    public static String agreement_privacy =  "https://files.example/cloud/general-team/1683863053306-d845f2072c9d:agreement_privacy.html";

    public static class PostKey {
        /**
         * Key name for a flag that records whether the privacy notice has been shown.
         */
        public static final String ISPRIVACYSHOW = "isPrivacyShow";
    }
}
