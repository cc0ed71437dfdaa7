/*
 * Stand-in for the live-room SDK com.haoke91.room (not served): RoomListener, the room's events.
 */
package com.haoke91.room.interfaces;

public interface RoomListener {
    void onEnterRoom();

    void onKickOut(int res);

    void onWarning(int code);

    void onError(int code, String errMsg);

    void onClassBegin();

    void onClassDismiss();
}
