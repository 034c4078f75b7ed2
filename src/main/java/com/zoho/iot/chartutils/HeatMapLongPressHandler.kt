package com.zoho.iot.chartutils

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

/**
 * Long-press handler for heat map charts.
 *
 * Behaviour:
 * - Extracts the entry from a [BarShape].
 * - Reads label keys from entry.values:
 *     - label:     index 3, falling back to index 0
 *     - secondary: index 4, falling back to index 1
 * - If both resolved values are empty, the interaction is ignored.
 * - Otherwise, invokes [onLongPressEntry] with the resolved (label, secondary).
 */

class HeatMapLongPressHandler(
    private val onLongPressEntry: (label: String, secondary: String) -> Unit
) : ChartEventHandler {

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        // Non-bar shapes and non-Entry data are ignored instead of throwing.
        val entry = (shape as? BarShape)?.data as? Entry ?: return

        // Index 3 is preferred; index 0 is used when slot 3 is missing, null or prints as empty.
        var label = entry.values.getOrNull(3)?.toString().orEmpty()

        if (label.isEmpty()) {
            label = entry.values.getOrNull(0)?.toString().orEmpty()
        }
        // Same fallback rule, from index 4 to index 1.
        var secondary = entry.values.getOrNull(4)?.toString().orEmpty()

        if (secondary.isEmpty()) {
            secondary = entry.values.getOrNull(1)?.toString().orEmpty()
        }

        // Only a both-empty result is dropped, so the callback can receive one empty string.
        if (label.isEmpty() && secondary.isEmpty()) return

        onLongPressEntry(label, secondary)
    }
}
