/* Stand-in for the Qiniu PLDroidPlayer SDK (com.pili.pldroid.player, vendor jar and native libraries): told of the player's state (rendering, buffering). */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_METADATA = 340;

    void onInfo(int what, int extra);
}
