/*
 * Stand-in for Firebase (Google's analytics and crash-reporting service), which needs Google Play
 * services and the google-services build plugin and is not run here. Only the members that
 * AndroidLauncher calls; they record the settings and send nothing.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
