/*
 * Turns a chart view's raw touch events into tap, double-tap, long-press, scroll, fling and pinch
 * callbacks, each passed to the chart's matching handler with the shape under the finger and a
 * recognizer holding state BEGIN, UPDATE or END plus distances, velocity or scale. onTouch drives
 * it all: it feeds mGestureDetector and, once considerZoom has judged a two-finger motion to be a
 * pinch, a ScaleGestureDetector. Flags such as allowZoom, allowScroll, isZoomed,
 * scrollBeginHandled and preDist, plus mLastGesture, are shared across these callbacks and reset
 * together when a gesture ends. No event is accepted until an ACTION_DOWN arrives.
 */
package com.zoho.charts.plot.listener;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.LongPressEventRecognizer;
import com.zoho.charts.plot.recognizer.PinchEventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.IShape;

import java.lang.reflect.Field;

/**
 * One LongPressEventRecognizer and one PinchEventRecognizer are reused for every gesture, so
 * handlers see the same object mutated across BEGIN, UPDATE and END, while scroll recognizers are
 * created fresh for each callback.
 */
public class ChartTouchListener extends TouchListenerBase implements ScaleGestureDetector.OnScaleGestureListener,GestureDetector.OnDoubleTapListener {

    private ChartGesture mTouchMode;
    /**
     * Field initializers run after super(chart) returns, so mChart is already set when the
     * detector is built; adjustMinZoomSpan in the constructor then edits this instance.
     */
    ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(mChart.getContext(), this);

    /**
     * Fling start time, position and velocity recorded by onFling; stopDeceleration zeroes the
     * velocity.
     */
    private long mDecelerationLastTime = 0L;
    private final MPPointF mDecelerationCurrentPoint = MPPointF.getInstance(0.0F, 0.0F);
    private final MPPointF mDecelerationVelocity = MPPointF.getInstance(0.0F, 0.0F);
    /**
     * Last pointer position during a long press, the baseline for the per-event deltas sent to the
     * long-press handler.
     */
    private float preTouchX=0f,preTouchY=0f;
    private final LongPressEventRecognizer longPressEventRecognizer=new LongPressEventRecognizer();
    private final PinchEventRecognizer pinchEventRecognizer = new PinchEventRecognizer();
    /**
     * Distance between the two pointers at the last accepted zoom decision; 0 means no two-finger
     * baseline has been taken yet, which is why ACTION_UP and ACTION_CANCEL reset it to 0.
     */
    private float preDist;

    /**
     * Scroll delta of the latest onScroll, with its sign flipped so it follows the finger.
     */
    private float xDist=0;
    private float yDist=0;
    /**
     * True once the scroll handler has received BEGIN for the current gesture; later onScroll
     * calls send UPDATE instead.
     */
    private boolean scrollBeginHandled = false;
    /**
     * Running product of every scale factor reported by onScale in one gesture, e.g. 1.1 then 0.9
     * gives 0.99; reset to 1 on ACTION_UP.
     */
    private float mScaleFactor = 1f;
    /**
     * Set by the second onScale call onward and cleared by onScaleEnd; while true, onScroll
     * refuses to scroll.
     */
    private boolean isZoomed = false;

    /**
     * Minimum change in pointer distance, in pixels, for considerZoom to accept a pinch;
     * adjustMinZoomSpan sets it to 1dp, and it stays 0 if that reflection fails, in which case any
     * distance change that passes the direction test counts.
     */
    private float minScaleVal = 0;

    /**
     * allowZoom decides whether events reach scaleGestureDetector; allowScroll decides whether
     * onScroll acts. Both return to these defaults at the end of each gesture.
     */
    private boolean allowZoom = false;
    private boolean allowScroll = true;

    /**
     * Pointer positions from the previous considerZoom call, so the next call can tell which way
     * each finger moved.
     */
    float x0=0,x1=0,y0=0,y1=0, curDist=0;

    private final float mDragTriggerDist;
    private final float mMinScalePointerDistance;

    public ChartTouchListener(ZChart chart, float mDragTriggerDistInDp) {
        super(chart);
        // Lower the scale detector's minimum span and slop
        adjustMinZoomSpan();
        // The drag distance arrives in dp and is kept in pixels; the minimum pointer distance is
        // fixed at 3.5dp, also converted once here.
        mDragTriggerDist = Utils.convertDpToPixel(mDragTriggerDistInDp);
        mMinScalePointerDistance = Utils.convertDpToPixel(3.5f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An ACTION_DOWN opens a gesture; until one arrives every event is refused by returning
        // false, and the resets on ACTION_UP and ACTION_CANCEL close it again.
        if(!isDownActionConsumed && event.getAction() == MotionEvent.ACTION_DOWN)
            isDownActionConsumed = true;
        if(isDownActionConsumed) {
            // A second finger does not zoom at once: considerZoom watches the two pointers over
            // several moves and only sets allowZoom once they spread or close in opposite
            // directions, holding scrolling off meanwhile.
            if(event.getPointerCount() > 1 && !allowZoom) {
                allowScroll = false;
                considerZoom(event);
            }
            // Only after considerZoom has approved the pinch does the scale detector see events,
            // so onScaleBegin and onScale fire only for confirmed pinches.
            if (allowZoom)
                scaleGestureDetector.onTouchEvent(event);

            // While pinching, the gesture detector gets no events, so pointer motion cannot reach
            // onScroll or onFling. When the detector consumes an ACTION_UP, the switch below never
            // runs, so the state is reset here as well.
            if(mLastGesture != ChartGesture.PINCH && mGestureDetector.onTouchEvent(event)) {
                // Reached when the gesture detector reports it handled the final lift, for example
                // after onFling or a tap handler returned true. After a fling mLastGesture is
                // FLING, so no extra scroll END is sent here; the fling's END with velocity has
                // already gone out.
                if(event.getActionMasked()==MotionEvent.ACTION_UP){
                    isZoomed =false;
                    xDist=0;
                    yDist=0;
                    mScaleFactor=1f;
                    isDownActionConsumed = false;
                    isZoomed = false;
                    allowScroll = true;
                    allowZoom = false;
                    scrollBeginHandled = false;
                    mLastGesture = ChartGesture.NONE;
                    preDist = 0;
                    endAction(event);
                }
                return true;
            }

            // Events the gesture detector did not consume, and every event during a pinch, fall
            // through to here.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    // After onLongPress has begun a long press, each move sends UPDATE with the
                    // delta since the previous event; from (100,200) to (110,195) gives distanceX
                    // 10 and distanceY -5.
                    if (mLastGesture == ChartGesture.LONG_PRESS) {
                        mChart.stopScroll();
                        IShape selectedShape = mChart.getShapeByTouchPoint(event.getX(), event.getY());
                        longPressEventRecognizer.distanceX = event.getX() - preTouchX;
                        longPressEventRecognizer.distanceY = event.getY() - preTouchY;
                        longPressEventRecognizer.state = GestureState.UPDATE;
                        preTouchX = event.getX();
                        preTouchY = event.getY();
                        mChart.longPressEventListener.handler.execute(event, selectedShape, mChart, longPressEventRecognizer);
                    }
                    else if(mLastGesture == ChartGesture.PINCH && event.getPointerCount()>1) {
                        performZoom(event);
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // getPointerCount still includes the finger being lifted, so a count of 2
                    // means one finger remains, and it may scroll again.
                    if (event.getPointerCount() == 2) {
                        allowScroll = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A drag that ended without a fling: the scroll handler gets END with zero
                    // distance and the shape under the lift point.
                    if (mLastGesture == ChartGesture.SCROLL) {
                        mChart.stopScrollToPerformNextScroll();

                        IShape selectedShape = mChart.getShapeByTouchPoint(event.getX(), event.getY());
                        ScrollEventRecognizer scrollEventRecognizer = new ScrollEventRecognizer();
                        scrollEventRecognizer.distanceX=0;
                        scrollEventRecognizer.distanceY=0;
                        scrollEventRecognizer.state= GestureState.END;
                        mChart.scrollEventListener.handler.execute(event, selectedShape, mChart, scrollEventRecognizer);

                    }
                    if (mLastGesture == ChartGesture.LONG_PRESS) {
                        mChart.stopScroll();
                        IShape selectedShape = mChart.getShapeByTouchPoint(event.getX(), event.getY());

                        longPressEventRecognizer.distanceX=0;
                        longPressEventRecognizer.distanceY=0;
                        longPressEventRecognizer.state= GestureState.END;
                        preTouchX = 0;
                        preTouchY = 0;
                        mChart.longPressEventListener.handler.execute(event, selectedShape, mChart, longPressEventRecognizer);
                    } else if(mLastGesture == ChartGesture.PINCH) {
                        performZoom(event);
                        allowZoom = false;
                    }
                    // The same reset as the consumed-UP branch above, returning every flag to its
                    // idle value so the next ACTION_DOWN starts clean.
                    isZoomed = false;
                    xDist=0;
                    yDist=0;
                    mScaleFactor=1f;
                    isDownActionConsumed = false;
                    isZoomed = false;
                    allowScroll = true;
                    scrollBeginHandled = false;
                    mLastGesture = ChartGesture.NONE;
                    preDist = 0;
                    allowZoom = false;
                    endAction(event);
                    break;

                // A cancelled gesture resets state and calls endAction, but sends no END to the
                // scroll, long-press or pinch handlers.
                case MotionEvent.ACTION_CANCEL:
                    mTouchMode = ChartGesture.NONE;
                    mLastGesture = ChartGesture.NONE;
                    endAction(event);
                    allowScroll = true;
                    scrollBeginHandled = false;
                    preDist = 0;
                    allowZoom = false;
                    isZoomed = false;
                    isDownActionConsumed = false;
                    break;
            }
            return true; // indicate event was handled

        } else {
            return false;
        }
    }

    /**
     * Forwards the shared pinch recognizer, with no shape, to the chart's pinch handler after
     * stopping any running chart scroll; nothing happens if the handler is missing or disabled.
     */
    private void performZoom(MotionEvent event) {
        if(event!=null) {
            if (mChart.pinchEventListener.handler != null && mChart.pinchEventListener.isEnable()) {
                mChart.stopScroll();
                mChart.pinchEventListener.handler.execute(event, null, mChart, pinchEventRecognizer);
            }
        }
    }

    /**
     * calculates the midpoint between the two pointers
     *
     * @param point receives the midpoint
     * @param event the touch event with at least two pointers
     */
    private static void midPoint(MPPointF point, MotionEvent event) {
        // E.g. pointers at (10,20) and (30,60) give the midpoint (20,40).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.x = x / 2f;
        point.y = y / 2f;
    }

    /**
     * returns the distance between the first two pointers
     *
     * @param event the touch event with at least two pointers
     * @return the distance between the pointers
     */
    private static float spacing(MotionEvent event) {
        // Only pointers 0 and 1 are used; (0,0) and (3,4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Horizontal gap between the first two pointers, never negative.
     */
    private static float getXDist(MotionEvent event) {
        return Math.abs(event.getX(0) - event.getX(1));
    }

    private static float getYDist(MotionEvent event) {
        return Math.abs(event.getY(0) - event.getY(1));
    }

    /**
     * Converts view coordinates to ones relative to the view port's content area by subtracting
     * its left and top offsets; x 100 with offsetLeft 40 gives 60.
     */
    public MPPointF getTrans(float x, float y) {

        ViewPortHandler vph = mChart.getViewPortHandler();

        float xTrans = x - vph.offsetLeft();
        float yTrans;
        yTrans = y - vph.offsetTop();

        return MPPointF.getInstance(xTrans, yTrans);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Recorded as the baseline for the first UPDATE delta that onTouch sends.
        preTouchX = e.getX();
        preTouchY = e.getY();
        if (mChart.longPressEventListener.isEnable() && mChart.longPressEventListener.handler != null) {
            mChart.stopScroll();
            IShape selectedShape = mChart.getShapeByTouchPoint(e.getX(), e.getY());
            // Setting LONG_PRESS makes onTouch route later moves and the lift to this handler as
            // UPDATE and END.
            mLastGesture = ChartGesture.LONG_PRESS;
            longPressEventRecognizer.state = GestureState.BEGIN;
            longPressEventRecognizer.distanceX = 0;
            longPressEventRecognizer.distanceY = 0;
            mChart.longPressEventListener.handler.execute(e, selectedShape, mChart, longPressEventRecognizer);

        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // With double tap enabled, single taps are left to onSingleTapConfirmed, which fires only
        // when no second tap follows, so a double tap does not also trigger a tap.
        if (mChart.doubleTapEventListener.isEnable() && mChart.doubleTapEventListener.handler != null)
        {
            return false;
        }
        else if(mChart.getNotes() != null && mChart.getNotes().getTapEventHandler() != null) {
            IShape note = mChart.getNoteShapeByTouchPoint(e.getX(), e.getY());
            if(note != null) {
                mChart.getNotes().tapEventHandler.execute(e,note,mChart, null);
                return true;
            }
        }

        if (mChart.tapEventListener.isEnable() && mChart.tapEventListener.handler != null) {
            mChart.stopScroll();
            IShape selectedShape = mChart.getShapeByTouchPoint(e.getX(), e.getY());
            mChart.tapEventListener.handler.execute(e, selectedShape, mChart, null);
            return true;
        }

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Fling handling is left to the scrollEventListener; the velocity is passed on to it.

        if (mChart.scrollEventListener.isEnable() && mChart.scrollEventListener.handler != null) {
            // Setting FLING also keeps the ACTION_UP handling in onTouch from sending a separate
            // scroll END.
            mChart.stopScrollToPerformNextScroll();
            mLastGesture = ChartGesture.FLING;
            mTouchMode = ChartGesture.NONE;
            scrollBeginHandled = false;
            mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis();
            mDecelerationCurrentPoint.x = e2.getX();
            mDecelerationCurrentPoint.y = e2.getY();
            mDecelerationVelocity.x = velocityX;
            mDecelerationVelocity.y = velocityY;

            // A fresh recognizer with state END and the detector's velocity in pixels per second,
            // passed with the lifting event and no shape.
            ScrollEventRecognizer scrollEventRecognizer = new ScrollEventRecognizer();
            scrollEventRecognizer.velocityX =velocityX ;
            scrollEventRecognizer.velocityY =velocityY ;
            scrollEventRecognizer.state = GestureState.END;

            mChart.scrollEventListener.handler.execute(e2, null, mChart, scrollEventRecognizer);

            return true;
        }

        return false;
    }


    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false keeps the scale detector from starting a scale gesture, so a pinch is
        // only tracked when a pinch handler is enabled.
        if (mChart.pinchEventListener.isEnable() && mChart.pinchEventListener.handler != null) {
            mChart.stopScroll();
            mLastGesture = ChartGesture.PINCH;
            pinchEventRecognizer.state = GestureState.BEGIN;
            // Each scale value is the factor since the previous callback, not since the gesture
            // began; mScaleFactor keeps the running product.
            pinchEventRecognizer.scale = detector.getScaleFactor();
            pinchEventRecognizer.spanX = detector.getCurrentSpanX();
            pinchEventRecognizer.spanY = detector.getCurrentSpanY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mScaleFactor *= detector.getScaleFactor();
        // The first onScale only marks the gesture as zoomed, leaving the BEGIN values from
        // onScaleBegin in the recognizer for that step; returning true makes the detector measure
        // the next factor from the current span.
        if(!isZoomed) {
            isZoomed = true;
            return true;
        }

        pinchEventRecognizer.state = GestureState.UPDATE;
        pinchEventRecognizer.scale = detector.getScaleFactor();
        pinchEventRecognizer.spanX = detector.getCurrentSpanX();
        pinchEventRecognizer.spanY = detector.getCurrentSpanY();

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Clearing isZoomed lets a remaining finger scroll again.
        isZoomed =false;
        pinchEventRecognizer.state=GestureState.END;
        pinchEventRecognizer.scale = detector.getScaleFactor();
        pinchEventRecognizer.spanX = detector.getCurrentSpanX();
        pinchEventRecognizer.spanY = detector.getCurrentSpanY();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Reached after the double-tap timeout when no second tap came. It applies the same
        // note-then-tap order as onSingleTapUp, but only when double tap is enabled, since
        // otherwise onSingleTapUp has already handled the tap.
        if(mChart.doubleTapEventListener.isEnable() && mChart.doubleTapEventListener.handler != null)
        {
            if(mChart.getNotes() != null && mChart.getNotes().getTapEventHandler() != null) {
                IShape note = mChart.getNoteShapeByTouchPoint(motionEvent.getX(), motionEvent.getY());
                if(note != null) {
                    mChart.getNotes().tapEventHandler.execute(motionEvent,note,mChart, null);
                    return true;
                }
            }
            if (mChart.tapEventListener.isEnable() && mChart.tapEventListener.handler != null) {
                mChart.stopScroll();
                IShape selectedShape = mChart.getShapeByTouchPoint(motionEvent.getX(), motionEvent.getY());
                mChart.tapEventListener.handler.execute(motionEvent, selectedShape, mChart, null);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        if (mChart.doubleTapEventListener.isEnable() && mChart.doubleTapEventListener.handler != null) {
            mChart.stopScroll();
            IShape selectedShape = mChart.getShapeByTouchPoint(motionEvent.getX(), motionEvent.getY());
            mChart.doubleTapEventListener.handler.execute(motionEvent, selectedShape, mChart, null);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
         // The detector's distanceX is the previous position minus the current one, so negating it
         // gives movement in the finger's direction: moving right by 10px gives xDist 10.
         if(!isZoomed && allowScroll) {
            xDist = -1 * distanceX;
            yDist = -1 * distanceY;

            // First scroll callback of a gesture: sends BEGIN with the down event and the shape
            // under where the finger first touched.
            if (mChart.scrollEventListener.isEnable() && mChart.scrollEventListener.handler != null && !scrollBeginHandled) {
                mChart.stopScrollToPerformNextScroll();
                mLastGesture = ChartGesture.SCROLL;
                IShape selectedShape = mChart.getShapeByTouchPoint(e1.getX(), e1.getY());
                scrollBeginHandled = true;
                ScrollEventRecognizer scrollEventRecognizer = new ScrollEventRecognizer();
                scrollEventRecognizer.distanceX = xDist;
                scrollEventRecognizer.distanceY = yDist;
                scrollEventRecognizer.state = GestureState.BEGIN;

                mChart.scrollEventListener.handler.execute(e1, selectedShape, mChart, scrollEventRecognizer);
                return true;
            } else if (scrollBeginHandled) {
                mChart.stopScrollToPerformNextScroll();
                IShape selectedShape = mChart.getShapeByTouchPoint(e2.getX(), e2.getY());
                ScrollEventRecognizer scrollEventRecognizer = new ScrollEventRecognizer();
                scrollEventRecognizer.distanceX = xDist;
                scrollEventRecognizer.distanceY = yDist;
                scrollEventRecognizer.state = GestureState.UPDATE;

                mChart.scrollEventListener.handler.execute(e2, selectedShape, mChart, scrollEventRecognizer);
            }
            // Returns true whenever scrolling is allowed, even with no handler set, and false
            // while zoomed or while a two-finger gesture holds scrolling off.
            return true;
        } else{
            return false;
        }
    }

    /**
     * Stop any scrolling that is set to continue in the background
     */
    public void stopDeceleration() {
        mDecelerationVelocity.x = 0f;
        mDecelerationVelocity.y = 0f;
    }

    /**
     * Sets the detector's private fields mMinSpan and mSpanSlop by reflection so a pinch can
     * register with a very small spread; if either field is absent, the failure is only logged and
     * minScaleVal stays 0.
     */
    public void adjustMinZoomSpan()
    {
        try {
            // Detect mMinSpan field in ScaleGestureDetector
            Field minSpanField = ScaleGestureDetector.class.getDeclaredField("mMinSpan");
            minSpanField.setAccessible(true);
            Field spanSlopField = ScaleGestureDetector.class.getDeclaredField("mSpanSlop");
            spanSlopField.setAccessible(true);
            // set both to 1dp


            int minspan = (int) Utils.convertDpToPixel(1);
            minSpanField.set(scaleGestureDetector, minspan);
            int spanSlop = (int)Utils.convertDpToPixel(1);
            // The same 1dp pixel value becomes considerZoom's threshold for a distance change.
            minScaleVal  = spanSlop;
            spanSlopField.set(scaleGestureDetector, spanSlop);
        } catch (NoSuchFieldException e) {
            Log.w("adjust minZoom Span", "" + e.getMessage());
        }catch (IllegalAccessException e) {
            Log.w("adjust minZoom Span", "" + e.getMessage());
        }
    }

    private void performHighlightDrag(MotionEvent e)
    {

    }

    private void considerZoom1(MotionEvent event)
    {
        if(preDist==0) {
            allowZoom = false;
            allowScroll = false;

            float x = event.getX(0);
            float x1 = event.getX(1);
            float y = event.getY(0);
            float y1 = event.getY(1);

            preDist = (float) Math.sqrt(Math.pow(x1 - x, 2) + Math.pow(y1 - y, 2));
            return;
        }
        else if(!allowZoom) {
            float x = event.getX(0);
            float x1 = event.getX(1);
            float y = event.getY(0);
            float y1 = event.getY(1);

            float curDist = (float) Math.sqrt(Math.pow(x1 - x, 2) + Math.pow(y1 - y, 2));

            if (Math.abs(curDist - preDist) > 200) {
                allowZoom = true;
                preDist = curDist;
                return;
            } else {
                allowScroll = true;
            }
        }
    }

    /**
     * Decides over successive two-finger events whether the fingers are pinching. The first call
     * stores both positions and their distance; each later call compares against them until a
     * pinch is accepted.
     */
    private void considerZoom(MotionEvent event)
    {
        if(preDist==0) {
            allowZoom = false;

            x0 = event.getX(0);
            x1 = event.getX(1);
            y0 = event.getY(0);
            y1 = event.getY(1);

            preDist = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
            return;
        }
        else if(!allowZoom) {
            // Per-finger movement since the last call; a product of two deltas that is zero or
            // negative means the fingers moved apart, toward each other or not at all on that
            // axis, rather than in the same direction.
            float dx0 = x0-event.getX(0);
            float dx1 = x1 - event.getX(1);
            float dy0=y0-event.getY(0);
            float dy1 = y1 - event.getY(1);

            x0 = event.getX(0);
            x1 = event.getX(1);
            y0 = event.getY(0);
            y1 = event.getY(1);

            curDist = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));

            // Zoom only when the distance changed enough and the pointers moved in opposite directions
            if (Math.abs(curDist - preDist) > minScaleVal && (dx0 * dx1 <= 0) && (dy0 * dy1 <= 0)) {
                // E.g. fingers going from (0,0),(30,40), preDist 50, to (-2,0),(33,44): the dx
                // product is 2 × -3 = -6, the dy product 0 × -4 = 0, and curDist is about 56.2, a
                // change of 6.2, which passes if 1dp is 3px. Both fingers moving right instead
                // give a positive dx product and the gesture stays a scroll.
                allowZoom = true;
                allowScroll = false;
                preDist = curDist;
                return;
            } else {
                // preDist is not updated on a rejected step, so the distance change builds up
                // against the last baseline while the stored positions still move on each call.
                allowZoom = false;
                allowScroll = true;
            }
        }
    }
}
