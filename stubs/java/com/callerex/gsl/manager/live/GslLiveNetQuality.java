/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslLiveNetQuality, a user's network quality.
 */
package com.callerex.gsl.manager.live;

public class GslLiveNetQuality {
    public String userId;
    public int quality;
}
