/*
 * Stand-in for OkGo (com.lzy.net:okgo, not served): Response, the HTTP answer handed to callbacks
 * with its status code, its body and the failure when there was one.
 */
package com.lzy.okgo.model;

public class Response<T> {
    private final int code;
    private final T body;
    private final Throwable exception;

    public Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
