/*
 * Draws and drives the main on-screen keyboard. It turns raw touch pointers into key presses for
 * the key listener, shows a floating preview of the key under the finger, repeats held repeatable
 * keys, handles multi-tap keys that cycle through several codes, and opens long-press popups that
 * take over the touch stream. processPointer is the hub: a down schedules repeat and long-press
 * messages on the handler, a move tracks which key is touched and for how long, and an up commits
 * the key through onPress. Preview, repeat and long-press work runs later through the handler.
 * While a popup is open, onTouchEvent forwards translated events to popupKeyboardView, and popup
 * containers are cached per key until the keyboard is replaced or the view is released.
 */
package com.lanlazo.broccoli.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlazo.broccoli.R;
import app.keyboard.KeyboardSettings;
import app.keyboard.LayoutResources;
import app.keyboard.ViewIds;
import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;
import app.keyboard.layout.Keyboard;
import app.keyboard.view.BaseKeyboardView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MainKeyboardView extends BaseKeyboardView {

    /**
     * Message codes for the handler below; cancelPendingMessages removes repeat, long-press and
     * show-preview messages but leaves a pending preview dismissal in the queue.
     */
    private static final int MSG_SHOW_PREVIEW = 1;
    private static final int MSG_DISMISS_PREVIEW = 2;
    private static final int MSG_REPEAT_KEY = 3;
    private static final int MSG_LONG_PRESS = 4;

    /**
     * Times in milliseconds: the default wait before hiding the preview, the wait from touch-down
     * to the second repeat, and the gap between later repeats.
     */
    private static final int DELAY_AFTER_PREVIEW = 70;
    private static final int DELAY_BEFORE_REPEAT = 400;
    private static final int DELAY_BETWEEN_REPEAT = 50;

    /**
     * Held-key acceleration used by startKeyRepeat: one more character per repeat tick for every
     * 10 ticks, never more than 20 per tick.
     */
    private static final int KEY_GROW_REPEAT_EVERY_STEPS = 10;
    private static final int KEY_GROW_REPEAT_MAX_CHARS = 20;

    /**
     * Long-press entries for the autotext popup, shared by all instances; setAutoTexts fills it in
     * reverse order, padded at the front to a multiple of three.
     */
    public static CharSequence[] autoTexts;

    // Background states for the preview and popup: [position][has more keys]
    public static final int[][][] stateDrawableStates = {
        {View.EMPTY_STATE_SET, {R.attr.state_has_morekeys}},
        {{R.attr.state_left}, {R.attr.state_left, R.attr.state_has_morekeys}},
        {{R.attr.state_left_edge}, {R.attr.state_left_edge, R.attr.state_has_morekeys}},
        {{R.attr.state_right}, {R.attr.state_right, R.attr.state_has_morekeys}},
        {{R.attr.state_right_edge}, {R.attr.state_right_edge, R.attr.state_has_morekeys}},
    };

    public static int initialPointerCount = 16;
    public static int multiTabThreshold = 70;
    public static int defaultMultiTabInterval = 300;

    /**
     * Optional themed icons read from the style; getKeyIcon falls back to the key's own icon
     * whenever the matching one is null.
     */
    public Drawable deleteDrawable;
    public Drawable returnDrawable;
    public Drawable shiftDrawable;
    public Drawable shiftLockedDrawable;
    public Drawable spaceDrawable;
    public Drawable spaceModifierDrawable;
    public Drawable spaceKoDrawable;
    public Drawable spaceEnDrawable;
    public Drawable spaceKoCDrawable;
    public Drawable searchDrawable;
    public Drawable voiceDrawable;
    public Drawable languageDrawable;
    public Drawable upDrawable;
    public Drawable downDrawable;
    public Drawable leftDrawable;
    public Drawable rightDrawable;

    /**
     * Key preview bubble. previewX and previewY hold the last position chosen by showPreview in
     * window coordinates, and previewTextSize is the inflated layout's text size, restored for
     * ordinary labels.
     */
    public PopupWindow previewPopup;
    public int previewX;
    public int previewY;
    public int previewOffset;
    public int previewHeight;
    /**
     * Extra size getGrowSize reports for a highlighted key while key growing is enabled.
     */
    public int keyExpandSize;
    public TextView previewText;
    public int previewTextSize;

    // Popup view and popup window
    public int popupLayoutId;
    /**
     * Layout inflated for the space-key popup; popupLayoutId is the generic long-press layout and
     * also gates whether any popup opens at all.
     */
    public int spacePopupLayoutId;
    /**
     * Single window reused for every long-press popup; popupShowing mirrors whether it is up and
     * makes processPointer ignore this view's own touches.
     */
    public PopupWindow popupWindow;
    public View popupParent;
    /**
     * Measured popup containers keyed by Key, so a popup is inflated and measured once per key
     * until setKeyboard or release clears the map.
     */
    public Map<Key, View> popupViewCache;
    /**
     * Color painted over the whole keyboard by drawOverlay while a generic popup is open.
     */
    public int backgroundDimColor;
    public int popupOffset;
    public int hintTextSize;
    public int hintTextColor;
    /**
     * When set, the key's own character is added to its popup, at the start for left-aligned
     * popups and at the end otherwise.
     */
    public boolean popupAddBaseCode;

    /**
     * Slide correction state: when the finger moves to another key, the old key, its touch point
     * and the time spent on it are kept so a very short final press can be credited to the
     * previous key on release.
     */
    public int previousKey;
    public long prevKeyDuration;
    public long keyPressDuration;
    public boolean popupShowing;
    /**
     * lastPressTime and lastKeyIndex record the last committed key; a down on the same multi-code
     * key within multiTabIntervalMs advances the multi-tap cycle.
     */
    public long lastEventTime;
    public long lastPressTime;
    public int lastKeyIndex;
    /**
     * Squared radius within which a key counts as near a touch; computed from the average key size
     * in setKeyboard.
     */
    public int keyDistanceThreshold;
    /**
     * Distances kept parallel to the code list filled by getNearestKeyIndex; its length of 16
     * bounds how many nearby codes are kept.
     */
    public int[] nearestDistances = new int[16];

    /**
     * Multi-tap state: multiTabIndex is the index into the key's codes that the next commit emits,
     * or -1 for a fresh start that emits the first code without deleting anything.
     */
    public boolean inMultiTab;
    public int multiTabIndex;
    public int multiTabIntervalMs = defaultMultiTabInterval;
    public CharSequence[] languageNames;
    /**
     * Scratch buffer holding the single character of a multi-tap preview.
     */
    public StringBuilder textBuilder = new StringBuilder(1);
    /**
     * When true, tapping past the last code of a multi-tap key wraps to the first code and
     * replaces the character; when false the cycle restarts and a new character is appended.
     */
    public boolean multiTabRotation;

    /**
     * Whether to show touch points
     */
    public boolean showTouchPoints = false;

    /**
     * Index of the key being auto-repeated, or -1; while it is set, an up does not commit the key
     * again and a slide to another key is not recorded as a new press.
     */
    public int repeatKeyIndex = -1;
    /**
     * Repeat ticks since the key went down; drives the acceleration in startKeyRepeat.
     */
    public int repeatCount;
    public int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    /**
     * Event time of the last down; keyPressDuration is measured from here when a move first lands
     * on a key. previewEnabled gates all preview scheduling in setCurrentKey.
     */
    public long downTime;
    public boolean previewEnabled = true;
    public int previousTouchX;
    public int previousTouchY;
    /**
     * Last touch in key coordinates after padding and vertical correction; also the anchor used to
     * place popups.
     */
    public int lastTouchX;
    public int lastTouchY;
    public int previewDismissDelay = DELAY_AFTER_PREVIEW;
    /**
     * Keyboard inside the currently open popup; it receives forwarded touch events translated by
     * setTranslatedEvent.
     */
    public MoreKeysKeyboardView popupKeyboardView;

    public FirebaseAnalytics analytics;

    /**
     * Code of the delete key; passed as the nearby-codes list when a multi-tap replaces its
     * previous character.
     */
    public static final int[] deleteKeyCodes = {
        -5
    };

    /**
     * Reference glyph whose bounds size and place the hint drawn in a key corner.
     */
    public static final char[] measureChars = {
            'M'
    };

    /**
     * Scratch array for this view's window location, refreshed before each popup is placed;
     * showPreview also overwrites it with the screen location.
     */
    public final int[] windowOffset = new int[2];

    public boolean growKeyEnabled = true;

    /**
     * Runs all delayed work (preview show and hide, key repeat, long press) on the looper of the
     * thread that created the view.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PREVIEW:
                    try {
                        // Errors while building the preview are printed and dropped so one bad key
                        // does not break message handling.
                        showPreview(msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_DISMISS_PREVIEW:

                    // Hides only the text; the preview window itself stays open so a later preview
                    // can reuse it.
                    previewText.setVisibility(INVISIBLE);
                    break;

                case MSG_REPEAT_KEY:

                    // Emits the next burst and re-posts itself, so repetition continues until
                    // cancelPendingMessages removes the message.
                    repeatCurrentKey(MainKeyboardView.this);
                    msg = Message.obtain(MainKeyboardView.this.handler, MSG_REPEAT_KEY);
                    MainKeyboardView.this.handler.sendMessageDelayed(msg, DELAY_BETWEEN_REPEAT);
                    break;

                case MSG_LONG_PRESS:

                    // msg.obj is the MotionEvent captured at down or move; showKeyPopup rewrites
                    // it as a down and forwards it to the popup.
                    showKeyPopup(MainKeyboardView.this, (MotionEvent) msg.obj);
                    break;
            }

            return false;
        }
    });

    /**
     * Handler-side entry for a repeat tick; always reports success.
     */
    public static boolean repeatCurrentKey(MainKeyboardView view) {

        view.startKeyRepeat();
        return true;
    }

    /**
     * Reads theme attributes with fallbacks (80 px preview height, 2 px key growth, 9 px hints),
     * inflates the preview text view and prepares the two popup windows. previewText stays null
     * when the style names no preview layout.
     */
    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.mainKeyboardViewStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainKeyboardView,
                R.attr.mainKeyboardViewStyle, R.style.MainKeyboardView);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int previewLayoutId = a.getResourceId(R.styleable.MainKeyboardView_keyPreviewLayout, 0);
        previewOffset = a.getDimensionPixelOffset(R.styleable.MainKeyboardView_keyPreviewOffset, 0);
        previewHeight = a.getDimensionPixelSize(R.styleable.MainKeyboardView_keyPreviewHeight, 80);
        keyExpandSize = a.getDimensionPixelSize(R.styleable.MainKeyboardView_keyExpandSize, 2);

        popupLayoutId = a.getResourceId(R.styleable.MainKeyboardView_popupLayout, 0);
        spacePopupLayoutId = a.getResourceId(R.styleable.MainKeyboardView_spacePopupLayout, 0);
        popupOffset = a.getDimensionPixelSize(R.styleable.MainKeyboardView_popupOffset, 0);

        backgroundDimColor = a.getColor(R.styleable.MainKeyboardView_backgroundDimColor, Integer.MIN_VALUE);

        hintTextSize = a.getDimensionPixelSize(R.styleable.MainKeyboardView_hintTextSize, 9);
        hintTextColor = a.getColor(R.styleable.MainKeyboardView_hintTextColor, Integer.MIN_VALUE);
        popupAddBaseCode = a.getBoolean(R.styleable.MainKeyboardView_popupAddBaseCode, false);

        deleteDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolDelete);
        returnDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolReturn);
        searchDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolSearch);
        shiftDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolShift);
        shiftLockedDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolShiftLocked);
        spaceDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolSpace);
        spaceModifierDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolSpaceModifier);
        spaceEnDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolSpaceEn);
        spaceKoDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolSpaceKo);
        spaceKoCDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolSpaceKo_C);

        languageDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolLanguage);
        voiceDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolVoice);

        upDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolUp);
        downDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolDown);
        leftDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolLeft);
        rightDrawable = a.getDrawable(R.styleable.MainKeyboardView_symbolRight);

        // Every value is read before the TypedArray is recycled, since it must not be used
        // afterwards.
        a.recycle();

        previewPopup = new PopupWindow(context);

        if (previewLayoutId != 0) {
            previewText = (TextView) inflate.inflate(previewLayoutId, null, false);
            previewTextSize = (int) previewText.getTextSize();
            previewPopup.setContentView(previewText);
            previewPopup.setBackgroundDrawable(null);
        }
        // The preview never takes touches, so presses keep reaching the keyboard beneath it.
        previewPopup.setTouchable(false);
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(null);
        // The key preview attaches to this view until setPopupParent names another; long-press
        // popups always attach to this view.
        popupParent = this;

        paint = new Paint();
        paint.setAntiAlias(true);
        // Text size starts at zero; drawing code sets the size it needs before each use.
        paint.setTextSize(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAlpha(255);
        popupViewCache = new HashMap<>();

        resetKeyState();

        // Analytics handle, used only to log the opening of the autotext popup.
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    /**
     * Clears multi-tap tracking so the next press starts a new cycle and cannot match the previous
     * key.
     */
    public final void resetKeyState() {

        lastKeyIndex = -1;
        multiTabIndex = 0;
        lastPressTime = -1;
        inMultiTab = false;
    }

    /**
     * Installing a keyboard drops pending messages for the old keys, recomputes the near-key
     * threshold and empties the popup cache, since cached containers belong to the old Key
     * objects.
     */
    @Override
    public void setKeyboard(KeyPanel keyboard) {
        super.setKeyboard(keyboard);

        cancelPendingMessages();

        if (keyboard != null && keys != null) {

            final int length = keys.length;
            int perimeter = 0;

            for (int i = 0; i < length; i++) {

                Key key = keys[i];
                // Sums each key's smaller side plus its gap; the average, scaled by 1.4 and
                // squared, becomes keyDistanceThreshold. For 10 keys with smaller side 100 and gap
                // 10: 1100 * 1.4 / 10 = 154, squared 23716.
                perimeter += Math.min(key.width, key.height) + key.gap;
            }

            // With no keys the old threshold is kept, which also avoids dividing by zero.
            if (perimeter >= 0 && length != 0) {
                final float extraKeySpacious = 1.4f;
                keyDistanceThreshold = (int) (perimeter * extraKeySpacious / length);
                keyDistanceThreshold *= keyDistanceThreshold; // Square it for comparison.
            }
        }

        popupViewCache.clear();
    }

    /**
     * Time in milliseconds within which a repeated tap on the same multi-code key advances its
     * cycle.
     */
    public void setMultiTabInterval(int value) {
        multiTabIntervalMs = value;
    }

    public void setMultiTabRotation(boolean value) {
        multiTabRotation = value;
    }

    public void setPopupParent(View popupParent) {
        this.popupParent = popupParent;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setShowTouchPoints(boolean showTouchPoints) {
        this.showTouchPoints = showTouchPoints;
    }

    public void setPreviewDismissDelay(int previewDismissDelay) {
        this.previewDismissDelay = previewDismissDelay;
    }

    /**
     * Keeps the non-empty entries in reverse order, then pads the front with single spaces until
     * the count is a multiple of the popup's three columns. Seven entries give (6 % 3) + 1 = 1, so
     * two pads and nine cells; with no entries Java's remainder -1 % 3 is -1, so three pads.
     */
    public void setAutoTexts(CharSequence[] autoTexts) {
        ArrayList<CharSequence> list = new ArrayList<>();
        for (int i = autoTexts.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(autoTexts[i])) list.add(autoTexts[i]);
        }
        final int atCol = 3;

        int r = atCol - ((list.size() - 1) % atCol + 1);
        int i;
        for (i = 0; i < r; i++) {
            list.add(0, " ");
        }

        MainKeyboardView.autoTexts = list.toArray(new CharSequence[list.size()]);
    }

    public void setGrowKeyEnabled(boolean growKeyEnabled) {
        this.growKeyEnabled = growKeyEnabled;
    }

    /**
     * Redraws all keys after closing so the dim overlay from drawOverlay disappears; does nothing
     * if the popup is not showing.
     */
    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupShowing = false;

            invalidateAllKeys();
        }
    }

    /**
     * Delay before a long press opens a popup, for keys other than the space and swipe keys.
     */
    public void setLongPressDuration(int longPressDuration) {
        longPressTimeout = longPressDuration;
    }

    /**
     * Moves an event from this view's coordinates into the popup keyboard's by adding the window
     * offset and subtracting the popup origin stored in touchX and touchY. For a swipe key the
     * point is shifted further, so a touch at the last position lands at the key's horizontal
     * center and half a popup height above the key's top.
     */
    private void setTranslatedEvent(MotionEvent me) {

        float x = me.getX() + windowOffset[0] - popupKeyboardView.touchX;
        float y = me.getY() + windowOffset[1] - popupKeyboardView.touchY;

        if (isSwipeKey(currentKey)) {

            Key key = keys[currentKey];
            x += key.x + (key.width / 2) - lastTouchX;
            y += key.y - lastTouchY - (popupWindow.getHeight() / 2);
        }

        me.setLocation(x, y);
    }

    /**
     * Called from the long-press message. The popup is chosen by the key's sequence: space key,
     * swipe template, symbol popup, or a generic more-keys popup. A key with no sequence but with
     * popup characters is reported to the listener as a long press instead. Each container is
     * inflated, attached and measured once, then reused from popupViewCache. When something opens,
     * the current press is aborted so its release types nothing, and the triggering event is
     * replayed to the popup as a down. Returns whether anything was shown.
     */
    public static boolean showKeyPopup(MainKeyboardView view, MotionEvent me) {

        boolean shown = false;

        // Nothing opens without a popup layout or without a valid current key, for example after
        // the finger left all keys.
        if (view.popupLayoutId != 0 &&
                view.currentKey >= 0 &&
                view.currentKey < view.keys.length) {

            Key key = view.keys[view.currentKey];

            int seqId = key.sequence;

            if (seqId != 0) {

                // Identity with the keyboard's space key selects this branch even if the sequence
                // is not popup_space, which isSpaceKey also requires.
                if (key == view.keyboard.spaceKey) {
                    //Space key popup handling

                    View container = view.popupViewCache.get(key);

                    if (container == null) {

                        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        container = inflater.inflate(view.spacePopupLayoutId, null);

                        view.popupKeyboardView = (SpaceKeyboardView) container.findViewById(ViewIds.KeyboardView);
                        view.popupKeyboardView.attachToKeyboard(view, key.sequence, view.languageNames);

                        // Measured at most the keyboard's own size; the result fixes the popup
                        // window size for every later reuse of this container.
                        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.AT_MOST);
                        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getHeight(), MeasureSpec.AT_MOST);

                        container.measure(widthMeasureSpec, heightMeasureSpec);

                        view.popupViewCache.put(key, container);

                    } else {

                        view.popupKeyboardView = (MoreKeysKeyboardView) container.findViewById(ViewIds.KeyboardView);
                    }

                    view.getLocationInWindow(view.windowOffset);

                    // Horizontally centered on the keyboard; vertically the popup's bottom sits
                    // half a key height above the key's top in window coordinates, plus
                    // popupOffset.
                    int showX = view.getPaddingLeft();
                    showX += (view.getWidth() / 2);
                    showX -= container.getMeasuredWidth() / 2; // Space key is always centered.
                    int showY = (key.y - (key.height / 2))
                            - container.getMeasuredHeight() + view.windowOffset[1] +
                            view.popupOffset;

                    // The popup keyboard keeps its own origin so that setTranslatedEvent can map
                    // later touches into it.
                    view.popupKeyboardView.touchX = showX + container.getPaddingLeft();
                    view.popupKeyboardView.touchY = showY + container.getPaddingTop();

                    // Set container
                    view.popupWindow.setContentView(container);
                    view.popupWindow.setWidth(container.getMeasuredWidth());
                    view.popupWindow.setHeight(container.getMeasuredHeight());
                    view.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, showX, showY);
                    view.popupShowing = true;

                    view.invalidateAllKeys();

                    shown = true;

                } else if (seqId == LayoutResources.kbd_popup_swipe_template) {
                    //Swipe Keyboard handling
                    View container = view.popupViewCache.get(key);

                    if (container == null) {

                        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        container = inflater.inflate(view.getContext().getResources().getLayout(R.layout.keyboard_popup_swipe), null);

                        view.popupKeyboardView = (SwipeKeysKeyboardView) container.findViewById(ViewIds.KeyboardView);
                        // The swipe popup is given only this key's label.
                        view.popupKeyboardView.attachToKeyboard(view, key.sequence, new CharSequence[] {key.label});

                        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.AT_MOST);
                        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getHeight(), MeasureSpec.AT_MOST);

                        container.measure(widthMeasureSpec, heightMeasureSpec);

                        view.popupViewCache.put(key, container);

                    } else {

                        view.popupKeyboardView = (SwipeKeysKeyboardView) container.findViewById(ViewIds.KeyboardView);
                    }

                    view.getLocationInWindow(view.windowOffset);
                    // Centered on the key, with the popup's bottom on the key's top edge in window
                    // coordinates.
                    int showX = key.x;
                    showX += (key.width / 2);
                    showX -= container.getMeasuredWidth() / 2;
                    int showY = key.y
                            - container.getMeasuredHeight() +
                            view.windowOffset[1];

                    showX += view.getPaddingLeft();
                    view.popupKeyboardView.touchX = showX + container.getPaddingLeft();
                    view.popupKeyboardView.touchY = showY + container.getPaddingTop();

                    // Set container
                    view.popupWindow.setContentView(container);
                    view.popupWindow.setWidth(container.getMeasuredWidth());
                    view.popupWindow.setHeight(container.getMeasuredHeight());
                    view.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, showX, showY);
                    view.popupShowing = true;

                    view.invalidateAllKeys();

                    shown = true;

                } else if (seqId == LayoutResources.popup_symbol) {
                    //Symbol Keyboard handling
                    View container = view.popupViewCache.get(key);

                    if (container == null) {

                        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        container = inflater.inflate(view.getContext().getResources().getLayout(R.layout.keyboard_popup_symbol), null);

                        view.popupKeyboardView = (SymbolKeysKeyboardView) container.findViewById(ViewIds.KeyboardView);
                        view.popupKeyboardView.attachToKeyboard(view, key.sequence, null);

                        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.AT_MOST);
                        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getHeight(), MeasureSpec.AT_MOST);

                        container.measure(widthMeasureSpec, heightMeasureSpec);

                        view.popupViewCache.put(key, container);

                    } else {

                        view.popupKeyboardView = (SymbolKeysKeyboardView) container.findViewById(ViewIds.KeyboardView);
                    }

                    view.getLocationInWindow(view.windowOffset);
                    // Placed one key width in from the left padding, with its top at the
                    // keyboard's top in window coordinates.
                    int showX = key.width;
                    showX += view.getPaddingLeft();

                    int showY = view.windowOffset[1];
                    view.popupKeyboardView.touchX = showX + container.getPaddingLeft();
                    view.popupKeyboardView.touchY = showY + container.getPaddingTop();

                    // Set container
                    view.popupWindow.setContentView(container);
                    view.popupWindow.setWidth(container.getMeasuredWidth());
                    view.popupWindow.setHeight(container.getMeasuredHeight());
                    view.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, showX, showY);
                    view.popupShowing = true;

                    view.invalidateAllKeys();

                    shown = true;

                } else {

                    //MainKeyboard popup handling
                    DisplayMetrics dm = view.getResources().getDisplayMetrics();
                    // Orientation is judged from the display size; the matching key height scale
                    // bounds the popup's measured height at twice the keyboard height times that
                    // scale.
                    boolean landscape = dm.widthPixels > dm.heightPixels;
                    float heightScale = landscape ? KeyboardSettings.landscapeKeyHeightScale : KeyboardSettings.portraitKeyHeightScale;

                    boolean allowFullScreenPopups = !KeyboardSettings.landscapeFullscreenOff;

                    View container = view.popupViewCache.get(key);

                    boolean isNewPopup = container == null;

                    if (isNewPopup) {

                        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        container = inflater.inflate(view.popupLayoutId, null);

                        view.popupKeyboardView = (MoreKeysKeyboardView) container.findViewById(ViewIds.KeyboardView);

                        CharSequence[] popupKeys = null;
                        // The autotext popup takes the shared autoTexts list in three columns;
                        // other keys use their popup characters.
                        if (key.sequence == LayoutResources.popup_autotext_template) {
                            popupKeys = MainKeyboardView.autoTexts;
                            view.popupKeyboardView.setMaxColumnSize(3);
                        } else if (key.popupCharacters != null) {
                            popupKeys = key.popupCharacters;
                            if (view.popupAddBaseCode) {
                                CharSequence[] extended = new CharSequence[popupKeys.length + 1];
                                if (view.isPopupLeftAligned(key)) {
                                    extended[0] = String.valueOf((char) key.codes[0]);
                                    System.arraycopy(key.popupCharacters, 0, extended, 1, key.popupCharacters.length);
                                } else {
                                    extended[extended.length - 1] = String.valueOf((char) key.codes[0]);
                                    System.arraycopy(key.popupCharacters, 0, extended, 0, key.popupCharacters.length);
                                }
                                popupKeys = extended;
                            }
                        }

                        view.popupKeyboardView.attachToKeyboard(view, key.sequence, popupKeys);

                        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.AT_MOST);

                        int heightMeasureSpec =
                            MeasureSpec.makeMeasureSpec((int) (view.getHeight() * 2 * heightScale), MeasureSpec.AT_MOST);

                        container.measure(widthMeasureSpec, heightMeasureSpec);

                        view.popupViewCache.put(key, container);

                    } else {

                        view.popupKeyboardView = (MoreKeysKeyboardView) container.findViewById(ViewIds.KeyboardView);
                    }

                    // A popup with no entries opens nothing; its container stays cached and the
                    // press continues normally.
                    if (view.popupKeyboardView.keyboard.moreKeys.length == 0) {

                        shown = false;

                    } else {

                        int popupX;
                        int popupY;

                        view.getLocationInWindow(view.windowOffset);
                        // The horizontal anchor comes from the first popup key's width and the
                        // last touch position.
                        int keyWidth = view.popupKeyboardView.keyboard.moreKeys[0].width;
                        int alignment;

                        // Centered popups span the keyboard middle. Right-aligned ones end half a
                        // key width right of the touch, corrected for paddings and the window
                        // offset. Left-aligned ones start half a key width left of the touch.
                        // Centered popups reuse the left-aligned state code 1.
                        if (key.codes[0] == KeyPanel.KEYCODE_CENTERED_POPUP) { //align center

                            popupX = (view.getMeasuredWidth() / 2) - (container.getMeasuredWidth() / 2);
                            alignment = 1;

                        } else if (!view.isPopupLeftAligned(key)) { //align right

                            popupX = (view.lastTouchX + (keyWidth / 2)) + view.getPaddingLeft()
                                    + container.getPaddingRight()
                                    - container.getMeasuredWidth() + view.windowOffset[0];
                            alignment = 3;

                        } else { //align left

                            popupX = (view.lastTouchX - (keyWidth / 2)) + view.getPaddingLeft();
                            popupX -= container.getPaddingLeft();
                            alignment = 1;
                        }

                        // Rows needed is the ceiling of entries over columns; negHalfHeight is
                        // minus half of one row's height.
                        int maxColSize = view.popupKeyboardView.getMaxColumnSize();
                        int numRows = (view.popupKeyboardView.keyboard.moreKeys.length + maxColSize - 1) / maxColSize;
                        int negHalfHeight = container.getMeasuredHeight() / numRows / 2 * -1;

                        // Where the popup's top would be if its bottom were level with the key's
                        // bottom. A popup of more than two rows that would rise above the keyboard
                        // by over half a row is shifted down: at 600 px high with 4 rows,
                        // negHalfHeight is -75; with the key bottom at 200 the value is -400,
                        // below -225, so popupY = -400 + 75 + 75 = -250.
                        int dontCareWhereTheKeyIs = key.y + key.height - container.getMeasuredHeight();

                        int controlPadding; // added to the popup's vertical touch offset
                        int windowOffsetFactor; // multiplier for the window offset removed from the touch offset
                        if (dontCareWhereTheKeyIs < negHalfHeight &&
                                dontCareWhereTheKeyIs < 0 &&
                                numRows > 2) {

                            popupY = (dontCareWhereTheKeyIs < negHalfHeight * 3 ?
                                    dontCareWhereTheKeyIs - negHalfHeight : dontCareWhereTheKeyIs) - negHalfHeight;

                            // How much window offset is taken off the popup's touch origin depends
                            // on orientation and, in landscape, on whether full-screen popups are
                            // allowed.
                            controlPadding = 0;
                            if (!landscape) {
                                windowOffsetFactor = 2;
                            } else {
                                windowOffsetFactor = allowFullScreenPopups ? 0 : 1;
                            }

                        } else {

                            // Otherwise the popup's bottom sits half a key height above the key's
                            // top in window coordinates, plus popupOffset.
                            popupY = (key.y - (key.height / 2)) - container.getMeasuredHeight()
                                    + view.windowOffset[1]
                                    + view.popupOffset;

                            if (!landscape) {
                                controlPadding = 0;
                                windowOffsetFactor = 2;
                            } else {
                                // In landscape half the window's vertical offset is added back to
                                // the touch origin.
                                controlPadding = view.windowOffset[1] / 2;
                                windowOffsetFactor = 1;
                            }
                        }

                        // The edge state is chosen only when the container is first built, so a
                        // cached popup keeps the background it got then. Index 2 marks a
                        // left-aligned popup starting left of the view, 4 a right-aligned one
                        // running past the right edge, otherwise the alignment code 1 or 3.
                        if (isNewPopup) {
                            int stateIndex = 2;
                            if (alignment != 1 || popupX >= 0) {
                                stateIndex = alignment == 3 &&
                                        container.getMeasuredWidth() + popupX > view.getWidth() ? 4 : alignment;
                            }

                            // The background is replaced by the drawable for that state; the
                            // has-more-keys variant is not used here.
                            Drawable background = container.getBackground();

                            if (background != null) {

                                background.setState(stateDrawableStates[stateIndex][0]);
                                container.setBackgroundDrawable(background.getCurrent());
                            }
                        }

                        view.popupKeyboardView.touchX = popupX + container.getPaddingLeft()
                                - (view.windowOffset[0] * windowOffsetFactor);
                        view.popupKeyboardView.touchY = popupY + container.getPaddingTop()
                                - (view.windowOffset[1] * windowOffsetFactor)
                                + controlPadding;

                        // Set container
                        view.popupWindow.setContentView(container);
                        view.popupWindow.setWidth(container.getMeasuredWidth());
                        view.popupWindow.setHeight(container.getMeasuredHeight());
                        view.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupX, popupY);
                        view.popupShowing = true;

                        view.invalidateAllKeys();

                        // Only the autotext popup is reported to analytics.
                        if (key.sequence == LayoutResources.popup_autotext_template)
                            view.analytics.logEvent("K01_Keyboard_autotext", null);

                        shown = true;
                    }
                }

            } else if (key.popupCharacters == null) {

                shown = false;

            } else {

                // A key with popup characters but no sequence hands the long press to the listener
                // with its primary code.
                view.keyListener.onLongPress(key.codes[0]);
                shown = true;
            }

            if (shown) {
                // Aborting makes processPointer ignore the rest of this press, so its release
                // commits nothing.
                view.aborted = true;
                view.setCurrentKey(-1);

                // Forward the press to the popup that just opened
                if (view.popupShowing) {
                    // The stored event is rewritten as a down, and a translated copy is delivered
                    // so the popup starts tracking the finger at once; the copy is recycled after
                    // use.
                    me.setAction(MotionEvent.ACTION_DOWN);
                    MotionEvent translated = MotionEvent.obtain(me);
                    view.setTranslatedEvent(translated);
                    view.popupKeyboardView.onTouchEvent(translated);
                    translated.recycle();
                }
            }
        }

        return shown;
    }

    /**
     * Repeat tick. Each call commits ceil(repeatCount / 10) characters, capped at 20: ticks 1 to
     * 10 commit one, tick 11 commits two, and from tick 191 on twenty. Called once at touch-down
     * and then from the handler every 50 ms after the first 400 ms.
     */
    public final boolean startKeyRepeat() {
        Key repeatKey = keys[repeatKeyIndex];
        repeatCount++;

        int repeatMaxChars = Math.min(KEY_GROW_REPEAT_MAX_CHARS,
                (repeatCount + KEY_GROW_REPEAT_EVERY_STEPS - 1) / KEY_GROW_REPEAT_EVERY_STEPS);

        for (int i = 0; i < repeatMaxChars; i++) {
            onPress(currentKey, repeatKey.x, repeatKey.y, lastPressTime);
        }

        return true;
    }

    /**
     * Fills previewText for the key and places the preview window above it. Only non-toggle keys
     * without an icon and with a non-negative primary code get a preview. The position is worked
     * out in view terms, moved into window terms, and pushed beside the key if it would leave the
     * top of the screen.
     */
    public void showPreview(int keyIndex) {
        PopupWindow previewPopup = this.previewPopup;
        Key[] keys = this.keys;

        if (keyIndex >= 0 && keyIndex < keys.length) {
            Key key = keys[keyIndex];

            if (!key.toggle && key.icon == null && key.codes[0] >= 0) {
                TextView previewLabel;

                if (key.icon != null) {
                    previewLabel = previewText;
                    Drawable icon = key.iconPreview;
                    if (icon == null) {
                        icon = key.icon;
                    }
                    previewLabel.setCompoundDrawables(null, null, null, icon);
                    previewText.setText(null);
                } else {
                    previewText.setCompoundDrawables(null, null, null, null);
                    previewLabel = previewText;

                    CharSequence text;
                    // During multi-tap the preview shows the code the next commit emits, with -1
                    // read as the first code.
                    if (inMultiTab) {
                        textBuilder.setLength(0);
                        textBuilder.append((char) key.codes[multiTabIndex < 0 ? 0 : multiTabIndex]);
                        text = formatLabel(textBuilder);
                    } else {
                        text = formatLabel(getKeyLabel(key));
                    }
                    previewLabel.setText(text);

                    // Multi-character labels on single-code keys use the smaller label size in
                    // bold so they fit; everything else uses the preview layout's own size.
                    if (key.label.length() > 1 && key.codes.length < 2) {
                        previewText.setTextSize(0, labelTextSize);
                        previewText.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        previewText.setTextSize(0, previewTextSize);
                        previewText.setTypeface(Typeface.DEFAULT);
                    }
                }

                // Measured unconstrained; the window is at least the key width plus preview
                // padding wide, and always previewHeight tall.
                previewText.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int popupWidth = Math.max(previewText.getMeasuredWidth(), key.width + previewText.getPaddingLeft() + previewText.getPaddingRight());
                int popupHeight = previewHeight;

                ViewGroup.LayoutParams lp = previewText.getLayoutParams();
                if (lp != null) {
                    lp.width = popupWidth;
                    lp.height = popupHeight;
                }

                // Centered over the key by measured width, with its bottom previewOffset below the
                // key's top.
                previewX = key.x + (key.width / 2) - (previewText.getMeasuredWidth() / 2);
                previewX += getPaddingLeft();
                previewY = key.y - popupHeight + previewOffset;

                handler.removeMessages(MSG_DISMISS_PREVIEW);

                getLocationInWindow(windowOffset);
                previewX += windowOffset[0];
                previewY += windowOffset[1];

                // This array is windowOffset itself, so from here on it holds the screen location
                // rather than the window location.
                int[] coordinates = windowOffset;
                getLocationOnScreen(coordinates);

                // If the bubble would start above the screen, it moves 2.5 key widths toward the
                // middle of the keyboard and down by its own height.
                if (previewY + coordinates[1] < 0) {

                    // The preview would go off the top of the screen, so move it beside the key instead.
                    if (key.x + key.width <= getWidth() / 2) {

                        previewX += (int) (key.width * 2.5);

                    } else {

                        previewX -= (int) (key.width * 2.5);
                    }

                    previewY += popupHeight;
                }

                // State index for the background: 2 when clamped at the left edge, 4 when clamped
                // at the right edge, otherwise 1 or 3 for the left or right half.
                int onEdge = 2;
                int previewPopupWidth = previewText.getMeasuredWidth();

                if (previewX < 0) {
                    previewX = 0;

                } else if (previewX > getWidth() - previewPopupWidth) {
                    previewX = getWidth() - previewPopupWidth;
                    onEdge = 4;

                } else if (previewX < (getWidth() / 2)) {
                    onEdge = 1;

                } else {
                    onEdge = 3;
                }

                Drawable background = previewText.getBackground();
                if (background != null) {

                    // Keys with a popup sequence use the has-more-keys variant.
                    int hasMoreKeys = key.sequence == 0 ? 0 : 1;
                    background.setState(stateDrawableStates[onEdge][hasMoreKeys]);
                }

                previewPopup.dismiss();

                if (previewPopup.isShowing()) {

                    previewPopup.update(
                            previewX, previewY, popupWidth, popupHeight);

                } else {
                    previewPopup.setWidth(popupWidth);
                    previewPopup.setHeight(popupHeight);
                    previewPopup.showAtLocation(popupParent, Gravity.NO_GRAVITY,
                            previewX, previewY);
                }

                // Made visible again in case a dismiss message had hidden the text.
                previewText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Frees the drawing buffer, closes the preview and the popup, drops queued messages, resets
     * multi-tap state and empties the popup cache; also run when the view leaves its window.
     */
    @Override
    public void release() {
        buffer = null;
        canvas = null;

        if (previewPopup.isShowing()) {

            previewPopup.dismiss();
        }

        cancelPendingMessages();

        resetKeyState();

        dismissPopup();
        popupViewCache.clear();
    }

    /**
     * Commits a key. A key with a hint sends that text; otherwise the primary code, or in
     * multi-tap the code at multiTabIndex, goes to the listener with nearby keys' codes as
     * alternatives. In multi-tap any index other than -1 first sends a delete to replace the
     * previous tap's character, and -1 becomes 0. The key and time are stored for the next
     * multi-tap decision; an invalid index is ignored.
     */
    @Override
    public void onPress(final int keyIndex, final int touchX, final int touchY, long eventTime) {
        if (keyIndex == -1 || keyIndex >= keys.length) return;
        final Key key = keys[keyIndex];

        if (key.hint != null) {
            keyListener.onText(key.hint);
            keyListener.onRelease(-1);
        } else {

            int primaryCode = key.codes[0];

            // Check for all other keys
            final int[] nearestKeyCodes = new int[16];
            // Sixteen slots filled nearest first by getNearestKeyIndex; unused slots stay -1.
            Arrays.fill(nearestKeyCodes, -1);
            getNearestKeyIndex(touchX, touchY, nearestKeyCodes);
            if (inMultiTab) {

                if (multiTabIndex != -1) {

                    keyListener.onKey(-5, deleteKeyCodes, 0);

                } else {

                    multiTabIndex = 0;
                }

                // An index past the key's codes leaves the primary code in place.
                if (multiTabIndex < key.codes.length) primaryCode = key.codes[multiTabIndex];
            }

            // The listener gets the cycle position, never negative.
            keyListener.onKey(primaryCode, nearestKeyCodes, multiTabIndex >= 0 ? multiTabIndex : 0);
            keyListener.onRelease(primaryCode);
        }

        lastKeyIndex = keyIndex;
        lastPressTime = eventTime;
    }

    /**
     * Highlighted keys draw larger by keyExpandSize only while growing is enabled.
     */
    @Override
    public int getGrowSize(Key key) {

        return growKeyEnabled && key.highlighted ? keyExpandSize : 0;
    }

    /**
     * Picks the icon for a key: themed icons for delete (-5), shift (-1, locked or not), space,
     * enter and the special key codes, each only when its drawable exists; otherwise the key's own
     * icon with its state applied, or null.
     */
    @Override
    public Drawable getKeyIcon(Key key) {
        switch (key.codes[0]) {
            case -5:

                if (deleteDrawable != null) {
                    return deleteDrawable;
                } else break;

            case -1:

                if (shiftDrawable != null && !keyboard.shiftLocked) {

                    return shiftDrawable;
                }
                if (shiftLockedDrawable != null && keyboard.shiftLocked) {

                    return shiftLockedDrawable;
                }
                break;

            case ' ':

                // In alphabet mode the space icon follows the first language name, and the Korean
                // icon has a compact variant for keys narrower than a quarter of the screen width.
                // Outside alphabet mode toggle keys use the modifier icon.
                if (keyboard.isAlphabetMode()) {

                    if (spaceEnDrawable != null && "English".equals(languageNames[0])) {
                        return spaceEnDrawable;
                    }
                    if (spaceKoDrawable != null && "한국어".equals(languageNames[0])) {
                        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
                        if (spaceKoCDrawable != null && (deviceWidth / 4) > key.width) {
                            return spaceKoCDrawable;
                        }
                        return spaceKoDrawable;
                    }

                } else {

                    if (!key.toggle && spaceDrawable != null) {
                        return spaceDrawable;
                    }
                    if (key.toggle && spaceModifierDrawable != null) {
                        return spaceModifierDrawable;
                    }
                }
                break;

            case '\n':

                // Search mode swaps the enter icon for the search icon.
                if (returnDrawable != null && !keyboard.searchMode) {

                    return returnDrawable;
                }
                if (searchDrawable != null && keyboard.searchMode) {

                    return searchDrawable;
                }
                break;
        }

        if (key.codes[0] == KeyPanel.KEYCODE_LANGUAGE) {

            if (languageDrawable != null) {
                return languageDrawable;
            }

        } else if (key.codes[0] == KeyPanel.KEYCODE_VOICE) {

            if (voiceDrawable != null) {
                return voiceDrawable;
            }

        } else if (key.codes[0] == KeyPanel.KEYCODE_UP) {

            if (upDrawable != null) {
                return upDrawable;
            }

        } else if (key.codes[0] == KeyPanel.KEYCODE_DOWN) {

            if (downDrawable != null) {
                return downDrawable;
            }

        } else if (key.codes[0] == KeyPanel.KEYCODE_LEFT) {

            if (leftDrawable != null) {
                return leftDrawable;
            }

        } else if (key.codes[0] == KeyPanel.KEYCODE_RIGHT) {

            if (rightDrawable != null) {
                return rightDrawable;
            }
        }

        if (key.icon == null) return null;

        // A locked shift key that is not a repeatable modifier is drawn pressed while enabled, so
        // the lock stays visible.
        if (key.codes != null && key.codes[0] == -1 && keyboard.shiftLocked) {

            if (key.repeatable && key.modifier) {

                key.icon.setState(key.getState());

            } else {

                key.icon.setState(key.enabled ?
                        View.PRESSED_ENABLED_STATE_SET : View.ENABLED_STATE_SET);
            }

        } else {

            key.icon.setState(key.getState());
        }
        return key.icon.getCurrent();
    }

    /**
     * Returns the key containing the point, failing that the nearest key within
     * keyDistanceThreshold, or -1. When allKeys is given, the codes of every near key are inserted
     * into it by distance, closest first. Keys whose primary code is 32 or less, such as space and
     * negative control codes, never count as near, though they can still be returned as the
     * containing key.
     */
    @Override
    public int getNearestKeyIndex(int x, int y, int[] allKeys) {

        Key[] keys = this.keys;
        // Starting one above the threshold lets a containing key at exactly the threshold distance
        // still become nearest.
        int distance = keyDistanceThreshold + 1;

        int[] nearestDistances = this.nearestDistances;
        Arrays.fill(nearestDistances, Integer.MAX_VALUE);

        Keyboard keyboard = this.keyboard;
        // The lookup grid is built once per keyboard and stored on it: 10 columns by 5 rows, each
        // cell sized by ceiling division of the widest row and the total height. Each cell lists
        // the keys within squaredKeyRadius of the cell center or whose rectangle overlaps the
        // cell.
        if (keyboard.nearestKeyIndices == null) {

            final int gridWidth = 10;

            keyboard.cellWidth = (keyboard.maxRowWidth + gridWidth - 1) / gridWidth;
            keyboard.cellHeight = (keyboard.totalHeight + 5 - 1) / 5;

            keyboard.nearestKeyIndices = new int[gridWidth * 5][];
            // Scratch list sized for every key, copied into an exact-length array for each cell.
            final int[] indices = new int[keyboard.keys.size()];

            final int maxX = gridWidth * keyboard.cellWidth;
            final int maxY = 5 * keyboard.cellHeight;

            for (int startX = 0; startX < maxX; startX += keyboard.cellWidth) {
                for (int startY = 0; startY < maxY; startY += keyboard.cellHeight) {

                    Rect bounds = new Rect(startX, startY, startX + keyboard.cellWidth - 1, startY + keyboard.cellHeight - 1);
                    int count = 0;

                    for (int i = 0; i < keyboard.keys.size(); i++) {

                        Key key = keyboard.keys.get(i);
                        Rect keyBounds = new Rect(key.x, key.y, key.x + key.width, key.y + key.height);

                        int dist = key.squaredDistance(bounds.centerX(), bounds.centerY());

                        if (dist < keyboard.squaredKeyRadius || Rect.intersects(keyBounds, bounds)) {

                            indices[count++] = i;
                        }
                    }

                    int[] retval = new int[count];
                    System.arraycopy(indices, 0, retval, 0, count);

                    // Cells are stored row by row: row * 10 + column.
                    keyboard.nearestKeyIndices[(startY / keyboard.cellHeight * gridWidth) + (startX / keyboard.cellWidth)] = retval;
                }
            }
        }

        int[] indices;
        // Points outside the keyboard get no candidates, so the result is -1.
        if (x < 0 || x >= keyboard.maxRowWidth || y < 0 || y >= keyboard.totalHeight) {
            indices = new int[0];

        } else {
            // Same row-major cell index as above; for example x 250, y 130 with 100 by 60 cells
            // gives 2 * 10 + 2 = 22.
            int index = (y / keyboard.cellHeight * 10) + (x / keyboard.cellWidth);
            if (index >= 50) {

                indices = new int[0];

            } else {

                indices = keyboard.nearestKeyIndices[index];
            }
        }

        int primaryIndex = -1;
        int nearestKeyIndex = -1;
        int nearestKeyDist = distance;
        int keyCount = indices.length;

        for (int i = 0; i < keyCount; i++) {

            Key key = keys[indices[i]];

            int dist;
            boolean isInside = key.isInside(x, y);

            // The containing key wins even if it is not within the threshold.
            if (isInside) {

                primaryIndex = indices[i];
            }

            if (((dist = key.squaredDistance(x, y)) < keyDistanceThreshold || isInside)
                    && key.codes[0] > 32) {

                final int nCodes = key.codes.length;
                if (dist < nearestKeyDist) {

                    nearestKeyIndex = indices[i];
                    nearestKeyDist = dist;
                }

                if (allKeys == null) continue;

                // The first slot holding a larger distance receives all of this key's codes, and
                // later entries shift right by that many, dropping those pushed off the end.
                // Entering a key with codes {a, b} at distance 40 into slots [10, 90, ...] puts a
                // and b in slots 1 and 2 and moves 90 to slot 3.
                for (int j = 0; j < nearestDistances.length; j++) {

                    if (nearestDistances[j] > dist) {

                        final int remaining = nearestDistances.length - j - nCodes;

                        System.arraycopy(nearestDistances, j, nearestDistances, j + nCodes, remaining);
                        System.arraycopy(allKeys, j, allKeys, j + nCodes, allKeys.length - j - nCodes);
                        for (int c = 0; c < nCodes; c++) {

                            allKeys[j + c] = key.codes[c];
                            nearestDistances[j + c] = dist;
                        }

                        break;
                    }
                }
            }
        }

        if (primaryIndex == -1) {
            primaryIndex = nearestKeyIndex;
        }

        return primaryIndex;
    }


    /**
     * Dims the keyboard behind an open popup, except behind space and swipe popups.
     */
    @Override
    public void drawOverlay() {

        super.drawOverlay();

        Canvas canvas = this.canvas;
        Paint paint = this.paint;
        if (popupShowing && !isSpaceKey(currentKey) && !isSwipeKey(currentKey)) {

            paint.setColor(backgroundDimColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    /**
     * After the normal label, draws a corner marker: a special icon at the bottom right, or for
     * keys with a popup either a small hint character at the top right (the popup character at the
     * aligned end) or an ellipsis at the bottom right.
     */
    @Override
    public void drawKeyLabel(final Key key) {

        super.drawKeyLabel(key);

        final Canvas canvas = this.canvas;
        final Paint paint = this.paint;

        if (key.iconSpecial != null) {
            key.iconSpecial.setState(key.getState());

            Rect iconBounds = key.iconSpecial.getBounds();
            // Offsets put the icon's bounds in the key's bottom-right corner inside labelPadding;
            // the canvas is translated back afterwards.
            int drawableX = (key.width - iconBounds.width() - labelPadding);
            int drawableY = (key.height - iconBounds.height() - labelPadding);

            canvas.translate(drawableX, drawableY);
            key.iconSpecial.draw(canvas);
            canvas.translate(-drawableX, -drawableY);

        } else if (key.sequence != 0 || key.popupCharacters != null) {
            // A hint size of zero or less turns hints off.
            if (hintTextSize <= 0) return;

            Rect bounds = new Rect();

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(hintTextSize);

            final String measureChar = String.valueOf(measureChars[0]);
            paint.getTextBounds(measureChar, 0, 1, bounds);

            // Right-aligned to the width of the reference glyph.
            final float xPos = key.width - bounds.width() - labelPadding;

            // A hint character is drawn for non-toggle text keys with popup characters and for the
            // space key, whose hint is empty when it has none; other popup keys get the ellipsis.
            if ((!key.toggle && key.codes[0] >= 0 && key.popupCharacters != null)
                    || key.codes[0] == ' ') {

                CharSequence hint = "";
                if (key.popupCharacters != null) {

                    CharSequence first = key.popupCharacters[0];
                    CharSequence last = key.popupCharacters[key.popupCharacters.length - 1];
                    hint = isPopupLeftAligned(key) ? first : last;
                }

                String expression = String.valueOf(hint);
                // Baseline at labelPadding plus 8/5 of the glyph height: a 10 px glyph with 4 px
                // padding gives 4 + 16 = 20.
                int yPos = labelPadding + ((bounds.height() << 3) / 5);

                paint.setColor(hintTextColor);
                canvas.drawText(expression, xPos, yPos, paint);

            } else {

                String expression = String.valueOf('…');
                int yPos = key.height - bounds.height() * 4 / 5 - labelPadding;

                canvas.drawText(expression, xPos, yPos, paint);
            }
        }
    }

    /**
     * Debug overlay when showTouchPoints is on: the recorded touch point as a green dot and the
     * key outline in yellow, offset by the padding. The paint is set back to fill style
     * afterwards.
     */
    @Override
    public void drawKeyDebug(final Key key) {

        final Canvas canvas = this.canvas;
        final Paint paint = this.paint;

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        if (showTouchPoints) {

            if (key.touchX > 0) {

                paint.setColor(Color.GREEN);
                canvas.drawCircle(key.touchX, key.touchY, 3, paint);
            }

            paint.setColor(Color.YELLOW);
            paint.setStrokeWidth(1);

            paint.setStyle(Paint.Style.STROKE);

            Rect keyRect = key.getRect(1);
            keyRect.offset(paddingLeft, paddingTop);

            canvas.drawRect(keyRect, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Touch state machine for one pointer. A down picks the key, advances or restarts the
     * multi-tap cycle, starts repeat and schedules the long-press popup; a move tracks which key
     * the finger is on and for how long; cancel aborts; an up commits the key through onPress
     * unless a repeat, popup or abort took over. Always reports the event as handled.
     */
    @Override
    public boolean processPointer(MotionEvent event, int pointerId) {

        final int actionIndex = event.findPointerIndex(pointerId);
        final boolean validPointer = actionIndex != -1;

        if (!validPointer) {
            Log.e(MainKeyboardView.class.getName(), "Wrong pointer id!");
            return true;
        }

        // Converted to key coordinates: padding removed, then verticalCorrection applied only when
        // the corrected y would not be negative.
        int x = (int) event.getX(actionIndex) - getPaddingLeft();
        int y = (int) event.getY(actionIndex) - getPaddingTop();

        if (y >= -verticalCorrection) {
            y += verticalCorrection;
        }

        final int action = event.getActionMasked();
        final long eventTime = event.getEventTime();

        // After an abort only a new down or a cancel is processed.
        if (aborted && (action != MotionEvent.ACTION_DOWN &&
                action != MotionEvent.ACTION_CANCEL)) return true;

        // While a popup is open onTouchEvent forwards the events to it; this view reacts only to a
        // cancel.
        if (popupShowing && action != MotionEvent.ACTION_CANCEL) return true;

        keyListener.onTouch(x, y, action, eventTime);
        // Passing null asks only for the key index, without collecting nearby codes.
        int keyIndex = getNearestKeyIndex(x, y, null);

        if (action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_POINTER_DOWN) {

            aborted = false;
            previousTouchX = x;
            previousTouchY = y;

            prevKeyDuration = 0;
            keyPressDuration = 0;
            previousKey = -1;
            currentKey = keyIndex;
            downTime = event.getEventTime();
            lastEventTime = downTime;

            if (currentKey != -1) {

                Key key = keys[currentKey];

                // Example with codes {a, b, c} and a 300 ms interval: the first tap sets -1 and
                // types a; a tap 200 ms after that release moves to 1, deletes a and types b; the
                // next goes to 2 and c; one more goes to 0 with rotation (c replaced by a) or to
                // -1 without it (a appended).
                if (key.codes.length > 1) {

                    inMultiTab = true;

                    if (eventTime < lastPressTime + multiTabIntervalMs &&
                            currentKey == lastKeyIndex) {

                        multiTabIndex++;

                        if (multiTabIndex >= key.codes.length)
                            multiTabIndex = multiTabRotation ? 0 : -1;

                    } else {

                        multiTabIndex = -1;
                    }

                } else if (eventTime > lastPressTime + multiTabIntervalMs || currentKey != lastKeyIndex) {

                    // A single-code key clears multi-tap state unless it repeats the last key
                    // within the interval.
                    resetKeyState();
                }
            }

            int code = 0;

            if (keyIndex != -1) {
                code = keys[keyIndex].codes[0];
            }
            keyListener.onPress(code);

            // Repeatable keys fire once now and again after 400 ms through the handler.
            if (currentKey >= 0 && keys[currentKey].repeatable) {
                repeatKeyIndex = currentKey;
                repeatCount = 0;
                Message msg = handler.obtainMessage(MSG_REPEAT_KEY);
                handler.sendMessageDelayed(msg, DELAY_BEFORE_REPEAT);
                startKeyRepeat();
                // If that first repeat aborted the press, repeating stops and no long press is
                // scheduled.
                if (aborted) {

                    repeatKeyIndex = -1;
                    lastTouchX = x;
                    lastTouchY = y;
                    return true;
                }
            }

            if (currentKey != -1) {

                // The event rides along for showKeyPopup; the timeout is 0 for swipe keys, so
                // their popup opens as soon as the handler runs.
                Message msg = handler.obtainMessage(MSG_LONG_PRESS, event);
                handler.sendMessageDelayed(msg, getKeyTimeout(currentKey));
            }

            setCurrentKey(keyIndex);

        } else if (action == MotionEvent.ACTION_MOVE) {
            // Staying on the same key keeps the pending long press; any other case restarts its
            // timer for the current key.
            boolean continueLongPress = false;

            if (keyIndex != -1) {
                // Coming from no key, the time since the down is charged to the newly entered key.
                if (currentKey == -1) {

                    currentKey = keyIndex;
                    keyPressDuration = eventTime - downTime;

                } else {
                    if (keyIndex == currentKey) {

                        keyPressDuration += eventTime - lastEventTime;
                        continueLongPress = true;

                    } else {
                        // Sliding to another key is not tracked while a key repeats. Otherwise the
                        // old key, its touch point and its time become the previous key, and
                        // timing restarts for the new one.
                        if (repeatKeyIndex == -1) {

                            resetKeyState();
                            previousKey = currentKey;
                            previousTouchX = lastTouchX;
                            previousTouchY = lastTouchY;

                            prevKeyDuration = keyPressDuration +
                                    eventTime - lastEventTime;

                            currentKey = keyIndex;
                            keyPressDuration = 0;
                        }
                    }
                }
            }

            if (!continueLongPress) {

                handler.removeMessages(MSG_LONG_PRESS);

                if (keyIndex != -1) {

                    Message msg = handler.obtainMessage(MSG_LONG_PRESS, event);
                    handler.sendMessageDelayed(msg, getKeyTimeout(this.currentKey));
                }
            }

            setCurrentKey(currentKey);
            lastEventTime = eventTime;

        } else if (action == MotionEvent.ACTION_CANCEL) {

            // Cancel drops queued work and the popup and aborts, so nothing is committed.
            cancelPendingMessages();
            dismissPopup();
            aborted = true;
            setCurrentKey(-1);
            releaseKey(currentKey);

        } else if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_POINTER_UP) {

            cancelPendingMessages();

            // On release the final key's time is closed off; if the release lands on a different
            // key, the key held so far becomes the previous key.
            if (keyIndex == currentKey) {

                keyPressDuration += eventTime - lastEventTime;

            } else {

                resetKeyState();
                previousKey = currentKey;

                prevKeyDuration = keyPressDuration +
                        eventTime - lastEventTime;

                currentKey = keyIndex;
                keyPressDuration = 0;
            }

            // A very short press after a longer one on another key counts for the previous key.
            boolean previousKeyPress = keyPressDuration < prevKeyDuration &&
                    keyPressDuration < 70;

            // Example: 200 ms on A, then 40 ms on B before lifting; 40 is under both 200 and 70,
            // so A is committed at its own touch point.
            if (previousKeyPress) {

                if (previousKey != -1) {

                    currentKey = previousKey;
                    x = previousTouchX;
                    y = previousTouchY;
                }
            }

            setCurrentKey(-1);

            Arrays.fill(keyIndices, -1);

            // A repeating key has already typed during its repeats, and an open popup or an abort
            // means the press was taken over, so in those cases nothing is committed here.
            if (repeatKeyIndex == -1 && !popupShowing && !aborted) {

                boolean modeState = keyboard.shiftLocked;
                onPress(currentKey, x, y, eventTime);

                // If the commit changed the shift lock, multi-tap state restarts.
                if (modeState != keyboard.shiftLocked) {

                    resetKeyState();
                }
            }

            releaseKey(keyIndex);
            repeatKeyIndex = -1;
        }

        // Stored for the next event and as the anchor for popup placement.
        lastTouchX = x;
        lastTouchY = y;
        return true;
    }

    /**
     * Long-press delay per key: the configured spacebar delay for the space popup, zero for swipe
     * keys, otherwise longPressTimeout.
     */
    public final int getKeyTimeout(int keyIndex) {
        if (isSpaceKey(keyIndex)) {

            return KeyboardSettings.swipeSpacebarPressDuration;

        } else if (isSwipeKey(keyIndex)) {

            return 0;
        }

        return longPressTimeout;
    }

    /**
     * Popups whose first character is a digit are left-aligned, extending right from the key, and
     * those ending in a digit are right-aligned; otherwise keys in the left half of the view are
     * left-aligned. The same test picks which popup character the hint shows.
     */
    public final boolean isPopupLeftAligned(Key key) {
        if (key.popupCharacters != null && key.popupCharacters.length > 1) {

            int length = key.popupCharacters.length;
            if (Character.isDigit(key.popupCharacters[0].charAt(0))) {
                return true;
            }
            if (Character.isDigit(key.popupCharacters[length - 1].charAt(0))) {
                return false;
            }
        }

        return getPaddingLeft() + key.x < getWidth() / 2;
    }

    /**
     * Out-of-range indexes, including -1, are never swipe keys.
     */
    public final boolean isSwipeKey(int currentKey) {
        if (currentKey < 0 || currentKey >= keys.length) return false;

        return keys[currentKey].sequence == LayoutResources.kbd_popup_swipe_template;
    }

    /**
     * True only for the keyboard's space key when it also carries the space popup sequence.
     */
    public final boolean isSpaceKey(int keyIndex) {
        if (keyIndex < 0 || keyIndex >= keys.length) return false;
        Key key = keys[keyIndex];
        return (key == keyboard.spaceKey && key.sequence == LayoutResources.popup_space);
    }

    /**
     * Pending preview dismissals are not removed, so a preview that is being hidden still hides.
     */
    public final void cancelPendingMessages() {
        handler.removeMessages(MSG_REPEAT_KEY);
        handler.removeMessages(MSG_LONG_PRESS);
        handler.removeMessages(MSG_SHOW_PREVIEW);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        release();
    }

    /**
     * While a popup is open, each event is reduced to its last pointer, rebuilt as a
     * single-pointer event in popup coordinates and passed to the popup keyboard after the normal
     * handling has run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        boolean retval = super.onTouchEvent(me);

        if (popupShowing) {

            int pointerCount = me.getPointerCount();

            int id = pointerCount - 1;
            float x = me.getX(id);
            float y = me.getY(id);

            int action = me.getActionMasked();
            long eventTime = me.getEventTime();
            MotionEvent translated = MotionEvent.obtain(eventTime, eventTime, action, x, y, me.getMetaState());

            setTranslatedEvent(translated);
            popupKeyboardView.onTouchEvent(translated);
            translated.recycle();
        }

        return retval;
    }

    /**
     * Acts only when the highlighted key changes and previews are on: a pending show is cancelled,
     * clearing the key schedules a hide after previewDismissDelay, and a new key updates a visible
     * preview at once or queues a show through the handler.
     */
    @Override
    public void setCurrentKey(int keyIndex) {
        int previousSetKey = lastSetKey;
        final PopupWindow previewPopup = this.previewPopup;

        super.setCurrentKey(keyIndex);

        if (previousSetKey != lastSetKey && previewEnabled) {

            handler.removeMessages(MSG_SHOW_PREVIEW);

            if (previewPopup.isShowing() && keyIndex == -1) {

                handler.sendMessageDelayed(handler.obtainMessage(MSG_DISMISS_PREVIEW), previewDismissDelay);
            }

            if (keyIndex != -1) {

                if (previewPopup.isShowing() && previewText.getVisibility() == VISIBLE) {

                    try {
                        showPreview(keyIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    handler.sendMessage(handler.obtainMessage(MSG_SHOW_PREVIEW, keyIndex, 0));
                }
            }
        }
    }
}
