/*
 * Stand-in for the picture picker com.yanzhenjie:album (served, but built on the pre-AndroidX support
 * library): Action, the result callback.
 */
package com.yanzhenjie.album;

public interface Action<T> {
    void onAction(T result);
}
