/*
 * Shows one clipboard entry as a tappable cell whose look depends on mode and on the entry's lock
 * flag. After inflation the child views are looked up, and taps on the inner frame reach onClick,
 * which may toggle selection and then calls the listener. setSelected and refreshAppearance both
 * read data, so data and mode must be set before either runs.
 */
package com.lanlazo.broccoli.clipboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.broccoli.R;
import app.keyboard.ViewIds;
import clipboard.ClipItem;

public class ClipItemCheckBox extends LinearLayout implements View.OnClickListener {
    public interface SelectionListener {
        void onItemClick(ClipItemCheckBox box);
    }

    public FrameLayout layout;
    public ImageView button;
    public TextView text;
    public ImageView lockIcon;

    public ClipItem data;
    /**
     * Read as 0, 1 or 2 by onClick and refreshAppearance; any other value keeps the plain button
     * and a hidden lock icon, and a tap never toggles.
     */
    public int mode;
    public SelectionListener listener;

    public ClipItemCheckBox(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ClipItem getData() {
        return data;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        layout = findViewById(ViewIds.clip_item_layout);
        button = findViewById(ViewIds.clip_item_button);
        text = findViewById(ViewIds.clip_item_text);
        lockIcon = findViewById(ViewIds.clip_item_icon);
        layout.setOnClickListener(this);
    }

    public void setOnListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Mirrors the state onto the check button and redraws, so a selection change made from
     * outside, as by ClipboardMainView, also updates the icons.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        button.setSelected(selected);
        refreshAppearance();
    }

    @Override
    public void onClick(View v) {
        // modes 1 and 2 are selection modes: a tap toggles the item, but not a locked one in mode 2
        if (mode == 1 || mode == 2 && !data.isLocked()) {
            setSelected(!isSelected());
        }

        // Runs after any toggle above, so the listener sees the new state; taps that do not toggle
        // still reach it.
        if (listener != null) {
            listener.onItemClick(this);
        }
    }

    public final void refreshAppearance() {
        int buttonDrawable = R.drawable.clip_item_check_button_normal;
        int lockDrawable = R.drawable.img_ic_clip_lock;
        int lockVisibility = View.GONE;

        if (mode == 0) {
            if (data.isLocked()) {
                lockVisibility = View.VISIBLE;
            }
        } else if (mode == 2) {
            // An unlocked entry is checkable and shows the checked badge only while selected; a
            // locked one keeps the plain button and always shows the lock.
            if (!data.isLocked()) {
                buttonDrawable = isSelected() ? R.drawable.clip_item_check_button_checked : R.drawable.clip_item_check_button_checkable;
                lockVisibility = isSelected() ? View.VISIBLE : View.GONE;
                lockDrawable = R.drawable.img_ic_clip_checked;
            } else {
                lockVisibility = View.VISIBLE;
            }
        } else if (mode == 1) {
            // Every entry is checkable here, locked or not, with the locked-checked badge while
            // selected.
            buttonDrawable = isSelected() ? R.drawable.clip_item_check_button_checked : R.drawable.clip_item_check_button_checkable;
            lockVisibility = isSelected() ? View.VISIBLE : View.GONE;
            lockDrawable = R.drawable.img_ic_clip_lock_checked;
        }
        button.setBackgroundResource(buttonDrawable);
        text.setText(data.text);
        lockIcon.setVisibility(lockVisibility);
        lockIcon.setImageResource(lockDrawable);
    }
}
