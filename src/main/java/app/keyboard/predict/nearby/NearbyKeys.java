/*
 * Builds lookup tables from one or more panels, mapping each key code at each multi-tap position
 * back to its key.
 */
package app.keyboard.predict.nearby;

import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Indexes the keys of panels by code: keyMaps.get(i) maps the i-th code of each key (its multi-tap
 * index) to the key, and allCodes holds every code.
 */
public class NearbyKeys {
    public List<Map<Integer, Key>> keyMaps = new ArrayList<>();
    public Set<Integer> allCodes = new LinkedHashSet<>();

    public void addPanel(KeyPanel panel) {
        for (Key key : panel.keys) {
            for (int i = 0; i < key.codes.length; i++) {
                while (keyMaps.size() <= i) keyMaps.add(new HashMap<Integer, Key>());
                keyMaps.get(i).put(key.codes[i], key);
                allCodes.add(key.codes[i]);
            }
        }
    }
}
