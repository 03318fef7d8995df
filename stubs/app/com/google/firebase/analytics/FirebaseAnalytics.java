/*
 * Stand-in for Firebase Analytics (see FirebaseApp): sends nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Empty here; Firebase's own call switches analytics collection on or off.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
