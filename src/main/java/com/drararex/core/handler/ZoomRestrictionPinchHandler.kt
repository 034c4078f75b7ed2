/*
 * Runs pinch zooming on a chart and animates the viewport back once the zoom passes a size limit.
 * BEGIN binds the chart, checks that there are shapes to measure, fixes the focus point, clears
 * selections and picks the limit. Each UPDATE lets the chart zoom, then measures either the
 * smallest shape width (both axes) or the widest gap between entries (x only). The first time that
 * measure reaches the limit, it stores the viewport scale and translation read before that
 * update's zoom. END animates back to the stored values if the last update was still over the
 * limit, then clears all gesture state, so the three phases must arrive in order.
 */
package com.drararex.core.handler

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.AxisChartPlotOption
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.PinchEventRecognizer
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.WordCloudPlotObject
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.ZCMatrix
import com.drararex.core.utils.helpers.ScatterBubbleHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx

class ZoomRestrictionPinchHandler : ChartEventHandler {


    companion object {

        /**
         * Walks the array in its order and returns the first type that has a plot option. A chart
         * with both LINE and BUBBLE options returns BUBBLE. Returns null when none match or the
         * chart is null.
         */
        private fun getAxisChartType(chart: ZChart?): ChartType? {
            val charts = arrayOf(
                ChartType.SCATTER,
                ChartType.BUBBLE,
                ChartType.LINE,
                ChartType.AREA,
                ChartType.BUBBLE_PIE,
                ChartType.PACKED_BUBBLE
            )
            for (type in charts) {
                if (chart?.plotConfig?.plotOptions?.containsKey(type) == true) {
                    return type
                }
            }
            return null
        }
    }

    /**
     * The limit in pixels. MAX_VALUE means unset, which lets BEGIN fill it from the plot option.
     * Nothing resets it, so a value found once stays for later gestures.
     */
    private var maxDistBetweenPoints: Float = Float.MAX_VALUE
    // 0 = zoom both axes, 1 = x axis only, 2 = y axis only
    private var mode: Int = 0
    private val focus: MPPointF = MPPointF()
    private val matrix: ZCMatrix = ZCMatrix()
    var baseChart: ZChart? = null
    /**
     * Viewport values to animate back to at END. They are written only when the limit is first
     * crossed, and END sets them to MAX_VALUE again.
     */
    private var maxScaleX = 0f
    private var maxScaleY = 0f
    private var maxTransX = 0f
    private var maxTransY = 0f
    /**
     * Becomes true when an update crosses the limit. It turns false again if a later update in the
     * same mode falls below the limit, so END animates only when the last measured update was over
     * it.
     */
    private var reScale: Boolean = false
    /**
     * Set at BEGIN; UPDATE returns early and END skips the animation while it is false.
     */
    private var allowHandler: Boolean = false
    private var type: ChartType? = null
    private var isPhotoZoomEnabled: Boolean = false

    constructor()

    /**
     * A fixed limit here means BEGIN never looks it up in the plot option.
     */
    constructor(zoomRestrictionSize: Float) {
        maxDistBetweenPoints = zoomRestrictionSize
    }

    fun setPhotoZoom(enabled: Boolean) {
        this.isPhotoZoomEnabled = enabled
    }

    override fun execute(
        selectedShape: IShape?,
        chart: ZChart,
        eventRecognizer: EventRecognizer?
    ) {
        // The cast throws if any other recognizer type is passed.
        val recognizer: PinchEventRecognizer = eventRecognizer as PinchEventRecognizer

        when (recognizer.state) {

            GestureState.BEGIN -> {
                if (baseChart == null || baseChart != chart) {
                    baseChart = chart
                }
                // False when the chart has no plot objects, or when its packed bubble or word
                // cloud series is missing or has no shapes.
                allowHandler = this.baseChart?.plotObjects?.let { isValidShapesAvailable(it) } ?: false
                // The midpoint of the two pointers, e.g. x 100 and 300 gives 200. UPDATE never
                // recomputes it, so the whole gesture zooms about this point.
                focus.x = ((recognizer.getX(0) + recognizer.getX(1)) / 2f).toFloat()
                focus.y = ((recognizer.getY(0) + recognizer.getY(1)) / 2f).toFloat()
                this.baseChart?.selectEntry(null)
                this.baseChart?.highlightShapes?.clear()
                this.baseChart?.selectDataSet(null)
                type = getAxisChartType(baseChart)
                // Only an unset limit is filled, and it comes from the first matching type's
                // AxisChartPlotOption; a missing option leaves it at MAX_VALUE.
                if (type != null && maxDistBetweenPoints == Float.MAX_VALUE) {
                    val axisChartPlotOption =
                        baseChart?.plotConfig?.plotOptions?.get(type) as? AxisChartPlotOption
                    maxDistBetweenPoints =
                        axisChartPlotOption?.maxWidthZoomRestrictionPixel ?: Float.MAX_VALUE
                }
            }

            GestureState.UPDATE -> {
                if (!allowHandler) {
                    return
                }

                type = getAxisChartType(baseChart)

                // These are read before performZoom, so a stored state is the viewport as it was
                // just before the update that crossed the limit.
                val scaleX = baseChart?.viewPortHandler?.scaleX ?: 0f
                val transX = baseChart?.viewPortHandler?.transX ?: 0f

                val scaleY = baseChart?.viewPortHandler?.scaleY ?: 0f
                val transY = baseChart?.viewPortHandler?.transY ?: 0f

                // With photo zoom both axes scale; otherwise the wider span wins, e.g. spanX 120
                // and spanY 80 give mode 1. Mode 2 matches no branch below, so reScale keeps its
                // earlier value.
                mode =
                    if (isPhotoZoomEnabled) 0 else if (recognizer.spanX > recognizer.spanY) 1 else 2
                baseChart?.performZoom(recognizer, focus, mode)

                var distance: Float = 0f
                when (mode) {

                    0 -> {

                        // MAX_VALUE comes back when there is no packed bubble or word cloud, and
                        // that value never counts as crossing the limit.
                        distance = baseChart?.plotObjects?.let { getMinSizeAcrossShapes(it) } ?: Float.MAX_VALUE
                        if (distance != Float.MAX_VALUE && distance >= maxDistBetweenPoints) {
                            if (!reScale) {
                                reScale = true

                                maxScaleX = scaleX
                                maxTransX = transX

                                maxScaleY = scaleY
                                maxTransY = transY

                            }
                        } else {
                            reScale = false
                        }
                    }

                    1 -> {

                        // Starts from the x scale step, or 0 without a scale. Listed chart types
                        // on a non-category x axis replace it with the widest gap between visible
                        // entries.
                        distance = baseChart?.xAxis?.zScale?.let { it.step.toFloat() } ?: 0f

                        val xAxis = baseChart?.xAxis
                        if (type != null && (xAxis == null || !xAxis.isCategoryScale())) {
                            // The !! on type holds because type is checked above; mode 1 on a
                            // chart without the listed types keeps the step value.
                            distance =
                                ScatterBubbleHelper.getMaxWidthBetweenEntriesAcrossAllVisibleData(
                                    baseChart!!, type!!
                                )
                        }

                        // Only an update whose recognizer scale is at least 1 can set the restore
                        // point; any other update clears it.
                        if (distance >= maxDistBetweenPoints && recognizer.scale >= 1f) {
                            if (!reScale) {
                                reScale = true

                                maxScaleX = scaleX
                                maxTransX = transX

                            }
                        } else {
                            reScale = false
                        }
                    }
                }
                chart.invalidate()

            }

            GestureState.END -> {

                if (allowHandler && reScale) {
                    // Only 0 or 1 is chosen here, so the y block in the animation runs only with
                    // photo zoom.
                    mode = if (isPhotoZoomEnabled) 0 else 1

                    baseChart?.let {
                        val viewPortHandler = it.viewPortHandler
                        // Each interpolator is built from the viewport's current value at release
                        // and the stored value. The animator fraction runs from 0 to 1 to move
                        // between them.
                        val scaleInterpolate = InterpolatorInstanciator.getInterpolator(
                            viewPortHandler.scaleX,
                            maxScaleX
                        )
                        val translateInterpolateX = InterpolatorInstanciator.getInterpolator(
                            viewPortHandler.transX,
                            maxTransX
                        )
                        val scaleInterpolateY = InterpolatorInstanciator.getInterpolator(
                            viewPortHandler.scaleY,
                            maxScaleY
                        )
                        val translateInterpolateY = InterpolatorInstanciator.getInterpolator(
                            viewPortHandler.transY,
                            maxTransY
                        )

                        FloatAnimator(0f, 1f)
                            .apply {
                                setListener(object : ZAnimatorListenerAdapter() {
                                    override fun onAnimationUpdate(animator: ZAnimator) {
                                        // Touch is switched off on every frame and switched back
                                        // on only in onAnimationEnd.
                                        baseChart?.setTouchEnabled(false)
                                        if (mode == 0 || mode == 1) {
                                            // Resetting keeps each frame's matrix to just this
                                            // frame's scale and translation instead of adding to
                                            // the previous frame.
                                            matrix.reset()
                                            val scaleX =
                                                scaleInterpolate.interpolate(animator.animatedFraction)
                                                    .toDouble()
                                            val transX =
                                                translateInterpolateX.interpolate(animator.animatedFraction)
                                                    .toDouble()


                                            matrix.setScale(scaleX, 1.0)
                                            matrix.postTranslate(transX, 0.0)

                                            viewPortHandler.refreshX(matrix, baseChart, false)
                                        }

                                        if (mode == 0 || mode == 2) {
                                            matrix.reset()

                                            val scaleY =
                                                scaleInterpolateY.interpolate(animator.animatedFraction)
                                                    .toDouble()
                                            val transY =
                                                translateInterpolateY.interpolate(animator.animatedFraction)
                                                    .toDouble()

                                            matrix.setScale(scaleY, 1.0)
                                            matrix.postTranslate(transY, 0.0)

                                            viewPortHandler.refreshY(matrix, baseChart, false)
                                        }


                                        // Packed bubble and word cloud charts are redrawn through
                                        // plotAffected. Every other chart gets
                                        // notifyDataSetChanged(false).
                                        if (chart.plotObjects.containsKey(ChartType.PACKED_BUBBLE) || chart.plotObjects.containsKey(
                                                ChartType.WORD_CLOUD
                                            )
                                        ) {
                                            baseChart?.plotAffected()
                                        } else baseChart?.notifyDataSetChanged(false)

                                        baseChart?.invalidate()
                                    }

                                    // Repeats the refresh so the final state is drawn, then gives
                                    // touch back to the chart.
                                    override fun onAnimationEnd(animator: ZAnimator) {
                                        if (chart.plotObjects.containsKey(ChartType.PACKED_BUBBLE) || chart.plotObjects.containsKey(
                                                ChartType.WORD_CLOUD
                                            )
                                        ) {
                                            baseChart?.plotAffected()
                                        } else baseChart?.notifyDataSetChanged(false)
                                        baseChart?.invalidate()

                                        baseChart?.setTouchEnabled(true)
                                    }
                                })
                                setDuration(0.5)
                            }
                            .start()
                    }
                }

                // Runs after every END, whether or not an animation started, so the next gesture
                // starts with no stored state.
                allowHandler = false
                reScale = false
                maxScaleX = Float.MAX_VALUE
                maxTransX = Float.MAX_VALUE
                maxScaleY = Float.MAX_VALUE
                maxTransY = Float.MAX_VALUE

            }

            else -> {}
        }
    }

    /**
     * Charts without packed bubble or word cloud always pass. Packed bubble is checked first, so
     * when both exist the word cloud is not looked at.
     */
    private fun isValidShapesAvailable(plotObjectMap: Map<ChartType, IPlotObject>): Boolean {
        return if (plotObjectMap.containsKey(ChartType.PACKED_BUBBLE)) {
            val packedBubbleObject: PackedBubblePlotObject? =
                plotObjectMap.get(ChartType.PACKED_BUBBLE) as PackedBubblePlotObject?
            packedBubbleObject?.packedBubbleSeries?.shapeList?.isNotEmpty() ?: false
        } else {
            if (plotObjectMap.containsKey(ChartType.WORD_CLOUD)) {
                val wordCloudObject: WordCloudPlotObject? =
                    plotObjectMap.get(ChartType.WORD_CLOUD) as WordCloudPlotObject?
                wordCloudObject?.wordCloudSeries?.shapeList?.isNotEmpty() ?: false
            } else true
        }
    }

    /**
     * Chooses the measure by chart type, with packed bubble taking precedence over word cloud.
     * Returns MAX_VALUE when neither type is present or its series is missing.
     */
    private fun getMinSizeAcrossShapes(plotObjectMap: Map<ChartType, IPlotObject>): Float {
        return if (plotObjectMap.containsKey(ChartType.PACKED_BUBBLE)) {
            val packedBubbleObject: PackedBubblePlotObject? =
                plotObjectMap.get(ChartType.PACKED_BUBBLE) as PackedBubblePlotObject?
            if (packedBubbleObject?.packedBubbleSeries != null) {
                getMinSizeAcrossShapes(packedBubbleObject.packedBubbleSeries.shapeList)
            } else {
                Float.MAX_VALUE
            }
        } else {
            if (plotObjectMap.containsKey(ChartType.WORD_CLOUD)) {
                val wordCloudObject: WordCloudPlotObject? =
                    plotObjectMap.get(ChartType.WORD_CLOUD) as WordCloudPlotObject?
                if (wordCloudObject?.wordCloudSeries?.shapeList != null) {
                    getMinSizeAcrossTextShapes(wordCloudObject.wordCloudSeries!!.shapeList)
                } else {
                    Float.MAX_VALUE
                }
            } else {
                Float.MAX_VALUE
            }
        }
    }

    /**
     * Casts each shape to MarkerShape and keeps the smallest bound width; widths 40, 25 and 60
     * give 25. An empty list returns MAX_VALUE.
     */
    private fun getMinSizeAcrossShapes(packShapes: List<IShape>): Float {
        var distance = Float.MAX_VALUE
        for (shape in packShapes) {
            val shapeWidth = (shape as MarkerShape).boundSize.width
            if (shapeWidth < distance) {
                distance = shapeWidth
            }
        }
        return distance
    }

    /**
     * Finds the text whose entry has the smallest y from dataInfo and returns that text's font
     * size. For y values 5, 2 and 9 it uses the font of the shape with 2. A y that is not a Double
     * counts as MAX_VALUE and can never be chosen.
     */
    private fun getMinSizeAcrossTextShapes(textShapes: List<IShape>): Float {
        var minTextSizeDifference: Double = Double.MAX_VALUE
        var minDifferenceText: TextShape? = null
        for (shape in textShapes) {
            val shape = shape as TextShape

            val entry: Entry = shape.data as Entry
            val min: Double = baseChart?.dataInfo?.getY(entry) as? Double ?: Double.MAX_VALUE

            if (min < minTextSizeDifference) {
                minDifferenceText = shape
                minTextSizeDifference = min
            }
        }

        minDifferenceText?.let {
            // getPx turns the chosen font size from dp into pixels so it can be compared with the
            // pixel limit.
            return getPx(minDifferenceText.fontSizeInDp)
        }

        return Float.MAX_VALUE
    }
}
