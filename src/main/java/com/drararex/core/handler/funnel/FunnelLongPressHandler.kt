/*
 * Drives funnel highlighting during a long press by calling `FunnelHelper.highlightShape` at the
 * gesture's begin, on updates and at its end; other states do nothing. On update it skips the call
 * when the shape under the finger is already the selection, so dragging within one shape does not
 * repeat the highlight.
 */
package com.drararex.core.handler.funnel

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.utils.helpers.FunnelHelper
import com.drararex.core.viz.ZChart

class FunnelLongPressHandler : ChartEventHandler {
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        when (recognizer?.state) {
            GestureState.BEGIN -> {
                FunnelHelper.highlightShape(shape, chart)
            }
            GestureState.UPDATE -> {
                if (!isLastSelectedShape(shape, chart)) {
                    FunnelHelper.highlightShape(shape, chart)
                }
            }
            GestureState.END -> {
                FunnelHelper.highlightShape(shape, chart)
            }
            else -> {}
        }
    }

    private fun isLastSelectedShape(shape: IShape?, chart: ZChart): Boolean {
        shape?.let {
            // The check compares by identity (`===`) against only the first selected entry. A null
            // shape yields false, so an update over empty space still calls `highlightShape` with
            // null.
            val entry = (it as AbstractShape).data as Entry
            val lastSelectedEntries = chart.lastSelectedEntries
            return lastSelectedEntries != null &&
                    lastSelectedEntries.isNotEmpty() &&
                    (lastSelectedEntries[0] === entry)
        }
        return false
    }
}
