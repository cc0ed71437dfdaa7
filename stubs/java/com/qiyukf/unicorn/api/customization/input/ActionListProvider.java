/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): ActionListProvider, which
 * supplies the entries of the chat's more panel.
 */
package com.qiyukf.unicorn.api.customization.input;

import com.qiyukf.unicorn.api.customization.action.BaseAction;

import java.util.List;

public interface ActionListProvider {
    List<BaseAction> getActionList();
}
