/*
 * Stand-in for Firebase Performance Monitoring (served, but unusable here: see deps.md):
 * FirebasePerfOkHttpClient, which in the real SDK times an OkHttp call while running it. Here the
 * call just runs through OkHttp.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
