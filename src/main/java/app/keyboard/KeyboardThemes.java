/*
 * Maps theme setting names to theme style resources and inflates keyboard views under the theme
 * currently selected in KeyboardSettings.
 */
package app.keyboard;

import com.lanlazo.broccoli.R;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KeyboardThemes {
    /**
     * Read-only lookup keyed by the string held in KeyboardSettings.themeType.
     */
    public static final Map<String, Integer> themes;

    static {
        Map<String, Integer> tempMap = new HashMap<>();
        tempMap.put("DEFAULT", R.style.KeyboardTheme_Black);
        tempMap.put("MATERIAL", R.style.KeyboardTheme_Material);
        tempMap.put("MATERIAL_LIGHT", R.style.KeyboardTheme_MaterialLight);
        tempMap.put("WHITE", R.style.KeyboardTheme_White);
        tempMap.put("BLUE", R.style.KeyboardTheme_Blue);
        tempMap.put("ORANGE", R.style.KeyboardTheme_Orange);
        tempMap.put("GREEN", R.style.KeyboardTheme_Green);
        tempMap.put("BLACK", R.style.KeyboardTheme);
        tempMap.put("ICS", R.style.KeyboardTheme_IceCreamSandwich);
        themes = Collections.unmodifiableMap(tempMap);
    }

    public static View inflateTheme(Context context, int layoutResId) {
        // A themeType missing from the map makes get return null, and unboxing it for
        // ContextThemeWrapper throws. Inflating with a null parent ignores the root element's
        // layout parameters.
        return LayoutInflater.from(new ContextThemeWrapper(context, themes.get(KeyboardSettings.themeType))).inflate(layoutResId, null);
    }
}
