/*
 * Forwards a scroll gesture to the chart's plotScroll, then marks the plot affected and redraws,
 * doing nothing when plotScroll is null.
 */
package com.drararex.core.handler

import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

/**
 * 拖动视图区域（平移坐标系）
 */

open class PlotScrollHandler : ChartEventHandler {
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (chart.plotScroll != null) {
            val scroll = chart.plotScroll!!
            // The recognizer is cast without a check, so this handler must only receive scroll
            // recognizers.
            scroll.scrollPlot(recognizer as ScrollEventRecognizer)
            chart.plotAffected()
            chart.invalidate()
        }
    }
}
