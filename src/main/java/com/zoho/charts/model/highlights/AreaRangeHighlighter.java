/*
 * Builds highlights for area-range datasets, giving each one both an upper y pixel and a lower y0
 * pixel. buildHighlights finds the entry nearest the touched x value and updates the shared
 * xDistance and neededX fields from ChartHighlighter. It records the visible entries at that x in
 * closestEntryForSetMap and converts the stored plot values, or the raw entry values when none are
 * stored, to pixels. The distance overrides measure to whichever edge of the band is nearer, so a
 * touch close to either the top line or the bottom line can select the point.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AreaRangeHighlighter extends ChartHighlighter {


    public AreaRangeHighlighter(ZChart mChart) {
        super(mChart);
    }

    @Override
    protected List<Highlight> buildHighlights(DataSet set, int dataSetIndex, double xVal, DataSet.Rounding rounding) {
        List<Highlight> highlights = new ArrayList<>();

        // Datasets of any other chart type produce an empty list.
        if (set.chartType == ZChart.ChartType.AREA_RANGE) {

            HashMap<Integer, LinkedHashMap<Integer, double[]>> finalYDataValues = new HashMap<Integer, LinkedHashMap<Integer, double[]>>();
            // The stored values are keyed by axis index, then dataset index, then entry index;
            // each array is read here as x, y and y0.
            finalYDataValues = mChart.getFinalYDataValues().get(set.getAxisIndex());

            if (finalYDataValues != null) {

                List<Entry> xEntryList = new ArrayList<>();

                Entry xEntry = set.getEntryForXValue(xVal, Double.NaN, rounding);
                if (xEntry != null) {
                    // neededX moves only when this dataset's entry is closer than anything seen
                    // earlier in the pass, so after all datasets it holds the x nearest the touch.
                    if (Math.abs(xEntry.getX() - xVal) < xDistance) {
                        xDistance = Math.abs(xEntry.getX() - xVal);
                        neededX = xEntry.getX();
                    }

                    xEntryList = set.getVisibleEntriesForXValue(xEntry.getX());
                }
                // The list is stored even when empty, because getClosestHighlightByPixel looks up
                // entries here by dataset index and highlight data index.
                closestEntryForSetMap.put(dataSetIndex, xEntryList);


                LinkedHashMap<Integer, double[]> dataIndexYData = finalYDataValues.get(dataSetIndex);
                if (xEntryList.size() != 0) {
                    if (dataIndexYData != null) {
                        Transformer xTransformer = mChart.getXTransformer();
                        Transformer yTransformer = mChart.getYTransformer(set.getAxisIndex());

                        for (int index = 0; index < xEntryList.size(); index++) {
                            Entry entry = xEntryList.get(index);
                            double[] entryYData = dataIndexYData.get(set.getEntryIndex(entry));
                            double x;
                            double y;
                            double y0;
                            // If the entry has no stored plot values, the raw entry values are
                            // used for the pixel positions instead.
                            if (entryYData != null) {
                                x = entryYData[0];
                                y = entryYData[1];
                                y0 = entryYData[2];
                            } else {
                                x = entry.getX();
                                y = entry.getY();
                                y0 = entry.getY0();
                            }

                            // The data index is the entry's position in xEntryList, which is how
                            // the selection step finds the entry again in closestEntryForSetMap.
                            Highlight highlight = new Highlight(entry.getX(), entry.getY(), xTransformer.getPixelForValue(x), yTransformer.getPixelForValue(y), dataSetIndex, index, set.getAxisDependency());
                            highlight.setY0(y0);
                            highlight.setY0Px(yTransformer.getPixelForValue(y0));
                            highlights.add(highlight);

                        }
                    }
                }
            }
        }

        return highlights;

    }

    @Override
    protected float getYDistance(Highlight highlight, float y) {
        float highlightYPix = highlight.getYPx();
        float highlightY0Pix = highlight.getY0Px();
        float touchYPix = y;

        float distanceToY = Math.abs(highlightYPix - touchYPix);
        float distanceToY0 = Math.abs(highlightY0Pix - touchYPix);

        // Example: y at 100px, y0 at 200px and a touch at 180px give distances of 80 and 20, so 20
        // is returned.
        return Math.min(distanceToY, distanceToY0);
    }

    @Override
    protected float getDistanceBetweenTwoPoints(float xPos, float yPos, Highlight highlight) {
        // Straight-line distance to the nearer of the two band edges at the same x pixel.
        double distance = Math.min(
                Math.hypot(xPos - highlight.getXPx(), yPos - highlight.getYPx()),
                Math.hypot(xPos - highlight.getXPx(), yPos - highlight.getY0Px())
        );
        return (float) distance;
    }
}
