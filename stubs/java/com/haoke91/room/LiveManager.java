/*
 * Stand-in for the live-room SDK com.haoke91.room (not served): LiveManager enters a live room
 * (bx or public). No live room exists here: it records the room asked for (lastRoom: the SDK call
 * and its lesson) and keeps the listener, so that a test can play the room's events.
 */
package com.haoke91.room;

import android.app.Activity;

import com.haoke91.room.interfaces.RoomListener;

public class LiveManager {
    private static final LiveManager INSTANCE = new LiveManager();
    public static String lastRoom;
    public RoomListener listener;

    public static LiveManager newInstance() {
        return INSTANCE;
    }

    public void setListener(RoomListener listener) {
        this.listener = listener;
    }

    public void enterBxRoom(Activity activity, String userId, String userName, String knowledgeId, String appId,
                            String random, String expire, String appSign, int type, long lessonTime) {
        lastRoom = "bx " + knowledgeId;
    }

    public void enterRoom(Activity activity, String classTypeId, String classId, String lessonId, String studentId,
                          String studentName, String server, String lessonName, int institutionId, String className,
                          int coins) {
        lastRoom = "public " + classId + "/" + lessonId;
    }

    public void enterRoom(Activity activity, String classTypeId, String classId, String lessonId, String studentId,
                          String studentName, String server, String lessonName, int institutionId, String className,
                          int coins, String token, String bxApiUrl, boolean isDiagnose, String lessonNum,
                          String classCode, int liveStyle, long lessonTime) {
        lastRoom = "public " + classId + "/" + lessonId;
    }
}
