/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslRoomState, the state of the room's signalling.
 */
package com.callerex.gsl.manager.room.constant;

public enum GslRoomState {
    CONNECTING, CONNECTED, DISCONNECTED
}
