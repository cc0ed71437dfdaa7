/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served): the video
 * view's listener IPolyvOnGestureLeftDownListener.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftDownListener {
    void callback(boolean last, boolean scroll);
}
