/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslLiveConnectionStateType, the live engine's connection state.
 */
package com.callerex.gsl.service.live.enums;

public enum GslLiveConnectionStateType {
    DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING, FAILED
}
