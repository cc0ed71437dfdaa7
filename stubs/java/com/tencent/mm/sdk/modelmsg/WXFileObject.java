/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (libammsdk.jar, never published to Maven): WXFileObject,
 * a file shared to WeChat, given by path.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXFileObject implements WXMediaMessage.IMediaObject {
    public String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int type() {
        return 6;
    }
}
