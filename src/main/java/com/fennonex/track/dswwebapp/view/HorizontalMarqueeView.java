/*
 * Ticker that lays its children in one row and moves the row left by scrolling itself. The step
 * runnable re-posts itself every FRAME_MS while scrolling is true, advancing offset by STEP_PX,
 * and onLayout records the row width that tells it when to wrap; startScroll and stopScroll toggle
 * the loop, and detaching stops it.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One-line banner that scrolls the views queued in it from right to left, over and over, while
 * scrolling is on. The views are laid out side by side at their natural width.
 */
public class HorizontalMarqueeView extends ViewGroup {
    private static final int STEP_PX = 3;
    private static final int FRAME_MS = 30;

    private int contentWidth;
    private int offset;
    private boolean scrolling;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            offset += STEP_PX;
            // Once the row's end has passed the left edge it restarts at minus the view width and
            // re-enters from the right; with a 300-wide view and a 550-wide row, offsets run -300,
            // -297, … up to 552, then back to -300.
            if (offset > contentWidth) {
                offset = -getWidth();
            }
            scrollTo(offset, 0);
            if (scrolling) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public HorizontalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addViewInQueue(View view) {
        addView(view);
    }

    public void startScroll() {
        if (!scrolling) {
            scrolling = true;
            // A negative scroll starts the row just beyond the right edge.
            offset = -getWidth();
            post(step);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Unbounded width lets each child keep its natural width; the height is the tallest child
        // plus padding.
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, unbounded, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child, the last included, is followed by a gap of a third of the view width;
        // children 200 and 150 wide in a 300-wide view sit at 0 and 300, giving contentWidth 550.
        int gap = getWidth() / 3;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = (b - t - child.getMeasuredHeight()) / 2;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
        }
        contentWidth = x;
    }
}
