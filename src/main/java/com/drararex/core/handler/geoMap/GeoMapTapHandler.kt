/*
 * Turns a tap on a map region into a selection: the tapped shape's entry is selected and
 * highlighted, unless it already is the selection, in which case the selection is cleared.
 */
package com.drararex.core.handler.geoMap

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

class GeoMapTapHandler : ChartEventHandler {
    override fun execute(
        shape: IShape?,
        chart: ZChart,
        recognizer: EventRecognizer?
    ) {
        if (shape != null) {
            // Any non-null shape must be a DataPathShape whose data is an Entry, or the cast
            // throws.
            val entry = (shape as DataPathShape).data as Entry
            val list = ArrayList<Entry>()
            list.add(entry)
            if (chart.lastSelectedEntries == null) {
                chart.selectEntryAndHighlight(list)
            } else {
                // tapping the already selected region clears the selection
                if (chart.lastSelectedEntries!! != list) {
                    chart.selectEntryAndHighlight(list)
                } else {
                    chart.selectEntryAndHighlight(null)
                    // When clearing, the pre-render callback, if one is set, is run again on the
                    // current plot objects.
                    chart.plotConfig.getPreRenderCallBack()
                        ?.onShapesPrepared(chart, chart.plotObjects)
                }
            }
            chart.invalidate()
        }
    }

}
