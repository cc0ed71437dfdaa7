/*
 * Stand-in for the maker's pre-class SDK com.soldador.preclass (not built here): PreExerciseOptions,
 * which opens a pre-class exercise (H5) or pre-class video. No such SDK screen exists here: it
 * records the last page asked for (lastUrl, lastPlayType "" for the exercise) and opens nothing.
 */
package com.soldador.preclass.jump;

import android.app.Activity;

public class PreExerciseOptions {
    public static String lastUrl;
    public static String lastPlayType;

    public PreExerciseOptions with(Activity activity) {
        return this;
    }

    public PreExerciseOptions pad(String pad) {
        return this;
    }

    public void start(JumpDoPreExerciseBuilder builder) {
        lastUrl = builder.url;
        lastPlayType = "";
    }

    public void start(JumpDoPreVideoBuilder builder) {
        lastUrl = builder.url;
        lastPlayType = builder.playType;
    }
}
