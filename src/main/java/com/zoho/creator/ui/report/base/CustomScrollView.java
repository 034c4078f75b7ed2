/*
 * A ScrollView with three optional behaviours on top of the platform widget. A positive corner
 * radius turns on rounded clipping through an outline provider. A listener can draw over the
 * children after each dispatchDraw pass. Another listener can stop the view from intercepting
 * touches while it reports add-event mode. When scale handling is on, scrollTo and onOverScrolled
 * both cap the vertical offset using the first child's scaled height, so scrolling stops at the
 * end of the scaled child rather than at its unscaled layout height. Listeners are read on each
 * call, so they can be swapped or cleared with null at any time.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomScrollView extends ScrollView {

    /**
     * Called at the end of every dispatchDraw, after the children are drawn, so anything it paints
     * on the canvas lands on top of the scrolled content.
     */
    public interface VerticalScrollDispatchDrawListner {
        void onVerticalScrollDispatchDraw(Canvas canvas);
    }

    /**
     * Queried on each intercept attempt; returning true keeps touches with the children instead of
     * letting the scroll view take them for scrolling.
     */
    public interface DayviewAddEventListener {
        boolean isAddEventMode();
    }

    public CustomScrollView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public CustomScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public CustomScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private VerticalScrollDispatchDrawListner onDispatchDrawListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Path cornersMask;
    private int cornerRadius;
    private Context context = null;
    private DayviewAddEventListener dayviewAddEventListener = null;
    private static PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Every constructor funnels through here, so the stored context is set whichever inflation
     * path created the view.
     */
    private void initialize(Context context) {
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0 && getWidth() > 0) {
            int height = getHeight();
        }
        super.draw(canvas);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Stores the radius and rebuilds the outline setup at once. A later change in view size needs
     * no new call, because the provider reads the view's current width and height each time the
     * outline is requested.
     */
    public void setCornerRadius(final int cornerRadius) {
        this.cornerRadius = cornerRadius;
        initCorners();
    }

    private void initCorners() {
        if (cornerRadius > 0) {
            // Clipping to the outline is what makes the rounded shape cut off the children; the
            // provider on its own only describes the shape.
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (cornerRadius > 0) {
                        // With radius 16 on a 300 by 500 view, this yields a 300 by 500 rectangle
                        // whose corners are rounded by 16 pixels.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    } else {
                        if (cornerRadius == getWidth() / 2 && getWidth() == getHeight()) {
                            outline.setOval(0, 0, view.getWidth(), view.getHeight());
                        } else {
                            outline.setRect(0, 0, view.getWidth(), view.getHeight());
                        }
                    }
                }
            });
        } else {
            // A zero or negative radius falls back to the view's plain rectangular bounds as its
            // outline.
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every gesture to the children while add-event mode is on, so
        // drags do not scroll this view. With no listener, the normal ScrollView interception
        // applies.
        if (dayviewAddEventListener != null) {
            if (dayviewAddEventListener.isAddEventMode()) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the listener's drawing overlays them.
        super.dispatchDraw(canvas);
        if (onDispatchDrawListener != null) {
            onDispatchDrawListener.onVerticalScrollDispatchDraw(canvas);
        }
    }

    public void setVerticalScrollDispatchDrawListener(VerticalScrollDispatchDrawListner onDispatchDrawListener) {
        this.onDispatchDrawListener = onDispatchDrawListener;
    }

    public void setDayviewAddEventListener(DayviewAddEventListener dayviewAddEventListener) {
        this.dayviewAddEventListener = dayviewAddEventListener;
    }

    private LayoutParams params;
    private View child;
    private boolean isNeedToHandleScaleOnScroll = false;

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (isNeedToHandleScaleOnScroll) {
            child = getChildAt(0);
            params = (LayoutParams) child.getLayoutParams();
            // The first child's height plus its vertical margins, scaled by scaleY, minus this
            // view's height gives the largest reachable offset. For example, child height 1000,
            // margins 0, scaleY 0.5 and view height 400 give 500 - 400 = 100. A child must be
            // present whenever scale handling is on, since getChildAt(0) is dereferenced.
            int currentChildHeight = (int) ((child.getHeight() + params.topMargin + params.bottomMargin) * child.getScaleY()) - getHeight();
            // A scaled child shorter than the viewport gives a negative value, which is floored at
            // 0 so the view cannot scroll at all.
            int currentMaxScrollY = (currentChildHeight >= 0) ? currentChildHeight : 0;
            if (scrollY > currentMaxScrollY) {
                scrollY = currentMaxScrollY;
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }


    @Override
    public void scrollTo(int x, int y) {
        // Applies the same clamp as onOverScrolled to direct scrollTo calls. Only the upper limit
        // is enforced; the superclass still handles the lower end.
        if (isNeedToHandleScaleOnScroll) {
            child = getChildAt(0);
            params = (LayoutParams) child.getLayoutParams();
            int currentChildHeight = (int) ((child.getHeight() + params.topMargin + params.bottomMargin) * child.getScaleY()) - getHeight();
            int currentMaxScrollY = (currentChildHeight >= 0) ? currentChildHeight : 0;
            if (y > currentMaxScrollY) {
                y = currentMaxScrollY;
            }
        }
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Off by default. Turn it on when the child is scaled with setScaleY, so scrolling stops at
     * the end of the scaled content.
     */
    public void setNeedToHandleScaleOnScroll(boolean isNeedToHandleScaleOnScroll) {
        this.isNeedToHandleScaleOnScroll = isNeedToHandleScaleOnScroll;
    }

    public boolean isNeedToHandleScaleOnScroll() {
        return isNeedToHandleScaleOnScroll;
    }
}
