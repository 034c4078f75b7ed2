/*
 * A resizable panel that follows a finger drag: in portrait the drag changes its layout height, in
 * landscape its layout width. The size is kept between a configured minimum and the parent's
 * measured size. A listener set through setBottomSheetListener receives start, drag and end
 * callbacks; without one, touches fall back to RelativeLayout's handling. The settled size is
 * stored after the finger lifts and is read through the getters. setBottomSheetConfigs should run
 * before the first drag to set the minimums, and only its first call counts.
 */
package com.zoho.creator.ui.report.listreport;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zoho.creator.ui.base.ZCBaseUtil;

public class BottomSheetLayout extends RelativeLayout {

    public static final long ANIMATION_DURATION = 250;
    public static final int STATE_SHOW = 1;
    public static final int STATE_HIDE = 0;
    private int bottomSheetMinHeight = 0;
    private int bottomSheetMinWidth = 0;
    /**
     * Holds -3 until setBottomSheetConfigs or a completed drag stores a real size.
     */
    private int bottomSheetHeight = -3;
    private int bottomSheetWidth = -3;
    private int state = STATE_HIDE;
    /**
     * The layout width or height captured at ACTION_DOWN. Each move sets the size relative to this
     * value, not to the previous move.
     */
    private float initialValue = 0;
    private boolean isLandscapdeMode = false;
    private BottomSheetInterface mBottomSheetListener = null;
    private boolean isFirstTimeLoading = true;
    private float downX;
    private float downY;
    private boolean isToolbarTouchevent = false;
    private int thresholdValue = 0;
    private boolean isRTLMode = false;

    private Context context;

    private ViewGroup.LayoutParams parentLayoutParams;

    public BottomSheetLayout(Context context) {
        super(context);
        initialize(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

    }

    public void initialize(Context context) {
        this.context = context;
    }

    public void setBottomSheetState(int stateShow){
        this.state = stateShow;
    }

    public int getBottomSheetState() {
        return this.state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, resizing is off and the event gets RelativeLayout's default handling.
        if (mBottomSheetListener == null)
            return super.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (isLandscapdeMode) {
                    downX = event.getRawX();
                    this.initialValue = getLayoutParams().width;
                    // In landscape, a touch within 45dp of the leading edge (the left, or the
                    // right in RTL) clears isToolbarTouchevent. A touch anywhere else sets it, and
                    // the moves of that gesture are then ignored.
                    if ((!isRTLMode && event.getX() < ZCBaseUtil.dp2px(45, context)) || (isRTLMode && event.getX() > (getWidth() - ZCBaseUtil.dp2px(45, context)))) { //To check event is coming from toolbar of buttomsheet Layout
                        isToolbarTouchevent = false;

                    } else {
                        isToolbarTouchevent = true;
                    }
                } else {
                    this.initialValue = getLayoutParams().height;
                    downY = event.getRawY();
                }
                mBottomSheetListener.onDragStart();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (isLandscapdeMode) {
                    if (isToolbarTouchevent) // Preventing user from doing touch action on toolbar
                        return true;

                    thresholdValue = ((ViewGroup) getParent()).getMeasuredWidth();
                    // Dragging toward the leading edge grows the panel. With an initial width of
                    // 300 and a finger moving from rawX 500 to 400, valueX is 100 and the width
                    // becomes 400; RTL flips the sign.
                    float valueX = downX - event.getRawX();
                    if(isRTLMode()){
                        valueX = -valueX;
                    }
                    // A sum below bottomSheetMinWidth snaps to the minimum; otherwise the width is
                    // capped at the parent's width.
                    if (this.initialValue + valueX >= bottomSheetMinWidth) {
                        if (this.initialValue + valueX > thresholdValue) { // Limiting the width to the parent's width
                            getLayoutParams().width = thresholdValue;
                        } else {// Following the drag
                            getLayoutParams().width = (int)(this.initialValue + valueX);
                        }
                    } else { // Keeping at least the minimum width
                        getLayoutParams().width = bottomSheetMinWidth;
                    }

                } else {
                    // Moving the finger up grows the height. An initial height of 200 with rawY
                    // going from 800 to 650 gives value 150 and a height of 350, unless the parent
                    // is shorter.
                    float value = downY - event.getRawY();
                    thresholdValue = ((ViewGroup) getParent()).getMeasuredHeight();
                    if (this.initialValue + value >= bottomSheetMinHeight) {
                        if (this.initialValue + value > thresholdValue) { // Limiting the height to the parent's height
                            getLayoutParams().height = thresholdValue;
                        } else {// Following the drag
                            getLayoutParams().height = (int)(this.initialValue + value);
                        }
                    } else { // Keeping at least the minimum height
                        getLayoutParams().height = bottomSheetMinHeight;
                    }

                }
                // Changing the layout params alone does not resize the view; requestLayout
                // schedules the layout pass that applies the new size.
                requestLayout();
                mBottomSheetListener.onDrag();
                break;
            case MotionEvent.ACTION_UP:
                // The size is read in a Runnable posted to the view's queue, so it is stored and
                // onDragEnd is called later rather than inside this event. ACTION_CANCEL has no
                // case, so a cancelled gesture stores no size.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLandscapdeMode) {
                            bottomSheetWidth = getLayoutParams().width;
                        } else {
                            bottomSheetHeight = getLayoutParams().height;
                        }
                        mBottomSheetListener.onDragEnd();
                    }
                });
                break;


        }
        // Returning true for every action, once a listener is set, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public int getBottomSheetHeight(){
        return this.bottomSheetHeight;
    }

    public int getBottomSheetWidth(){
        return this.bottomSheetWidth;
    }

    public void setIsLandscapeMode(boolean isLandscapdeMode) {
        this.isLandscapdeMode = isLandscapdeMode;
    }

    public void setRTLMode(boolean isRTLMode) {
        this.isRTLMode = isRTLMode;
    }

    public void setBottomSheetListener(BottomSheetInterface mBottomSheetListener) {
        this.mBottomSheetListener = mBottomSheetListener;
    }

    public void setBottomSheetConfigs(int minimumHeight, int minimumWidth) { //Method to assign minimum height and width for the bottom sheet view
        // Only the first call takes effect. It sets both the minimums and the stored current size,
        // and later calls with other values are ignored.
        if (isFirstTimeLoading) {
            this.bottomSheetMinHeight = minimumHeight;
            this.bottomSheetHeight = minimumHeight;
            this.bottomSheetMinWidth = minimumWidth;
            this.bottomSheetWidth = minimumWidth;
            isFirstTimeLoading = false;
        }
    }

    public boolean isFirstTimeLoading() {
        return isFirstTimeLoading;
    }

    public boolean isRTLMode() {
        return isRTLMode;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public interface BottomSheetInterface {
        void onDrag();

        void onDragStart();

        void onDragEnd();
    }
}
