/* Stand-in for the Qiniu PLDroidPlayer SDK (com.pili.pldroid.player, vendor jar and native libraries): told when a seek is done. */
package com.pili.pldroid.player;

public interface PLOnSeekCompleteListener {
    void onSeekComplete();
}
