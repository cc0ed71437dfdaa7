/*
 * Stand-in for the maker's base library com.gsbaselib (not served): AbsGsCallback, the callback of a
 * GSRequest. onStart sees the request before it goes out (headers may be added); when the answer
 * comes, mUrl, mResponse (the body text) and the HTTP code are set and parseResult turns the body into
 * the result (getResult) for onResponseSuccess, or reports onResponseError. Runs on the main thread.
 */
package com.gsbaselib.net.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsGsCallback<T> {
    public String mUrl;
    public String mResponse;
    public String mErrorCode;
    protected int mCode;
    protected Response<?> mHttpResponse;

    public void onStart(Request<String, ? extends Request<Object, Request>> request) {
    }

    /** 由 GSRequest 在主线程调用 */
    public void onHttpResult(String url, Response<String> response) {
        mUrl = url;
        mHttpResponse = response;
        mCode = response.code();
        mResponse = response.body();
        if (response.getException() != null || mCode < 200 || mCode >= 300) {
            String message = response.getException() != null ? response.getException().getMessage() : "网络错误 " + mCode;
            onResponseError(response, mCode, message);
            return;
        }
        parseResult();
    }

    public void parseResult() {
        T result;
        try {
            result = getResult();
        } catch (RuntimeException e) {
            onResponseError(mHttpResponse, mCode, "数据解析错误");
            return;
        }
        onResponseSuccess(mHttpResponse, mCode, result);
    }

    /** 回复里的 errorCode（大班作业接口），没有为 null */
    public String getErrorCode() {
        return mErrorCode;
    }

    public abstract T getResult();

    public abstract void onResponseSuccess(Response<?> response, int code, T result);

    public abstract void onResponseError(Response<?> response, int code, String message);
}
