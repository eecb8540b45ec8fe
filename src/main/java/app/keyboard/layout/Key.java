package app.keyboard.layout;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.StringTokenizer;

/**
 * One key of a layout. Size, gap and edge flags start from the row's defaults, and x and y are set
 * by whoever places the key.
 */
public class Key {
    // Keys shape states
    public static final int[] STATE_CHECKABLE_CHECKED = new int[] {
            android.R.attr.state_checkable,
            android.R.attr.state_checked
    };

    public static final int[] STATE_PRESSED_CHECKABLE_CHECKED = new int[] {
            android.R.attr.state_pressed,
            android.R.attr.state_checkable,
            android.R.attr.state_checked
    };

    public static final int[] STATE_CHECKABLE = new int[] {
            android.R.attr.state_checkable
    };

    public static final int[] STATE_PRESSED_CHECKABLE = new int[] {
            android.R.attr.state_pressed,
            android.R.attr.state_checkable
    };

    public static final int[] EMPTY_STATE = new int[0];
    public static final int[] STATE_PRESSED = new int[] {
            android.R.attr.state_pressed
    };

    /**
     * All the key codes (unicode or custom code) that this key could generate,
     *  zero'th being the most important.
     */
    public int[] codes;
    public int[] altCodes;
    public int[] specialCodes;
    public CharSequence label;
    public CharSequence hint;

    public Drawable icon;
    public Drawable iconPreview;
    public Drawable iconSpecial;

    /** Width of the key, not including the gap */
    public int width;
    /** Height of the key, not including the gap */
    public int height;
    /** The horizontal gap before this key */
    public int gap;
    public boolean sticky;
    /** X coordinate of the key in the keyboard layout */
    public int x;
    /** Y coordinate of the key in the keyboard layout */
    public int y;
    public boolean pressed;

    /** The keyboard that this key belongs to */
    public Keyboard keyboard;

    public int sequence;

    public CharSequence outputText;
    public CharSequence[] popupCharacters;

    public int edgeFlags;
    public boolean modifier;
    public boolean repeatable;
    public boolean hasLongPress;
    public boolean toggle;
    public boolean enabled = true;
    /** Caps lock shown on a shift key */
    public boolean on;

    /** Prediction: the key's score, whether it is highlighted (grown) and its row neighbours */
    public int score;
    public boolean highlighted;
    public boolean highlightChanged;
    public Key prevKey;
    public Key nextKey;
    /** The last hit point, and the learned offset of the key's centre */
    public int touchX, touchY;
    public int offsetX, offsetY;

    /**
     * Create a key with the default attributes of its row.
     */
    public Key(Keyboard.Row parent) {
        keyboard = parent.keyboard;
        height = parent.height;
        width = parent.width;
        gap = parent.horizontalGap;
        edgeFlags = parent.rowEdgeFlags;
    }

    /**
     * Detects if a point falls inside this key.
     *
     * @param x the x-coordinate of the point
     * @param y the y-coordinate of the point
     * @return whether or not the point falls inside the key. If the key is attached to an edge,
     * it will assume that all points between the key and the edge are considered to be inside
     * the key.
     */
    public boolean isInside(int x, int y) {
        // Edge flags: 1 left, 2 right, 4 top, 8 bottom
        boolean leftEdge = (edgeFlags & 1) > 0;
        boolean rightEdge = (edgeFlags & 2) > 0;
        boolean topEdge = (edgeFlags & 4) > 0;
        boolean bottomEdge = (edgeFlags & 8) > 0;
        // An edge flag stretches the hit area out to that screen edge. For example, a left-edge
        // key at x 0 with width 50 also accepts x -5, as long as x stays at or below its right
        // side.
        if ((x >= this.x || (leftEdge && x <= this.x + this.width)) &&
                (x < this.x + this.width || (rightEdge && x >= this.x)) &&
                (y >= this.y || (topEdge && y <= this.y + this.height)) &&
                (y < this.y + this.height || (bottomEdge && y >= this.y))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns one slot per comma-separated token, and an empty string gives an empty array. A
     * token that fails to parse keeps 0 in its slot, because the index has already advanced.
     * StringTokenizer skips empty tokens, so "5,,6" yields {5, 6, 0}.
     */
    public int[] parseKeyCodes(String codesRaw) {
        int count = 0;
        int lastIndex = 0;
        int currIndex = 0;
        if (codesRaw.length() > 0) {
            count++;
            // Commas are searched from index 1 on
            lastIndex = 0;
            // A comma at index 0 comes before no token, so it adds no slot. For example, "32,10"
            // counts 2.
            while ((lastIndex = codesRaw.indexOf(",", lastIndex + 1)) > 0) {
                count++;
            }
        }

        int[] codesNumRaw = new int[count];
        StringTokenizer st = new StringTokenizer(codesRaw, ",");
        while (st.hasMoreTokens()) {
            try {
                codesNumRaw[currIndex++] = Integer.parseInt(st.nextToken());
            }
            catch (NumberFormatException nfe) {
                Log.e("Key", "Error parsing keycodes " + codesRaw);
            }
        }

        return codesNumRaw;
    }

    /**
     * Returns the square of the distance between the center of the key and the given point.
     * @param x the x-coordinate of the point
     * @param y the y-coordinate of the point
     * @return the square of the distance of the point from the center of the key
     */
    public int squaredDistance(int x, int y) {
        // Halving uses integer division, so a width of 45 puts the center 22 px from x. The
        // squared result can be compared with squaredKeyRadius without a square root.
        int xDist = this.x + width / 2 - x;
        int yDist = this.y + height / 2 - y;
        return xDist * xDist + yDist * yDist;
    }

    /**
     * The drawable state: checkable keys (sticky or toggle) show on as checked; pressed adds the
     * pressed state.
     */
    public int[] getState() {
        if (sticky || toggle || on) {
            if (on) return pressed ? STATE_PRESSED_CHECKABLE_CHECKED : STATE_CHECKABLE_CHECKED;
            return pressed ? STATE_PRESSED_CHECKABLE : STATE_CHECKABLE;
        }
        return pressed ? STATE_PRESSED : EMPTY_STATE;
    }

    /** The key's bounds, shrunk by inset on each side. */
    public Rect getRect(int inset) {
        return new Rect(x + inset, y + inset, x + width - inset, y + height - inset);
    }

    /** The bounds scaled about the key's learned centre. */
    public Rect scaledBounds(float scale) {
        int cx = x + width / 2 + offsetX;
        int cy = y + height / 2 + offsetY;
        int halfWidth = (int) (width * scale / 2);
        int halfHeight = (int) (height * scale / 2);
        return new Rect(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
    }

    /** Squared distance from the learned centre. */
    public int distanceTo(int x, int y) {
        return squaredDistance(x - offsetX, y - offsetY);
    }
}
