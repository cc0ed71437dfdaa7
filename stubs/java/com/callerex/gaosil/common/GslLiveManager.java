/*
 * Stand-in for the maker's live player library com.callerex.gaosil (not served): GslLiveManager,
 * the live-room set-up. No live service exists here; the values it is given are kept.
 */
package com.callerex.gaosil.common;

import android.app.Application;

public class GslLiveManager {
    private static final GslLiveManager INSTANCE = new GslLiveManager();

    public Application application;
    public String host;
    public String signalUrl;
    public boolean logEnable;

    public static GslLiveManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void configHost(String host) {
        this.host = host;
    }

    public void configSignalUrl(String signalUrl) {
        this.signalUrl = signalUrl;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
