/*
 * Forces Crashlytics data collection on when the application starts. It fetches the
 * FirebaseCrashlytics component from the app returned by FirebaseApp.b(), sets g on the core's c_4
 * object and commits the setting to SharedPreferences. It then brings e and d in line with b().
 */
package com.gartaza;

import android.app.Application;
import android.content.SharedPreferences;

import c.e.a.b.l.h_2;
import c.e.b.FirebaseApp;
import c.e.b.i.FirebaseCrashlytics;
import c.e.b.i.e.k.g0;
import c.e.b.i.e.k.m0;

public final class AlKeyApp extends Application
{
    @Override
    public void onCreate() {
        super.onCreate();

            // Turn on Crashlytics data collection and store the setting
            FirebaseApp firebaseApp = FirebaseApp.b();
            firebaseApp.a();
            FirebaseCrashlytics crashlytics = firebaseApp.d.a(FirebaseCrashlytics.class);
            // If the component is missing, start-up stops with this exception.
            if(crashlytics == null)
            {
                throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }
            g0 core = crashlytics.a;
            // enabled is always TRUE here, so value is taken from it directly and the key is
            // written, never removed.
            Boolean enabled = Boolean.TRUE;
            m0 dataCollection = core.c_4;
            synchronized(dataCollection)
            {
                Boolean value;
                if(enabled != null) {
                    value = enabled;
                } else {
                    FirebaseApp app = dataCollection.b;
                    app.a();
                    value = dataCollection.a(app.a);
                }

                dataCollection.g = value;
                SharedPreferences.Editor editor = dataCollection.a.edit();
                if(enabled != null) {
                    editor.putBoolean("firebase_crashlytics_collection_enabled", true);
                } else {
                    editor.remove("firebase_crashlytics_collection_enabled");
                }

                // commit writes synchronously, so the stored setting is in place before the state
                // below changes.
                editor.commit();
                // e records whether d.b(null) has run. It runs only when b() is true and e is
                // false; a later false b() swaps in a new h_2 and clears e.
                synchronized(dataCollection.c_4) {
                    if(dataCollection.b()) {
                        if(!dataCollection.e) {
                            dataCollection.d.b(null);
                            dataCollection.e = true;
                        }
                    } else if(dataCollection.e) {
                        dataCollection.d = new h_2<>();
                        dataCollection.e = false;
                    }

                }
            }

    }
}
