/*
 * Holds a chart legend's config, entries and measured size, and passes content and layout refresh
 * requests on to internally assigned callbacks; each request does nothing while its callback is
 * null.
 */
package com.drararex.compose

import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.LegendConfig
import io.dorlelio.geom.Size

/**
 * Represents the legend in the chart.
 */
class ComposeLegend {

    var listener: ((legend: ComposeLegend, cell: LegendEntry) -> Boolean)? = null

    internal var updateLegendCell: (() -> Unit)? = null

    internal var updateLegendLayout: (() -> Unit)? = null

    var config = LegendConfig()

    var entries: MutableList<LegendEntry> = mutableListOf()

    var size = Size(0.0, 0.0)
        internal set

    fun updateLegendContent() {
        updateLegendCell?.invoke()
    }

    fun updateLegendLayout() {
        updateLegendLayout?.invoke()
    }

    /**
     * Scans in list order and returns the first entry whose label equals the argument, so with
     * duplicate labels the earliest wins; a null label matches entries with a null label.
     */
    fun getLegendCellForLabel(label: String?): LegendEntry? {
        for (cell in entries) {
            if (cell.label == label) {
                return cell
            }
        }
        return null
    }
}
