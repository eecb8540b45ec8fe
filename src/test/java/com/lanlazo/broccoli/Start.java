/*
 * Renders app screens and drives the keyboard in a Robolectric test run. start first passes each
 * screen name to openScreen, which resolves it to a class with screen, launches it, lays it out at
 * full display size and saves it to a file with shot. It then stores the chosen Korean keyboard
 * type in the default shared preferences and builds an ImeHarness for the chosen input type. Each
 * key token goes through code, then ImeHarness.key, touch and idle, in that order, before the
 * final text and keyboard image are written.
 */
package com.lanlazo.broccoli;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;

import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;

import android.util.DisplayMetrics;

import com.gartaza.preference.KeyboardTypeSettingActivity;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the keyboard on a text field in Robolectric, taps the keys
 * named by -Dkeys, prints the field's text and writes the screens it shows under target/.
 * -Dinput is text, number, password, email or url; -Dkorean is a Korean keyboard type (HANGUL,
 * CJI, SKY, NARA, ...). Keys are labels or SHIFT, DELETE, SPACE, ENTER, SYMBOL, NUMBER, LANGUAGE,
 * HIDE, CLIPBOARD; a key followed by :long is held. It first opens the launcher screen, and
 * -Dscreens names more screens to open (class names of com.gartaza.preference, .tutorial,
 * .enableinputmethod and com.gartaza.webview), each written as target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Maps each -Dinput value to its InputType flags: password, email and url combine the text
     * class with a variation flag.
     */
    static final Map<String, Integer> INPUT = new HashMap<>();

    static {
        INPUT.put("text", InputType.TYPE_CLASS_TEXT);
        INPUT.put("number", InputType.TYPE_CLASS_NUMBER);
        INPUT.put("password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        INPUT.put("email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        INPUT.put("url", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }

    /**
     * Special key names map to key codes; any other name returns Integer.MIN_VALUE, which start
     * treats as a sentinel meaning "find the key by its label".
     */
    static int code(String name) {
        switch (name) {
            case "SHIFT": return -1;
            case "SYMBOL": return -2;
            case "HIDE": return -3;
            case "DELETE": return -5;
            case "NUMBER": return -7;
            case "SPACE": return 32;
            case "ENTER": return 10;
            case "LANGUAGE": return KeyPanel.KEYCODE_LANGUAGE;
            case "CLIPBOARD": return KeyPanel.KEYCODE_CLIPBOARD;
            default: return Integer.MIN_VALUE;
        }
    }

    static final String[] PACKAGES = { "com.gartaza.preference.", "com.gartaza.preference.tutorial.",
            "com.gartaza.preference.enableinputmethod.", "com.gartaza.webview." };

    /**
     * Packages are tried in PACKAGES order and the first class found is returned, so a name that
     * exists in two packages resolves to the earlier one; if no package has the name, it throws.
     */
    static Class<?> screen(String name) {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new IllegalArgumentException("no screen " + name);
    }

    @SuppressWarnings("unchecked")
    static void openScreen(String name) throws Exception {
        // Every screen gets the same intent (portrait action, a title equal to the screen name, a
        // blank URL), so a screen that reads these extras finds values.
        android.content.Intent intent = new android.content.Intent(KeyboardTypeSettingActivity.PORTRAIT_ACTION)
                .putExtra("ARG_TITLE", name).putExtra("ARG_URL", "about:blank");
        // The cast is unchecked because screen returns Class<?>, hence the annotation; setup()
        // runs the activity through its launch lifecycle.
        android.app.Activity activity = Robolectric.buildActivity((Class<android.app.Activity>) screen(name), intent).setup().get();
        // Runs pending main-thread tasks so that work posted during launch is done before the
        // screen is measured and drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // An explicit measure and layout at the display size fixes the root's width and height,
        // which shot uses for the bitmap size.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        System.out.println("opened " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        shot(root, "target/" + name + ".png");
    }

    @Test
    public void start() throws Exception {
        openScreen("ImePreferences");
        // Names may be separated by commas or spaces; an unset property or a leading separator
        // yields an empty name, which is skipped.
        for (String name : System.getProperty("screens", "").split("[,\\s]+")) {
            if (!name.isEmpty()) openScreen(name);
        }
        // commit() writes the keyboard type synchronously before the harness is created; it
        // defaults to HANGUL.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("korean_kbd_type_portrait", System.getProperty("korean", "HANGUL")).commit();
        ImeHarness ime = new ImeHarness(INPUT.get(System.getProperty("input", "text")));
        for (String token : System.getProperty("keys", "ㅎ ㅏ ㄴ ㄱ ㅡ ㄹ").trim().split("\\s+")) {
            if (token.isEmpty()) continue;
            boolean hold = token.endsWith(":long");
            // For example, "SHIFT:long" becomes "SHIFT" with hold true, and is then touched for
            // 1000 instead of 0.
            String name = hold ? token.substring(0, token.length() - 5) : token;
            int code = code(name);
            // A label is passed only when code returned the sentinel; otherwise the key is looked
            // up by code alone.
            Key key = ime.key(code == Integer.MIN_VALUE ? name : null, code);
            ime.touch(key, hold ? 1000 : 0);
            // Idling after each touch lets posted work finish before the next key is pressed.
            ime.idle();
        }
        System.out.println("text: " + ime.text());
        shot(ime.view, "target/keyboard.png");
    }

    static void shot(View view, String file) throws Exception {
        // Each size is raised to at least 1 because createBitmap throws on a zero width or height,
        // as an unlaid-out view has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows behind any transparent parts of the view.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
