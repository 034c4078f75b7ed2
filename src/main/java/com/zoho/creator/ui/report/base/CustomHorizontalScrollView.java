/*
 * A HorizontalScrollView that can turn off touch interception, clip to rounded corners, cap its
 * width, clamp its left scroll at a threshold and forward scroll and draw callbacks. With a
 * TwoWayChildScrollController set, the first move past touch slop decides the gesture. A
 * horizontal move is claimed, and a steeper one is offered to the controller's view and the base
 * class. That decision is reused until up or cancel resets the controller's flag. While the day
 * view listener is in add-event mode, undecided touches are left to the children.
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
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private OnHorizontalScrollController mHorizontalScrollController;
    private static PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Context context;
    private int cornerRadius;
    private Path cornersMask;
    private float downX = 0f;
    private float downY = 0f;
    private onScrollListener scrollListener = null;

    /**
     * False only stops interception. Touches delivered straight to this view still reach
     * onTouchEvent.
     */
    private boolean isScrollingEnabled = true;

    private HorizontalScrollDispatchDrawListner onDispatchDrawListener = null;

    /**
     * Zero or less, including the default -1, means the width is not capped.
     */
    private int maxWidth = -1;

    private TwoWayChildScrollController mTwoWayChildScrollController;

    /**
     * The number of pixels a finger must travel before a move counts as a scroll. It is read from
     * ViewConfiguration at construction.
     */
    private int mTouchSlop;
    /**
     * The intercept answer chosen on the first decisive move. It is returned for the rest of that
     * gesture.
     */
    private boolean lastScrollState;
    private double distance;

    private CustomScrollView.DayviewAddEventListener dayviewAddEventListener;

    private boolean mRequestFocusFromTouch = false;

    public CustomHorizontalScrollView(Context context) {
        super(context);
        initialize(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
        this.context = context;
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        isScrollingEnabled = scrollingEnabled;
    }

    public boolean isScrollingEnabled() {
        return isScrollingEnabled;
    }

    @Override
    public void draw(Canvas canvas) {
        if(cornerRadius>0 && getWidth()>0) {
            getHeight();
        }
        super.draw(canvas);

    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        initCorners();
    }

    /**
     * A positive radius clips to a rounded-rect outline that tracks the view's current size.
     * Otherwise the outline reverts to the view bounds.
     */
    private void initCorners() {
        if(this.cornerRadius>0) {
            this.setClipToOutline(true);
            this.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if(cornerRadius>0) {
                        outline.setRoundRect(0,0,view.getWidth(),view.getHeight(),cornerRadius);
                    } else {
                        if(cornerRadius == getWidth()/2 && getWidth() == getHeight()) {
                            outline.setOval(0,0,view.getWidth(),view.getHeight());
                        } else {
                            outline.setRect(0,0,view.getWidth(),view.getHeight());
                        }
                    }
                }
            });
        } else {
            this.setOutlineProvider(ViewOutlineProvider.BOUNDS); //disable setting round corners
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!isScrollingEnabled) {
            return false;
        }

        if(mTwoWayChildScrollController != null) {
            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The down point is recorded so that later moves measure distance and angle
                    // from the start of the gesture.
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = ev.getX();
                    float curY = ev.getY();
                    distance = Math.hypot(Math.abs(curX - downX), Math.abs(curY - downY));
                    if(!mTwoWayChildScrollController.isScrollingDetected() && distance > mTouchSlop) {
                        // atan2 of the absolute offsets lies between 0 and a right angle. The
                        // product turns it into roughly degrees. Example: dx 30 and dy 10 give
                        // about 0.32 rad, about 18 degrees, so the move counts as horizontal.
                        double radian = Math.atan2(Math.abs(curY - downY), Math.abs(curX - downX));
                        double angle = radian * 57.324840764331206;
                        mTwoWayChildScrollController.setScrollingDetected(true);
                        // Under 45 degrees the whole gesture is intercepted for horizontal
                        // scrolling. At 45 or steeper, the child gets a chance at it.
                        if(angle < 45) {
                            lastScrollState = true;
                        } else {
                            // The controller decides from distances and directions whether its
                            // view receives this move event directly.
                            if(mTwoWayChildScrollController.canDispatchTouchEvent(Math.abs(curX - downX), downX < curX, Math.abs(curY - downY), downY < curY)) {
                                mTwoWayChildScrollController.getView().dispatchTouchEvent(ev);
                            }
                            lastScrollState = super.onInterceptTouchEvent(ev);
                        }
                        return lastScrollState;
                    } else if(mTwoWayChildScrollController.isScrollingDetected()) {
                        // Moves after the decision repeat the stored answer without measuring
                        // again.
                        return lastScrollState;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the flag lets the next gesture be classified afresh.
                    mTwoWayChildScrollController.setScrollingDetected(false);
                    break;
            }
        }
        // This check is only reached when no decision has already returned a result.
        if(dayviewAddEventListener != null && dayviewAddEventListener.isAddEventMode()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mRequestFocusFromTouch) {
            requestFocusFromTouch();
        }

        if(mTwoWayChildScrollController != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // On down the parent is asked not to intercept, so this view keeps the
                    // gesture. The request is lifted again on up or cancel.
                    if(getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if(getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    mTwoWayChildScrollController.setScrollingDetected(false);
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(scrollListener != null) {
            scrollListener.onScrollChange(l, t, oldl, oldt);
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);

        // Forwards the screen on or off state through onScrollStateChanged.
        if(scrollListener != null) {
            scrollListener.onScrollStateChanged(screenState);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Clamps drags and flings so the scroll position never goes left of the controller's
        // threshold.
        if(mHorizontalScrollController != null && scrollX < mHorizontalScrollController.getHorizontalScrollThresholdValue()) {
            scrollX = mHorizontalScrollController.getHorizontalScrollThresholdValue();
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Does the same for programmatic scrolls. Example: with a threshold of 100, scrollTo(40,
        // 0) scrolls to 100.
        if(mHorizontalScrollController != null && x< mHorizontalScrollController.getHorizontalScrollThresholdValue()) {
            x = mHorizontalScrollController.getHorizontalScrollThresholdValue();
        }
        super.scrollTo(x, y);
    }

    public void setRequestFocusFromTouch(boolean requestFocusFromTouch) {
        mRequestFocusFromTouch = requestFocusFromTouch;
    }

    public void setOnScrollListener(onScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setHorizontalScrollDispatchDrawListener(HorizontalScrollDispatchDrawListner dispatchDrawListener) {
        onDispatchDrawListener = dispatchDrawListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The listener runs after the children are drawn, so it can paint over them.
        if(onDispatchDrawListener != null) {
            onDispatchDrawListener.onHorizontalScrollDispatchDraw(canvas);
        }
    }

    public void setDayviewAddEventListener(CustomScrollView.DayviewAddEventListener dayviewAddEventListener) {
        this.dayviewAddEventListener = dayviewAddEventListener;
    }

    public void setHorizontalScrollController(OnHorizontalScrollController horizontalScrollController) {
       this.mHorizontalScrollController = horizontalScrollController;
    }

    public void setTwoWayChildScrollController(TwoWayChildScrollController twoWayChildScrollController) {
        mTwoWayChildScrollController = twoWayChildScrollController;
    }

    public interface OnHorizontalScrollController {
        public int getHorizontalScrollThresholdValue();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only the size is capped and the mode is kept. Example: maxWidth 600 with an AT_MOST 1080
        // spec measures against AT_MOST 600, while a 500 spec is left as is.
        if(maxWidth > 0 && maxWidth < specWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxWidth() {
        return  maxWidth;
    }

    public interface onScrollListener {
        public void onScrollChange(int l, int t, int oldl, int oldt);
        public void onScrollStateChanged(int screenState);
    }

    public interface HorizontalScrollDispatchDrawListner {
        public void onHorizontalScrollDispatchDraw(Canvas canvas);
    }

    interface TwoWayChildScrollController {
        boolean canDispatchTouchEvent(float distanceX, boolean scrollRight, float distanceY, boolean scrollDown);
        ViewGroup getView();
        boolean isScrollingDetected();
        void setScrollingDetected(boolean scrollingDetected);
    }
}
