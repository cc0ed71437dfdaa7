/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): StatusBarNotificationConfig,
 * the notification-bar settings handed over in YSFOptions. No notification is shown here.
 */
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
