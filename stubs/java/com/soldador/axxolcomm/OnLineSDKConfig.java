/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served): OnLineSDKConfig,
 * the SDK registration of an online-class module (com.gstudentlib.SDK) with the library's defaults:
 * the module names its SDK and its addresses; init keeps the application context; its requests
 * carry the signed-in user's token and id.
 */
package com.soldador.axxolcomm;

import android.app.Application;

import com.gstudentlib.SDK;
import com.gstudentlib.base.STBaseConstants;
import com.lzy.okgo.request.base.Request;
import com.soldador.axxolcomm.utils.UtilsInitializer;
import com.soldador.base.global.Variables;

import java.util.LinkedHashMap;
import java.util.Map;

public interface OnLineSDKConfig extends SDK {

    @Override
    default void init(Application application) {
        UtilsInitializer.init(application);
    }

    @Override
    default String getVersion() {
        return "1.0.0";
    }

    @Override
    default String getBaseUrl() {
        return Variables.getServerUrl();
    }

    @Override
    default Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("token", STBaseConstants.Token);
        headers.put("userId", STBaseConstants.userId);
        headers.put("sdkName", configSdkName());
        return headers;
    }

    @Override
    default void configRequestHeader(Request<?, ? extends Request> request) {
        for (Map.Entry<String, String> e : getHeaders().entrySet()) {
            request.headers(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
    }
}
