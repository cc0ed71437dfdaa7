/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): UICustomization, the
 * look of the chat screen (kept, not drawn).
 */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean titleCenter;
    public float textMsgSize;
    public int textMsgColorLeft;
    public int textMsgColorRight;
    public int msgItemBackgroundLeft;
    public int msgItemBackgroundRight;
    public String leftAvatar;
    public String rightAvatar;
    public boolean hideKeyboardOnEnterConsult;
}
