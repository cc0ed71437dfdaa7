/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslVolumeInfo, a user's voice volume.
 */
package com.callerex.gsl.manager.live.entity;

public class GslVolumeInfo {
    public String userId;
    public int volume;
}
