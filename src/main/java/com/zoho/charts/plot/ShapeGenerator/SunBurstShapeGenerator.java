/*
 * Builds one arc shape per sunburst node, attaches an optional value label to each, and stores the
 * series on the chart's sunburst plot object. The layout arrives precomputed: for each data set
 * index there is a list of node maps. Each map gives a name, a value, angles x0/x1 in radians,
 * integer radii y0/y1, a traverseIndex and an indexArray path into the data set's entry tree.
 * generatePlotSeries turns each map into an arc centred on the content rectangle and colours it by
 * stepping from the data set colour toward a tint or a shade. It hands label fitting to
 * generateLabels, which measures text with the shared LABEL_PAINT.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.plotdata.SunBurstPlotOption;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.SunBurstPlotObject;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SunBurstShapeGenerator extends TextShapeGenerator {

    /**
     * Reset from each data set's value text settings before that set's nodes are processed;
     * generateLabels measures and builds text with it.
     */
    private static final Paint LABEL_PAINT = new Paint();
    /**
     * Scratch size that every generateLabels call overwrites.
     */
    private static final FSize LABEL_SIZE = FSize.getInstance(0, 0);

    /**
     * The method generates SunBurst Shapes. The shapes are stored in plotObjects present in zChart.
     */
    public static void generatePlotShapes(ZChart zChart, Map<Integer, List<Map<String, Object>>> mSunBurstObjectMap) {
        SunBurstPlotObject sunBurstPlotObject = (SunBurstPlotObject) zChart.getPlotObjects().get(ZChart.ChartType.SUNBURST);
        PlotSeries sunBurstSeries = generatePlotSeries(zChart, mSunBurstObjectMap);
        sunBurstPlotObject.setSunBurstSeries(sunBurstSeries);
    }


    /**
     * The method generates SunBurst shapes.
     *
     * @return - returns the generated SunBurst series.
     */
    private static PlotSeries generatePlotSeries(ZChart chart, Map<Integer, List<Map<String, Object>>> sbDataMap) {

        PlotSeries plotSeries = new PlotSeries();
        List<IShape> shapes = new ArrayList<>();

        try {

            MPPointF pointFAnchorForText = MPPointF.getInstance(0.5f, 0.5f);
            RectF contentRect = chart.getViewPortHandler().getContentRect();

            for (int dataSetIndex : sbDataMap.keySet()) {
                if (dataSetIndex >= 0 && chart.getData().getDataSetByIndex(dataSetIndex) != null) {
                    break;
                }
            }

            SunBurstPlotOption sunBurstPlotOption = (SunBurstPlotOption) chart.getPlotOptions(ZChart.ChartType.SUNBURST);

            Iterator<Integer> dataSetIterator = sbDataMap.keySet().iterator();

            while (dataSetIterator.hasNext()) {

                int dSIndex = dataSetIterator.next();

                // Key -1 carries no data set and is skipped; every other key must resolve to a
                // data set, because its text settings are read right away.
                if (dSIndex == -1) continue;
                DataSet dataSet = chart.getData().getDataSetByIndex(dSIndex);

                LABEL_PAINT.setTextSize(dataSet.getValueTextSize());
                LABEL_PAINT.setTypeface(dataSet.getValueTypeface());
                LABEL_PAINT.setColor(dataSet.getValueTextColor());
                List<Map<String, Object>> sBDataArray = sbDataMap.get(dSIndex);
                // Each node's colour position is traverseIndex times this step; e.g. 4 nodes give
                // 0.25, and traverseIndex 2 samples halfway between the current colours.
                double alpha = 1.0 / (float) sBDataArray.size();

                float padding = sunBurstPlotOption.innerCirclesPadding;

                int colorFrom = dataSet.getColor();
                int colorTo;
                // SOLID keeps one colour, TINT moves toward a brighter colour, and any other mode
                // moves toward a darker one through a negative factor.
                if (sunBurstPlotOption.fillColorMode == SunBurstPlotOption.FillColorMode.SOLID) {
                    colorTo = colorFrom;
                } else if (sunBurstPlotOption.fillColorMode == SunBurstPlotOption.FillColorMode.TINT) {
                    colorTo = Utils.brighter(colorFrom, 1.5);
                } else {
                    colorTo = Utils.brighter(colorFrom, -1.5);
                }

                Iterator<Map<String, Object>> iterator = sBDataArray.iterator();
                int i = 0;
                while (iterator.hasNext()) {

                    Map<String, Object> dataObj = iterator.next();
                    String label = (String) dataObj.get("name");
                    double value = (double) dataObj.get("value");
                    // Stored angles are in radians; arcs are built in degrees.
                    float angleFrom = (float) Math.toDegrees((double) dataObj.get("x0"));
                    float angleTo = (float) Math.toDegrees((double) dataObj.get("x1"));
                    float degreeRange = (angleTo - angleFrom);
                    // y0 and y1 are cast to int, so the maps must hold integers for them and
                    // doubles for value, x0 and x1, otherwise the casts throw and end generation
                    // through the catch.
                    double y0 = (int) dataObj.get("y0");
                    double y1 = (int) dataObj.get("y1");

                    int traversedIndex = (int) dataObj.get("traverseIndex");
                    double doubleRadius = (y1 - y0);

                    // the interpolated slice color becomes the start color for the next slice
                    Interpolator<Integer> colorInterpolator = InterpolatorInstanciator.getColorInterpolator(colorFrom, colorTo);
                    colorFrom = colorInterpolator.interpolate(alpha * traversedIndex);

                    // Every node except the first in this data set's list has its inner radius
                    // pushed out by the padding; the radial extent used for label placement is
                    // taken before this shift.
                    if (i != 0) {
                        y0 += padding;
                    }

                    // All arcs share the content rectangle's centre, and the rotation option
                    // becomes each arc's start angle.
                    PointF point = new PointF(contentRect.centerX(), contentRect.centerY());
                    ArcShape arcShape = PieShapeGenerator.generateArcShape(point, angleTo, degreeRange, (float) y1, (float) y0);
                    arcShape.setStartAngle(sunBurstPlotOption.mRotationAngle);
                    arcShape.setColor(colorFrom);
                    arcShape.setLabel(label);
                    arcShape.setInnerArcEnabled(true);
                    arcShape.setSliceSpace(sunBurstPlotOption.sliceSpaceInPx);
                    arcShape.setValue(value);
                    //create entry
                    Entry entry = null;

                    if (dataSet != null && label != null) {

                        // indexArray is a path: its first element indexes the data set's entries
                        // and each further element indexes childEntries one level down, so [2, 0,
                        // 3] reaches the fourth child of the first child of entry 2. The path then
                        // replaces the entry's objectData. An empty path or a null label leaves
                        // the arc without an entry.
                        List<Integer> indexArray = (List<Integer>) dataObj.get("indexArray");

                        if (indexArray.size() > 0) {

                            entry = dataSet.getEntryForIndex(indexArray.get(0));
                            for (int j = 1; j < indexArray.size(); j++) {
                                entry = entry.childEntries.get(indexArray.get(j));
                            }

                            entry.objectData.clear();
                            entry.objectData.addAll(indexArray);
                        }
                    }

                    arcShape.setData(entry);

                    //middle angle of arc shape
                    float midAngle = PieHelper.getMidAngle(arcShape);
                    float cx = contentRect.centerX();
                    float cy = contentRect.centerY();
                    // Labels sit at the arc's middle angle, halfway across its radial extent
                    // measured from the possibly padded inner radius; y0 50, y1 90 and padding 2
                    // give 52 + 20 = 72 px from the centre. The constant converts degrees to
                    // radians.
                    double radius = doubleRadius / 2;
                    float x = (float) (cx + ((y0 + radius) * Math.cos(midAngle * 0.017453292f)));
                    float y = (float) (cy + ((y0 + radius) * Math.sin(midAngle * 0.017453292f)));

                    if (dataSet != null && dataSet.isDrawValuesEnabled()) {
                        if (!Double.isNaN(value)) {

                            ValueFormatter valueFormatter = dataSet.getValueFormatter();
                            String labelText = valueFormatter.getFormattedValue(entry, value);

                            // The arc's bounding width is the limit a label must fit within; a
                            // null result means it did not fit, and no label is attached.
                            TextShape labelShape = generateLabels(chart.isRotated(), 0f, 0f, x, y, arcShape.getBound().width(),
                                    pointFAnchorForText, labelText);

                            if (labelShape != null) {
                                arcShape.addSubShape(labelShape);
                            }
                        }
                    }

                    shapes.add(arcShape);
                    i++;
                }
            }
        } catch (Exception e) {
            Log.e("packed bubble", "error on creating shapes for packed bubble in generator");
        }
        plotSeries.setShapeList(shapes);
        return plotSeries;
    }

    private static TextShape generateLabels(boolean rotated, float xOffset, float yOffset, float x, float yValue, float maxSize,
                                            MPPointF pointFAnchorForText, String labelText) {

        // Rejects the label when either measured dimension exceeds maxSize, so only text that fits
        // in a square of that side is kept.
        Utils.calcTextSize(LABEL_PAINT, labelText, LABEL_SIZE);
        if (LABEL_SIZE.width > maxSize || LABEL_SIZE.height > maxSize) {
            return null;
        }
        TextShape textShape;
        // In a rotated chart the two coordinates swap slots and the text is turned 90 degrees.
        if (rotated) {
            textShape = generateShapeForTextAt(labelText, yValue + yOffset, x + xOffset, pointFAnchorForText, 90, Float.NaN, LABEL_PAINT);
        } else {
            textShape = generateShapeForTextAt(labelText, x + xOffset, yValue + yOffset, pointFAnchorForText, 0, Float.NaN, LABEL_PAINT);
        }
        return textShape;
    }

}
