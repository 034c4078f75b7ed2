package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import com.zoho.charts.model.data.LegendEntry
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.plot.legend.LegendView

/**
 * Legend action listener for the widget detail page: forwards legend actions to the container
 * and reports the label of the toggled legend entry.
 */
class CustomChartLegendDetailActionListener(
    val container: ComposeContainer?,
    val measureList: Pair<Int, Int>,
    val onDeleteEntry:(label:String)->Unit,
    val onEnableEntry:(label:String)->Unit,
) :
    LegendView.LegendActionListener {
    override fun onLegendLayoutChange() {
        container?.onLegendLayoutChange()
    }

    /**
     * Enabling a cell reports its label through onDeleteEntry. legendEntry and its label must not
     * be null.
     */
    override fun onLegendCellEnable(legendEntry: LegendEntry?) {
        onDeleteEntry(legendEntry?.label!!)
        container?.onLegendCellEnable(legendEntry)
    }

    /**
     * Disables the cell only if another available entry exists, so the last available entry is
     * never hidden. The label is reported through onEnableEntry, and the container and its legend
     * must not be null.
     */
    override fun onLegendCellDisable(legendEntry: LegendEntry?) {
        // only disables the cell while another available entry remains
        for (entry in container?.legend!!.legendEntries) {
            if (entry == legendEntry || !entry.isAvailable) {
                continue
            }
            onEnableEntry(legendEntry?.label!!)
            container?.onLegendCellDisable(legendEntry)
            break
        }
    }
}
