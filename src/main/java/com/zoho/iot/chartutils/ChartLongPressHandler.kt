package com.zoho.iot.chartutils

import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

/**
 * Generic long-press handler for Z Charts.
 *
 * Behaviour:
 * - Extracts the entry from either a BarShape or the last highlighted DataPathShape.
 * - Pulls label keys from entry.values when available:
 *     - index 3 -> orgName
 *     - index 4 -> siteName
 * - If neither orgName nor siteName contains a value, returns early
 *   and does NOT invoke the callback.
 * - Otherwise invokes [onLongPressEntry] with (orgName, siteName).
 */
class ChartLongPressHandler(
    private val onLongPressEntry: (orgName: String, siteName: String) -> Unit
) : ChartEventHandler {

    /**
     * A null shape or an entry that cannot be resolved ends the call silently, so the callback
     * never sees a missing entry.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        val entry = resolveLongPressEntry(shape, chart) ?: return
        // getOrNull keeps short value lists from throwing, and orEmpty turns a missing or null
        // slot into "", so both names are always non-null.
        val orgName = entry.values.getOrNull(3)?.toString().orEmpty()
        val siteName = entry.values.getOrNull(4)?.toString().orEmpty()

        // If there is nothing to show, do not trigger callback
        if (orgName.isEmpty() && siteName.isEmpty()) return

        // One name may be empty here, since only the both-empty case is filtered out.
        onLongPressEntry(orgName, siteName)
    }
}
