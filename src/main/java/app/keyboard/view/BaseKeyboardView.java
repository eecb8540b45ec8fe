/*
 * Renders a key panel into an off-screen bitmap and turns touches into key events for its
 * KeyListener. setKeyboard installs the panel and its key array; onDraw repaints the bitmap only
 * when redraw is set, through drawKey and its hooks, then copies it to the screen. A touch flows
 * through onTouchEvent, processPointer and onPointerEvent into onTouchAt, which finds the key,
 * highlights it through pressKey and setCurrentKey, times a long press and sends the key on
 * release. lastSetKey is the state tying highlight, long press and release together.
 */
package app.keyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.keyboard.event.KeyListener;
import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;

import com.lanlazo.broccoli.R;

/**
 * Draws the keys of a panel (background, label or icon) and turns touches into key events for its
 * listener. Subclasses refine the touch tracking, the nearest-key search and the drawing hooks.
 */
public class BaseKeyboardView extends View {
    public KeyPanel keyboard;
    public Key[] keys;
    public KeyListener keyListener;
    /** Index of the key under the finger; kept by the subclass's touch tracking */
    public int currentKey = -1;
    /** Index of the highlighted key */
    public int lastSetKey = -1;
    public boolean aborted;
    public int[] keyIndices = new int[12];

    public Drawable keyBackground;
    /**
     * Filled from the key background's padding in the constructor.
     */
    public Rect padding = new Rect();
    public int keyTextSize;
    public int labelTextSize;
    public int keyTextColor;
    public int labelPadding;
    public float shadowRadius, shadowOffsetX, shadowOffsetY;
    public int shadowColor, pressedShadowColor;
    public int verticalCorrection;

    /**
     * The bitmap keys are drawn into, with canvas drawing on it; both are rebuilt in onDraw when
     * missing or when the view size changed.
     */
    public Bitmap buffer;
    public Canvas canvas;
    public Paint paint;
    /**
     * Set by invalidateAllKeys; while false, onDraw reuses the bitmap as it is.
     */
    public boolean redraw = true;

    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyleAttr, 0);
        keyBackground = a.getDrawable(R.styleable.KeyboardView_keyBackground);
        // Defaults apply when the style lacks an attribute: 18 and 14 pixels of text, opaque black
        // text, 4 pixels of label padding.
        keyTextSize = a.getDimensionPixelSize(R.styleable.KeyboardView_keyTextSize, 18);
        labelTextSize = a.getDimensionPixelSize(R.styleable.KeyboardView_labelTextSize, 14);
        keyTextColor = a.getColor(R.styleable.KeyboardView_keyTextColor, 0xFF000000);
        labelPadding = a.getDimensionPixelSize(R.styleable.KeyboardView_labelPadding, 4);
        shadowColor = a.getColor(R.styleable.KeyboardView_shadowColor, 0);
        pressedShadowColor = a.getColor(R.styleable.KeyboardView_pressedShadowColor, shadowColor);
        shadowRadius = a.getFloat(R.styleable.KeyboardView_shadowRadius, 0f);
        shadowOffsetX = a.getFloat(R.styleable.KeyboardView_shadowOffsetX, 0f);
        shadowOffsetY = a.getFloat(R.styleable.KeyboardView_shadowOffsetY, 0f);
        verticalCorrection = a.getDimensionPixelOffset(R.styleable.KeyboardView_verticalCorrection, 0);
        a.recycle();
        if (keyBackground != null) keyBackground.getPadding(padding);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnKeyboardActionListener(KeyListener listener) {
        keyListener = listener;
    }

    public KeyListener getOnKeyboardActionListener() {
        return keyListener;
    }

    public void setKeyboard(KeyPanel keyboard) {
        // Unhighlights the old key while lastSetKey still indexes the old key array.
        releaseKey(lastSetKey);
        this.keyboard = keyboard;
        keys = keyboard == null ? null : keyboard.keys;
        lastSetKey = -1;
        // Layout is requested because the measured size comes from the panel's widest row and
        // total height; dropping buffer forces a fresh bitmap.
        requestLayout();
        buffer = null;
        invalidateAllKeys();
    }

    public void invalidateAllKeys() {
        redraw = true;
        invalidate();
    }

    /** Drops the draw buffer; subclasses also close their popups. */
    public void release() {
        buffer = null;
        // onDraw rebuilds both on the next draw, since a null buffer counts as missing.
        canvas = null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
            return;
        }
        int width = keyboard.maxRowWidth + getPaddingLeft() + getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // A bounded spec caps the width: a 1080-pixel row with no padding under a 720-pixel
            // limit measures 720; the height is never capped.
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, keyboard.totalHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onDraw(Canvas viewCanvas) {
        super.onDraw(viewCanvas);
        if (keyboard == null || getWidth() == 0 || getHeight() == 0) return;
        if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
            // A size change gives a new bitmap and forces a full repaint.
            buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(buffer);
            redraw = true;
        }
        if (redraw) {
            buffer.eraseColor(0);
            for (Key key : keys) {
                canvas.save();
                // Translating lets drawKey work in key-local coordinates; the debug hook runs
                // after restore, in buffer coordinates.
                canvas.translate(key.x + getPaddingLeft(), key.y + getPaddingTop());
                drawKey(key);
                canvas.restore();
                drawKeyDebug(key);
            }
            drawOverlay();
            redraw = false;
        }
        viewCanvas.drawBitmap(buffer, 0, 0, null);
    }

    /** Draws one key in key-local coordinates: its background, then its label or icon. */
    public void drawKey(Key key) {
        int grow = getGrowSize(key);
        if (keyBackground != null) {
            keyBackground.setState(key.getState());
            // The grow size widens the background on all four sides; with the default 0 it fills
            // the key exactly.
            keyBackground.setBounds(-grow, -grow, key.width + grow, key.height + grow);
            keyBackground.draw(canvas);
        }
        drawKeyLabel(key);
    }

    public void drawKeyLabel(Key key) {
        CharSequence label = getKeyLabel(key);
        if (label != null) {
            String text = label.toString();
            // Multi-character labels on keys with fewer than two codes use the label size, and
            // every multi-character label is bold.
            paint.setTextSize(text.length() > 1 && key.codes.length < 2 ? labelTextSize : keyTextSize);
            paint.setTypeface(text.length() > 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            paint.setColor(keyTextColor);
            paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, key.pressed ? pressedShadowColor : shadowColor);
            // Centers the text vertically: a 100-pixel key with 40-pixel text and descent 10 gets
            // baseline 65.
            float baseline = (key.height + paint.getTextSize() - paint.descent()) / 2;
            canvas.drawText(text, key.width / 2f, baseline, paint);
            // The shadow is cleared so later drawing with this paint has none.
            paint.setShadowLayer(0, 0, 0, 0);
            return;
        }
        Drawable icon = getKeyIcon(key);
        if (icon != null) {
            // The icon keeps its intrinsic size capped at the key, or fills the key when it
            // reports none, and is centered: 48 wide in a 120-wide key starts at 36.
            int w = Math.min(icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : key.width, key.width);
            int h = Math.min(icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : key.height, key.height);
            int left = (key.width - w) / 2, top = (key.height - h) / 2;
            icon.setBounds(left, top, left + w, top + h);
            icon.draw(canvas);
        }
    }

    public void drawKeyDebug(Key key) { }

    /** Drawn over the keys, after all of them. */
    public void drawOverlay() { }

    public Drawable getKeyIcon(Key key) {
        // Giving the icon the key's state lets a state-dependent icon follow the press.
        if (key.icon != null) key.icon.setState(key.getState());
        return key.icon;
    }

    /** Extra pixels a key is drawn larger by. */
    public int getGrowSize(Key key) {
        return 0;
    }

    /** A single letter is shown in the case of the shift state. */
    public CharSequence formatLabel(CharSequence label) {
        if (label != null && label.length() == 1 && keyboard != null && keyboard.shifted) {
            return label.toString().toUpperCase();
        }
        return label;
    }

    /** A key with shifted codes shows its current code, which shifting may have changed. */
    public CharSequence getKeyLabel(Key key) {
        if (key.altCodes != null && key.label != null && key.label.length() == 1) {
            // The shown character is codes[0], which setShifted swaps, so such a key is not
            // upper-cased by formatLabel; a key labelled 1 with shifted code ! shows ! when
            // shifted.
            return String.valueOf((char) key.codes[0]);
        }
        return formatLabel(key.label);
    }

    /** A move that stays on the highlighted key changes nothing, so nothing is redrawn. */
    public void setCurrentKey(int keyIndex) {
        if (keys == null || keyIndex == lastSetKey) return;
        // Out-of-range indices, such as -1, are skipped, so -1 only clears the old highlight.
        if (lastSetKey >= 0 && lastSetKey < keys.length) keys[lastSetKey].pressed = false;
        lastSetKey = keyIndex;
        if (keyIndex >= 0 && keyIndex < keys.length) keys[keyIndex].pressed = true;
        invalidateAllKeys();
    }

    public void pressKey(int keyIndex) {
        setCurrentKey(keyIndex);
    }

    public void releaseKey(int keyIndex) {
        if (keys != null && keyIndex >= 0 && keyIndex < keys.length) keys[keyIndex].pressed = false;
        invalidateAllKeys();
    }

    /** Sends the key: its text if it has one, else its code, then its release. */
    public void onPress(int keyIndex, int x, int y, long eventTime) {
        // Needs keys and a listener set; an index off the panel sends nothing.
        if (keyIndex < 0 || keyIndex >= keys.length) return;
        Key key = keys[keyIndex];
        if (key.hint != null) keyListener.onText(key.hint);
        else keyListener.onKey(key.codes[0], key.codes, 0);
        // The release carries codes[0] whether text or a code was sent.
        keyListener.onRelease(key.codes[0]);
    }

    public void sendKey(int keyIndex, int x, int y, long eventTime) {
        onPress(keyIndex, x, y, eventTime);
    }

    /** The key under the point, or -1 when the point is on no key. */
    public int getNearestKeyIndex(int x, int y, int[] allKeys) {
        if (keys == null) return -1;
        // The first key in array order containing the point wins; the nearby array is not used
        // here.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].isInside(x, y)) return i;
        }
        return -1;
    }

    public int getKeyIndex(int x, int y, int[] nearby) {
        return getNearestKeyIndex(x, y, nearby);
    }

    public void onLongPress(int primaryCode) {
        keyListener.onLongPress(primaryCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // For a move event the action index is 0, so the first pointer's position is used.
        return processPointer(me, me.getPointerId(me.getActionIndex()));
    }

    public boolean processPointer(MotionEvent me, int pointerId) {
        return onPointerEvent(me, pointerId);
    }

    /** Moves the touch into content coordinates and tracks it. */
    public boolean onPointerEvent(MotionEvent me, int pointerId) {
        int index = me.findPointerIndex(pointerId);
        // A pointer no longer in the event is consumed without tracking.
        if (index < 0) return true;
        int x = (int) me.getX(index) - getPaddingLeft();
        // verticalCorrection shifts the touch point down by that many pixels before the key
        // lookup.
        int y = (int) me.getY(index) - getPaddingTop() + verticalCorrection;
        return onTouchAt(x, y, me.getActionMasked(), me.getEventTime());
    }

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Fires with whatever key is highlighted when the timeout ends, if any.
            if (lastSetKey >= 0 && lastSetKey < keys.length) onLongPress(keys[lastSetKey].codes[0]);
        }
    };

    /** Down and move press the key under the finger, up sends it. */
    public boolean onTouchAt(int x, int y, int action, long eventTime) {
        int keyIndex = getKeyIndex(x, y, null);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Press feedback goes to the listener only when the touch lands on a key, but the
                // highlight and the timer run either way.
                if (keyIndex >= 0) keyListener.onPress(keys[keyIndex].codes[0]);
                pressKey(keyIndex);
                removeCallbacks(longPress);
                // Any earlier timer is removed first so only one long press is pending.
                postDelayed(longPress, android.view.ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the highlighted key cancels the long press, and it is not restarted
                // on the new key.
                if (keyIndex != lastSetKey) removeCallbacks(longPress);
                pressKey(keyIndex);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                removeCallbacks(longPress);
                // An up off every key reaches onPress with -1 and sends nothing.
                sendKey(keyIndex, x, y, eventTime);
                pressKey(-1);
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                pressKey(-1);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
