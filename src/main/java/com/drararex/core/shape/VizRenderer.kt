/*
 * Holds a ZChart and a render callback. render runs the callback, which can be replaced later, and
 * each draw method forwards to one ZChart drawing area.
 */
package com.drararex.core.shape

import com.drararex.core.viz.ZChart

/**
 * @className: VizRenderer
 *
 * @description: Base Renderer for Rendering purpose
 */
open class VizRenderer(
    var zChart:ZChart,
    var renderCallback:()->Unit
) {
    @JvmName("renderCallbackTo") fun setRenderCallback(value: () -> Unit) { renderCallback = value }

    fun render(){
        renderCallback.invoke()
    }

    fun drawPlot(){
        zChart.drawPlotArea()
    }

    fun drawNotes(){
        zChart.drawNotes()
    }

    fun drawAxis(){
        zChart.drawAxisArea()
    }

    fun drawAxisGridLines(){
        zChart.drawGridLinesArea()
    }
}
