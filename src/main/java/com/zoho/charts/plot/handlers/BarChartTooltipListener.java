/*
 * Responds to a tooltip tap by moving the highlight forward. When a selection exists, or only one
 * data set is visible, it steps to the next x position. On an ordinal x axis that is the next
 * unique x string, wrapping to the first, and it takes the visible entry at that string from each
 * visible set. On other axes it asks the chart for the next x plot value. Otherwise it highlights
 * the data set after the one holding the tapped entry. Nothing happens unless touch is enabled and
 * the chart has non-empty data.
 */
package com.zoho.charts.plot.handlers;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.tooltip.TooltipView;

import java.util.ArrayList;
import java.util.List;

public class BarChartTooltipListener implements TooltipView.TooltipTapListener {

    /**
     * Set once in the constructor and read on every tap.
     */
    ZChart chart;

    public BarChartTooltipListener(ZChart chart){
        this.chart = chart;
    }

    @Override
    public void onToolTipClicked(List<Entry> selectedEntries) {

        if (this.chart.isTouchEnabled() && chart.getData() != null && !chart.getData().isEmpty()) {
            List<Entry> zEntries =  chart.getLastSelectedEntries();

            // The last selection only decides which branch runs; it is replaced by a fresh list,
            // not reused.
            if ((zEntries != null || chart.getData().getVisibleDataSetCount() == 1)) {
                zEntries = new ArrayList<>();

                double highlightXPlotValue;
                if (chart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL) {
                    ArrayList<String> uniqueStrings = new ArrayList<>(chart.getData().getXUniqueStrings().values());
                    // m defaults to 0, so a null selection starts at the first string and the last
                    // string wraps around. With strings A, B, C and current C: currentIndex 2,
                    // nextIndex 3 equals the size, so m stays 0 and A is chosen. A string not
                    // found gives index -1, so next is 0.
                    int m = 0;
                    if (selectedEntries != null) {
                        int currentIndex = uniqueStrings.indexOf(selectedEntries.get(0).getxString());
                        int nextIndex = currentIndex + 1;
                        m = (nextIndex == uniqueStrings.size() ? m : nextIndex);
                    }
                    String highlightXString = uniqueStrings.get(m);
                    for (DataSet set : chart.getData().getDataSets()) {
                        if (set.isVisible()) {
                            Entry zEntry = set.getEntryForXString(highlightXString);
                            // Null or hidden entries are left out of the highlight.
                            if (zEntry != null && zEntry.isVisible)
                                zEntries.add(zEntry);
                        }
                    }
                } else {
                    // NaN stands for no current selection; the chart decides the next value from
                    // it.
                    double currentXPlotValue = selectedEntries == null ? Double.NaN : selectedEntries.get(0).getX();
                    highlightXPlotValue = chart.getNextXPlotValue(currentXPlotValue);
                    zEntries= chart.getEntriesForX(highlightXPlotValue);
                }
                chart.highlightEntries(zEntries);
            }
            else{
                Entry currEntry = selectedEntries == null ? null : selectedEntries.get(0);
                DataSet currSet = chart.getData().getDataSetForEntry(currEntry);

                DataSet nextDataSet = chart.getNextDataSet(currSet);
                // When the chart returns no next set, the highlight is left unchanged.
                if(nextDataSet != null){
                    chart.highlightDataSet(nextDataSet);
                }

            }
        }
    }
}
