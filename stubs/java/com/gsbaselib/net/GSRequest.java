/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSRequest, sends the requests of
 * the homework, large-class and special-course modules. The maker's servers named in the modules'
 * addresses are answered by the app's own server setting (Variables.serverHost): the path of the
 * address is sent there. Type 1 is a GET (parameters in the query), type 2 a POST with a JSON body;
 * without a type the parameters go as a form. The headers are those of the module whose address list
 * holds the address (SDKConfig.sdkFor), then the callback's onStart; answers reach the callback on
 * the main thread. Requests may carry a tag, and cancelHttpRequest drops the answers of that tag;
 * retry sends a callback's last request again.
 */
package com.gsbaselib.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gsbaselib.net.callback.AbsGsCallback;
import com.gstudentlib.SDK;
import com.gstudentlib.SDKConfig;
import com.lzy.okgo.model.Response;
import com.soldador.base.global.Variables;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GSRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void startRequest(String url, Map<String, String> params, AbsGsCallback<?> callback) {
        send(url, 0, params, null, callback);
    }

    public static void startRequest(String url, int type, Object params, AbsGsCallback<?> callback) {
        send(url, type, params, null, callback);
    }

    public static void startRequest(String url, int type, Object params, String tag, AbsGsCallback<?> callback) {
        send(url, type, params, tag, callback);
    }

    /** JSON 参数（org.json 或 fastjson 对象）作为 JSON 请求体 */
    public static void startRequest(String url, Object params, String tag, AbsGsCallback<?> callback) {
        send(url, 2, params instanceof org.json.JSONObject ? params.toString() : params, tag, callback);
    }

    public static void cancelHttpRequest(String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag(String.class))) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag(String.class))) call.cancel();
        }
    }

    /** 参数：Map 或 JSON 文本 */
    private static JSONObject fields(Object params) {
        if (params == null) return new JSONObject();
        if (params instanceof String) return ((String) params).trim().isEmpty() ? new JSONObject() : JSON.parseObject((String) params);
        return (JSONObject) JSON.toJSON(params);
    }

    @SuppressWarnings("unchecked")
    private static void send(String url, int type, Object params, String tag, AbsGsCallback<?> callback) {
        SENT.put(callback, new Object[]{url, type, params, tag});
        com.lzy.okgo.request.base.Request req = new com.lzy.okgo.request.base.Request<String, Object>(url, type == 1 ? "GET" : "POST");
        SDK sdk = SDKConfig.sdkFor(url);
        if (sdk != null) {
            sdk.configRequestHeader(req);
        }
        callback.onStart(req);
        Uri asked = Uri.parse(url);
        HttpUrl.Builder target = HttpUrl.parse(Variables.getServerUrl()).newBuilder()
                .addPathSegments(asked.getPath() == null ? "" : asked.getPath().replaceAll("^/+", ""));
        for (String name : asked.getQueryParameterNames()) {
            target.addQueryParameter(name, asked.getQueryParameter(name));
        }
        JSONObject fields = fields(params);
        Request.Builder builder = new Request.Builder().tag(String.class, tag);
        for (Map.Entry<String, String> h : ((Map<String, String>) req.getHeaders()).entrySet()) {
            if (h.getKey() != null && !h.getKey().isEmpty() && h.getValue() != null) builder.header(h.getKey(), h.getValue());
        }
        if (type == 1) {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                target.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            builder.get();
        } else if (type == 2) {
            String json = params instanceof String ? (String) params : fields.toJSONString();
            builder.post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            builder.post(form.build());
        }
        client.newCall(builder.url(target.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    main.post(() -> callback.onHttpResult(url, new Response<>(-1, null, e)));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                if (!call.isCanceled()) {
                    main.post(() -> callback.onHttpResult(url, new Response<>(code, body, null)));
                }
            }
        });
    }

    /** 每个回调最近一次发出的请求（地址、类型、参数、tag），供 retry 重发 */
    private static final Map<AbsGsCallback<?>, Object[]> SENT = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** 用同一回调重发它最近一次的请求 */
    public static void retry(AbsGsCallback<?> callback) {
        Object[] r = SENT.get(callback);
        if (r != null) {
            send((String) r[0], (Integer) r[1], r[2], (String) r[3], callback);
        }
    }
}
