/*
 * Stand-in for the Umeng share SDK com.umeng.socialize (not served): UMWeb, a shared web page.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
