/*
 * Hooks around chart drawing; only onPostDraw must be implemented, the others default to empty.
 */
package com.drararex.core.viz

import com.drararex.core.shape.IPlotObject

interface PreRenderCallBack {
    fun onPreDraw(chart: ZChart) {}

    fun onPostDraw(chart: ZChart)

    fun onShapesPrepared(chart: ZChart, plotObjects: Map<ChartType, IPlotObject>) {}
}
