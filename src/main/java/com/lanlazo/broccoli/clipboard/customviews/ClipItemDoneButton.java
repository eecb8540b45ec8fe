/*
 * Layout container, inflated from XML, that appends a single ImageView showing the
 * clip_item_done_button drawable once inflation ends.
 */
package com.lanlazo.broccoli.clipboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.R;

/**
 * Holds one done icon added after inflation; icon stays null until onFinishInflate runs.
 */
public class ClipItemDoneButton extends LinearLayout {
    public ImageView icon;

    public ClipItemDoneButton(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Created after super.onFinishInflate, so the icon comes after any children declared in
        // the layout.
        icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.clip_item_done_button);
        addView(icon);
    }
}
