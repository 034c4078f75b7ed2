/*
 * Toggles pie slice selection on tap: tapping a slice selects its entry, tapping the same slice
 * again clears it, and tapping empty space clears a selection this handler made. previous is the
 * only state consulted.
 */
package com.drararex.core.handler.pie

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.utils.Logger
import com.drararex.core.viz.ZChart

/**
 * @description: 饼图的点击事件处理类
 */
open class PieTapHandler : ChartEventHandler {
    private var pieChart: ZChart? = null
    /**
     * Last slice this handler selected; null after a deselect.
     */
    private var previous: ArcShape? = null
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (pieChart == null || pieChart != chart) {
            pieChart = chart
        }
        if (shape != null) {
            var arcShape: ArcShape? = null
            if (previous == null) {
                arcShape = shape as ArcShape
                Logger.debug("Shape ", arcShape.data.toString())
                chart.selectEntryAndHighlight(
                    mutableListOf(arcShape.data  as Entry)
                )
            } else if (previous == shape) {
                chart.selectEntryAndHighlight(null)
            } else {
                arcShape = shape as ArcShape
                Logger.debug("Shape ", arcShape.data.toString())
                chart.selectEntryAndHighlight(mutableListOf(arcShape.data  as Entry))
            }
            previous = arcShape
        } else {
            // Taps on empty space do nothing unless this handler has a slice selected.
            if (previous != null) {
                chart.selectEntryAndHighlight(null)
                previous = null
            }
        }
    }
}
