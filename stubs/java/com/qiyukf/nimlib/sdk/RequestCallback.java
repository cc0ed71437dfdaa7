/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): RequestCallback, the
 * result callback of asynchronous SDK calls.
 */
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
