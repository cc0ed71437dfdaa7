/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): UnreadCountChangeListener,
 * told the number of unread service messages.
 */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
