/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): IGslRoomEventHandler, the room signalling's callbacks.
 */
package com.callerex.gsl.manager.room;

import com.callerex.gsl.common.GslException;
import com.callerex.gsl.manager.room.constant.GslRoomState;
import com.callerex.gsl.manager.room.entity.GslUser;

public interface IGslRoomEventHandler {
    void onRoomStateChanged(GslRoomState state);

    void onParentRoomStateChanged(GslRoomState state);

    void onRoomSceneChanged(String oldScene, String newScene);

    void onLogin();

    void onLogout();

    void onUserLogin(GslUser user);

    void onUserLogout(GslUser user);

    void onError(GslException e);

    void onInitialized();

    void onSubGroupChanged(String subGroupId);
}
