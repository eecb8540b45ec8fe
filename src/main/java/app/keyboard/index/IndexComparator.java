/*
 * Sorts lists of indices by the values stored at those indices, rising or falling.
 */
package app.keyboard.index;

import java.util.Comparator;

/**
 * Orders indices by the values they point at.
 */
public class IndexComparator implements Comparator<Integer> {
    public final int[] values;
    public final boolean ascending;

    public IndexComparator(int[] values, boolean ascending) {
        this.values = values;
        this.ascending = ascending;
    }

    @Override
    public int compare(Integer a, Integer b) {
        int result = Integer.compare(values[a], values[b]);
        // For values {5, 2, 9}, indices sort as 1, 0, 2 ascending and 2, 0, 1 descending.
        return ascending ? result : -result;
    }
}
