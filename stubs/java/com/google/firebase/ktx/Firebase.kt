/*
 * Stand-in for Firebase (served, but unusable here: see deps.md): the Firebase object that the
 * Kotlin extensions (Firebase.crashlytics ...) hang on.
 */
package com.google.firebase.ktx

object Firebase
