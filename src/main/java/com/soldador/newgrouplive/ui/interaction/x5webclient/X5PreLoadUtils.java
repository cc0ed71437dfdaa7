/*
 * Support for a web view preloader. One method sends a request to learn a resource's size, and the
 * other wraps a local file as a web resource response. Both log and swallow IOException and signal
 * failure with -1 or null.
 */
package com.soldador.newgrouplive.ui.interaction.x5webclient;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class X5PreLoadUtils {

    public static long getContentLength(OkHttpClient mOkHttpClient,String url) {
        Request request = new Request.Builder().url(url).build();
        try {
            // Runs synchronously through the Firebase performance wrapper and blocks the caller
            // until the response arrives.
            Response response = FirebasePerfOkHttpClient.execute(mOkHttpClient.newCall(request));
            if (response!=null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                // OkHttp reports -1 when the length is unknown, and 0 is mapped to -1 too, so
                // callers get one value for "no usable size". For example, 0 gives -1 and 2048
                // gives 2048.
                return contentLength == 0 ? -1 : contentLength;
            }
            if (response != null) response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Synchronized on the class, so only one call builds a response at a time.
     */
    public static synchronized WebResourceResponse  webResourceResponse(File file)
    {
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            // The open stream is handed to the response, which reads the file later rather than
            // here.
            WebResourceResponse webResourceResponse = new WebResourceResponse("", "utf-8",  fis);
            return  webResourceResponse;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
