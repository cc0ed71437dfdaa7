/*
 * Stand-in for the maker's pre-class SDK com.soldador.preclass (not built here): PreExerciseOptions,
 * which opens a pre-class exercise (H5) or pre-class video. It records the last page asked for
 * (lastUrl, lastPlayType "" for the exercise); no exercise screen exists here, and a video opens in
 * the app's replay page (axx://playBack, with its play type) as the SDK's video link does.
 */
package com.soldador.preclass.jump;

import android.app.Activity;
import android.net.Uri;

import com.gstudentlib.util.SchemeDispatcher;

public class PreExerciseOptions {
    public static String lastUrl;
    public static String lastPlayType;

    private Activity activity;

    public PreExerciseOptions with(Activity activity) {
        this.activity = activity;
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
        SchemeDispatcher.jumpPage(activity, "axx://playBack?vUrl=" + Uri.encode(builder.url) + "&classId=" + builder.classId
                + "&jcId=" + builder.lessonId + "&playType=" + builder.playType);
    }
}
