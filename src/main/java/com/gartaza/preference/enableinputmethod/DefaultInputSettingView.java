/*
 * Second page of the keyboard setup flow. After inflation it fills itself with a portrait or
 * landscape layout and wires the set-default button so a tap opens the system input method picker.
 * It also turns the privacy part of the agreement text into a colored, tappable link.
 */
package com.gartaza.preference.enableinputmethod;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.preference.enableinputmethod.PrivacyLinkSpan;

import androidx.core.content.ContextCompat;

import com.lanlazo.broccoli.R;

public class DefaultInputSettingView extends LinearLayout implements View.OnClickListener {

	public SetDefaultInputButton setDefaultInputButton;
	public TextView termsText;

	public DefaultInputSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View view) {
		// Only the set-default button registers this listener. The picker is a system dialog and
		// returns nothing here, so this view does not learn what the user chose.
		if (view.equals(setDefaultInputButton)) {
			InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showInputMethodPicker();
		}

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// check orientation
		boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		// Orientation is read once, at inflation, so the chosen layout stays until the view is
		// inflated again.
		int layout = isPortrait ? R.layout.enable_input_method_default_setting : R.layout.enable_input_method_default_setting_land;
		View view = layoutInflater.inflate(layout, null);
		addView(view);

		// The button is looked up in the inflated child, so both layout variants must contain this
		// id or the listener call below throws.
		setDefaultInputButton = view.findViewById(R.id.set_default_input_button);
		setDefaultInputButton.setOnClickListener(this);

		// terms and privacy link
		termsText = findViewById(R.id.text_terms_and_privacy);
		String agreement = getContext().getString(R.string.tutorial_agree);
		String privacy = getContext().getString(R.string.tutorial_agree_privacy);
		ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.clipboard_managebar_select_bg));
		PrivacyLinkSpan privacyLinkSpan = new PrivacyLinkSpan(this, privacy);
		// The agreement string must contain the privacy string, and the span starts at its first
		// occurrence. For example, a start of 10 with 7 characters covers 10 up to 17, end
		// exclusive. If it were absent, start would be -1 and setSpan would throw.
		int start = agreement.indexOf(privacy);
		int end = start + privacy.length();
		SpannableString spannableString = new SpannableString(agreement);
		// Exclusive-exclusive flags keep both spans from growing over text inserted at either
		// edge, and the link and the color share the same range.
		spannableString.setSpan(privacyLinkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsText.setText(spannableString);
		termsText.setClickable(true);
		// LinkMovementMethod hands taps on the text to the click spans inside it; making the view
		// clickable alone would not reach the link.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
