/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served): the video
 * view's listener IPolyvOnCompletionListener2.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnCompletionListener2 {
    void onCompletion();
}
