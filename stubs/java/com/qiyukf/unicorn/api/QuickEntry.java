/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): QuickEntry, a shortcut
 * button above the chat input (ConsultSource.quickEntryList).
 */
package com.qiyukf.unicorn.api;

public class QuickEntry {
    public final long id;
    public final String name;
    public final String iconUrl;

    public QuickEntry(long id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }
}
