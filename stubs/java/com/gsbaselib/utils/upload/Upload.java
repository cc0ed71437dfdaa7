/*
 * Stand-in for the maker's base library com.gsbaselib (not served): Upload, the cloud-storage upload
 * of photos and recordings. There is no cloud storage here: the file is sent to the app's server
 * (files/upload?key=..., or the cloud address given), which keeps it and answers its address. The listener gets the key and the
 * address (url[0], url[1]) on the main thread, or uploadError.
 */
package com.gsbaselib.utils.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soldador.base.global.Variables;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Upload {
    public interface UploadListener {
        void uploadSuccess(String... url);

        void uploadError();
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static Upload Instance() {
        return new Upload();
    }

    /** 上传文件到 key 对应的位置 */
    public void Request(String key, String path, String token, UploadListener listener) {
        send(key, path, token, listener);
    }

    /** 上传录音/图片，key 由文件名生成 */
    public static void upload(int type, String token, String path, boolean compress, boolean showProgress, UploadListener listener) {
        String name = path == null ? "" : new File(path).getName();
        send("upload/" + type + "/" + System.currentTimeMillis() + "-" + name, path, token, listener);
    }

    /** 上传文件到指定云盘地址（address）的 key 位置 */
    public void Request(String address, String key, String path, String token, UploadListener listener) {
        send(address, key, path, token, listener);
    }

    private static void send(String key, String path, String token, UploadListener listener) {
        send(Variables.getServerUrl() + "files/upload", key, path, token, listener);
    }

    private static void send(String address, String key, String path, String token, UploadListener listener) {
        File file = path == null ? null : new File(path);
        HttpUrl parsed = address == null ? null : HttpUrl.parse(address);
        if (file == null || !file.isFile() || parsed == null) {
            main.post(listener::uploadError);
            return;
        }
        HttpUrl url = parsed.newBuilder()
                .addQueryParameter("key", key).build();
        Request request = new Request.Builder().url(url).header("token", token == null ? "" : token)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(listener::uploadError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                JSONObject json = response.isSuccessful() && body.startsWith("{") ? JSON.parseObject(body) : null;
                if (json == null || json.getString("url") == null) {
                    main.post(listener::uploadError);
                } else {
                    main.post(() -> listener.uploadSuccess(json.getString("key"), json.getString("url")));
                }
            }
        });
    }
}
