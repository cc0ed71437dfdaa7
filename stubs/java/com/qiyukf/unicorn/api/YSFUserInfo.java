/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): YSFUserInfo, the visitor
 * identity (user id and a JSON array of profile items) sent to the service desk.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
