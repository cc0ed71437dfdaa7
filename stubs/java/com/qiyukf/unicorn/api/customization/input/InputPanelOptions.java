/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): InputPanelOptions, the
 * icons of the chat input bar and its more panel.
 */
package com.qiyukf.unicorn.api.customization.input;

public class InputPanelOptions {
    public int voiceIconResId;
    public int emojiIconResId;
    public int photoIconResId;
    public int moreIconResId;
    public boolean showActionPanel;
    public ActionPanelOptions actionPanelOptions;
}
