/*
 * Turns a pinch gesture into a chart zoom: the focus point is fixed when the pinch begins, and the
 * zoom direction comes from the photo-zoom flag or the pinch's span shape.
 */
package com.drararex.core.handler

import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.PinchEventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.utils.MPPointF
import com.drararex.core.viz.ZChart

/**
 * 缩放图表坐标系
 */

class PlotZoomHandler : ChartEventHandler {
    private var isPhotoZoomEnabled = false
    /**
     * Kept across calls so every later pinch update zooms around the midpoint captured at BEGIN.
     */
    private val focus = MPPointF()
    fun setPhotoZoom(isPhotoZoomEnabled: Boolean) {
        this.isPhotoZoomEnabled = isPhotoZoomEnabled
    }

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (recognizer == null) {
            return
        }
        recognizer as PinchEventRecognizer
        val event = recognizer.state
        if (event == GestureState.BEGIN) {
            focus.x = (recognizer.getX(0) + recognizer.getX(1)).toFloat() / 2.0f
            focus.y = (recognizer.getY(0) + recognizer.getY(1)).toFloat() / 2.0f
        }
        // 缩放模式：0 双向，1 水平方向，2 垂直方向
        val zoomMode: Int
        zoomMode = if (isPhotoZoomEnabled) {
            0
        } else {
            // For example, spanX 300 and spanY 120 gives mode 1, horizontal; equal spans fall to
            // vertical.
            if (recognizer.spanX > recognizer.spanY) {
                1
            } else {
                2
            }
        }
        chart.performZoom(recognizer, focus, zoomMode)
    }
}
