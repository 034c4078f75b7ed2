package com.drararex.core.handler.scatter

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * Event Handling class for Scatter tap, this handles single or multiple entry selection
 * @param minSeriesSelectionDistPx : distance from the point coordinate below which only that entry is selected,
 * otherwise all entries at the same x are selected (in event of entry overlap)
 */
class ScatterTapHandler(var minSeriesSelectionDistPx: Float) : ChartEventHandler {
    private lateinit var type: ChartType
    /**
     * The recognizer cast runs before the null-shape check, so a null recognizer throws even when
     * no shape was hit.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        recognizer as EventRecognizer
        if (shape == null)
            return
        val ms = shape as MarkerShape
        val entry = shape.data as Entry
        // Any chart whose plot options lack a SCATTER key is treated as BUBBLE.
        type = if (chart.plotConfig.plotOptions.containsKey(ChartType.SCATTER))
            ChartType.SCATTER
        else ChartType.BUBBLE

        val selectedEntries = ArrayList<Entry>()

        //If user clicks very close to point then, we consider user has selected only point
        // else we select all entries at the same x
        if (Utils.getDistBetweenPoints(ms.centerX.toDouble(), ms.centerY.toDouble(),
                        recognizer.x, recognizer.y) < minSeriesSelectionDistPx) {

            selectedEntries.add(entry)
        } else {
            selectedEntries.addAll(chart.dataInfo.getEntriesForX(entry))
        }

        // Tapping the same selection again clears it; list equality compares the entries in order,
        // so the same entries in a different order count as a new selection.
        if(chart.lastSelectedEntries!=null && chart.lastSelectedEntries==selectedEntries){
            chart.selectEntryAndHighlight(null)
        }else {
            chart.selectEntryAndHighlight(selectedEntries)
        }
        // Redraw is requested even when the selection was cleared.
        chart.invalidate()
    }
}
