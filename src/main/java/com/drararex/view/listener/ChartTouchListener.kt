/*
 * Turns raw touch events on a chart view into tap, long-press, scroll, fling and pinch events, and
 * hands each one to the matching handler in the chart's plotConfig along with a recognizer and,
 * where one is found, the shape under the finger. onTouch is the entry point: it feeds events to
 * the scale detector and to the base class's gesture detector, whose callbacks below send BEGIN,
 * UPDATE or END states. It then handles raw UP, MOVE, POINTER_UP and CANCEL events to send the
 * final updates and reset the state. Fields such as lastGesture, allowZoom, allowScroll, isZoomed,
 * scrollBeginHandled and preDist carry this state between calls, and the UP and CANCEL paths clear
 * them for the next gesture.
 */
package com.drararex.view.listener

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.AnimationUtils

import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.LongPressEventRecognizer
import com.drararex.core.recognizer.PinchEventRecognizer
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.recognizer.TapEventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.ViewPortHandler
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx
import com.drararex.view.ChartView

import io.dorlelio.geom.Point

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The chart argument is force-unwrapped before it reaches the base class, so passing null throws
 * when the object is built.
 */
class ChartTouchListener(
    private val chartView: ChartView,
    chart: ZChart?,
    context: Context,
    dragTriggerDistance: Float
) :

    TouchListenerBase(chart!!, context), ScaleGestureDetector.OnScaleGestureListener {

    /**
     * This field, mDecelerationLastTime and mDecelerationVelocity record where the last fling
     * ended, its animation time and its velocity; onFling writes all three.
     */
    private val mDecelerationCurrentPoint = MPPointF.getInstance(0.0f, 0.0f)

    private var mDecelerationLastTime: Long = 0
    private val mDecelerationVelocity = MPPointF.getInstance(0.0f, 0.0f)
    /**
     * A single recognizer is reused for one long press, from BEGIN in onLongPress through UPDATE
     * on each move to END on ACTION_UP.
     */
    private val longPressEventRecognizer = LongPressEventRecognizer()

    /**
     * The recognizer is cleared on every single tap and then holds that tap's one point while its
     * handler runs.
     */
    val tapEventRecognizer = TapEventRecognizer()
    /**
     * onScaleBegin, onScale and onScaleEnd write state, scale and spans here. performZoom then
     * adds touch points and dispatches it from onTouch.
     */
    private val pinchEventRecognizer = PinchEventRecognizer()

    /**
     * Holds the product of the per-callback scale factors during a pinch. For example, 1.1 then
     * 0.9 gives 0.99. It is reset to 1 on ACTION_UP.
     */
    private var mScaleFactor = 1f
    var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * onScale sets this on its first call and onScaleEnd clears it. While it is set, onScroll
     * ignores movement.
     */
    private var isZoomed = false
    /**
     * Becomes true only after considerZoom judges a two-finger motion to be a pinch. Only then
     * does onTouch pass events to the scale detector.
     */
    private var allowZoom = false
    /**
     * Cleared while a second finger is being judged and set again when the motion is not a pinch,
     * when a finger lifts, or on UP/CANCEL. onScroll does nothing while it is false.
     */
    private var allowScroll = true

    /**
     * The distance between the first two pointers at the first multi-touch sample. Zero means no
     * sample has been taken yet, and UP/CANCEL set it back to zero.
     */
    private var preDist = 0.0f
    var curDist = 0.0f

    // Set by adjustMinZoomSpan() during init, so it is declared before the init block.
    private var minScaleVal = 0f

    /**
     * xDist and yDist hold the negated onScroll deltas. GestureDetector reports the previous
     * position minus the current one, so a finger moving 10px right gives distanceX -10 and xDist
     * 10.
     */
    private var xDist = 0.0f
    private var yDist = 0.0f
    /**
     * Marks that a scroll BEGIN has been sent, so later onScroll calls send UPDATE instead.
     */
    private var scrollBeginHandled = false
    private val mMinScalePointerDistance: Float
    private val mDragTriggerDist: Float

    /**
     * The detector must exist before adjustMinZoomSpan runs, because that method writes into it
     * and also sets minScaleVal.
     */
    init {
        mDragTriggerDist = dragTriggerDistance.getPx()
        mMinScalePointerDistance = 3.5f.getPx()
        scaleGestureDetector = ScaleGestureDetector(context, this)
        adjustMinZoomSpan()
    }


    /**
     * Set to NONE on fling and cancel.
     */
    private var mTouchMode: ChartGesture? = null

    /**
     * Once an ACTION_DOWN is seen, every event returns true until the state is reset. Any other
     * event that arrives first returns false.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!isDownActionConsumed && event.action == MotionEvent.ACTION_DOWN) {
            isDownActionConsumed = true
        }

        if (isDownActionConsumed) {
            // A second finger pauses scrolling while considerZoom decides whether the motion is a
            // pinch.
            if (event.pointerCount > 1 && !allowZoom) {
                allowScroll = false
                considerZoom(event)
            }
            if (allowZoom) {
                scaleGestureDetector!!.onTouchEvent(event)
            }
            // Handle gestures.
            if (lastGesture != ChartGesture.PINCH) {
                // Once a pinch has started, the gesture detector is skipped so taps, scrolls and
                // long presses do not fire in the middle of it. If the detector consumes the
                // event, the method returns early and the switch below does not run, so an UP
                // handled here, for example by onSingleTapUp or onFling, gets its full reset in
                // this block.
                if (mGestureDetector.onTouchEvent(event)) {
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        isZoomed = false
                        xDist = 0.0f
                        yDist = 0.0f
                        mScaleFactor = 1.0f
                        isDownActionConsumed = false
                        isZoomed = false
                        allowScroll = true
                        allowZoom = false
                        scrollBeginHandled = false
                        lastGesture = ChartGesture.NONE
                        preDist = 0.0f
                        endAction(event)
                    }
                    return true
                }
            }
            // Reached when the gesture detector did not consume the event, or during a pinch.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> {
                    // A scroll that ended without a fling gets its END here. A fresh recognizer
                    // with zero distances is used, and a new BarShape stands in for the shape.
                    if (lastGesture == ChartGesture.SCROLL) {
                        chartView.zChart?.plotScroll?.endGesture()
                        val shape = BarShape()
                        val scrollEventRecognizer = ScrollEventRecognizer()
                        scrollEventRecognizer.distanceX = 0.0f
                        scrollEventRecognizer.distanceY = 0.0f
                        scrollEventRecognizer.state = GestureState.END
                        updateRecognizerWithPoints(scrollEventRecognizer, event)
                        val handler = mChart.plotConfig.scrollEventListener.handler
                        handler!!.execute(shape, mChart, scrollEventRecognizer)
                    } else if (lastGesture === ChartGesture.PINCH) {
                        performZoom(event)
                        allowZoom = false
                    }
                    // This is a separate check rather than part of the else chain. It sends the
                    // long-press END with zero distances and clears the stored touch position.
                    if (lastGesture == ChartGesture.LONG_PRESS) {
                        chartView.zChart?.plotScroll?.endGesture()
                        val shape = mChart.getShapeByTouchPoint(event.x, event.y)
                        longPressEventRecognizer.distanceX = 0f
                        longPressEventRecognizer.distanceY = 0f
                        longPressEventRecognizer.state = GestureState.END
                        this.preTouchX = 0f
                        this.preTouchY = 0f
                        val handler = mChart.plotConfig.longPressEventListener.handler
                        handler!!.execute(
                            shape, mChart, longPressEventRecognizer
                        )
                    }
                    // This resets the state for the next gesture. allowZoom is cleared here only
                    // by the pinch branch above.
                    isZoomed = false
                    xDist = 0.0f
                    yDist = 0.0f
                    mScaleFactor = 1.0f
                    isDownActionConsumed = false
                    isZoomed = false
                    allowScroll = true
                    scrollBeginHandled = false
                    lastGesture = ChartGesture.NONE
                    preDist = 0.0f
                    endAction(event)
                }

                // A long-press drag sends UPDATE with the change since the last event. Moving from
                // (100, 200) to (110, 195) sends (10, -5), and the new position then becomes the
                // reference point.
                MotionEvent.ACTION_MOVE ->
                    if (lastGesture === TouchListenerBase.ChartGesture.LONG_PRESS) {
                        chartView.zChart?.plotScroll?.endGesture()
                        val shape = mChart.getShapeByTouchPoint(event.x, event.y)
                        longPressEventRecognizer.distanceX = event.getX() - preTouchX
                        longPressEventRecognizer.distanceY = event.getY() - preTouchY
                        longPressEventRecognizer.state = GestureState.UPDATE
                        preTouchX = event.getX()
                        preTouchY = event.getY()
                        updateRecognizerWithPoints(longPressEventRecognizer, event)
                        mChart.plotConfig.longPressEventListener.handler!!.execute(
                            shape,
                            mChart,
                            longPressEventRecognizer
                        )
                    } else if (lastGesture === ChartGesture.PINCH && event.pointerCount > 1) {
                        performZoom(event)
                    }

                // pointerCount still includes the finger that is lifting, so 2 means one finger
                // remains, and scrolling is allowed again.
                MotionEvent.ACTION_POINTER_UP -> {
                    if (event.pointerCount == 2) {
                        allowScroll = true
                    }
                }
                // Resets the gesture state like UP does but sends no END to any handler.
                MotionEvent.ACTION_CANCEL -> {
                    mTouchMode = ChartGesture.NONE
                    lastGesture = ChartGesture.NONE
                    endAction(event)
                    allowScroll = true
                    scrollBeginHandled = false
                    preDist = 0.0f
                    allowZoom = false
                    isZoomed = false
                }
            }

            return true
        }

        return false
    }

    /**
     * Adds the current touch points and dispatches the pinch recognizer with a null shape, but
     * only if the pinch handler exists and is enabled. A null event does nothing.
     */
    private fun performZoom(event: MotionEvent?) {
        event?.let {
            if (mChart.plotConfig.pinchEventListener.handler != null
                && mChart.plotConfig.pinchEventListener.isEnable
            ) {
                updateRecognizerWithPoints(pinchEventRecognizer, event)
                mChart.plotConfig.pinchEventListener.handler!!.execute(
                    null, mChart, pinchEventRecognizer
                )
            }

        }
    }

    /**
     * Turns view coordinates into coordinates relative to the content offsets. For example, x =
     * 120 with offsetLeft 20 gives 100.
     */
    fun getTrans(x: Float, y: Float): MPPointF? {
        val vph: ViewPortHandler = mChart.viewPortHandler
        val xTrans = x - vph.offsetLeft()
        val yTrans = y - vph.offsetTop()
        return MPPointF.getInstance(xTrans, yTrans)
    }


    /**
     * OnGestureListener
     */
    override fun onDown(e: MotionEvent): Boolean {
        // Returning false means the gesture detector does not consume ACTION_DOWN, so it falls
        // through the switch, which has no DOWN case, and onTouch still returns true.
        return false
    }


    override fun onShowPress(e: MotionEvent) {

    }

    /**
     * preTouchX and preTouchY hold the last long-press position, which the MOVE branch uses to
     * work out each step's delta.
     */
    private var preTouchX = 0f
    private var preTouchY = 0f

    /**
     * The start position is recorded even when long press is disabled. lastGesture becomes
     * LONG_PRESS only when enabled, so the MOVE and UP long-press branches in onTouch run only in
     * that case.
     */
    override fun onLongPress(e: MotionEvent) {
        preTouchX = e.x
        preTouchY = e.y
        if (mChart.plotConfig.longPressEventListener.isEnable && mChart.plotConfig.longPressEventListener.handler != null) {
            chartView.zChart?.plotScroll?.endGesture()
            val shape = mChart.getShapeByTouchPoint(e.x, e.y)
            lastGesture = ChartGesture.LONG_PRESS
            longPressEventRecognizer.state = GestureState.BEGIN
            longPressEventRecognizer.distanceX = 0f
            longPressEventRecognizer.distanceY = 0f
            mChart.plotConfig.longPressEventListener.handler!!.execute(
                shape,
                mChart, longPressEventRecognizer
            )
        }

    }

    /**
     * Tap points are cleared even when taps are disabled. Returning true makes onTouch take its
     * early reset path on the UP.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        tapEventRecognizer.clearTouchPoints()
        if (mChart.plotConfig.tapEventListener.isEnable && mChart.plotConfig.tapEventListener.handler != null) {
            chartView.zChart?.plotScroll?.endGesture()
            val shape = mChart.getShapeByTouchPoint(e.x, e.y)
            tapEventRecognizer.addTouchPoint(e.x.toDouble(), e.y.toDouble())
            mChart.plotConfig.tapEventListener.handler!!.execute(
                shape,
                mChart,
                tapEventRecognizer
            )
            return true
        }
        return false
    }


    /**
     * A fling is reported as a scroll END that carries velocity. Returning true makes onTouch
     * return early on this UP, so the ACTION_UP branch does not send a second scroll END.
     */
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (mChart.plotConfig.scrollEventListener.isEnable
            && mChart.plotConfig.scrollEventListener.handler != null
        ) {

            chartView.zChart?.plotScroll?.endGesture()
            lastGesture = ChartGesture.FLING
            mTouchMode = ChartGesture.NONE
            scrollBeginHandled = false

            mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis()
            mDecelerationCurrentPoint.x = e2.x
            mDecelerationCurrentPoint.setY(e2.y)
            mDecelerationVelocity.x = velocityX
            mDecelerationVelocity.setY(velocityY)
            val scrollEventRecognizer = ScrollEventRecognizer()
            scrollEventRecognizer.velocityX = velocityX
            scrollEventRecognizer.velocityY = velocityY
            scrollEventRecognizer.state = GestureState.END
            updateRecognizerWithPoints(scrollEventRecognizer, e2)
            mChart.plotConfig.scrollEventListener.handler!!.execute(
                null, mChart,
                scrollEventRecognizer
            )
            return true
        }
        return false
    }

    fun stopDeceleration() {

    }


    /**
     * Returning false tells the detector not to start a scale for this gesture. Setting
     * lastGesture to PINCH makes onTouch stop feeding the gesture detector.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        if (mChart.plotConfig.pinchEventListener.isEnable
            && mChart.plotConfig.pinchEventListener.handler != null
        ) {

            lastGesture = ChartGesture.PINCH
            pinchEventRecognizer.state = GestureState.BEGIN
            pinchEventRecognizer.scale = detector.scaleFactor
            pinchEventRecognizer.spanX = detector.currentSpanX
            pinchEventRecognizer.spanY = detector.currentSpanY
            return true
        }
        return false
    }

    /**
     * The first call only sets isZoomed and leaves the recognizer unchanged. Later calls store
     * UPDATE with that step's factor and spans. Dispatch happens in onTouch through performZoom,
     * not here. Returning true lets the detector measure the next factor from the current span.
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        mScaleFactor *= detector.scaleFactor
        if (!isZoomed) {
            isZoomed = true
            return true
        }
        pinchEventRecognizer.state = GestureState.UPDATE
        pinchEventRecognizer.scale = detector.scaleFactor
        pinchEventRecognizer.spanX = detector.currentSpanX
        pinchEventRecognizer.spanY = detector.currentSpanY

        return true
    }

    /**
     * Clearing isZoomed lets onScroll respond again. The END state is dispatched later by
     * performZoom on ACTION_UP.
     */
    override fun onScaleEnd(detector: ScaleGestureDetector) {
        isZoomed = false
        pinchEventRecognizer.state = GestureState.END
        pinchEventRecognizer.scale = detector.scaleFactor
        pinchEventRecognizer.spanX = detector.currentSpanX
        pinchEventRecognizer.spanY = detector.currentSpanY
    }


    /**
     * Works only when no pinch is active and scrolling is allowed. The first call sends BEGIN
     * using e1, the gesture's down event, for the shape and points. Later calls send UPDATE using
     * e2. It returns true whenever it is allowed, even if it sent nothing, which ends onTouch
     * early for that MOVE.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if (!isZoomed && allowScroll) {
            xDist = distanceX * -1
            yDist = distanceY * -1
            if (mChart.plotConfig.scrollEventListener.isEnable
                && mChart.plotConfig.scrollEventListener.handler != null && !scrollBeginHandled
            ) {
                chartView.zChart?.plotScroll?.endGesture()
                lastGesture = ChartGesture.SCROLL
                val shape = mChart.getShapeByTouchPoint(e1!!.x, e1.y)
                scrollBeginHandled = true
                val scrollEventRecognizer = ScrollEventRecognizer()
                scrollEventRecognizer.distanceX = xDist
                scrollEventRecognizer.distanceY = yDist
                scrollEventRecognizer.state = GestureState.BEGIN
                updateRecognizerWithPoints(scrollEventRecognizer, e1)
                mChart.plotConfig.scrollEventListener.handler!!.execute(
                    shape,
                    mChart,
                    scrollEventRecognizer
                )
                return true
            }
            if (scrollBeginHandled) {
                chartView.zChart?.plotScroll?.endGesture()
                val shape = mChart.getShapeByTouchPoint(e2.x, e2.y)
                val scrollEventRecognizer = ScrollEventRecognizer()
                scrollEventRecognizer.distanceX = xDist
                scrollEventRecognizer.distanceY = yDist
                scrollEventRecognizer.state = GestureState.UPDATE
                updateRecognizerWithPoints(scrollEventRecognizer, e2)
                mChart.plotConfig.scrollEventListener.handler!!.execute(
                    shape,
                    mChart,
                    scrollEventRecognizer
                )
            }
            return true
        }
        return false
    }


    /**
     * Uses reflection to set ScaleGestureDetector's mMinSpan and mSpanSlop to 1 converted by
     * getPx, so smaller pinches are reported. minScaleVal copies the same value for considerZoom.
     * If a field is missing, only a warning is logged and minScaleVal stays 0.
     */
    fun adjustMinZoomSpan() {
        try {
            val mMinSpan = ScaleGestureDetector::class.java.getDeclaredField("mMinSpan")
            mMinSpan.isAccessible = true
            val mSpanSlop = ScaleGestureDetector::class.java.getDeclaredField("mSpanSlop")
            mSpanSlop.isAccessible = true
            mMinSpan[scaleGestureDetector] = 1.0f.getPx().toInt()
            minScaleVal = 1.0f.getPx().toInt().toFloat()
            mSpanSlop[scaleGestureDetector] = 1.0f.getPx().toInt()
        } catch (e: NoSuchFieldException) {
            Log.w("adjust minZoom Span", "" + e.message)
        } catch (e: IllegalAccessException) {
            Log.w("adjust minZoom Span", "" + e.message)
        }
    }


    private fun considerZoom1(event: MotionEvent) {
        if (preDist == 0f) {
            allowZoom = false
            allowScroll = false
            val x0 = event.getX(0)
            val x1 = event.getX(1)
            val y0 = event.getY(0)
            val y1 = event.getY(1)

            preDist = Math.sqrt(((x1 - x0).pow(2) + (y1 - y0).pow(2)).toDouble()).toFloat()
            return
        } else if (!allowZoom) {
            val x0 = event.getX(0)
            val x1 = event.getX(1)
            val y0 = event.getY(0)
            val y1 = event.getY(1)
            val dist = Math.sqrt(((x1 - x0).pow(2) + (y1 - y0).pow(2)).toDouble()).toFloat()
            if ((dist - preDist).absoluteValue > 200) {
                allowZoom = true
                preDist = dist
                return
            } else {
                allowScroll = true
            }
        }
    }

    /**
     * x0, y0, x1 and y1 hold the positions of pointers 0 and 1 from considerZoom's last sample.
     */
    var x0 = 0f
    var y0 = 0f
    var x1 = 0f
    var y1 = 0f
    /**
     * The first multi-touch event only records the positions and the distance. Later events allow
     * a zoom when the distance has changed by more than minScaleVal since that first sample, and
     * the pointers moved in opposite directions or not at all on each axis. For example, pointer 0
     * going from x 100 to 90 and pointer 1 from 300 to 310 gives 10 × -10 ≤ 0, and a distance of
     * 200 becoming 220 passes, so a pinch is allowed. If both pointers move right, scrolling
     * continues instead.
     */
    private fun considerZoom(event: MotionEvent) {
        if (preDist == 0f) {
            allowZoom = false
            x0 = event.getX(0)
            x1 = event.getX(1)
            y0 = event.getY(0)
            y1 = event.getY(1)

            preDist = Math.sqrt(((x1 - x0).pow(2) + (y1 - y0).pow(2)).toDouble()).toFloat()
            return
        } else if (!allowZoom) {
            val xDist0 = x0 - event.getX(0)
            val xDist1 = x1 - event.getX(1)
            val yDist0 = y0 - event.getY(0)
            val yDist1 = y1 - event.getY(1)

            x0 = event.getX(0)
            x1 = event.getX(1)
            y0 = event.getY(0)
            y1 = event.getY(1)
            curDist = Math.sqrt(((x1 - x0).pow(2) + (y1 - y0).pow(2)).toDouble()).toFloat()
            if ((curDist - preDist).absoluteValue > minScaleVal
                && xDist0 * xDist1 <= 0 && yDist0 * yDist1 <= 0
            ) {
                allowZoom = true
                allowScroll = false
                preDist = curDist
                return
            } else {
                allowZoom = false
                allowScroll = true
            }
        }
    }

    private fun performHighlightDrag(e: MotionEvent) {

    }


    companion object {
        private fun midPoint(point: MPPointF, event: MotionEvent) {
            val midPointX: Float
            val midPointY: Float
            val x = event.getX(0) + event.getX(1)
            val y = event.getY(0) + event.getY(1)
            midPointX = x / 2f
            midPointY = y / 2f
        }

        private fun spacing(event: MotionEvent): Float {
            val x = event.getX(0) - event.getX(1)
            val y = event.getY(0) - event.getY(1)
            return sqrt(x * x + y * y)
        }

        private fun getXDist(e: MotionEvent): Float {
            return abs(e.getX(0) - e.getX(1))
        }

        private fun getYDist(e: MotionEvent): Float {
            return abs(e.getY(0) - e.getY(1))
        }

        /**
         * Replaces the recognizer's points with those of the event. Scroll, long-press and pinch
         * dispatches all call this.
         */
        fun updateRecognizerWithPoints(recognizer: EventRecognizer, event: MotionEvent) {
            recognizer.clearTouchPoints()
            getPoint(event).forEach { point ->
                recognizer.addTouchPoint(point)
            }
        }

        /**
         * Returns at most two points: the first pointer and, if present, the pointer at index 1.
         * Any further pointers are ignored.
         */
        private fun getPoint(event: MotionEvent): MutableList<Point> {
            val points = mutableListOf<Point>()
            points.add(Point(event.x, event.y))
            if (event.pointerCount > 1) {
                points.add(Point(event.getX(1), event.getY(1)))
            }
            return points
        }

    }
}
