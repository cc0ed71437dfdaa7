/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslLiveManager with its live engine. No media flows here: the engine records the remote
 * users whose audio it was asked to mute (mutedAudio).
 */
package com.callerex.gsl.manager.live;

import java.util.LinkedHashSet;
import java.util.Set;

public class GslLiveManager {
    private static final GslLiveManager INSTANCE = new GslLiveManager();
    private final LiveEngine liveEngine = new LiveEngine();

    public static GslLiveManager getInstance() {
        return INSTANCE;
    }

    public LiveEngine getLiveEngine() {
        return liveEngine;
    }

    public static class LiveEngine {
        public final Set<String> mutedAudio = new LinkedHashSet<>();

        public void muteRemoteAudio(String userId, boolean mute) {
            if (mute) mutedAudio.add(userId);
            else mutedAudio.remove(userId);
        }
    }
}
