/*
 * Pans the chart's viewport from scroll gestures and keeps the pan going as a slowing fling after
 * the finger lifts. scrollPlot applies each drag distance to the x and y touch matrices and
 * reports the new visible x range. An END gesture goes to flingAtEnd instead, which sets a start
 * point and velocity and posts frameBlock on the Choreographer. Each frame sends a BEGIN-state
 * drag back into scrollPlot and reposts itself until the velocity fades. endGesture cancels the
 * fling, and isEnded reads the same shared velocity fields.
 */
package com.drararex.view.handler

import android.view.Choreographer
import android.view.animation.AnimationUtils

import com.drararex.core.axis.AxisHelper
import com.drararex.core.handler.IPlotScroll
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.utils.ZCMatrix
import com.drararex.core.viz.ZChart

import kotlin.math.abs

class ScrollPlot (private val zChart: ZChart) : IPlotScroll {
    /**
     * Reused by every fling frame to carry the generated drag distances into scrollPlot; it is
     * separate from the recognizer that delivered the touch events.
     */
    private val flingRecognizer : ScrollEventRecognizer = ScrollEventRecognizer()

    private val isDragXEnabled = true
    private val isDragYEnabled = true

    /**
     * Applied to the velocity once per frame, not per second, so a fling lasts a set number of
     * frames: a velocity of 1000 falls below the 0.01 stop threshold after about 110 frames.
     */
    private val mDragDecelerationFrictionCoEf = 0.9f

    private var mMatrix: ZCMatrix = ZCMatrix()

    // all params for the fling
    private var decelerationLastTime = 0L
    private var velocityX = 0f
    private var velocityY = 0f
    /**
     * Moving position of the fling; touchStartX/Y hold its value from the previous frame, so their
     * difference is one frame's travel.
     */
    private var cPointX = 0f
    private var cPointY = 0f
    private var touchStartX = 0f
    private var touchStartY = 0f

    private val choreographer = Choreographer.getInstance()
    private val frameBlock = Choreographer.FrameCallback {
        // If a frame starts at rest, the listener is notified and the step below runs with zero
        // distance; isEnded is then true, so the else branch does not notify a second time.
        if(velocityX == 0f && velocityY == 0f) {
            endGesture()
            zChart.plotConfig.chartActionListener?.onScrollEnd(zChart)
        }
        velocityX *= mDragDecelerationFrictionCoEf
        velocityY *= mDragDecelerationFrictionCoEf
        val currentTime = AnimationUtils.currentAnimationTimeMillis()
        // Seconds since the previous frame; e.g. a velocity of 1000 decays to 900, and after 16 ms
        // the point moves 900 * 0.016 = 14.4.
        val timeInterval = (currentTime - decelerationLastTime) / 1000f

        val distanceX = velocityX * timeInterval
        val distanceY = velocityY * timeInterval
        cPointX += distanceX
        cPointY += distanceY

        val dragDistanceX:Float=if (isDragXEnabled) cPointX - touchStartX else 0f

        val dragDistanceY:Float=if (isDragYEnabled) cPointY - touchStartY else 0f

        touchStartX = cPointX
        touchStartY = cPointY

        flingRecognizer.distanceX = dragDistanceX
        flingRecognizer.distanceY = dragDistanceY
        // BEGIN keeps scrollPlot on its translate path; END would start a new fling.
        flingRecognizer.state = GestureState.BEGIN
        flingRecognizer.addTouchPoint(cPointX.toDouble(),cPointY.toDouble())
        scrollPlot(flingRecognizer)

        // finish condition
        decelerationLastTime = currentTime
        // Keep going while either axis still moves; the last frame only redraws and fires
        // onScrollEnd once.
        if (abs(velocityX) >= 0.01 || abs(velocityY) >= 0.01) {
            zChart.plotAffected()
            zChart.invalidate()
            postFrameCallBack()
        } else {
            zChart.invalidate()
            if (!isEnded) {
                endGesture()
                zChart.plotConfig.chartActionListener?.onScrollEnd(zChart)
            }
        }
    }
    override fun scrollPlot(recognizer: ScrollEventRecognizer) {
        if (recognizer.state == GestureState.END) {
            flingAtEnd(recognizer)
            return
        }
        // On a rotated plot the screen axes are swapped, so vertical finger travel pans x and
        // horizontal travel pans y.
        var transX = recognizer.distanceX.toDouble()
        var transY = recognizer.distanceY.toDouble()
        if (zChart.plotConfig.isRotated) {
            transX = recognizer.distanceY.toDouble()
            transY = recognizer.distanceX.toDouble()
        }

        // Each matrix is reset and rebuilt from that axis's current touch matrix, so the
        // translation adds to the existing pan and not to the other axis's result.
        mMatrix.reset()
        mMatrix = mMatrix.append(zChart.viewPortHandler.xTouchMatrix)
        mMatrix.postTranslate(transX, 0.0)
        zChart.viewPortHandler.refreshX(mMatrix, zChart, false)

        mMatrix.reset()
        mMatrix = mMatrix.append(zChart.viewPortHandler.yTouchMatrix)
        mMatrix.postTranslate(transY, 0.0)
        zChart.viewPortHandler.refreshY(mMatrix, zChart, false)

        // For an ordinal x axis the visible domain ends are category strings and are reported as
        // their indices, with -1 when indexOf finds no match; otherwise the ends are cast to
        // Double.
        if(zChart.plotConfig.rangeUpdateListener != null){
            val currentAxisMinDomain = AxisHelper.getCurrentAxisMinDomain(zChart, zChart.xAxis)
            val currentAxisMaxDomain = AxisHelper.getCurrentAxisMaxDomain(zChart, zChart.xAxis)
            if(zChart.xAxis.zScale.isOrdinal){
                val begin = zChart.xAxis.currentCategories.indexOf(currentAxisMinDomain as String)
                val end = zChart.xAxis.currentCategories.indexOf(currentAxisMaxDomain as String)
                zChart.plotConfig.rangeUpdateListener!!.onXRangeUpdated(begin.toDouble(), end.toDouble())
            }else{
                zChart.plotConfig.rangeUpdateListener!!.onXRangeUpdated(currentAxisMinDomain as Double, currentAxisMaxDomain as Double)
            }
        }
        // Runs after both refresh calls so the pixel mapper gets the updated translations.
        zChart.screenPxMapper.updateTranslationValue(zChart.plotConfig.isRotated, zChart.viewPortHandler.transX, zChart.viewPortHandler.transY)
    }

    override fun flingAtEnd(recognizer: ScrollEventRecognizer) {
        // The lift point becomes both the current and the previous position, so the first frame's
        // drag covers only that frame's travel.
        cPointX = recognizer.x.toFloat()
        touchStartX = cPointX
        cPointY = recognizer.y.toFloat()
        touchStartY = cPointY

        // Clears touch points and distances left over from an earlier fling.
        flingRecognizer.clearTouchPoints()
        flingRecognizer.distanceX = 0f
        flingRecognizer.distanceY = 0f

        velocityX = recognizer.velocityX
        velocityY = recognizer.velocityY
        // Starting time for the first frame's elapsed-time calculation.
        decelerationLastTime = AnimationUtils.currentAnimationTimeMillis()

        choreographer.postFrameCallback(frameBlock)
    }

    override fun endGesture() {
        // Already stopped, so there is no queued frame to cancel.
        if (velocityX == 0f && velocityY == 0f) {
            return
        }
        velocityX = 0f
        velocityY = 0f

        // Drops a frame that is already queued, so no further pan steps run.
        choreographer.removeFrameCallback(frameBlock)
    }
    private fun postFrameCallBack(){
        choreographer.postFrameCallback(frameBlock)
    }
    override val isEnded: Boolean get() {
        return velocityX == 0f && velocityY == 0f
    }
}
