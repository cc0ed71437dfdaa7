/*
 * Stand-in for Firebase Analytics (served, but unusable here: see deps.md): FirebaseAnalytics.
 * Nothing is sent; each event is recorded in EVENTS as its name and parameters.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(new Event(name, params));
    }
}
