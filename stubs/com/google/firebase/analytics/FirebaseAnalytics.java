// Stand-in for the Firebase Analytics service, which is not served here: it keeps the calls the
// app makes and logs each event name instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Params are ignored here, unlike Firebase, which records them.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name);
    }
}
