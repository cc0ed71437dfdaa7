/*
 * Stand-in for Firebase Crashlytics KTX (served, but unusable here: see deps.md): the
 * Firebase.crashlytics extension, which returns the FirebaseCrashlytics instance.
 */
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
