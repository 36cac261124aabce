// Stands in for Firebase Analytics (com.google.firebase:firebase-analytics), which can't be had here:
// nothing is sent, the calls are logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        // Gives a new object on every call in this stub, whereas the real SDK returns one shared
        // instance.
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
