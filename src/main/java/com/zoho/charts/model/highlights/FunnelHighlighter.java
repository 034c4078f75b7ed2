/*
 * Maps a touch point to a funnel slice and back to its entry. getHighlight reads the per-set slice
 * points kept in the chart's funnel plot option and tests the touch against each slice's bounding
 * box. A hit yields a Highlight carrying the data set index and the entry's position among visible
 * entries sharing its x. getEntryForHighlight looks that position up again.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.ShapeGenerator.FunnelShapeGenerator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.FunnelPlotOption;
import com.zoho.charts.plot.utils.FunnelSlicePoint;

import java.util.List;
import java.util.Map;

public class FunnelHighlighter implements IHighlighter {

    private final ZChart funnelChart;

    public FunnelHighlighter(ZChart funnelChart){
        this.funnelChart = funnelChart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        FunnelPlotOption funnelPlotOption = (FunnelPlotOption) funnelChart.getPlotOptions().get(ZChart.ChartType.FUNNEL);
        Map<DataSet,Map<Entry,FunnelSlicePoint>> dataMap = funnelPlotOption.getFunnelDataMap();

        for (DataSet set :dataMap.keySet()){
            Map<Entry,FunnelSlicePoint> map=dataMap.get(set);
            for (Entry entry :set.getValues()){
                FunnelSlicePoint slicePoint=map.get(entry);
                // Slices with no points have no extent to test, so they are skipped.
                if (slicePoint!=null && !slicePoint.getPoints().isEmpty()){
                    float[] startEndX=FunnelShapeGenerator.getStartXEndXForFunnelSlicePoint(slicePoint);
                    float[] TopYBottomY=FunnelShapeGenerator.getTopYBottomYForFunnelSlicePoint(slicePoint);
                    // Edges are inclusive: a slice spanning x 10 to 90 and y 40 to 80 matches a
                    // touch at (90, 80). The first match in set and entry order wins.
                    if (startEndX[0]<=x && startEndX[1]>=x && TopYBottomY[0]<=y && TopYBottomY[1]>=y){
                        int dataSetIndex=funnelChart.getData().getIndexOfDataSet(set);
                        set.getEntryIndex(entry);
                        // Data index is the hit entry's position among the visible entries at
                        // this x value, so getEntryForHighlight returns the same entry.
                        int dataIndex = Math.max(0, set.getVisibleEntriesForXValue(entry.getX()).indexOf(entry));
                        return new Highlight(entry.getX(),entry.getY(),x,y,dataSetIndex,dataIndex,set.getAxisDependency() );
                    }
                }
            }
        }
        // No slice contained the point.
        return null;
    }

    @Override
    public Highlight getHighlightForAllSet(float x, float y) {
        // Every funnel data set is already searched.
        return getHighlight(x,y);
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        List<Entry> entries=funnelChart.getData().getDataSetByIndex(highlight.getDataSetIndex()).getVisibleEntriesForXValue(highlight.getX());
        // An index at or past the visible count gives null.
        if(highlight.getDataIndex() < entries.size()) {
            return entries.get(highlight.getDataIndex());
        }
        return null;
    }
}
