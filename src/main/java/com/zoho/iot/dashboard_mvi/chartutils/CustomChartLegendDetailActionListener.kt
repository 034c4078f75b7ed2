/*
 * Turns legend cell toggles into label callbacks and then forwards them to an optional
 * ContainerView. Enabling a cell reports its label through onDeleteEntry. Disabling a cell reports
 * through onEnableEntry and is forwarded only while the two counts in measureList sum to more than
 * one, e.g. (1, 0) is ignored.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.LegendActionListener
import com.drararex.view.ContainerView
import com.zoho.iot.utils.Log

class CustomChartLegendDetailActionListener(
    val container: ContainerView?,
    val measureList:Pair<Int,Int>,
    val onDeleteEntry: (String) -> Unit,
    val onEnableEntry: (String) -> Unit
) : LegendActionListener {

    override fun onLegendLayoutChange() {
        container?.onLegendLayoutChange()
    }

    override fun onLegendCellEnable(legendEntry: LegendEntry?) {
        Log.e("legendData--cell", "---enable---${legendEntry?.label}")
        // Needs a non-null entry with a label, or !! throws NullPointerException.
        onDeleteEntry(legendEntry?.label!!)
        container?.onLegendCellEnable(legendEntry)
    }

    override fun onLegendCellDisable(legendEntry: LegendEntry?) {
        val first = measureList.first
        val second = measureList.second
        Log.e("legendData--cell", "---delete---${first}--${second}")
        if((first+second) > 1){
            onEnableEntry(legendEntry?.label!!)
            container?.onLegendCellDisable(legendEntry)
        }
    }


}
