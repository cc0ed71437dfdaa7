/*
 * Stand-in for the maker's live player library com.callerex.gaosil (not served): GslPlayerManager,
 * the player set-up of the live classes. No player exists here; the values it is given are kept.
 */
package com.callerex.gaosil;

import android.app.Application;

import com.callerex.gaosil.player.library_player_exo.ExoMediaPlayerFactory;

public class GslPlayerManager {
    private static final GslPlayerManager INSTANCE = new GslPlayerManager();

    public Application application;
    public String weexRequestUrlPrefix;
    public ExoMediaPlayerFactory playerFactory;
    public String host;
    public boolean logEnable;

    public static GslPlayerManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String weexRequestUrlPrefix, ExoMediaPlayerFactory factory) {
        this.application = application;
        this.weexRequestUrlPrefix = weexRequestUrlPrefix;
        this.playerFactory = factory;
    }

    public void configHost(String host) {
        this.host = host;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
