package com.zoho.charts.plot.charts;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.plot.components.ColorAxis;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class ZChart extends SingleChart {

    public void calcMinMaxOfAxisInData() {
        if (!getPlotObjects().containsKey(ChartType.BAR)) {
            isChartStack();
        }
        for (YAxis yAxis : yAxisList) {
            if(!yAxis.isEnabled()) {
                continue;
            }
            // The minimum starts from the axis default rather than +MAX_VALUE, so the axis low end
            // can never rise above that default even when every value is larger.
            double minY = getAxisDefaultMinValue( yAxis);
            // Starts at the lowest finite double so any data value replaces it; an axis with no
            // series keeps this value as its maximum.
            double maxY = -Double.MAX_VALUE;
            HashMap<Integer, double[]> seriesIndexList;
            HashMap<Integer, LinkedHashMap<Integer, double[]>> indexyList = getFinalYDataValues().get(yAxis.getAxisIndex());
            Set<Integer> seriesIndexSet = indexyList.keySet();
            for (Integer seriesIndex : seriesIndexSet) {
                DataSet set = getData().getDataSetByIndex(seriesIndex);
                seriesIndexList = indexyList.get(seriesIndex);

                // Column 1 of each entry's double array is the y value; range series add column 2
                // below.
                double[] dataSetYValues = Utils.collectionToDoubleArray(seriesIndexList.values(),1);
                for (double value : dataSetYValues) {
                    if (value < minY) {
                        minY = value;
                    }
                    if (value > maxY) {
                        maxY = value;
                    }
                }
                // range-type series also carry an upper value to include
                if(set.chartType == ChartType.AREA_RANGE || set.chartType == ChartType.BOXPLOT || set.chartType == ChartType.BAR_RANGE) {
                    dataSetYValues = Utils.collectionToDoubleArray(seriesIndexList.values(),2);
                    for (double value : dataSetYValues) {
                        if (value < minY) {
                            minY = value;
                        }
                        if (value > maxY) {
                            maxY = value;
                        }
                    }
                }
            }
            // Results are keyed by axis index, so a disabled axis keeps whatever min and max it
            // held before.
            getData().getMinYValues().put(yAxis.getAxisIndex(), minY);
            getData().getMaxYValues().put(yAxis.getAxisIndex(), maxY);
        }
    }

    private boolean mCustomViewPortEnabled;

    public void setViewPortOffsets(final float left, final float top, final float right, final float bottom) {
        // Set before posting, so the flag is already true while the offsets are still pending.
        mCustomViewPortEnabled = true;
        // The matrices are rebuilt in a posted runnable, so the new offsets take effect on a later
        // pass, not on return from this call.
        post(new Runnable() {
            @Override
            public void run() {
                mViewPortHandler.restrainViewPort(left, top, right, bottom);
                prepareOffsetMatrix();
                prepareValuePxMatrix();
            }
        });
    }

    public enum ChartType {
        PIE, BAR, LINE, AREA,AREA_RANGE,SCATTER, BUBBLE, FUNNEL, HEAT_MAP, DIAL, RADAR,PACKED_BUBBLE,WORD_CLOUD,BUBBLE_PIE, GEO_HEATMAP, WATERFALL, BOXPLOT, BAR_RANGE, MARIMEKKO,SANKEY, SUNBURST
    }
    private ColorAxis         colorAxis;


    protected void computeLegendEntries() {
        ArrayList<LegendEntry> entries = new ArrayList<>();
        // Legend entries come only from the color axis, so colorAxis must be set before this runs.
        entries.addAll(colorAxis.prepareLegendEntries(this));

        if (chartActionListener != null) {
            chartActionListener.onLegendDataChange(this, entries);
        }
    }
}
