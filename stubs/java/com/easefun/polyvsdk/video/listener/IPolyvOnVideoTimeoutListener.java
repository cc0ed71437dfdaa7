/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served): the video
 * view's listener IPolyvOnVideoTimeoutListener.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoTimeoutListener {
    void onBufferTimeout(int left, int times);
}
