/*
 * Declares three abstract hooks that each take a ViewGroup, one of them also taking a position and
 * an item object. Subclasses supply all behavior.
 */
package app.pager;

import android.database.DataSetObservable;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
    public ViewPagerAdapter() {
        new DataSetObservable();
    }

    public abstract void destroyItem(final ViewGroup viewGroup, final int position, final Object object);

    public abstract void startUpdate(final ViewGroup viewGroup);

    public abstract void finishUpdate(final ViewGroup viewGroup);
}
