/*
 * Selectable tile for choosing a keyboard. bind fills in the image, description, title and a type
 * string, and taps on the inner button layout go to a ClickListener. Selection shows a check mask
 * and a half-transparent mask. resize shrinks the tile to a given width while keeping the 129 by
 * 81 image ratio.
 */
package com.gartaza.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.broccoli.R;

public class SelectKeyboardCheckBox extends LinearLayout implements View.OnClickListener {

	public static interface ClickListener {
		void onItemClick(SelectKeyboardCheckBox checkbox);
	}

	public FrameLayout buttonLayout;
	public String type;
	public ImageView image;
	public ImageView checkMask;
	public View alphaMask;
	public TextView title;
	public ClickListener listener;

	public SelectKeyboardCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setAlphaMask(boolean isOn) {
		setAlphaMaskV11(isOn);

		// When off, the mask is both fully transparent and gone.
		alphaMask.setVisibility(isOn ? VISIBLE : GONE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setAlphaMaskV11(boolean isOn) {
		alphaMask.setAlpha(isOn ? 0.5f : 0f);
	}

	/**
	 * type is only stored here and read back through getType, so a listener can tell which tile
	 * was tapped.
	 */
	public void bind(String name, String type, int imageRes, int descriptionRes) {
		this.type = type;
		image.setImageResource(imageRes);
		image.setContentDescription(getResources().getString(descriptionRes));
		title.setText(name);
	}

	public void resize(int width, int densityDpi) {
		// Converts dp to pixels as densityDpi / 160; at 320 dpi this gives 56 for the label
		// padding and 8 for the image padding.
		int labelPadding = (int) (densityDpi * 28 / 160 + 0.5f); // label layout padding (14 dp * 2)
		int imagePadding = (int) (densityDpi * 4 / 160 + 0.5f); // 4 dp around the image
		int defaultImageWidth = 129;
		int defaultImageHeight = 81;

		// The tile is only ever shrunk, when the width cannot fit the image's current layout width
		// plus both paddings. Because the comparison uses the current width, a later call compares
		// against the already shrunk size.
		if (width < image.getLayoutParams().width + imagePadding + labelPadding) {
			// width - label padding
			int buttonLayoutWidth = width - labelPadding;
			// Example at 320 dpi with a width of 300: the button layout becomes 244 by 153 and the
			// image 236 by 148.
			int buttonLayoutHeight = buttonLayoutWidth * defaultImageHeight / defaultImageWidth;
			buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(buttonLayoutWidth, buttonLayoutHeight));

			int imageWidth = width - imagePadding - labelPadding;
			int imageHeight = imageWidth * defaultImageHeight / defaultImageWidth;

			image.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
		}
	}

	public String getType() {
		return type;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClick(this);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		buttonLayout = findViewById(R.id.buton_layout);
		// Only the inner button layout takes taps; the title does not.
		buttonLayout.setOnClickListener(this);
		image = findViewById(R.id.image);
		alphaMask = findViewById(R.id.alpha_mask);
		checkMask = findViewById(R.id.check_mask);
		title = findViewById(R.id.title);
	}

	public void setOnListener(ClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		buttonLayout.setSelected(selected);
		checkMask.setVisibility(selected ? VISIBLE : GONE);
		setAlphaMask(selected);
	}

}
