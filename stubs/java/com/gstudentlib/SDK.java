/*
 * Stand-in for the maker's student library com.gstudentlib (not served): SDK, what a module (homework,
 * English homework, large-class homework, the app itself) hands the library when it registers with
 * SDKConfig.register: its name, version, base address, the addresses it serves and the headers its
 * requests carry. GSRequest asks configRequestHeader of the module whose getApis holds the address.
 */
package com.gstudentlib;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Map;

public interface SDK {
    String configSdkName();

    String getVersion();

    default void init(Context context) {
    }

    void init(Application application);

    String getBaseUrl();

    void configRequestHeader(Request<?, ? extends Request> request);

    ArrayList<String> getApis();

    Map<String, String> getHeaders();
}
