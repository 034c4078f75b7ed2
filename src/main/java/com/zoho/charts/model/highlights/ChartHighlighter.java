/*
 * Base highlighter that turns a touch pixel into at most one Highlight. It converts the touch to
 * an x value and asks each non-empty dataset with highlighting enabled for candidates at its entry
 * nearest that x. It then picks the y-axis side with the nearest candidate and returns the
 * candidate at the overall nearest x that lies within the chart's maximum highlight distance. One
 * pass shares mHighlightBuffer, closestEntryForSetMap, xDistance and neededX; getHighlight resets
 * the map and xDistance first, so selection depends on going through it. Subclasses change
 * candidate building and distance measurement through buildHighlights, getYDistance and
 * getDistanceBetweenTwoPoints.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.utils.MPPointD;
import com.zoho.charts.plot.utils.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ChartHighlighter implements IHighlighter {
    protected ZChart mChart;
    /**
     * Reused on every pass; the returned list is this same object and is cleared by the next call.
     */
    protected List<Highlight> mHighlightBuffer = new ArrayList<>();
    /**
     * Dataset index mapped to the visible entries at that dataset's nearest x; a Highlight's data
     * index points into this list.
     */
    protected HashMap<Integer, List<Entry>> closestEntryForSetMap = new HashMap<>();
    /**
     * The x of the entry nearest the touch across all datasets in the current pass; only
     * candidates at exactly this x can be selected.
     */
    protected double neededX;
    protected double xDistance = Double.MAX_VALUE;
    /**
     * While false, datasets are included even when their highlighting is disabled.
     */
    private boolean checkHighlightEnabled = true;

    public ChartHighlighter(ZChart mChart) {
        this.mChart = mChart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        // Without this reset, a smaller distance left from the previous touch would stop neededX
        // from updating.
        xDistance = Double.MAX_VALUE;
        closestEntryForSetMap.clear();
        MPPointD pos = getValsForTouch(x, y);
        double xVal = pos.x;
        // Only the x value is used, so the pooled point is returned right away.
        MPPointD.recycleInstance(pos);

        return getHighlightForX(xVal, x, y);
    }

    @Override
    public Highlight getHighlightForAllSet(float x, float y) {
        // Temporarily ignores each dataset's highlight-enabled flag and restores it after the
        // lookup.
        checkHighlightEnabled = false;
        Highlight highlight = getHighlight(x, y);
        checkHighlightEnabled = true;
        return highlight;
    }

    protected MPPointD getValsForTouch(float x, float y) {
        MPPointD vals = MPPointD.getInstance(0, 0);
        Transformer trans = mChart.getXTransformer();
        vals.x = trans.getValueForPixel(x);
        // The y value always comes from axis 0's transformer, and getHighlight never reads it.
        trans = mChart.getYTransformer(0);
        vals.y = trans.getValueForPixel(y);
        return vals;
    }

    protected Highlight getHighlightForX(double xVal, float x, float y) {
        List<Highlight> closestValues = getHighlightsAtXValue(xVal, x, y);

        if (closestValues.isEmpty())
            return null;

        // An axis with no candidates keeps a distance of Float.MAX_VALUE. Example: left 30 and
        // right MAX_VALUE select LEFT; ties go to RIGHT.
        float leftAxisMinDist = getMinimumDistance(closestValues, y, YAxis.AxisDependency.LEFT);
        float rightAxisMinDist = getMinimumDistance(closestValues, y, YAxis.AxisDependency.RIGHT);

        YAxis.AxisDependency axis = leftAxisMinDist < rightAxisMinDist ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT;
        // Starting threshold: a candidate must be strictly closer than the chart's maximum
        // highlight distance to be chosen.
        float minDistance = mChart.getMaxHighlightDistance();
        return getClosestHighlightByPixel(closestValues, x, y, axis, minDistance);
    }

    protected float getMinimumDistance(List<Highlight> closestValues, float y, YAxis.AxisDependency axis) {
        float distance = Float.MAX_VALUE;

        for (int i = 0; i < closestValues.size(); i++) {
            Highlight high = closestValues.get(i);

            if (high.getAxis() == axis) {
                float tempDistance = getYDistance(high, y);

                if (tempDistance < distance) {
                    distance = tempDistance;
                }
            }
        }
        return distance;
    }

    /**
     * Returns the vertical pixel distance between the highlight and the given y
     */
    protected float getYDistance(Highlight high, float y) {
        return Math.abs(high.getYPx() - y);
    }

    protected List<Highlight> getHighlightsAtXValue(double xValue, float x, float y) {
        mHighlightBuffer.clear();
        ChartData data = getData();
        // Without chart data the cleared buffer is returned, so getHighlightForX returns null.
        if (data == null)
            return mHighlightBuffer;

        int dataSetCount = data.getDataSetCount();
        for (int i = 0; i < dataSetCount; i++) {
            DataSet dataSet = data.getDataSetByIndex(i);
            int axisIndex = dataSet.getAxisIndex();
            // A dataset is included if the enabled check is switched off or the dataset allows
            // highlighting.
            if (!checkHighlightEnabled || dataSet.isHighlightEnabled()) {
                if (!dataSet.isEmptyOrHidden()) {
                    // there might be more than one value for this X-index

                    //the following function will check the xDistance and add the value for all datasets

                    mHighlightBuffer.addAll(buildHighlights(dataSet, i, xValue, DataSet.Rounding.CLOSEST));
                }
            }
        }
        return mHighlightBuffer;
    }

    /**
     * Default candidate building: the visible entries at this dataset's nearest x, placed at pixel
     * positions from the stored plot values. If no values are stored for the dataset's axis, no
     * highlights are produced.
     */
    protected List<Highlight> buildHighlights(DataSet set, int dataSetIndex, double xVal, DataSet.Rounding rounding) {
        List<Highlight> highlights = new ArrayList<>();

        HashMap<Integer, LinkedHashMap<Integer, double[]>> finalYDataValues = new HashMap<Integer, LinkedHashMap<Integer, double[]>>();
        finalYDataValues = mChart.getFinalYDataValues().get(set.getAxisIndex());

        if (finalYDataValues != null) {

            List<Entry> xEntryList = new ArrayList<>();

            // A NaN y with the caller's rounding (CLOSEST from getHighlightsAtXValue) picks the
            // entry nearest xVal.
            Entry xEntry = set.getEntryForXValue(xVal, Double.NaN, rounding);
            if (xEntry != null) {
                if (Math.abs(xEntry.getX() - xVal) < xDistance) {
                    xDistance = Math.abs(xEntry.getX() - xVal);
                    neededX = xEntry.getX();
                }

                xEntryList = set.getVisibleEntriesForXValue(xEntry.getX());
            }
            // Stored even when empty, so later lookups by dataset index find a list.
            closestEntryForSetMap.put(dataSetIndex, xEntryList);

            LinkedHashMap<Integer, double[]> dataIndexYData = finalYDataValues.get(dataSetIndex);
            if (xEntryList.size() != 0) {

                if (dataIndexYData != null) {
                    Transformer xTransformer = mChart.getXTransformer();
                    Transformer yTransformer = mChart.getYTransformer(set.getAxisIndex());

                    for (int index = 0; index < xEntryList.size(); index++) {
                        Entry entry = xEntryList.get(index);
                        // Stored slots 0 and 1 hold the plotted x and y; when none are stored, the
                        // raw entry values are used.
                        double[] entryYData = dataIndexYData.get(set.getEntryIndex(entry));
                        double x;
                        double y;
                        if (entryYData != null) {
                            x = entryYData[0];
                            y = entryYData[1];
                        } else {
                            x = entry.getX();
                            y = entry.getY();
                        }

                        // The highlight keeps the entry's data values while its pixel position
                        // comes from the plotted values.
                        Highlight highlight = new Highlight(entry.getX(), entry.getY(), xTransformer.getPixelForValue(x), yTransformer.getPixelForValue(y), dataSetIndex, index, set.getAxisDependency());
                        highlights.add(highlight);

                    }
                }
            }
        }

        return highlights;

    }

    /**
     * Only candidates on the chosen axis (or every axis when axis is null) are considered, and
     * their entry x must equal neededX. A strict less-than means the first of several equally
     * close candidates wins.
     */
    public Highlight getClosestHighlightByPixel(List<Highlight> closestValues, float x, float y, YAxis.AxisDependency axis, float minSelectionDistance) {
        Highlight closest = null;

        for (int i = 0; i < closestValues.size(); i++) {
            Highlight high = closestValues.get(i);

            if (axis == null || high.getAxis() == axis) {
                List<Entry> entryList = closestEntryForSetMap.get(high.getDataSetIndex());
                Entry entry = entryList.get(high.getDataIndex());
                double xPos = entry.getX();

                // Exact equality means a dataset whose nearest x is farther from the touch than
                // neededX contributes nothing.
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

    protected float getDistanceBetweenTwoPoints(float xPos, float yPos, Highlight highlight) {
        return (float) Math.hypot(xPos - highlight.getXPx(), yPos - highlight.getYPx());
    }

    protected ChartData getData() {
        return mChart.getData();
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        // Looks the entry up again among the visible entries at the highlight's x; returns null if
        // the data index is past the end of that list.
        DataSet dataSet = getData().getDataSetByIndex(highlight.getDataSetIndex());
        List<Entry> xEntry = dataSet.getVisibleEntriesForXValue(highlight.getX());
        if (highlight.getDataIndex() < xEntry.size()) {
            return xEntry.get(highlight.getDataIndex());
        } else {
            return null;
        }

    }

}
