/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): YSFOptions, the options
 * given to Unicorn.init.
 */
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.customization.input.InputPanelOptions;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
    public InputPanelOptions inputPanelOptions;
}
