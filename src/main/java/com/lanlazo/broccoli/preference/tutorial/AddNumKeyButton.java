/*
 * A tappable toggle bound to a stored boolean preference. It inflates its content, shows a check
 * icon only while the preference is on, and flips the preference on each tap. Subclasses swap in
 * another preference and label through isChecked, onClick and getTextResId. refresh keeps the
 * selected state, the check icon and any listener in step with the preference.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanlazo.broccoli.preference.AppPreferences;
import com.estsoft.android.keyboard.R;

public class AddNumKeyButton extends FrameLayout implements OnClickListener {

	public AddNumKeyButton(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public AddNumKeyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public AddNumKeyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ImageView checkIcon;
	private OnCheckedListener listener;

	protected void setOnCheckedListener(OnCheckedListener listener) {
		this.listener = listener;
	}

	protected boolean isChecked() {
		return AppPreferences.isNumKeyEnabled();
	}

	@Override
	protected void onFinishInflate() {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.add_num_key_button, null);
		ImageView textIcon = (ImageView) view.findViewById(R.id.text_1);
		textIcon.setImageResource(this.getTextResId());
		// checkIcon must be assigned before refresh runs, because setSelected reads it.
		this.checkIcon = (ImageView) view.findViewById(R.id.check);
		// The click listener is set on the inflated child, not on this frame.
		view.setOnClickListener(this);
		this.addView(view);
		this.refresh();
	}

	/**
	 * Called from onFinishInflate, so a subclass override already applies during inflation.
	 */
	protected int getTextResId() {
		return R.drawable.img_btn_text_4_1;
	}

	protected final void refresh() {
		setSelected(this.isChecked());
		// The listener is notified on every refresh, including the one during inflation if it was
		// set before then.
		if (this.listener != null) {
			this.listener.onChecked();
		}
	}

	@Override
	public void onClick(View v) {
		AppPreferences.setNumKeyEnabled(getContext(), !AppPreferences.isNumKeyEnabled());
		this.refresh();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		this.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
	}

	public interface OnCheckedListener {
		void onChecked();
	}
}
