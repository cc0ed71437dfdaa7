/*
 * Stand-in for the maker's PolyV player wrapper com.easefun.gspolyvsdk (not served):
 * GSPloyVsdkManager, which sets up the PolyV SDK with the account keys. No player exists here;
 * init only keeps what it was given.
 */
package com.easefun.gspolyvsdk;

import android.app.Application;

public class GSPloyVsdkManager {
    private static final GSPloyVsdkManager INSTANCE = new GSPloyVsdkManager();

    public Application application;
    public String userId;
    public String secretKey;
    public boolean debug;

    public static GSPloyVsdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String userId, String secretKey, boolean debug) {
        this.application = application;
        this.userId = userId;
        this.secretKey = secretKey;
        this.debug = debug;
    }
}
