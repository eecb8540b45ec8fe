/*
 * Shows a 3 by 3 swipe pad for a Hangul key: the key's own letter sits in the centre, four vowel
 * choices sit above, left, right and below it, and the corners are blank. With maxColumnSize 3,
 * nine labels give (9+2)/3 = 3 rows of 3, so indexes run 0 to 8 row by row. A down event reports
 * the centre key, and recentKeys keeps the last three distinct keys pressed.
 */
package com.lanlazo.broccoli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanlazo.broccoli.R;
import app.hangul.Hangul;

import java.util.Arrays;

public class SwipeKeysKeyboardView extends MoreKeysKeyboardView {

    public boolean swiping;
    /**
     * recentKeys[0] is the newest mapped index; all entries are zeroed on each down event.
     */
    public int[]	recentKeys =new int[3];

    public SwipeKeysKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.moreKeysKeyboardViewStyle);
        setMaxColumnSize(3);
        verticalCorrection = 0;
    }

    @Override
    public void pressKey(int keyIndex) {
        int mappedIndex = mapKeyIndex(keyIndex);
        // Invalid indexes and repeats of the newest key are skipped, so only changes of key are
        // recorded.
        if (mappedIndex != -1 && mappedIndex != recentKeys[0]) {
            // to detect slide pattern we need 2 recent slide code.
            recentKeys[2] = recentKeys[1];
            recentKeys[1] = recentKeys[0];
            recentKeys[0] = mappedIndex;
        }

        super.pressKey(mapKeyIndex(keyIndex));
    }

    /**
     * Corners fold sideways: 0 and 6 map to 3 (left), 2 and 8 map to 5 (right); -1 and every other
     * index pass through unchanged.
     */
    public final int mapKeyIndex(int keyIndex) {
        switch (keyIndex) {
            case 6:
            case 0:
                return 3;
            case 8:
            case 2:
                return 5;
            case -1:
                return -1;
        }
        return keyIndex;
    }

    @Override
    public void sendKey(int keyIndex, int x, int y, long eventTime) {
        int mappedIndex = mapKeyIndex(keyIndex);
        // Blank cells and a missing key send nothing; the lookup uses the mapped index.
        if (mappedIndex == -1 || keys[mappedIndex].codes[0] == ' ')
            return;

        super.sendKey(mappedIndex, x, y, eventTime);
    }

    @Override
    public boolean onTouchAt(final int x, int y, int eventAction, long eventTime) {
        // swiping is set before super.onTouchAt, so any getKeyIndex call made inside it reports
        // the centre key for the down event only.
        if (eventAction == MotionEvent.ACTION_DOWN) {
            // Starting swipe interaction, reset recent keys
            swiping = true;
            Arrays.fill(recentKeys, 0);
        }
        else {
            swiping = false;
        }
        super.onTouchAt(x, y, eventAction, eventTime);

        return true;
    }

    @Override
    public int getKeyIndex(int x, int y, int[] nearby) {
        // While swiping, always report the center key
        return swiping ? 4 : super.getKeyIndex(x, y, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        final int action = me.getActionMasked();
        long time = me.getEventTime();
        // Copies only the masked action and the first pointer's coordinates into a new event whose
        // down time equals its event time; it is recycled right after super handles it.
        final MotionEvent touchMotionEvent =
                MotionEvent.obtain(time, time, action, me.getX(), me.getY(), me.getMetaState());

        boolean result = super.onTouchEvent(touchMotionEvent);
        touchMotionEvent.recycle();

        return result;
    }

    @Override
    public void setMoreKeys(int keyCode, CharSequence[] labels, int paddedPaneWidth) {
        // Labels not matched below leave this null, so the base class builds a panel with no
        // labels.
        CharSequence[] moreLabels = null;

        // set sliding labels only if the button can be sliding in.
        CharSequence label = labels[0];
        char c = label.charAt(0);
        if(Hangul.isConsonant(c)){
            char [] sliding = new char[6];
            sliding[0] = Hangul.composeSyllable(c,'ㅗ');
            sliding[1] = Hangul.composeSyllable(c,'ㅓ');
            sliding[2] = Hangul.composeSyllable(c,'ㅏ');
            sliding[3] = Hangul.composeSyllable(c,'ㅜ');
            moreLabels = new CharSequence[] {
                    " ",
                    String.valueOf(sliding[0]),
                    " ",
                    String.valueOf(sliding[1]),
                    String.valueOf(c),
                    String.valueOf(sliding[2]),
                    " ",
                    String.valueOf(sliding[3]),
                    " "};
        } else if ("ㅡ".equals(label)) {
            moreLabels = new CharSequence[] { " ", "ㅗ", " ", "ㅓ", "ㅡ", "ㅏ", " ", "ㅜ", " " };
        } else if ("ㅣ".equals(label)) {
            moreLabels = new CharSequence[] { " ", "ㅗ", " ", "ㅓ", "ㅣ", "ㅏ", " ", "ㅜ", " " };
        } else if ("ㅡㆍ".equals(label)) {
            moreLabels = new CharSequence[] { " ", "ㅛ", " ", "ㅕ", "ㅡ", "ㅑ", " ", "ㅠ", " " };
        } else if ("ㆍㅣ".equals(label)) {
            moreLabels = new CharSequence[] { " ", "ㅛ", " ", "ㅕ", "ㅣ", "ㅑ", " ", "ㅠ", " " };
        } else if ("ㆍㆍ".equals(label)) {
            // Here the centre cell is blank, so only a swipe to a side sends a key.
            moreLabels = new CharSequence[] { " ", "ㅛ", " ", "ㅕ", " ", "ㅑ", " ", "ㅠ", " " };
        }
        super.setMoreKeys(keyCode, moreLabels, paddedPaneWidth);
    }
}
