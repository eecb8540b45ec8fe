/*
 * Turns horizontal scroll gestures into scrolling of a CandidateView, clamped to its content. It
 * does nothing when the content fits within the view width.
 */
package candidate;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanlazo.broccoli.candidate.CandidateView;

public class CandidateScrollListener extends GestureDetector.SimpleOnGestureListener {

    public final CandidateView view;

    public CandidateScrollListener(CandidateView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (view.contentWidth <= view.getWidth()) return true;
        view.dragged = true;
        int scrollX = view.getScrollX();
        scrollX += distanceX;
        // The target is clamped to 0..contentWidth-width. With contentWidth 1000 and width 400,
        // scrollX 550 plus distanceX 100 becomes 600.
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollX + view.getWidth() > view.contentWidth) {
            scrollX = view.contentWidth - view.getWidth();
        }
        view.scrollTarget = scrollX;
        view.scrollTo(scrollX, view.getScrollY());
        view.invalidate();
        return true;
    }

}
