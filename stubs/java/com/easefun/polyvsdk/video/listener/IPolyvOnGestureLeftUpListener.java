/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served): the video
 * view's listener IPolyvOnGestureLeftUpListener.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftUpListener {
    void callback(boolean last, boolean scroll);
}
