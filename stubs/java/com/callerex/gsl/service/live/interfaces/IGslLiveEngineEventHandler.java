/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): IGslLiveEngineEventHandler, the live engine's callbacks.
 */
package com.callerex.gsl.service.live.interfaces;

import com.callerex.gsl.manager.live.GslLiveNetQuality;
import com.callerex.gsl.manager.live.entity.GslVolumeInfo;
import com.callerex.gsl.service.live.entity.GslStatistics;
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType;

import java.util.List;

public interface IGslLiveEngineEventHandler {
    void onNetworkQuality(GslLiveNetQuality curLiveNetQuality, List<GslLiveNetQuality> allLiveNetQuality);

    void onStatistics(GslStatistics statistics);

    void onWaring(int errorCode, String msg);

    void onError(int errorCode, String msg);

    void onJoin(boolean isSuccess, long errCode);

    void onLeave();

    void onClientRoleChanged(int code, String msg);

    void onUserJoined(String uid);

    void onUserOffline(String uid);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onUserVoiceVolume(List<GslVolumeInfo> userVolumes);

    void onConnectionStateChanged(GslLiveConnectionStateType connectionStateType);

    void onFirstVideoFrame(String userId, int streamType, int width, int height);
}
