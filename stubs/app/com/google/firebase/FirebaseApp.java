/*
 * Stand-in for Firebase (Google's analytics and crash-reporting service). The real libraries
 * build and load here, but FirebaseCrashlytics.getInstance() throws unless the app carries
 * Firebase project ids (google_app_id, project_id, google_api_key), which only Google can issue.
 * Only the members that AndroidLauncher calls; they send nothing.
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
