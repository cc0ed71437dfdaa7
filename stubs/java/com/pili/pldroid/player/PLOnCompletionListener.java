/* Stand-in for the Qiniu PLDroidPlayer SDK (com.pili.pldroid.player, vendor jar and native libraries): told when a video has played to its end. */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
