/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served): the video
 * view's listener IPolyvOnGestureClickListener.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {
    void callback(boolean start, boolean end);
}
