/*
 * Stand-in for the Agoo channel bundled with the Umeng push SDK (served only as an old AAR that
 * starts services; see deps.md): AgooConstants, the intent extra names of a push message.
 */
package org.android.agoo.common;

public class AgooConstants {
    /** 消息 JSON */
    public static final String MESSAGE_BODY = "body";
}
