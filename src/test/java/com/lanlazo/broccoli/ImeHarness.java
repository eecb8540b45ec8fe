/*
 * Stands in for the system's input method plumbing so keyboard tests can type into a real
 * EditText. The constructor builds a focused activity and field, creates the service, gives it a
 * window token by reflection, and calls start. start opens an input connection, shows the keyboard
 * and lays out its view. Key lookups, taps, drags and long presses then send MotionEvents to that
 * view and idle the main looper so the service's handlers run, and the results are read back from
 * the field.
 */
package com.lanlazo.broccoli;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;

import com.lanlazo.broccoli.view.MainKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Joins the keyboard to a text field as the system does: the field gives its InputConnection, the
 * service's InputMethod starts input on it and shows the keyboard, and keys are tapped as touches.
 */
public class ImeHarness {
    public final Activity activity;
    public final EditText field;
    public final KeyboardService service;
    public final InputMethod inputMethod;
    /**
     * Not final, because every start reloads it from service.keyboardView.
     */
    public MainKeyboardView view;

    public ImeHarness(int inputType) {
        this(KeyboardService.class, inputType);
    }

    public ImeHarness(Class<? extends KeyboardService> serviceClass, int inputType) {
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = createField(activity);
        field.setInputType(inputType);
        activity.setContentView(field);
        field.requestFocus();
        service = Robolectric.setupService(serviceClass);
        inputMethod = service.onCreateInputMethodInterface();
        // What attachToken does, less the window-context registration that the host lacks.
        android.os.Binder token = new android.os.Binder();
        // The service's token field and its window are both given the same binder.
        ReflectionHelpers.setField(service, "mToken", token);
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(android.os.IBinder.class, token));
        start();
    }

    /**
     * Public and called from the constructor, so a subclass can supply a different field.
     */
    public EditText createField(Activity activity) {
        return new EditText(activity);
    }

    public ImeHarness() {
        this(InputType.TYPE_CLASS_TEXT);
    }

    /** Starts input on the field and shows the keyboard. */
    public void start() {
        // The field fills this EditorInfo while creating its connection, and the package name is
        // added afterward.
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        info.packageName = activity.getPackageName();
        inputMethod.startInput(connection, info);
        ((android.inputmethodservice.InputMethodService.InputMethodImpl) inputMethod)
                .showSoftInputWithToken(0, null, new android.os.Binder(), null);
        view = service.keyboardView;
        // Layout gives the keys their positions so later taps land on them.
        layout();
    }

    public void layout() {
        // Exact screen width with an unspecified height, so the view chooses its own height.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public KeyPanel panel() {
        return view.keyboard;
    }

    /** The key showing label, or sending code when label is null. */
    public Key key(String label, int code) {
        // Searches only the keys currently in the view's list, and the first match wins.
        for (Key key : view.keys) {
            CharSequence shown = view.getKeyLabel(key);
            // Labels match regardless of case, so "a" finds a key showing "A". With a null label,
            // the key's first code must equal code.
            if (label != null ? shown != null && label.equalsIgnoreCase(shown.toString()) : key.codes[0] == code) return key;
        }
        throw new AssertionError("no key " + (label != null ? label : String.valueOf(code)));
    }

    public void tap(Key key) {
        touch(key, 0);
    }

    /** Holds the key for holdMs before lifting it. */
    public void touch(Key key, long holdMs) {
        drag(view, key, 0, holdMs);
        // Lays out again after every touch, since a key may change the panel and move the other
        // keys.
        layout();
    }

    /** Holds the key until its popup opens, without lifting. */
    public void longPress(Key key) {
        // Key coordinates sit inside the padding, so the padding is added to get view coordinates.
        float x = key.x + key.width / 2f + view.getPaddingLeft();
        float y = key.y + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of looper time passes with the key still down, and no up event is ever sent.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Presses the key of view, holds it for holdMs, slides dx and lifts. */
    public static void drag(View view, Key key, float dx, long holdMs) {
        float x = key.x + key.width / 2f + view.getPaddingLeft();
        float y = key.y + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for holdMs runs any timers due while the key is down, so a long hold can fire
        // repeats or popups.
        ShadowLooper.idleMainLooper(holdMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        if (dx != 0) {
            // A single move straight to the end point, then the lift at that same spot.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y, 0));
            ShadowLooper.idleMainLooper();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps each character's key, waiting past the multi-tap interval between keys. */
    public ImeHarness type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // Each character is used as a label, so the code 0 is ignored.
            tap(key(String.valueOf(keys.charAt(i)), 0));
            idle();
        }
        return this;
    }

    /** Taps the keys with these labels, waiting past the multi-tap interval only when asked. */
    public ImeHarness keys(long pauseMs, String... labels) {
        for (String label : labels) {
            tap(key(label, 0));
            // A pause of 0 keeps the taps close enough together to count as one multi-tap
            // sequence.
            ShadowLooper.idleMainLooper(pauseMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return this;
    }

    public ImeHarness tapCode(int code) {
        // Finds the key by code alone, then waits out the multi-tap interval.
        tap(key(null, code));
        idle();
        return this;
    }

    /** Switches to the English keyboard with the language key. */
    public ImeHarness english() {
        return tapCode(app.keyboard.layout.KeyPanel.KEYCODE_LANGUAGE);
    }

    /** Waits past the multi-tap interval. */
    public void idle() {
        // 350 ms of looper time is taken as past that interval.
        ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public String text() {
        return field.getText().toString();
    }
}
