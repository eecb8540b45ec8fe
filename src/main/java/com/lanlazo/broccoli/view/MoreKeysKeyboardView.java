package com.lanlazo.broccoli.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanlazo.broccoli.R;
import app.keyboard.layout.KeyPanel;
import app.keyboard.view.BaseKeyboardView;
import app.keyboard.event.KeyListener;

/**
 * A keyboard view that shows a panel of more keys for a key of the main keyboard.
 */
public class MoreKeysKeyboardView extends BaseKeyboardView {

    public int maxColumnSize;

    /**
     * Forwards to the parent keyboard's listener and closes the popup after a key or text is sent.
     * Move and repeat are ignored.
     */
    public final KeyListener moreKeysListener = new KeyListener() {
        @Override
        public void onMove(int primaryCode, int x, int y, long eventTime) {
        }

        @Override
        public void onText(CharSequence text) {
            actionListener.onText(text);
            refreshKeyboard();
        }

        @Override
        public void onPress(int primaryCode) {
            actionListener.onPress(primaryCode);
        }

        @Override
        public void onKey(int keyCode, int[] keyCodes, int multiTapIndex) {
            actionListener.onKey(keyCode, keyCodes, multiTapIndex);
            refreshKeyboard();
        }

        @Override
        public void onRepeat(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
            actionListener.onRelease(primaryCode);
        }
    };
    // Listener of the parent keyboard that this panel forwards key events to.
    public KeyListener actionListener;

    public MoreKeysKeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.moreKeysKeyboardViewStyle);
    }

    public MoreKeysKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOnKeyboardActionListener(moreKeysListener);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreKeysKeyboardView, defStyle, R.style.MoreKeysKeyboardView);
        // Falls back to 10 columns when neither the attributes nor the style set it.
        maxColumnSize = a.getInt(R.styleable.MoreKeysKeyboardView_maxColumnSize, 10);
        a.recycle();
    }

    public int touchX;
    public int touchY;

    public MainKeyboardView keyboardView;
    public int getMaxColumnSize() {
        return maxColumnSize;
    }

    public void setMaxColumnSize(int maxColumns) {
        this.maxColumnSize = maxColumns;
    }

    /**
     * Set keys to this keyboard view.
     * @param parentKeyCode	Keycode for series key
     * @param labels Label strings of the more keys series.
     * @param paddedPaneWidth Horizontal padding of the parent view.
     */
    public void setMoreKeys(int parentKeyCode, CharSequence[] labels, int paddedPaneWidth) {
        final KeyPanel moreKeysKeyboard;
        if(labels != null && labels.length > 0) {
            // spread the labels evenly over the fewest rows allowed by maxColumnSize.
            int labelCount = labels.length;

            // Ceiling divisions. Example: 14 labels with maxColumnSize 10 give 2 rows, then 7
            // columns, rather than rows of 10 and 4. maxColumnSize must be positive.
            int maxRows = (labelCount + maxColumnSize - 1) / maxColumnSize;

            int maxColumn = (labelCount + maxRows - 1) / maxRows;
            moreKeysKeyboard = new KeyPanel(getContext(), parentKeyCode, labels, maxColumn, paddedPaneWidth);
        }
        else
            moreKeysKeyboard = new KeyPanel(getContext(), parentKeyCode);

        setKeyboard(moreKeysKeyboard);
    }

    public void attachToKeyboard(View view, int parentKeyCode, CharSequence[] labels) {
        // The keys are set before the cast, so a view that is not a MainKeyboardView throws after
        // the panel is already filled.
        setMoreKeys(parentKeyCode, labels, view.getPaddingLeft() + view.getPaddingRight());
        keyboardView = (MainKeyboardView) view;

        // save parent callback to delegate callbacks.
        actionListener = keyboardView.getOnKeyboardActionListener();
    }

    @Override
    public boolean onPointerEvent(final MotionEvent me, int pointerId) {
        boolean result = super.onPointerEvent(me, pointerId);
        final int action = me.getActionMasked();

        // Any lifted finger closes the popup, but only after the base class has handled the event.
        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            refreshKeyboard();
        }

        return result;
    }

    /**
     * Requires attachToKeyboard to have set keyboardView.
     */
    public void refreshKeyboard() {
        keyboardView.dismissPopup();
    }

    /**
     * Keys whose first code is a space are empty cells of the panel and send nothing.
     */
    @Override
    public void sendKey(int keyIndex, int x, int y, long eventTime) {
        // Indexes of -1 or past the key array skip the lookup and go straight to the base class.
        if(keyIndex == -1 || keyIndex >= keys.length
                || keys[keyIndex].codes[0] != ' ')
            super.sendKey(keyIndex, x, y, eventTime);
    }

    /**
     * Keys whose first code is a space are empty cells of the panel and are not pressed.
     */
    @Override
    public void pressKey(int keyIndex) {
        if(keyIndex == -1 || keyIndex >= keys.length
                || keys[keyIndex].codes[0] != ' ')
            super.pressKey(keyIndex);
    }
}
