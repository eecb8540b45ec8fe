/*
 * Base toggle button for tutorial options. After inflation it adds a layout with a text image and
 * a check mark, and shows the check whenever the option is on. Subclasses supply the flag to read
 * and flip and the image and description resources, while this class itself handles the number row
 * flag.
 */
package com.gartaza.preference.tutorial;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class AddNumKeyButton extends FrameLayout implements View.OnClickListener {

	/**
	 * Receives the new state on each refresh, which runs after inflation and after every tap.
	 */
	public static interface CheckedListener {
		void onCheckedChanged(boolean isChecked);
	}

	public ImageView checkView;

	public CheckedListener checkedListener;

	public AddNumKeyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOn() {
		return KeyboardSettings.rowNumberOn;
	}
	/**
	 * Reads the state from isOn each time, so the view mirrors the static flag rather than a field
	 * of its own.
	 */
	public void refresh() {
		boolean value = isOn();
		setSelected(value);
		if (checkedListener != null) {
			checkedListener.onCheckedChanged(value);
		}
	}

	@Override
	public void onClick(View v) {
		boolean value = KeyboardSettings.rowNumberOn = !KeyboardSettings.rowNumberOn;
		// commit writes the preference synchronously, before refresh reports the new state.
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("row_number_on", value).commit();
		refresh();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.add_num_key_button, null);
		ImageView imageView = view.findViewById(R.id.text_1);
		// These calls dispatch to subclass overrides, so one layout serves every toggle.
		imageView.setImageResource(getTextResId());
		imageView.setContentDescription(getResources().getString(getContentDescriptionId()));

		checkView = view.findViewById(R.id.check);

		view.setOnClickListener(this);
		addView(view);

		// checkView has to be set before this refresh, because the overridden setSelected uses it.
		refresh();
	}

	/**
	 * Setting a listener does not call it; the listener first hears the state on the next refresh.
	 */
	public void setOnCheckedListener(CheckedListener listener) {
		checkedListener = listener;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
	}

	public int getContentDescriptionId() {
		return R.string.img_btn_text_4_1;
	}

	public int getTextResId() {
		return R.drawable.img_btn_text_4_1;
	}
}
