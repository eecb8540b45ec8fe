/*
 * Turns the space bar popup into a swipe strip: setMoreKeys keeps the real labels for drawing and
 * gives the panel one blank key. onTouchAt records where the finger went down and where it last
 * was, drawKey slides the labels by that distance, and sendKey picks a space or a language-switch
 * code from it.
 */
package com.lanlazo.broccoli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanlazo.broccoli.R;
import app.keyboard.KeyboardSettings;
import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;

/**
 * A {@link MoreKeysKeyboardView} version for SPACEBAR layout
 *
 */
public class SpaceKeyboardView extends MoreKeysKeyboardView {

    /**
     * x at the last down event; together with lastX it gives the swipe distance used by sendKey
     * and drawKey.
     */
    public int downX;
    public int lastX;
    public CharSequence[] spaceLabels;

    public SpaceKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.moreKeysKeyboardViewStyle);
    }

    @Override
    public void onLongPress(int primaryCode) {
    }

    /**
     * Sends a swipe code when the finger moved far enough sideways, a space otherwise.
     */
    @Override
    public void sendKey(int keyIndex, int x, int y, long eventTime) {
        // Threshold in pixels as a fraction of the single key's width; for example, a factor of
        // 0.25 on a 400-pixel key gives 100.
        final int limit = (int)(KeyboardSettings.swipeSpacebarLimitWidth * keyboard.keys[0].width);
        int code;
        // Positive when the finger ended left of where it went down: with a limit of 100, moving
        // 150 left sends KEYCODE_LANGUAGE, 150 right sends KEYCODE_LANGUAGE_PREVIOUS, and 60
        // either way sends a space.
        final int deltaX = downX - lastX;
        if(deltaX > limit)
            code = KeyPanel.KEYCODE_LANGUAGE;
        else if(deltaX < -limit)
            code = KeyPanel.KEYCODE_LANGUAGE_PREVIOUS;
        else
            code = ' ';
        getOnKeyboardActionListener().onKey(code, null, 0);
    }

    @Override
    public boolean onTouchAt(final int x, int y, int eventAction, long eventTime) {
        super.onTouchAt(x, y, eventAction, eventTime);

        switch(eventAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if(x != lastX){
                    invalidateAllKeys();
                }
                break;
        }
        // Updated on every action, including up, so sendKey and drawKey see the last reported
        // position.
        lastX = x;
        return true;
    }

    @Override
    public void drawKey(Key key) {
        final Canvas canvas = this.canvas;

        final Paint paint = this.paint;
        final Rect padding = this.padding;

        paint.setColor(keyTextColor);
        paint.setTextSize(keyTextSize * 4 / 3);

        paint.setTypeface(Typeface.DEFAULT);
        paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, key.pressed ? pressedShadowColor : shadowColor);
        final float left = (key.width - padding.left - padding.right) / 2 + padding.left;
        final float top = (key.height - padding.top - padding.bottom) / 2;
        final float baseline = top + (paint.getTextSize() - paint.descent()) / 2 + padding.top;

        // Labels move 4/3 as fast as the finger: a 30-pixel move to the left gives an offset of
        // 40.
        int 	offset=(downX-lastX)*4/3;
        // Draw left side label
        canvas.drawText(spaceLabels[0].toString(), left - offset, baseline, paint);

        //Draw right side label...only if there exists two labels
        if(spaceLabels.length>1)
        {
            // Moving left brings the second label in from the right; moving right brings the last
            // label in from the left.
            if(offset>=0)
                canvas.drawText(spaceLabels[1].toString(), left + key.width - offset, baseline, paint);
            else
                canvas.drawText(spaceLabels[spaceLabels.length-1].toString(), left - key.width - offset, baseline, paint);
        }
        paint.setShadowLayer(0, 0, 0, 0);
    }

    @Override
    public void setMoreKeys(int keyCode, CharSequence[] labels, int paddedPaneWidth) {
        // drawKey reads spaceLabels[0], so labels must hold at least one entry.
        spaceLabels = labels;
        super.setMoreKeys(keyCode, new CharSequence[]{" "}, paddedPaneWidth);
    }
}
