/*
 * Handles taps on bars in a chart with several bar data sets and picks data set highlighting or
 * entry highlighting by what the chart already has selected. With no selection at all, the tapped
 * bar's data set is highlighted and remembered. With a data set selected, a tap either toggles
 * that highlight off or moves it to the tapped set. With entries selected, the tapped bar's x
 * string selects the matching entry of every visible set of chartType.
 */
package com.zoho.charts.plot.handlers;

import android.util.Log;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;

public class MultiStackBarTapHandler implements ChartEventHandler {

    private ZChart barChart;
    /**
     * Data set this handler last highlighted, compared by reference with the tapped bar's set.
     */
    private DataSet previousSelectedSet;
    /**
     * Only sets of this type are searched when entries are selected. It is protected, so a
     * subclass can assign another type.
     */
    protected ZChart.ChartType chartType = ZChart.ChartType.BAR;

    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chart, EventRecognizer eventRecognizer) {

        // The shape must be a BarShape whose data is an Entry.
        if(shape == null || chart == null){
            return;
        }

        if(barChart == null || barChart!= chart){
            this.barChart = chart;
        }

        if(this.barChart.getLastSelectedDataSet() == null && this.barChart.getLastSelectedEntries() == null){
            BarShape barShape = (BarShape) shape;
            Log.d("width", "" + barShape.getWidth());
            Entry entry = (Entry) barShape.getData();
            previousSelectedSet = this.barChart.getData().getDataSetForEntry(entry);
            barChart.highlightDataSet(previousSelectedSet);
            return;
        }

        if (this.barChart.getLastSelectedDataSet() != null){

            // Start from the chart's current data set selection when none is tracked yet
            if(previousSelectedSet == null){
                previousSelectedSet = barChart.getLastSelectedDataSet();
            }

            BarShape barShape = (BarShape) shape;
            Entry barEntry = (Entry) barShape.getData();

            DataSet selectedSet = this.barChart.getData().getDataSetForEntry(barEntry);

            // Tapping the data set that is already highlighted clears the highlight.
            // previousSelectedSet is reset, so the next selection is read from the chart again.
            if (selectedSet == previousSelectedSet) {
                previousSelectedSet = null;
                barChart.highlightDataSet(null);
            } else {
                //A different data set was tapped, so it is highlighted instead
                previousSelectedSet = selectedSet;
                barChart.highlightDataSet(selectedSet);
            }
        }
        else if(this.barChart.getLastSelectedEntries() != null){
            BarShape barShape = (BarShape) shape;
            Entry barEntry = (Entry) barShape.getData();
            // Entries are matched across sets by their x string, not by numeric x.
            String tmpXValue = barEntry.getxString();

            ArrayList<Entry> rangedEntries = new ArrayList<>();

            for(DataSet set : this.barChart.getData().getDataSetByType(chartType)){
                if(set.isVisible()) {
                    Entry tmpEntry = set.getEntryForXString(tmpXValue);
                    if(tmpEntry != null){
                        rangedEntries.add(tmpEntry);
                    }
                }
            }

            // Both branches call highlightEntries, so it runs whenever the list is non-empty or
            // equals the last selection. A different empty list leaves the highlight unchanged.
            if(rangedEntries.equals(barChart.getLastSelectedEntries())){
                barChart.highlightEntries(rangedEntries);
            }
            else if(rangedEntries.size()>0){
                barChart.highlightEntries(rangedEntries);
            }

        }

    }
}
