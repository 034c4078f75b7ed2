/*
 * Highlights funnel shapes during a long press by handing each shape to
 * FunnelTapHandler.highlightShape. Highlighting always happens at BEGIN and END; during UPDATE it
 * is skipped while the finger stays on the shape whose entry was last selected. Any other
 * recognizer state does nothing.
 */
package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.IShape;

import java.util.List;

public class FunnelLongPressHandler implements ChartEventHandler{

    @Override
    public void execute(MotionEvent e, IShape selectedShape, ZChart chart, EventRecognizer recognizer) {

        switch (recognizer.state){

            case BEGIN:
                FunnelTapHandler.highlightShape(selectedShape,chart);
                break;

            case UPDATE:
                if(!isLastSelectedShape(selectedShape,chart))
                    FunnelTapHandler.highlightShape(selectedShape,chart);
                break;

            case END:
                FunnelTapHandler.highlightShape(selectedShape,chart);
                break;
        }
    }

    /**
     * Compares the shape's Entry with the first last-selected entry by reference, not by value. A
     * null shape returns false, so an UPDATE over empty space still calls highlightShape with
     * null.
     */
    private boolean isLastSelectedShape(IShape selectedShape, ZChart chart){
        if(selectedShape != null){
            Entry selectedShapeEntry = (Entry)((AbstractShape)selectedShape).getData();
            List<Entry> lastSelectedEntry = chart.getLastSelectedEntries();
            if(lastSelectedEntry != null && lastSelectedEntry.size() > 0 && lastSelectedEntry.get(0) == selectedShapeEntry){
                return true;
            }else
                return false;
        }else{
            return false;
        }
    }
}
