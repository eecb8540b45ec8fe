/*
 * Calls the preference's non-public onClick, then idles the main looper so the dialog is showing
 * on return.
 */
package com.lanlazo.broccoli;

import android.preference.DialogPreference;

import org.robolectric.util.ReflectionHelpers;

/** Opens a dialog preference as a click on its row does. */
class ReflectionClick {
    static void showDialog(DialogPreference preference) {
        ReflectionHelpers.callInstanceMethod(preference, "onClick");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
