/*
 * Wraps one ImageView showing the select-all drawable in a LinearLayout; the icon is created once
 * XML inflation finishes, and callers enable or grey it out through setActionEnabled.
 */
package com.lanlazo.broccoli.clipboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.R;

public class ClipSelectAllButton extends LinearLayout {
    public ImageView icon;

    public ClipSelectAllButton(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.clip_selectall_button);
        icon.setEnabled(true);
        addView(icon);
    }

    /**
     * Only valid after onFinishInflate, since icon is null until then.
     */
    public void setActionEnabled(boolean enabled) {
        icon.setEnabled(enabled);
    }
}
