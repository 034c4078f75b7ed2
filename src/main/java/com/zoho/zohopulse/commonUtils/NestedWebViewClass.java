package com.zoho.zohopulse.commonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * A WebView that passes vertical touch scrolling to a nested-scrolling parent, so that it can live
 * inside a collapsing or scrolling container.
 */
public class NestedWebViewClass extends WebView implements NestedScrollingChild {
    private NestedScrollingChildHelper mChildHelper;
    private int mLastY;
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private int mNestedOffsetY;


    public NestedWebViewClass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedWebViewClass(Context context) {
        this(context, null);
    }

    public NestedWebViewClass(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        // The event is copied so that shifting its location does not change the caller's event.
        // The copy is recycled before returning.
        MotionEvent motionEvent = MotionEvent.obtain(event);
        final int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The accumulated offset resets at the start of each gesture.
            mNestedOffsetY = 0;
        }
        int eventY = (int) event.getY();
        int deltaY = 0;
        // Moves the event by how far the view itself has shifted in the window during this
        // gesture, so the WebView sees steady coordinates while a parent moves it.
        motionEvent.offsetLocation(0, mNestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(motionEvent);
                mLastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(motionEvent);
                stopNestedScroll();
                break;

            case MotionEvent.ACTION_MOVE:
                // A positive value means the finger moved up, that is, content scrolls down. For
                // example, a last Y of 300 and a current Y of 280 gives 20.
                int deltaYDiff = mLastY - eventY;
                // The parent gets the first chance to consume the scroll. Whatever it takes is
                // subtracted before the rest goes on.
                if (dispatchNestedPreScroll(0, deltaYDiff, mScrollConsumed, mScrollOffset)) {
                    deltaY = mScrollOffset[1];
                    deltaYDiff -= mScrollConsumed[1];
                    motionEvent.offsetLocation(0, -deltaY);
                    mNestedOffsetY += mScrollOffset[1];
                }
                returnValue = super.onTouchEvent(motionEvent);

                // Reports the remaining unconsumed distance to the parent after the WebView has
                // handled the event. mScrollOffset[1] from the pre-scroll is passed as the
                // consumed value.
                if (dispatchNestedScroll(0, mScrollOffset[1], 0, deltaYDiff, mScrollOffset)) {
                    deltaY += mScrollOffset[1];
                    motionEvent.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                    mLastY -= mScrollOffset[1];
                }
                // Overwrites the adjustment made in the branch above. The next delta is measured
                // from the current Y less the total shift of the view.
                mLastY = eventY - deltaY;
                break;
        }
        motionEvent.recycle();
        return returnValue;
    }

    /**
     * Set whether the view should invoke nested scrolling of its ancestors.
     * @param enabled Whether the view should invoke nested scrolling of its ancestors.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Return whether the view should invoke nested scrolling of its ancestors.
     * Method return the state of nested scrolling.
     * @return Whether the view should invoke nested scrolling of its ancestors.
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    /**
     * Begin a nestable scroll operation along the given axes.
     * This method starts nested scrolling
     * @param axes Direction flag for a axes of nestable scroll.
     * @return true if success, false otherwise
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    /**
     * Stop a nestable scroll operation.
     * This method stops nested scrolling
     */
    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    /**
     * Returns true if this view has a nestable scrolling ancestor in the current hierarchy.
     * This method checks nested scrolling parent.
     * @return true if this view has nested scrolling parent, false otherwise
     */
    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    /**
     * Dispatch one step of a nested scrolling operation to the current scrolling parent.
     * @param dxConsumed       Horizontal distance in pixels consumed.
     * @param dyConsumed       Vertical distance in pixels consumed.
     * @param dxUnconsumed     Horizontal distance in pixels not consumed.
     * @param dyUnconsumed     Vertical distance in pixels not consumed.
     * @param offsetInWindow   Optional. An array to receive the offset increment of this view, or null
     * @return true if the event was dispatched, false otherwise.
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }


    /**
     * Dispatch one step of a nested scroll to the current scrolling parent before this view consumes any of it.
     * @param dxConsumed       Horizontal scroll distance in pixels.
     * @param dyConsumed       Vertical scroll distance in pixels.
     * @return  true if the parent consumed some or all of the scroll, false otherwise.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dxConsumed, int dyConsumed, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dxConsumed, dyConsumed, consumed, offsetInWindow);
    }


    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
       return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
