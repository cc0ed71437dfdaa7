/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): ActionPanelOptions, the
 * chat's more panel (background and entries).
 */
package com.qiyukf.unicorn.api.customization.input;

public class ActionPanelOptions {
    public int backgroundColor;
    public ActionListProvider actionListProvider;
}
