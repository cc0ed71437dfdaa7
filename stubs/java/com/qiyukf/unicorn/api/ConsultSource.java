/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): ConsultSource, where a
 * consultation comes from (page, title, custom info) and what it carries.
 */
package com.qiyukf.unicorn.api;

import java.util.List;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    public ProductDetail productDetail;
    public List<QuickEntry> quickEntryList;
    public long faqGroupId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
