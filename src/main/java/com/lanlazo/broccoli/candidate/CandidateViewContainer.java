/*
 * Holds the candidate strip between two arrow buttons that page it by one view width. Each arrow
 * is shown only when there is more content on its side. CandidateView calls updateArrows after its
 * list or scroll position changes.
 */
package com.lanlazo.broccoli.candidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.keyboard.ViewIds;

public class CandidateViewContainer extends LinearLayout implements View.OnClickListener {
    public ImageView leftButton;
    public ImageView rightButton;
    public CandidateView candidateView;

    public CandidateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindViews() {
        leftButton = findViewById(ViewIds.candidate_left);
        rightButton = findViewById(ViewIds.candidate_right);
        candidateView = findViewById(ViewIds.candidates);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * The left arrow hides at scroll 0. The right arrow hides once the visible part plus the right
     * button's width reaches the end: range 1000, scroll 600, width 300 and button 100 give 1000
     * >= 1000, so it hides. A view width of 0 hides both.
     */
    public void updateArrows() {
        int scrollX = candidateView.getScrollX();
        int scrollRange = candidateView.computeHorizontalScrollRange();
        int containerWidth = candidateView.getWidth();

        if (containerWidth == 0) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(scrollX == 0 ? View.GONE : View.VISIBLE);
            rightButton.setVisibility(scrollRange < scrollX || scrollX + containerWidth + rightButton.getWidth() >= scrollRange ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.candidate_left) {
            // Only scrollTarget changes here; invalidate makes CandidateView's onDraw animate
            // toward it. The target is clamped at 0 on the left and at contentWidth minus the view
            // width on the right.
            candidateView.scrollTarget -= candidateView.getWidth();

            if (candidateView.scrollTarget < 0) {
                candidateView.scrollTarget = 0;
            }

            candidateView.invalidate();
        } else if (id == ViewIds.candidate_right) {
            candidateView.scrollTarget += candidateView.getWidth();

            if (candidateView.scrollTarget > candidateView.contentWidth - candidateView.getWidth()) {
                candidateView.scrollTarget = candidateView.contentWidth - candidateView.getWidth();
            }

            candidateView.invalidate();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false so touches still reach the child views; the arrows are refreshed on every
        // event that passes through.
        super.onInterceptTouchEvent(ev);
        updateArrows();
        return false;
    }
}
