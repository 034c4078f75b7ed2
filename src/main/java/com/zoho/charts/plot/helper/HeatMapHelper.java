/*
 * Sets each heat map cell's alpha from whether its entry is in the selection, then hands the
 * selection to the chart and redraws.
 */
package com.zoho.charts.plot.helper;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.HeatMapPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.List;

/**
 * Highlights heat map cells: the selected cells stay opaque and the others are dimmed; an empty
 * selection shows every cell opaque again.
 */
public class HeatMapHelper {

    /**
     * Alpha of unselected cells, on the 0 to 255 scale where 255 is opaque.
     */
    static final int DIMMED_ALPHA = 80;

    public static void highlightEntries(ZChart chart, List<Entry> selectedEntries) {
        boolean hasSelection = selectedEntries != null && !selectedEntries.isEmpty();
        HeatMapPlotObject plotObject = (HeatMapPlotObject) chart.getPlotObjects().get(ZChart.ChartType.HEAT_MAP);
        if (plotObject != null && plotObject.getHeatMapSeries() != null && plotObject.getHeatMapSeries().getShapeList() != null) {
            for (IShape shape : plotObject.getHeatMapSeries().getShapeList()) {
                // Cells are matched by their data object through the list's contains, so a cell
                // whose data equals a selected entry counts as selected; with no selection, every
                // cell gets 255.
                boolean selected = !hasSelection || selectedEntries.contains(shape.getData());
                ((AbstractShape) shape).setAlpha(selected ? 255 : DIMMED_ALPHA);
            }
        }
        chart.selectEntry(hasSelection ? selectedEntries : null);
        chart.invalidate();
    }
}
