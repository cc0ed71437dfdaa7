/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served): the video
 * view's listener IPolyvOnGestureDoubleClickListener.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureDoubleClickListener {
    void callback();
}
