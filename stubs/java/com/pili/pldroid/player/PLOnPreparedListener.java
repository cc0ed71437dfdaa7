/* Stand-in for the Qiniu PLDroidPlayer SDK (com.pili.pldroid.player, vendor jar and native libraries): told when a video is ready to play. */
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
