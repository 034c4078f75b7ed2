/*
 * Toggles single-entry selection on a sunburst tap. With nothing selected, or with a selection
 * that lacks the tapped arc's entry, only that entry is selected; tapping an entry already in the
 * selection clears it.
 */
package com.drararex.core.handler.sunburst

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

/**
 * Handle sunburst Tap event to select entry
 */
class SunBurstTapHandler : ChartEventHandler {
    /**
     * Holds the last chart handled and is reassigned whenever a different chart arrives, so the
     * checks below read the current chart's selection.
     */
    private var sunBurstChart: ZChart? = null
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape == null)
            return
        if (sunBurstChart == null || chart != sunBurstChart) {
            sunBurstChart = chart
        }
        if (sunBurstChart!!.lastSelectedEntries == null) {
            val drillShape = shape as ArcShape
            val drillShapeList = ArrayList<Entry>()
            drillShapeList.add(drillShape.data as Entry)
            chart.selectEntryAndHighlight(drillShapeList)
        } else if (sunBurstChart!!.lastSelectedEntries!!.contains((shape as ArcShape).data)) {
            chart.selectEntryAndHighlight(null)
        } else {
            val drillShapeList = ArrayList<Entry>()
            drillShapeList.add(shape.data as Entry)
            chart.selectEntryAndHighlight(drillShapeList)
        }
    }
}
