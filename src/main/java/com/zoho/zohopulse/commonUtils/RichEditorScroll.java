/*
 * A NestedScrollView that fills its viewport, can stop intercepting touches, and holds back
 * programmatic scrolling after the user touches it or scrolls up. scrollToPos asks canAutoScroll
 * first, which passes once 1200 ms have gone by since the last touch or upward scroll, or after
 * unlockAutoScroll has cleared the block; the target is then clamped to the content height.
 */
package com.zoho.zohopulse.commonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class RichEditorScroll extends NestedScrollView {

    /**
     * When false, onInterceptTouchEvent returns false, so this view stops claiming drags from its
     * children; onTouchEvent itself is not overridden.
     */
    private boolean scrollable = true;

    private boolean blockAutoScroll = false;
    private long lastUserScrollTime = 0;

    public RichEditorScroll(Context context) {
        super(context);
        init();
    }

    public RichEditorScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditorScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setScrollingEnabled(boolean enabled) {
        this.scrollable = enabled;
    }

    private void init() {
        setFillViewport(true);

        // Any change where y drops below oldY blocks auto-scroll and restarts the 1200 ms window;
        // the cast picks NestedScrollView's listener type.
        setOnScrollChangeListener((OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            if (y < oldY) { // user scrolled up
                blockAutoScroll = true;
                lastUserScrollTime = System.currentTimeMillis();
            }
        });
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) return false;

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            blockAutoScroll = true;
            lastUserScrollTime = System.currentTimeMillis();
        }

        return super.onInterceptTouchEvent(ev);
    }

    public boolean canAutoScroll() {
        // For a touch at time t, a call at t+1000 returns false and one at t+1300 returns true;
        // the flag stays set, so only the elapsed time lets the scroll through until
        // unlockAutoScroll runs.
        return !blockAutoScroll ||
                System.currentTimeMillis() - lastUserScrollTime > 1200;
    }

    public void unlockAutoScroll() {
        blockAutoScroll = false;
    }


    // --- Smoothly scroll to the given vertical position, clamped to the content height
    public void scrollToPos(int offset) {


        if (!canAutoScroll()) return;

        // Posted so that the child and viewport heights are read after layout.
        post(() -> {
            View child = getChildAt(0);
            if (child == null) return;

            int contentHeight = child.getHeight();
            int viewportHeight = getHeight();
            int maxScroll = Math.max(0, contentHeight - viewportHeight);
            int targetScroll = Math.max(offset, 0);
            // For content 2000 px and viewport 800 px, the largest scroll is 1200, so an offset of
            // 1500 becomes 1200 and a negative offset becomes 0.
            targetScroll = Math.min(targetScroll, maxScroll);

            // Moves shorter than 8 px are skipped.
            if (Math.abs(targetScroll - getScrollY()) < 8) return;

            smoothScrollTo(0, targetScroll);
        });
    }


}
