/*
 * Highlights bars for bar-like chart types, keeping only entries that are drawn as a BarShape. On
 * selection it first returns a highlight whose drawn bar bounds contain the touch, and only if
 * none does it falls back to the nearest point at neededX within the distance limit. Running
 * positive and negative stack sums are collected while building and are reset at the start of each
 * getHighlight and in every distance calculation. A single reusable MPPointF receives each entry's
 * pixel position.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.helper.BarHelper;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BarHighlighter extends ChartHighlighter {
    /**
     * Running sums of the positive and negative y values of the entries built during one highlight
     * pass.
     */
    protected double positiveStackValue = 0.0;
    protected double negativeStackValue = 0.0;
    /**
     * Overwritten by getPxPoints for every entry, so its values must be read before the next call.
     */
    protected MPPointF pixels = MPPointF.getInstance(0, 0);

    /**
     * Stored from the constructor; buildHighlights checks the dataset's own chart type instead.
     */
    ZChart.ChartType chartType;

    public BarHighlighter(ZChart mChart, ZChart.ChartType chartType) {
        super(mChart);
        this.chartType = chartType;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        // Reset before the base pass so sums from an earlier touch do not carry over.
        positiveStackValue = 0;
        negativeStackValue = 0;
        return super.getHighlight(x, y);
    }

    @Override
    protected List<Highlight> buildHighlights(DataSet set, int dataSetIndex, double xVal, DataSet.Rounding rounding) {

        BarPlotOptions plotOptions = (BarPlotOptions) mChart.getPlotOptions().get(ZChart.ChartType.BAR);
        List<Highlight> highlights = new ArrayList<>();
        if (isChartTypeSupported(set.chartType)) {

            List<Entry> xEntryList = new ArrayList<>();
            Entry xEntry = set.getEntryForXValue(xVal, Double.NaN, rounding);
            // Same nearest-x tracking as the base class: a closer entry replaces neededX.
            if (xEntry != null && (Math.abs(xEntry.getX() - xVal) < xDistance)) {
                xDistance = Math.abs(xEntry.getX() - xVal);
                neededX = xEntry.getX();
            }

            if (xEntry != null) {
                xEntryList = set.getVisibleEntriesForXValue(xEntry.getX());
            }
            closestEntryForSetMap.put(dataSetIndex, xEntryList);

            if (xEntryList.size() != 0) {
                for (int index = 0; index < xEntryList.size(); index++) {
                    Entry entry = xEntryList.get(index);

                    // Example: entries with y values 5, -3 and 2 leave positiveStackValue at 7 and
                    // negativeStackValue at -3.
                    if (entry.getY() > 0) {
                        positiveStackValue += entry.getY();
                    } else {
                        positiveStackValue = positiveStackValue;
                    }

                    if (entry.getY() < 0) {
                        negativeStackValue += entry.getY();
                    } else {
                        negativeStackValue = negativeStackValue;
                    }

                    // Precondition: stored plot values must exist for this axis, dataset and
                    // entry, because getPxPoints dereferences each level directly.
                    getPxPoints(entry, set, dataSetIndex, pixels);

                    // Entries not drawn as a BarShape are skipped, but index still counts them, so
                    // a highlight's data index matches its position in closestEntryForSetMap.
                    if (mChart.getShapeForObject(entry) instanceof BarShape) {
                        Highlight high = new Highlight(entry.getX(), entry.getY(), pixels.x, pixels.y, dataSetIndex, index, set.getAxisDependency());
                        highlights.add(high);
                    }
                }
            }
        }

        return highlights;

    }

    @Override
    public Highlight getClosestHighlightByPixel(List<Highlight> closestValues, float x, float y, YAxis.AxisDependency axis, float minSelectionDistance) {
        // Resets xDistance to a large value so the next buildHighlights pass starts its nearest-x
        // search afresh; neededX from the pass just made is still used below.
        xDistance = 3.4028234663852886E38;
        Highlight closest = null;

        // First pass is a hit test: the first highlight in list order whose bar bounds contain the
        // touch wins, whatever minSelectionDistance is.
        for (int i = 0; i < closestValues.size(); i++) {
            Highlight high = closestValues.get(i);

            if (null == axis || high.getAxis() == axis) {
                List<Entry> entryList = closestEntryForSetMap.get(high.getDataSetIndex());
                Entry entry = entryList.get(high.getDataIndex());
                IShape barshape = mChart.getShapeForObject(entry);
                if (barshape instanceof BarShape) {
                    if (BarHelper.barContains(barshape.getBound(), mChart.isRotated(), x, y)) {
                        return high;
                    }
                }
            }
        }

        // Fallback, used only when no bar contains the touch: the nearest candidate at neededX
        // that is strictly closer than the limit.
        for (int i = 0; i < closestValues.size(); i++) {
            Highlight high = closestValues.get(i);

            if (null == axis || high.getAxis() == axis) {

                List<Entry> entryList = closestEntryForSetMap.get(high.getDataSetIndex());
                Entry entry = entryList.get(high.getDataIndex());
                double xPos = entry.getX();

                if (xPos == neededX) {
                    float tempDistance = getDistanceBetweenTwoPoints(x, y, high);
                    if (tempDistance < minSelectionDistance) {
                        closest = high;
                        minSelectionDistance = tempDistance;
                    }
                }
            }
        }

        return closest;
    }

    @Override
    protected float getDistanceBetweenTwoPoints(float xPos, float yPos, Highlight highlight) {
        // Clears the stack sums as a side effect of every distance check.
        positiveStackValue = 0;
        negativeStackValue = 0;

        return (float) Math.hypot(xPos - highlight.getXPx(), yPos - highlight.getYPx());
    }

    /**
     * Converts the entry's stored plot x and y (array slots 0 and 1) to pixels through the chart's
     * x and axis-specific y transformers.
     */
    protected void getPxPoints(Entry entry, DataSet dataSet, int dataSetIndex, MPPointF pixelPoint) {
        HashMap<Integer, LinkedHashMap<Integer, double[]>> finalYDataValues = mChart.getFinalYDataValues().get(dataSet.getAxisIndex());
        LinkedHashMap<Integer, double[]> dataIndexYData = finalYDataValues.get(dataSetIndex);
        double[] yData = dataIndexYData.get(dataSet.getEntryIndex(entry));

        Transformer xTransformer = mChart.getXTransformer();
        Transformer yTransformer = mChart.getYTransformer(dataSet.getAxisIndex());

        pixelPoint.x = xTransformer.getPixelForValue(yData[0]);
        pixelPoint.y = yTransformer.getPixelForValue(yData[1]);

    }


    /**
     * Only these bar-style chart types produce highlights; every other type yields an empty list.
     */
    protected boolean isChartTypeSupported(ZChart.ChartType chartType) {
        switch (chartType) {
            case BAR:
            case MARIMEKKO:
            case WATERFALL:
            case BOXPLOT:
            case BAR_RANGE:
                return true;
            default:
                return false;
        }
    }
}
