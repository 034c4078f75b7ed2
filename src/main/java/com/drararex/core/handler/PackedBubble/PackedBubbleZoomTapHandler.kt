/*
 * Zooms a packed bubble chart onto the tapped bubble. execute stores the plot object and the
 * tapped entry, then hands the shape to the inherited zoom animation. That animation calls back
 * getSelectedShapeFromCurrentPlotSeries, which uses both stored fields to find the matching shape.
 * The fields must therefore be set before animateZoomTo runs.
 */
package com.drararex.core.handler.PackedBubble

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.handler.ZoomTapHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class PackedBubbleZoomTapHandler : ZoomTapHandler(), ChartEventHandler {
    private var packedBubblePlotObject: PackedBubblePlotObject? = null
    private var selectedEntry: Entry? = null
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        // A tap on empty space neither zooms nor resets.
        if (shape == null) return
        // The cast throws if the chart has no packed bubble plot object.
        packedBubblePlotObject = chart.plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject
        val bubbleshape = shape as MarkerShape
        selectedEntry = bubbleshape.data as Entry

        animateZoomTo(chart, bubbleshape as AbstractShape, null)
    }

    override fun getSelectedShapeFromCurrentPlotSeries(): AbstractShape? {
        val shapeList = packedBubblePlotObject?.packedBubbleSeries?.shapeList
        if (shapeList != null) {
            for (s in shapeList) {
                val shape = s as MarkerShape
                // Shapes are matched by equal data rather than identity, and the first match wins.
                if (shape.data != null && shape.data == selectedEntry) {
                    return shape as AbstractShape
                }
            }
        }
        // Returning null makes the base class restore the zoom and translation it saved, so
        // nothing is animated.
        return null
    }
}
