/*
 * Extends the base keyboard with the special key codes, a flat key array and the few keys that
 * views and handlers need by role. Every constructor ends in setUp, which snapshots the parent's
 * key list and picks out the space, language, voice and alphabet keys. The xml constructors build
 * keys through createKey and readCodes; the popup constructor lays out labels itself. Shift, voice
 * and ime-action state are then changed on the built panel.
 */
package app.keyboard.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.util.Xml;
import android.view.inputmethod.EditorInfo;

import app.keyboard.IntegerResources;

import com.lanlazo.broccoli.R;

/**
 * A keyboard panel built from an xml keyboard, or a popup panel built from a template and labels.
 * The special key codes come from the integer resources through init.
 */
public class KeyPanel extends Keyboard {
    /**
     * Filled by init from integer resources; init must run before any panel is built, since until
     * then these are 0, the code popup text keys use, and setUp would match such keys.
     */
    public static int KEYCODE_LANGUAGE, KEYCODE_LANGUAGE_PREVIOUS;
    public static int KEYCODE_VOICE, KEYCODE_CLIPBOARD, KEYCODE_CENTERED_POPUP;
    /** Arrow keys up, down, left, right: codes run downward, so KEYCODE_RIGHT <= KEYCODE_UP. */
    public static int KEYCODE_UP, KEYCODE_DOWN, KEYCODE_LEFT, KEYCODE_RIGHT;
    /** Select all, copy, cut, paste: the same downward order. */
    public static int KEYCODE_SELECT_ALL, KEYCODE_COPY, KEYCODE_CUT, KEYCODE_PASTE;
    /** Commits the composition (Android's done key). */
    public static final int KEYCODE_DONE = -4;

    /**
     * Array copy of the parent's key list, taken in setUp; keys added to the parent later are not
     * in it.
     */
    public Key[] keys;
    public Key[] moreKeys;
    public boolean shifted;
    public boolean searchMode;
    public Key spaceKey, languageKey, alphabetKey, labelKey, voiceKey;
    public Drawable languageIcon;

    public static void init(Resources res) {
        KEYCODE_LANGUAGE = res.getInteger(IntegerResources.key_language);
        KEYCODE_LANGUAGE_PREVIOUS = res.getInteger(IntegerResources.key_language_pre);
        KEYCODE_VOICE = res.getInteger(IntegerResources.key_voice);
        KEYCODE_CLIPBOARD = res.getInteger(IntegerResources.key_clipboard);
        KEYCODE_CENTERED_POPUP = res.getInteger(IntegerResources.key_options);
        KEYCODE_UP = res.getInteger(IntegerResources.key_up);
        KEYCODE_DOWN = res.getInteger(IntegerResources.key_down);
        KEYCODE_LEFT = res.getInteger(IntegerResources.key_left);
        KEYCODE_RIGHT = res.getInteger(IntegerResources.key_right);
        KEYCODE_SELECT_ALL = res.getInteger(IntegerResources.key_select_all);
        KEYCODE_COPY = res.getInteger(IntegerResources.key_copy);
        KEYCODE_CUT = res.getInteger(IntegerResources.key_cut);
        KEYCODE_PASTE = res.getInteger(IntegerResources.key_paste);
    }

    public KeyPanel(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        setUp();
    }

    public KeyPanel(Context context, int layoutResId, int modeId, int width, int height) {
        super(context, layoutResId, modeId, width, height);
        setUp();
    }

    /**
     * A popup panel: the template gives the key size, and each label becomes a key, in rows of
     * columns keys. A one-character label sends its character, a longer one is sent as text.
     */
    public KeyPanel(Context context, int templateResId, CharSequence[] labels, int columns, int horizontalPadding) {
        super(context, templateResId);
        Row row = new Row(this);
        row.width = keyWidth;
        row.height = keyHeight;
        row.horizontalGap = horizontalGap;
        int x = 0, y = 0, column = 0;
        // Labels fill rows left to right and wrap after columns keys: five labels with columns 3
        // give rows of three and two, the second at y = keyHeight + verticalGap.
        for (CharSequence label : labels) {
            if (column >= columns) {
                x = 0;
                y += keyHeight + verticalGap;
                column = 0;
            }
            Key key = new Key(row);
            // The gap goes before each key and x advances by gap plus width, so maxRowWidth ends
            // at the widest row's right edge.
            key.x = x + key.gap;
            key.y = y;
            key.label = label;
            if (label.length() == 1) key.codes = new int[] { label.charAt(0) };
            else {
                // Code 0 with the label as hint makes the view send the whole label through
                // onText.
                key.codes = new int[] { 0 };
                key.hint = label;
            }
            super.keys.add(key);
            x += key.gap + key.width;
            maxRowWidth = Math.max(maxRowWidth, x);
            column++;
        }
        // Height covers the last row; for two rows it is 2 * keyHeight + verticalGap.
        totalHeight = y + keyHeight;
        setUp();
    }

    private void setUp() {
        keys = super.keys.toArray(new Key[0]);
        moreKeys = keys;
        for (Key key : keys) {
            int code = key.codes[0];
            if (code == 32) spaceKey = key;
            else if (code == KEYCODE_LANGUAGE) {
                languageKey = key;
                languageIcon = key.icon;
            } else if (code == KEYCODE_VOICE) voiceKey = key;
            else if ((code == -2 || code == -7) && alphabetKey == null) alphabetKey = key;
        }
        // The label key is the space key, and null when the panel has none.
        labelKey = spaceKey;
    }

    /** Letter panels carry their layout code; symbol and number panels have none. */
    public boolean isAlphabetMode() {
        // langType is given by the factory's panel method after the constructor returns; panels
        // built with a null language stay non-alphabet.
        return langType != null;
    }

    public boolean hasMultipleLanguages() {
        return isAlphabetMode();
    }

    /**
     * Shifting swaps each key's codes with its shifted codes, and shows the shift-locked look.
     */
    public void setShifted(boolean state) {
        // The guard keeps a repeated call with the same state from swapping the codes back.
        if (shifted == state) return;
        shifted = state;
        shiftLocked = state;
        for (Key key : keys) {
            if (key.altCodes == null) continue;
            int[] codes = key.codes;
            key.codes = key.altCodes;
            key.altCodes = codes;
        }
    }

    public void setImeAction(int imeAction) {
        searchMode = imeAction == EditorInfo.IME_ACTION_SEARCH;
    }

    /** Without voice input the voice key is a comma key. */
    public void setVoiceEnabled(boolean enabled) {
        if (voiceKey == null) return;
        // Changes the codes array in place, so the key's first code flips between the voice code
        // and a comma.
        voiceKey.codes[0] = enabled ? KEYCODE_VOICE : ',';
        voiceKey.label = enabled ? null : ",";
    }

    public void setCompositionEnabled(boolean enabled) { }

    /** Stable across processes, as the key of the saved touch offsets. */
    @Override
    public int hashCode() {
        // Built from the layout resource and mode only, so a layout id 7 in mode 2 always gives
        // 219.
        return xmlLayoutId * 31 + modeId;
    }

    @Override
    public Row createRow(Resources res, XmlResourceParser parser) {
        return new Row(res, this, parser);
    }

    @Override
    public Key createKey(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = new Key(parent);
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
        // Width, height and gap fall back to the row's values when the xml gives none, and are
        // read against the display width or height.
        key.width = getDimensionOrFraction(a, R.styleable.Keyboard_keyWidth, displayWidth, parent.width);
        key.height = getDimensionOrFraction(a, R.styleable.Keyboard_keyHeight, displayHeight, parent.height);
        key.gap = getDimensionOrFraction(a, R.styleable.Keyboard_horizontalGap, displayWidth, parent.horizontalGap);
        a.recycle();
        key.x = x + key.gap;
        key.y = y;

        a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
        key.label = a.getText(R.styleable.Keyboard_Key_keyLabel);
        key.codes = readCodes(key, a, R.styleable.Keyboard_Key_codes);
        // A key without codes but with a label sends the label's first character.
        if (key.codes.length == 0 && key.label != null && key.label.length() > 0) key.codes = new int[] { key.label.charAt(0) };
        // Shifted codes exist only where the xml gives them; setShifted and getKeyLabel treat such
        // keys differently.
        if (a.hasValue(R.styleable.Keyboard_Key_shiftedCodes)) key.altCodes = readCodes(key, a, R.styleable.Keyboard_Key_shiftedCodes);
        key.icon = a.getDrawable(R.styleable.Keyboard_Key_keyIcon);
        key.iconPreview = a.getDrawable(R.styleable.Keyboard_Key_iconPreview);
        key.iconSpecial = a.getDrawable(R.styleable.Keyboard_Key_iconSpecial);
        if (key.icon != null) key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
        if (key.iconSpecial != null) key.iconSpecial.setBounds(0, 0, key.iconSpecial.getIntrinsicWidth(), key.iconSpecial.getIntrinsicHeight());
        key.sequence = a.getResourceId(R.styleable.Keyboard_Key_popupKeyboard, 0);
        CharSequence popup = a.getText(R.styleable.Keyboard_Key_popupCharacters);
        if (popup != null && popup.length() > 0) {
            key.popupCharacters = new CharSequence[popup.length()];
            for (int i = 0; i < popup.length(); i++) key.popupCharacters[i] = String.valueOf(popup.charAt(i));
        }
        key.hint = a.getText(R.styleable.Keyboard_Key_keyOutputText);
        key.modifier = a.getBoolean(R.styleable.Keyboard_Key_isModifier, false);
        key.sticky = a.getBoolean(R.styleable.Keyboard_Key_isSticky, false);
        key.repeatable = a.getBoolean(R.styleable.Keyboard_Key_isRepeatable, false);
        key.toggle = a.getBoolean(R.styleable.Keyboard_Key_isToggle, false);
        key.edgeFlags |= a.getInt(R.styleable.Keyboard_Key_keyEdgeFlags, 0);
        a.recycle();
        // Leaves codes never empty, so codes[0] can be read by setUp and the view without a length
        // check.
        if (key.codes.length == 0) key.codes = new int[] { 0 };

        // Row neighbours, used to keep predicted highlights apart.
        if (!parent.keys.isEmpty()) {
            // The new key is linked both ways to the row's last key so far.
            key.prevKey = parent.keys.get(parent.keys.size() - 1);
            key.prevKey.nextKey = key;
        }
        return key;
    }

    private static int[] readCodes(Key key, TypedArray a, int index) {
        TypedValue value = new TypedValue();
        // A missing attribute gives an empty array, which createKey then replaces.
        if (!a.getValue(index, value)) return new int[0];
        // A decimal or hex integer is one code; anything else is coerced to a string and parsed as
        // a list.
        if (value.type == TypedValue.TYPE_INT_DEC || value.type == TypedValue.TYPE_INT_HEX) return new int[] { value.data };
        return key.parseKeyCodes(value.coerceToString().toString());
    }
}
