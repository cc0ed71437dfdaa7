/*
 * Stand-in for the maker's "teacher online" SDK com.soldador.teacheronline (not built here):
 * TeacherOnLineOptions opens its main page or a playback. No such SDK screen exists here: it
 * records what was asked (lastUserId, lastPlaybackUrl) and opens nothing.
 */
package com.soldador.teacheronline.jump;

import android.app.Activity;

public class TeacherOnLineOptions {
    public static String lastUserId;
    public static String lastPlaybackUrl;

    public TeacherOnLineOptions with(Activity activity) {
        return this;
    }

    public TeacherOnLineOptions pad(String pad) {
        return this;
    }

    public void start(JumpDoMainActivityBuilder builder) {
        lastUserId = builder.userId;
    }

    public void start(JumpDoPlayBackBuilder builder) {
        lastPlaybackUrl = builder.url;
    }
}
