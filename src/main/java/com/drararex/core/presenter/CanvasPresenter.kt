/*
 * Keeps one shared Canvas, null until set, and one shared Paint in a companion object; the
 * @JvmName functions avoid clashing with the generated property accessors.
 */
package com.drararex.core.presenter

import android.graphics.Canvas
import android.graphics.Paint

class CanvasPresenter {
  companion object {
    @JvmName("setPlotCanvasFn") fun setPlotCanvas(value: Canvas?) { plotCanvas = value }
    @JvmName("getPlotCanvasFn") fun getPlotCanvas() = plotCanvas
    var plotCanvas: Canvas? = null
    @JvmName("setPaintFn") fun setPaint(value: Paint) { paint = value }
    @JvmName("getPaintFn") fun getPaint() = paint
    var paint = Paint()

  }
}
