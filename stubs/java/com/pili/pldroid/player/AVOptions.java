/* Stand-in for the Qiniu PLDroidPlayer SDK (com.pili.pldroid.player, vendor jar and native libraries): the player's options, kept by name. */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    public final Map<String, Object> values = new HashMap<>();

    public void setInteger(String name, int value) {
        values.put(name, value);
    }

    public void setString(String name, String value) {
        values.put(name, value);
    }

    public void setStringArray(String name, String[] value) {
        values.put(name, value);
    }
}
