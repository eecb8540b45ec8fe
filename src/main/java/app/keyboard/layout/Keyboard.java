package app.keyboard.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import com.lanlazo.broccoli.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds its rows and keys from an XML layout while it is constructed. Subclasses decide which Key
 * and Row types are made.
 */
abstract public class Keyboard {
    /**
     * Shared by every keyboard and read only while a Row tag is parsed. A change affects only
     * keyboards built afterwards.
     */
    public static Set<Integer> activeModes = new HashSet<>();

    // Number of key widths from current touch point to search for nearest keys.
    public static float SEARCH_DISTANCE = 1.8f;

    /** Horizontal gap default for all rows */
    public int horizontalGap;
    /** Vertical gap following each row */
    public int verticalGap;

    /**
     * Total height of the keyboard
     */
    public int totalHeight;

    /**
     * Total width of the keyboard, including left side gaps and keys, but not any gaps on the
     * right side.
     */
    public int maxRowWidth;
    public Drawable returnIcon;
    public Drawable searchIcon;

    public int modeId;
    public int xmlLayoutId;

    // Keys and modifier keys
    public List<Key> keys;
    public List<Key> specialKeys;
    /**
     * Two slots, filled in document order by keys whose first code is -1. A third such key gets no
     * slot but still goes into specialKeys. The indices point into keys.
     */
    public Key[] modifierKeys = { null, null };
    public int[] modifierKeyIndices = { -1, -1 };

    public int cellWidth;
    public String langType;
    public boolean shiftLocked;

    public int displayWidth;
    public int displayHeight;
    public int cellHeight;
    /** Default width of a key */
    public int keyWidth;
    /** Default height of a key */
    public int keyHeight;

    // Variables for pre-computing nearest keys.
    public int[][] nearestKeyIndices;
    public int squaredKeyRadius;

    public ArrayList<Row> rows;
    public int currentRowWidth = 0;
    public int currentRowY = 0;

    public abstract Key createKey(Resources res, Row parent, int x, int y, XmlResourceParser parser);
    public abstract Row createRow(Resources res, XmlResourceParser parser);

    /**
     * Container for keys in the keyboard. All keys in a row are at the same Y-coordinate.
     */
    public static class Row {
        /** Default width of a key in this row */
        public int width;
        /** Default height of a key in this row */
        public int height;
        /** Default horizontal gap between keys in this row */
        public int horizontalGap;
        /** Vertical gap below this row */
        public int verticalGap;
        /** Edge flags for this row of keys */
        public int rowEdgeFlags;
        /** Keyboard mode for this row */
        public int keyboardMode;

        public int rowShow;
        public int rowNoShow;

        public int rowShow2;
        public int rowNoShow2;

        public ArrayList<Key> keys = new ArrayList<Key>();

        public Keyboard keyboard;

        public Row(Keyboard keyboard) {
            this.keyboard = keyboard;
        }

        public Row(Resources res, Keyboard keyboard, XmlResourceParser parser) {
            this.keyboard = keyboard;
            TypedArray ta = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
            width = Keyboard.getDimensionOrFraction(ta, R.styleable.Keyboard_keyWidth,
                    keyboard.displayWidth, keyboard.keyWidth);
            height = Keyboard.getDimensionOrFraction(ta, R.styleable.Keyboard_keyHeight,
                    keyboard.displayHeight, keyboard.keyHeight);
            horizontalGap = Keyboard.getDimensionOrFraction(ta, R.styleable.Keyboard_horizontalGap,
                    keyboard.displayWidth, keyboard.horizontalGap);
            verticalGap = Keyboard.getDimensionOrFraction(ta, R.styleable.Keyboard_verticalGap,
                    keyboard.displayHeight, keyboard.verticalGap);
            ta.recycle();

            TypedArray rowTa = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Row);
            rowEdgeFlags = rowTa.getInt(R.styleable.Keyboard_Row_rowEdgeFlags, 0);
            keyboardMode = rowTa.getResourceId(R.styleable.Keyboard_Row_keyboardMode, 0);
            rowShow = rowTa.getResourceId(R.styleable.Keyboard_Row_rowShow, 0);
            rowNoShow = rowTa.getResourceId(R.styleable.Keyboard_Row_rowNoShow, 0);
            rowShow2 = rowTa.getResourceId(R.styleable.Keyboard_Row_rowShow2, 0);
            rowNoShow2 = rowTa.getResourceId(R.styleable.Keyboard_Row_rowNoShow2, 0);
            rowTa.recycle();
        }
    }

    /**
     * A dimension becomes a pixel offset. A fraction is taken of base and rounded, so 10% of 1080
     * gives 108. A missing value, or any other value type, returns defValue.
     */
    public static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);
        if(value == null) return defValue;

        if(value.type == TypedValue.TYPE_DIMENSION) return a.getDimensionPixelOffset(index, defValue);
        if(value.type == TypedValue.TYPE_FRACTION) return Math.round(a.getFraction(index, base, base, defValue));

        return defValue;
    }

    public Keyboard(Context context, int xmlLayoutResId) {
        this(context, xmlLayoutResId, 0, context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Creates a keyboard from the given xml key layout file.
     * Weeds out rows that have a keyboard mode defined but don't match the specified mode.
     * @param context the application or service context
     * @param layoutResId the layout file for the current keyboard
     * @param modeId keyboard mode identifier
     * @param width sets width of keyboard
     * @param height sets height of keyboard
     */
    public Keyboard(Context context, int layoutResId, int modeId, int width, int height) {
        displayWidth = width;
        displayHeight = height;
        horizontalGap = 0;
        // Defaults until a Keyboard tag overrides them: ten keys across and square keys, so a 1080
        // px width gives 108 px keys.
        keyWidth = width / 10;
        verticalGap = 0;
        keyHeight = keyWidth;
        rows = new ArrayList<>();

        keys = new ArrayList<>();
        specialKeys = new ArrayList<>();
        this.modeId = modeId;
        xmlLayoutId = layoutResId;
        XmlResourceParser parser = context.getResources().getXml(xmlLayoutId);
        parseKeyboard(context.getResources(), parser, null);
        parser.close();

        // currentRowY holds each shown row's vertical gap plus its height. The keyboard-level gap
        // is subtracted here.
        totalHeight = (currentRowY - verticalGap);
    }

    /**
     * Recurses for include tags. Row width and Y live in fields, so an included file keeps placing
     * keys where the including file stopped. Its keys join parentRow. Any exception is logged and
     * ends this level of parsing, and whatever was already parsed is kept.
     */
    public final void parseKeyboard(Resources res, XmlResourceParser parser, Row parentRow) {
        int event;
        Row currentRow = parentRow;
        Key currentKey = null;
        boolean inKey = false;
        // True while no shown row is open
        boolean skipRow = true;

        try {
            while((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if(event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if("Row".equals(tag)) {
                        currentRowWidth = 0;
                        currentRow = createRow(res, parser);
                        // Skipped rows are still added to rows, but they never get keys.
                        rows.add(currentRow);
                        // A row is shown when all of these hold: it has no show mode, or one of
                        // its show modes is in activeModes; its keyboardMode is 0 or equals
                        // modeId; and neither of its no-show modes is in activeModes.
                        skipRow = !(((currentRow.rowShow == 0 && currentRow.rowShow2 == 0) ||
                                (currentRow.rowShow != 0 && activeModes.contains(currentRow.rowShow)) ||
                                (currentRow.rowShow2 != 0 && activeModes.contains(currentRow.rowShow2))
                            ) && (currentRow.keyboardMode == 0 || currentRow.keyboardMode == modeId)
                            && !(currentRow.rowNoShow != 0 && activeModes.contains(currentRow.rowNoShow))
                            && !(currentRow.rowNoShow2 != 0 && activeModes.contains(currentRow.rowNoShow2)));

                        if(skipRow) {
                            // Consumes everything up to the closing Row tag, so the keys of a
                            // skipped row never reach the branches below.
                            while((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                                if(event == XmlResourceParser.END_TAG
                                        && parser.getName().equals("Row")) break;
                            }
                            skipRow = true;
                        }

                    }
                    else if("Key".equals(tag)) {
                        inKey = true;
                        currentKey = createKey(res, currentRow, currentRowWidth, currentRowY, parser);
                        keys.add(currentKey);

                        if(currentKey.codes[0] == -1) {
                            for(int index = 0; index < modifierKeys.length; index++) {
                                if(modifierKeys[index] != null) continue;

                                modifierKeys[index] = currentKey;
                                // The key was just appended, so its index is the last one.
                                modifierKeyIndices[index] = keys.size() - 1;
                                break;
                            }

                            specialKeys.add(currentKey);
                        }
                        else if(currentKey.codes[0] == -6) {
                            specialKeys.add(currentKey);
                        }

                        currentRow.keys.add(currentKey);
                    }
                    else if("Keyboard".equals(tag)) {
                        parseKeyboardAttributes(res, parser);
                    }
                    else if("include".equals(tag)) {
                        TypedArray ta = res.obtainAttributes(parser, R.styleable.Keyboard_Include);
                        int keyboardLayoutId;
                        try {
                            keyboardLayoutId = ta.getResourceId(R.styleable.Keyboard_Include_keyboardLayout, 0);
                        }
                        finally { ta.recycle(); }
                        XmlResourceParser includeParser = res.getXml(keyboardLayoutId);
                        try {
                            // The included file is parsed into the current row and positions. Its
                            // parser is closed even if the nested parse returns early.
                            parseKeyboard(res, includeParser, currentRow);
                        }
                        finally { includeParser.close(); }
                    }
                }
                else if(event == XmlResourceParser.END_TAG){
                    // The next key starts after this key's gap and width. maxRowWidth keeps the
                    // widest row seen so far.
                    if(inKey) {
                        inKey = false;
                        currentRowWidth += currentKey.gap +  currentKey.width;
                        if (currentRowWidth > maxRowWidth) {
                            maxRowWidth = currentRowWidth;
                        }
                    }
                    else if(currentRow != null && !skipRow) {
                        currentRowY += currentRow.verticalGap;
                        currentRowY += currentRow.height;
                        skipRow = true;
                    }
                }
            }
        }
        catch(Exception e) {
            Log.e("Keyboard", "Parse error:" + e);
            e.printStackTrace();
        }
    }

    /**
     * The default key height here is 50 px, not the square default set by the constructor. The
     * search radius depends on keyWidth, so it is recomputed here and the nearest-key table is
     * dropped.
     */
    public final void parseKeyboardAttributes(Resources res, XmlResourceParser parser) {
        TypedArray ta = res.obtainAttributes(
                Xml.asAttributeSet(parser),
                R.styleable.Keyboard);

        langType = ta.getString(R.styleable.Keyboard_langType);

        keyWidth = getDimensionOrFraction(ta, R.styleable.Keyboard_keyWidth, displayWidth, displayWidth / 10);
        keyHeight = getDimensionOrFraction(ta, R.styleable.Keyboard_keyHeight, displayHeight, 50);
        horizontalGap = getDimensionOrFraction(ta, R.styleable.Keyboard_horizontalGap, displayWidth, 0);
        verticalGap = getDimensionOrFraction(ta, R.styleable.Keyboard_verticalGap, displayHeight, 0);

        returnIcon = ta.getDrawable(R.styleable.Keyboard_iconActionReturn);
        searchIcon = ta.getDrawable(R.styleable.Keyboard_iconActionSearch);

        ta.recycle();

        // The cast truncates before squaring. For example, a keyWidth of 108 gives 194, and 194
        // squared is 37636.
        squaredKeyRadius = (int)(SEARCH_DISTANCE * keyWidth);
        squaredKeyRadius *= squaredKeyRadius;

        nearestKeyIndices = null;
    }
}
