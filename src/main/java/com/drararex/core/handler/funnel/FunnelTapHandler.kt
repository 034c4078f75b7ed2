/*
 * Selects and highlights the entry behind a tapped funnel segment by casting the shape to
 * DataPathShape, and ignores taps that hit no shape.
 */
package com.drararex.core.handler.funnel

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

class FunnelTapHandler:ChartEventHandler {

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape == null) {
            return
        }
        chart.selectEntryAndHighlight(listOf((shape as DataPathShape).data as Entry))
    }
}
