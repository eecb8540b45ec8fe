/*
 * Builds the pager's result from l.L on the pager itself. Unless g() is true on that result, it
 * takes the four Rect sides from the result and lowers each to the smallest value returned by l.e
 * for any child. It then returns h() applied to those four minimums. The Rect is one object reused
 * across calls.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import b.g.l.j_2;
import b.g.l.l;
import b.g.l.u;

public class PagerInsetsListener implements j_2 {
    public final ViewPager pager;

    /**
     * Holds the scratch values between steps. It is overwritten on every call, so nothing carries
     * over from the previous call.
     */
    public final Rect insets;

    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        insets = new Rect();
    }
    @Override
    public u a(View v, u originalInsets) {
        u insets = l.L(v, originalInsets);
        // When g() is true, the result of l.L is returned as is and no child is consulted.
        if (insets.g()) {
            return insets;
        }

        // Make a copy of the insets in our reusable return object
        final Rect rect = this.insets;
        rect.left = insets.b();
        rect.top = insets.d();
        rect.right = insets.c();
        rect.bottom = insets.a();

        // With no children, the rect keeps the pager's own values. For example, a left of 10 with
        // children giving 4 and 0 ends at 0.
        for (int i = 0, count = pager.getChildCount(); i < count; i++) {
            final u childInsets = l.e(
                    pager.getChildAt(i), insets);
            // Now intersect with the rect to calculate the minimum inset amount
            rect.left = Math.min(childInsets.b(), rect.left);
            rect.top = Math.min(childInsets.d(), rect.top);
            rect.right = Math.min(childInsets.c(), rect.right);
            rect.bottom = Math.min(childInsets.a(), rect.bottom);
        }

        // The smallest value per side across the pager and all children is passed to h().
        return insets.h(rect.left, rect.top, rect.right, rect.bottom);
    }
}
