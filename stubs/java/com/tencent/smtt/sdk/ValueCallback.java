/*
 * Stand-in for the Tencent X5 web kernel SDK (com.tencent.smtt): ValueCallback, the answer of an
 * evaluated script. The X5 kernel is downloaded by the SDK at run time, which can't happen here; the
 * app's web views use the system kernel.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
