/*
 * Keeps the symbol popup open until a release lands outside the view after at least one earlier
 * release. onPointerEvent sets pendingDismiss before the base handler runs, and refreshKeyboard,
 * which MoreKeysKeyboardView calls on key output and on releases, dismisses only when that flag is
 * set.
 */
package com.lanlazo.broccoli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanlazo.broccoli.R;

/**
 * A {@link MoreKeysKeyboardView} version for symbol keys.
 *
 */
public class SymbolKeysKeyboardView extends MoreKeysKeyboardView {

    public int touchCount;
    public boolean pendingDismiss;

    public SymbolKeysKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.moreKeysKeyboardViewStyle);
        verticalCorrection = 0;
    }

    @Override
    public boolean onPointerEvent(final MotionEvent me, int pointerId) {
        final int action = me.getActionMasked();
        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            // The first release never dismisses: it only raises touchCount to 1.
            if(touchCount >= 1 &&
                    (getMeasuredWidth() < me.getX () || me.getX() < 0
                            || getMeasuredHeight() < me.getY() || me.getY() < 0)
                    ) {
                pendingDismiss= true;
            }
            touchCount++;
        }
        return super.onPointerEvent(me, pointerId);
    }

    @Override
    public void refreshKeyboard() {
        if(pendingDismiss){
            touchCount =0;
            pendingDismiss=false;
            keyboardView.dismissPopup();
        }
    }
}
