/*
 * When the positive button of the back-press confirmation dialog is pressed, this dismisses the
 * dialog, resets preferences to defaults with the portrait Korean keyboard type, flags the
 * keyboard and settings as changed, marks the tutorial completed and finishes the activity.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.content.DialogInterface;

import com.lanlazo.broccoli.preference.AppPreferences;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
	final TutorialActivity activity;	

	ConfirmExitListener(TutorialActivity activity) {
		this.activity = activity;		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// These are the same steps, in the same order, as the bottom bar's start handler in
		// TutorialActivity.
		AppPreferences.applyDefaults(activity.getApplicationContext());
		AppPreferences.setKoreanKeyboardType(activity.getApplicationContext(), "korean_kbd_type_portrait");
		AppPreferences.setKeyboardChanged(true);
		AppPreferences.setSettingsChanged(true);
		AppPreferences.setTutorialCompleted(activity.getApplicationContext());
		activity.finish();
	}
}
