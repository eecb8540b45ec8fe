/*
 * Draws a horizontal strip of suggestion strings, highlights the one under the finger and hands
 * the picked index to KeyboardService. setCandidates stores the list and calls onDraw with a null
 * canvas only to measure contentWidth. computeHorizontalScrollRange and
 * CandidateViewContainer.updateArrows then read that width. Touches record touchX; the next draw
 * maps touchX plus the scroll offset to an item and stores it in highlightedIndex, which
 * onTouchEvent passes to pickSuggestion. onDraw also animates scrolling, moving the scroll
 * position 20 pixels per frame toward scrollTarget.
 */
package com.lanlazo.broccoli.candidate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanlazo.broccoli.R;

import candidate.CandidateScrollListener;

import com.lanlazo.broccoli.KeyboardService;

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends View {
    /**
     * Shared empty list that setCandidates installs first and keeps when it is given null, so
     * onDraw sees an empty list rather than null after that call.
     */
    public static final List<String> EMPTY_CANDIDATES = new ArrayList<String>();

    /**
     * Touch x in view coordinates, or -1 when no finger is down; onDraw adds getScrollX to it
     * before hit-testing items.
     */
    public int touchX = -1;
    public Drawable divider;
    public Drawable highlight;
    public int highlightPadding;
    public int normalColor;
    public int otherColor;
    public Paint paint;
    public boolean dragged;
    public List<String> candidates;
    public KeyboardService keyboardService;
    public int contentWidth;
    /**
     * Scroll position that onDraw animates toward; the container's arrow buttons move it by one
     * view width.
     */
    public int scrollTarget;
    public Rect padding;
    public boolean typedFirst;
    public int itemPadding;
    /**
     * Index of the item under touchX as found by the latest draw, or -1; written in onDraw and
     * consumed in onTouchEvent.
     */
    public int highlightedIndex;
    public int stripGap;
    public GestureDetector gestureDetector;

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.candidateViewStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CandidateView, R.attr.candidateViewStyle,
                R.style.CandidateView);

        divider = a.getDrawable(R.styleable.CandidateView_textDivider);
        highlight = a.getDrawable(R.styleable.CandidateView_selectionHighlight);
        highlightPadding = a.getDimensionPixelSize(R.styleable.CandidateView_paddingHighlight, 0);
        normalColor = a.getColor(R.styleable.CandidateView_textNormalColor, 0xffffffff);
        otherColor = a.getColor(R.styleable.CandidateView_textOtherColor, 0xff33b5e5);
        stripGap = a.getDimensionPixelSize(R.styleable.CandidateView_stripHorizontalGap, 20);
        itemPadding = a.getDimensionPixelSize(R.styleable.CandidateView_stripHorizontalGap, 20);

        a.recycle();

        // The highlight drawable is put into a pressed, focused state once here, so it is drawn
        // with its pressed look whenever an item is highlighted.
        highlight.setState(new int[]{
                android.R.attr.state_enabled,
                android.R.attr.state_focused,
                android.R.attr.state_window_focused,
                android.R.attr.state_pressed
        });

        Resources r = context.getResources();

        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        paint.setTextSize(r.getDimensionPixelSize(R.dimen.key_letter_size));
        paint.setStrokeWidth(0);

        gestureDetector = new GestureDetector(getContext(), new CandidateScrollListener(this));

        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public void setService(KeyboardService listener) {
        keyboardService = listener;
    }

    /**
     * Resets touch, highlight and scroll, then measures the new list by calling onDraw directly
     * with a null canvas, which is the call the WrongCall suppression covers. That pass sets
     * contentWidth before requestLayout and updateArrows run, so the arrows reflect the new list
     * at once.
     */
    @SuppressLint("WrongCall")
    public void setCandidates(List suggestions, boolean completions) {
        candidates = EMPTY_CANDIDATES;
        touchX = -1;
        highlightedIndex = -1;
        invalidate();

        if (suggestions != null) {
            candidates = suggestions;
        }

        typedFirst = completions;
        scrollTo(0, 0);
        scrollTarget = 0;
        // Compute the total width
        invalidate();
        onDraw(null);
        requestLayout();
        ((CandidateViewContainer) getParent()).updateArrows();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    /**
     * With a null canvas only item widths are summed. With a real canvas each item also gets its
     * text, an optional highlight and a trailing divider whose width is added to x. The hit-test
     * runs in both cases, so highlightedIndex can change even during the measuring pass.
     */
    @Override public void onDraw(Canvas canvas) {
        if (canvas != null)
            super.onDraw(canvas);

        contentWidth = 0;

        if (candidates == null)
            return;

        // Background padding is read once and cached; only its top is used, to offset the
        // highlight and the divider.
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null)
                getBackground().getPadding(padding);
        }

        int x = 0;
        final int count = candidates.size();
        final int height = getHeight();
        final Rect bgPadding = padding;
        final Paint paint = this.paint;
        final int touchX = this.touchX;
        final int scrollX = getScrollX();
        final boolean scrolled = dragged;
        final boolean typedFirst = this.typedFirst;
        // Baseline that centers the text vertically; ascent is negative, so height 60, text size
        // 40 and ascent -37 give 10 + 37 = 47.
        int y = (int) ((height - paint.getTextSize()) / 2f - paint.ascent());

        for (int i = 0; i < count; i++) {
            String suggestion = candidates.get(i);
            int w = (int) paint.measureText(suggestion);
            int elementWidth = w + itemPadding * 2;

            paint.setColor(normalColor);

            if (touchX != -1) {
                int relX = touchX + scrollX;
                // Nothing is highlighted while dragged is set, so a scroll gesture does not look
                // like a tap on an item.
                if (relX >= x && relX < x + elementWidth && !scrolled) {
                    if (canvas != null) {
                        canvas.translate(x, 0);
                        highlight.setBounds(
                                0 + highlightPadding, bgPadding.top + highlightPadding,
                                elementWidth - highlightPadding, height - highlightPadding);
                        highlight.draw(canvas);
                        canvas.translate(-x, 0);
                    }

                    highlightedIndex = i;
                }
            }

            if (canvas != null) {
                // With typedFirst false, items 0 and 1 keep normalColor and later items use
                // otherColor; with typedFirst true, only item 0 keeps normalColor.
                if (i == 1 && !typedFirst || i == 0 && typedFirst)
                    paint.setColor(normalColor);
                else if (i != 0)
                    paint.setColor(otherColor);

                canvas.drawText(suggestion, x + itemPadding, y, paint);

                // Draw the divider
                paint.setColor(otherColor);
                int dividerWidth = divider.getIntrinsicWidth();
                int dividerHeight = divider.getIntrinsicHeight();

                canvas.translate(x + elementWidth, bgPadding.top);
                divider.setBounds(0, (getHeight() - dividerHeight) / 2, dividerWidth, (getHeight() + dividerHeight) / 2);
                divider.draw(canvas);
                canvas.translate(-(x + elementWidth), -bgPadding.top);

                x += dividerWidth;
            }

            x += elementWidth;
        }

        contentWidth = x;

        // Animation step: scroll 0 with target 50 moves to 20, then 40, then clamps at 50, where
        // requestLayout runs. Each step invalidates to schedule the next frame and refreshes the
        // container's arrows.
        if (scrollTarget != getScrollX()) {
            int delta = 20;

            int xTarget = getScrollX();
            if (scrollTarget > xTarget) {
                xTarget += delta;

                if (xTarget >= scrollTarget) {
                    xTarget = scrollTarget;
                    requestLayout();
                }
            } else {
                xTarget -= delta;

                if (xTarget <= scrollTarget) {
                    xTarget = scrollTarget;
                    requestLayout();
                }
            }

            scrollTo(xTarget, getScrollY());
            invalidate();

            ((CandidateViewContainer) getParent()).updateArrows();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is what the parent allows, with 50 px as the request. Height is text size plus
        // stripGap plus the highlight's top and bottom padding, for example 40 + 20 + 4 + 4 = 68.
        int measuredWidth = resolveSize(50, widthMeasureSpec);
        Rect bgPadding = new Rect();
        highlight.getPadding(bgPadding);

        int desiredHeight = (int) paint.getTextSize() + stripGap + bgPadding.top + bgPadding.bottom;

        int measuredHeight = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector consumes go to CandidateScrollListener and skip the tap handling
        // below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        touchX = x;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding to or above the top edge picks the highlighted item at once and clears
                // the index, so the later ACTION_UP cannot pick it a second time.
                if (y <= 0 && highlightedIndex >= 0) {
                    keyboardService.pickSuggestion(highlightedIndex);
                    highlightedIndex = -1;
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap picks the item only when no drag happened; touch and highlight are then
                // cleared so the next draw shows no highlight.
                if (! dragged && highlightedIndex >= 0)
                    keyboardService.pickSuggestion(highlightedIndex);

                highlightedIndex = -1;
                touchX = -1;
                invalidate();
                requestLayout();
                break;
        }

        return true;
    }
}
