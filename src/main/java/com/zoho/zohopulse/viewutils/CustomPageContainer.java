/*
 * Lets a ViewPager inside this frame react to touches around it and redraw its neighbouring pages.
 * The pager is found as the first ViewPager child, either after inflation or when a child is
 * added, and this frame then listens to its page changes. Touches that reach the frame are shifted
 * so they appear to start at the frame's centre, and are then handed to the pager. While a scroll
 * is under way, each scroll step redraws the frame, so page parts lying outside the pager's own
 * bounds follow the movement.
 */
package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Holds the attachments' ViewPager so that the neighbouring pages show at its sides: children are
 * not clipped, and a touch beside the pager is passed on to it, measured from the pager's centre.
 */
public class CustomPageContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    /**
     * True from the moment a scroll leaves the idle state until it returns to idle; read on every
     * onPageScrolled call.
     */
    private boolean needsRedraw = false;
    /**
     * Half the frame's width and height, refreshed in onSizeChanged; the point that touches are
     * moved to.
     */
    private final Point center = new Point();
    /**
     * Where the current gesture's down event landed, in this frame's coordinates.
     */
    private final Point initialTouch = new Point();

    public CustomPageContainer(Context context) {
        super(context);
        init();
    }

    public CustomPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPageContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClipChildren(false);
        // Pages drawn outside the pager's bounds need software drawing on older devices.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findPager();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Picks up a pager added in code after inflation. Once a pager is known, later children
        // are ignored, so the listener is registered once.
        if (pager == null) {
            findPager();
        }
    }

    private void findPager() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) getChildAt(i);
                pager.addOnPageChangeListener(this);
                return;
            }
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.x = w / 2;
        center.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pager == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            // Has no break, so the down event itself also gets the offset below. Example: in a
            // frame 400 px wide, a down at x 30 moves every event of that gesture by 170, so the
            // pager sees it start at 200.
            case MotionEvent.ACTION_DOWN:
                initialTouch.x = (int) ev.getX();
                initialTouch.y = (int) ev.getY();
            default:
                ev.offsetLocation(center.x - initialTouch.x, center.y - initialTouch.y);
                break;
        }
        return pager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (needsRedraw) {
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        needsRedraw = (state != ViewPager.SCROLL_STATE_IDLE);
    }
}
