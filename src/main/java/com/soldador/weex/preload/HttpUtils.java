/*
 * Synchronously asks a URL for its resource size through the given OkHttp client, with the call
 * routed through Firebase Performance monitoring, and returns -1 when the size cannot be obtained.
 */
package com.soldador.weex.preload;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @description: 请求工具类
 */
public class HttpUtils {

    /**
     * 通过Http get 请求获取资源的大小，同步方法
     * @return 具体大小 -1 代表获取失败
     */
    public static long getContentLength(OkHttpClient client, String url) {
        long result = -1;
        Request request = new Request.Builder().url(url).build();
        Response response;
        try {
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            if (response != null && response.isSuccessful()) {
                result = response.body().contentLength();
                response.close();
                // A zero length is reported as -1, the same as a failed request, so callers cannot
                // tell an empty body from a failure; OkHttp itself also returns -1 for an unknown
                // length.
                return (result==0)?-1:result;
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
