/*
 * Turns a long press on a pie into a live selection: BEGIN selects the pressed slice's entry,
 * UPDATE follows the finger onto other slices, and END clears both the chart selection and the
 * stored slice.
 */
package com.drararex.core.handler.pie

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

/**
 * @description: 长按事件监听
 */
open class PieLongPressHandler : ChartEventHandler {
    /**
     * Slice currently selected by this gesture; UPDATE compares against it so a new selection is
     * made only when the finger reaches a slice with different data.
     */
    private var selectedShape: ArcShape? = null
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        // Only pie slices take part; other shapes or an empty hit leave the selection untouched,
        // except that releasing the long press still clears it.
        if (shape == null || shape !is ArcShape) {
            if (recognizer?.state == GestureState.END) {
                selectedShape = null
                chart.selectEntryAndHighlight(null)
            }
            return
        }
        when (recognizer?.state) {
            GestureState.BEGIN -> {
                // 长按事件第一次按下时触发
                val selectedInfo = chart.getLastSelectedEntries()
                selectedShape = shape as ArcShape //shape of this event
                // No prior selection, an empty one, or one whose first entry differs all lead to
                // selecting the pressed entry; if it already matches, the highlight is left alone.
                if (selectedInfo == null) {
                    chart.selectEntryAndHighlight(mutableListOf(shape.data  as Entry))
                } else if (selectedInfo.isEmpty() || shape.data != selectedInfo[0]) {
                    chart.selectEntryAndHighlight(mutableListOf(shape.data  as Entry))
                }
            }
            GestureState.UPDATE -> {
                // 第一次按下之后的任意事件触发
                if (selectedShape?.data != shape.data) {
                    selectedShape = shape as ArcShape
                    chart.selectEntryAndHighlight(mutableListOf(shape.data  as Entry))
                }
            }
            GestureState.END -> {
                // Also reached when the press ends over a slice.
                selectedShape = null
                chart.selectEntryAndHighlight(null)
            }
            else -> {
            }
        }
    }
}
