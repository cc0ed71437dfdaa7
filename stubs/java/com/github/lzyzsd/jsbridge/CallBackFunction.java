/*
 * Stand-in for the JsBridge library com.github.lzyzsd:jsbridge (JitPack only): CallBackFunction, the
 * page's callback that a native method answers with a JSON string.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
