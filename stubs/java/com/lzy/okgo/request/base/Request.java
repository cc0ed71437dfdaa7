/*
 * Stand-in for OkGo (com.lzy.net:okgo, not served): Request, the request a callback and an SDK's
 * header hook receive before it is sent. It holds the address, the method and the headers that
 * GSRequest then sends.
 */
package com.lzy.okgo.request.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request<T, R> {
    private final String url;
    private final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
