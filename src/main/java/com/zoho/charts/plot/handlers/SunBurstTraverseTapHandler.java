/*
 * Highlights a chain of entries reached by walking the tapped arc entry's objectData indices, or
 * clears the highlight when that entry is already in the last selection. The first index picks an
 * entry of the data set owning the arc, and each later index picks a child of the entry reached so
 * far; every entry visited is added in order.
 */
package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;
import java.util.List;

public class SunBurstTraverseTapHandler implements ChartEventHandler {


    @Override
    public void execute(MotionEvent event, IShape shape, ZChart sunBurstChart, EventRecognizer recognizer) {
        if (shape == null || sunBurstChart == null) return;
        ArcShape arcShape = (ArcShape) shape;
        Entry arcShapeEntry = (Entry) arcShape.getData();

        ArrayList<Object> objectData = arcShapeEntry.objectData;

        List<Entry> entryList = new ArrayList<>();

        Entry selectedParent = null;
        DataSet dataSet = sunBurstChart.getData().getDataSetForChildEntry(arcShapeEntry);

        if (sunBurstChart.getLastSelectedEntries() == null || !sunBurstChart.getLastSelectedEntries().contains(arcShape.getData())) {
            // For objectData 2, 0, 1 the list holds data set entry 2, its child 0, and that
            // child's child 1; a non-Integer element throws ClassCastException.
            selectedParent = dataSet.getEntryForIndex((Integer) objectData.get(0));
            entryList.add(selectedParent);
            for (int i = 1; i < objectData.size(); i++) {
                selectedParent = getEntryFromIndexArray(selectedParent, (Integer) objectData.get(i));
                entryList.add(selectedParent);
            }

            sunBurstChart.highlightEntries(entryList);
        } else {
            sunBurstChart.highlightEntries(null);
        }
    }


    private static Entry getEntryFromIndexArray(Entry entry, int index) {
        return entry.childEntries.get(index);
    }
}
