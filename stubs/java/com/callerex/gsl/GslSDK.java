/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslSDK, the SDK's entry object
 * (a Kotlin object, hence INSTANCE). No live service exists here; the values it is given are
 * kept. The version is the one in the app's copy of the SDK's BuildConfig
 * (com.callerex.gsl.android.BuildConfig.SDK_VERSION).
 */
package com.callerex.gsl;

import android.app.Application;

public class GslSDK {
    public static final GslSDK INSTANCE = new GslSDK();

    public Application application;
    public String apiHost;
    public boolean debugModel;

    public void init(Application application) {
        this.application = application;
    }

    public void setApiHost(String host) {
        apiHost = host;
    }

    public void setDebugModel(boolean debug) {
        debugModel = debug;
    }

    public String getVersion() {
        return "5.4.0.0";
    }
}
