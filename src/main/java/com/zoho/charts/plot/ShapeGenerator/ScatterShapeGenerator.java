/*
 * Turns the chart's visible scatter data sets into marker shapes and optional value-label text
 * shapes, and stores them as the scatter series of the chart's scatter plot object.
 * generatePlotShapes is the entry point. generatePlotSeries maps each visible entry's precomputed
 * x/y values to pixels and keeps only markers whose horizontal pixel lies inside a widened content
 * area. It builds labels through generateLabels, which reads the text width the caller has just
 * measured into the shared LABEL_BOUND. Label skip decisions and label offsets are read from and
 * written to ScreenPxMapper per data set and entry. XBounds derives a visible entry index range
 * from the x-axis scale.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.model.datasetoption.ScatterDataSetOption;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.plotdata.ScatterPlotOption;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.ScatterPlotObject;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScatterShapeGenerator extends TextShapeGenerator {

    /**
     * Shared by every call; generatePlotSeries resets its size, typeface, colour and alignment
     * from each data set before measuring or building any label with it.
     */
    private static final Paint TEXT_PAINT = new Paint();
    /**
     * Scratch bounds filled by getTextBounds just before each generateLabels call, which passes on
     * its width; calling generateLabels without measuring first reuses whatever text was measured
     * last.
     */
    private final static Rect LABEL_BOUND = new Rect();

    /**
     * Requires the chart to already hold a ScatterPlotObject under the SCATTER type, because the
     * cast result is used directly.
     */
    public static void generatePlotShapes(ZChart chart) {

        ScatterPlotObject scatterPlotObject = (ScatterPlotObject) chart.getPlotObjects().get(ZChart.ChartType.SCATTER);
        PlotSeries scatterSeries = generatePlotSeries(chart);
        scatterPlotObject.setScatterSeries(scatterSeries);
    }

    /**
     * Returns markers as the shape list and labels as sub-shapes; an exception inside the loop is
     * logged and whatever was collected up to that point is still returned.
     */
    public static PlotSeries generatePlotSeries(ZChart chart) {

        PlotSeries plotSeries = new PlotSeries();
        List<IShape> shapeList = new ArrayList<>();
        List<IShape> labelShapeList = new ArrayList<>();

        // With no non-empty visible scatter data set, the result has an empty shape list and no
        // sub-shapes set.
        if (!chart.getData().getDataSetByType(ZChart.ChartType.SCATTER).stream().anyMatch(DataSet::isNotEmptyAndVisible)) {
            plotSeries.setShapeList(shapeList);
            return plotSeries;
        }

        List<DataSet> dataSets = chart.getData().getDataSets();
        ScatterPlotOption scatterPlotOption = (ScatterPlotOption) chart.getPlotOptions().get(ZChart.ChartType.SCATTER);

        HashMap finalYDataValues = chart.getFinalYDataValues();

        try {
            float contentLeft = chart.getViewPortHandler().getContentRect().left;
            float contentRight = chart.getViewPortHandler().getContentRect().right;
            // In a rotated chart the x values run vertically, so the visibility window uses the
            // top and bottom of the content rectangle.
            if (chart.isRotated()) {
                contentLeft = chart.getViewPortHandler().getContentRect().top;
                contentRight = chart.getViewPortHandler().getContentRect().bottom;
            }

            // Widening by half the largest marker keeps markers whose centre lies just outside the
            // content area; e.g. a 20 px maximum and a content range of 40..300 accepts centres
            // strictly between 30 and 310.
            contentLeft -= (scatterPlotOption.maximumShapeSizeInPixel / 2.0f);
            contentRight += (scatterPlotOption.maximumShapeSizeInPixel / 2.0f);

            DataSet dataSet;
            Entry entry;
            ValueFormatter valueFormatter;
            boolean rotated = chart.isRotated();
            boolean showAllLabels = chart.getDataLabelRenderingMode() == SingleChart.DataLabelRenderingMode.SHOW_ALL;
            boolean adjustLabels = chart.getDataLabelRenderingMode() == SingleChart.DataLabelRenderingMode.ALIGN;
            // Every mode other than SHOW_ALL goes through the skip and offset handling below; only
            // ALIGN also asks the placement step to adjust labels.
            boolean offsetLabels = !showAllLabels;
            RectF contentRect = chart.getViewPortHandler().getContentRect();
            MarkerProperties shapeProperties;
            FSize markerSize;
            float markerWidth;
            MPPointF pos = MPPointF.getInstance();
            boolean drawValues;
            // Walks all data sets, not only scatter ones, so setIndex stays equal to the data set
            // index used as the key in finalYDataValues.
            for (int setIndex = 0; setIndex < dataSets.size(); setIndex++) {

                dataSet = dataSets.get(setIndex);

                if (dataSet.chartType != ZChart.ChartType.SCATTER || dataSet.isEmptyOrHidden()) {
                    continue;
                }

                drawValues = dataSet.isDrawValuesEnabled();

                AxisBase yAxis = chart.getYAxis(dataSet.getAxisIndex());

                boolean inverted = yAxis.isInverted();

                // finalYDataValues is keyed first by axis index and then by data set index;
                // component 0 of each stored value feeds the x transformer and component 1 the y
                // transformer, and either array being empty skips the data set.
                HashMap yValueMap = (HashMap) ((HashMap) finalYDataValues.get(dataSet.getAxisIndex())).get(setIndex);
                double[] entryXValues = Utils.collectionToDoubleArray(yValueMap.values(), 0);
                double[] entryYValues = Utils.collectionToDoubleArray(yValueMap.values(), 1);
                if (entryXValues.length == 0) {
                    continue;
                }
                if (entryYValues.length == 0) {
                    continue;
                }

                ScatterDataSetOption sDSO = (ScatterDataSetOption) dataSet.getDataSetOption();

                float[] xVals = chart.getXTransformer()
                        .getPixelForValue(entryXValues);

                float[] yVals = chart.getYTransformer(dataSet.getAxisIndex())
                        .getPixelForValue(entryYValues);

                // The shared paint is set once per data set, so every label of this set is
                // measured and built with the set's value text style.
                TEXT_PAINT.setTextSize(dataSet.getValueTextSize());
                TEXT_PAINT.setTypeface(dataSet.getValueTypeface());
                TEXT_PAINT.setColor(dataSet.getValueTextColor());
                TEXT_PAINT.setTextAlign(Paint.Align.LEFT);

                float xOffset = Utils.convertDpToPixel(dataSet.getValueOffset().x);
                float yOffset = Utils.convertDpToPixel(dataSet.getValueOffset().y);

                valueFormatter = dataSet.getValueFormatter();
                // A data set without marker properties produces neither markers nor labels.
                if (sDSO.getShapeProperties() != null) {
                    shapeProperties = sDSO.getShapeProperties();
                } else {
                    continue;
                }
                // A missing size counts as 0 x 0; half of its height is the gap kept between a
                // marker's centre and its label.
                markerSize = shapeProperties.getSize() != null ? shapeProperties.getSize() : FSize.getInstance(0, 0);
                markerWidth = markerSize.height;

                // k indexes the pixel arrays, which only hold visible entries
                int k = 0;
                for (int j = 0; j < dataSet.getEntryCount(); j++) {

                    entry = dataSet.getEntryForIndex(j);
                    if (!entry.isVisible) continue;

                    float x = xVals[k];
                    float yValue = yVals[k];

                    // An entry with a NaN pixel coordinate gets no marker, but it still advances k
                    // at the end of the loop body.
                    if (!Double.isNaN(x) && !Double.isNaN(yValue)) {

                        boolean isInside = (x > contentLeft) && (x < (contentRight));

                        // This continue skips the k++ at the bottom of the loop, so k has to be
                        // advanced here.
                        if (!isInside) {
                            k++;
                            continue;
                        }
                        // pos receives the screen point for (x, yValue) under the current
                        // rotation, and the marker is centred on it.
                        Utils.getXYPixelForChart(rotated, pos, x, yValue);
                        MarkerShape markerShape = MarkerShapeCreator.createMarker(shapeProperties,
                                pos.x, pos.y, 0);
                        if (drawValues) {

                            if (offsetLabels) {

                                // In these modes an entry marked as skipped gets no label, while
                                // its marker is still added.
                                if (!ScreenPxMapper.isLabelSkippedForData(dataSet, entry)) {

                                    MPPointF pointFAnchorForText = getPositionAnchorForText(rotated, yAxis.isInverted());

                                    String text = valueFormatter.getFormattedValue(entry, entry.getY());

                                    Point customOffsetForData = ScreenPxMapper.getLabelOffsetForData(dataSet, entry);

                                    // With no recorded offset, the label is placed from scratch;
                                    // LABEL_BOUND must be measured first because generateLabels
                                    // passes its width on.
                                    if (customOffsetForData == null) {

                                        TEXT_PAINT.getTextBounds(text, 0, text.length(), LABEL_BOUND);

                                        TextShape labelShape = generateLabels(inverted, rotated, xOffset, yOffset, x, yValue, markerWidth / 2, pointFAnchorForText, text, chart.getViewPortHandler());

                                        //Adjust overlapping labels

                                        if (ScreenPxMapper.stepAndPositionForPointCharts(labelShape, contentRect, markerSize, yOffset, 0, adjustLabels) != null) {
                                            // Records the label's position relative to the marker,
                                            // e.g. a label at (120, 80) and a marker at (118, 95)
                                            // give (2, -15). When getLabelOffsetForData later
                                            // returns this for the entry, the else branch rebuilds
                                            // the label at the same relative spot.
                                            double xPixelOffset = labelShape.getX() - markerShape.getX();
                                            double yPixelOffset = labelShape.getY() - markerShape.getY();
                                            TextShape textShape = labelShape;
                                            ScreenPxMapper.setLabelOffsetForData(dataSet, entry, new Point(xPixelOffset, yPixelOffset));
                                            labelShapeList.add(textShape);

                                        } else {

                                            // A null from the placement step means the label could
                                            // not be placed; marking the entry makes the skip
                                            // check above drop its label.
                                            ScreenPxMapper.skipLabelForData(dataSet, entry);
                                        }

                                    } else {

                                        // Rebuilds the label at the marker position plus the
                                        // recorded offset, in the current paint style, with no
                                        // measuring and no overlap placement.
                                        TextShape textShape = new TextShape();
                                        textShape.setText(text);
                                        textShape.setColor(TEXT_PAINT.getColor());
                                        textShape.setTypeface(TEXT_PAINT.getTypeface());
                                        textShape.setAlign(Paint.Align.LEFT);
                                        textShape.setTextSize(TEXT_PAINT.getTextSize());
                                        textShape.setX((float) (markerShape.getX() + customOffsetForData.x));
                                        textShape.setY((float) (markerShape.getY() + customOffsetForData.y));
                                        labelShapeList.add(textShape);
                                    }
                                }

                            } else {

                                // In SHOW_ALL mode every label is built at its default spot, with
                                // no skip check, no offset lookup and no overlap adjustment.
                                MPPointF pointFAnchorForText = getPositionAnchorForText(rotated, yAxis.isInverted());

                                String text = valueFormatter.getFormattedValue(entry, entry.getY());

                                TEXT_PAINT.getTextBounds(text, 0, text.length(), LABEL_BOUND);

                                TextShape labelShape = generateLabels(inverted, rotated, xOffset, yOffset, x, yValue, markerWidth / 2, pointFAnchorForText, text, chart.getViewPortHandler());
                                labelShapeList.add(labelShape);
                            }

                        }

                        // Markers are added whether or not their label was kept.
                        markerShape.setData(entry);
                        markerShape.setGradient(scatterPlotOption.gradient);
                        shapeList.add(markerShape);
                    }
                    k++;
                }
            }
        } catch (Exception error) {
            Log.e("generating line", String.valueOf(error.getMessage()), error);
        }

        plotSeries.setShapeList(shapeList);
        plotSeries.setSubShapes(labelShapeList);
        return plotSeries;
    }

    /**
     * Places a label half a marker away from the point along the value axis, using the text width
     * held in LABEL_BOUND. Unrotated, x=100, yValue=200, shapeWidth=5 and zero offsets give (100,
     * 195). Rotated, yValue + yOffset goes in the first coordinate slot and x - shapeWidth +
     * xOffset in the second.
     */
    public static TextShape generateLabels(boolean inverted, boolean rotated, float xOffset, float yOffset, float x, float yValue,
                                     float shapeWidth, MPPointF pointFAnchorForText, String text,
                                     ViewPortHandler viewPortHandler) {

        TextShape textShape;

        if (rotated) {

            textShape = generateDataLabelsWithinViewPort(text, yValue + yOffset, (x - shapeWidth) + xOffset, pointFAnchorForText, 0,
                    LABEL_BOUND.width(), TEXT_PAINT, viewPortHandler, false);

        } else {
            textShape = generateDataLabelsWithinViewPort(text, x + xOffset, (yValue - shapeWidth) + yOffset, pointFAnchorForText, 0,
                    LABEL_BOUND.width(), TEXT_PAINT, viewPortHandler, rotated);
        }

        return textShape;
    }

    /**
     * Ignores both arguments and always returns the anchor fractions (0.5, 1.0).
     */
    public static MPPointF getPositionAnchorForText(boolean rotated, boolean flag) {
        return MPPointF.getInstance(0.5f, 1.0f);
    }

    /**
     * Holds a window of entry indices for the x-axis scale range; set must be called before the
     * fields are read.
     */
    protected static class XBounds {

        /**
         * minimum visible entry index
         */
        public int min;

        /**
         * maximum visible entry index
         */
        public int max;

        /**
         * range of visible entry indices
         */
        public int range;

        /**
         * Calculates the minimum and maximum visible entry indices as well as the range between them.
         */
        public void set(ZChart chart, DataSet dataSet) {

            double low;
            double high;

            low = chart.getXAxis().getOriginalAxisMinBasedOnScale();
            high = chart.getXAxis().getOriginalAxisMaxBasedOnScale();

            // Swaps the bounds without a temporary: low 3 and high 1 give a sum of 4, then high =
            // 4 - 1 = 3 and low = 4 - 3 = 1.
            if (low > high) {
                double swap = low + high;
                high = swap - high;
                low = swap - high;
            }

            Entry entryFrom = dataSet.getEntryForXValue(low, Double.NaN, DataSet.Rounding.DOWN);
            Entry entryTo = dataSet.getEntryForXValue(high, Double.NaN, DataSet.Rounding.UP);

            // Found entries are converted to enabled-entry indices, and a bound whose entry is not
            // found falls back to 0, so range can come out 0 or negative.
            min = entryFrom == null ? 0 : dataSet.getEnabledEntryIndex(entryFrom);
            max = entryTo != null ? dataSet.getEnabledEntryIndex(entryTo) : 0;
            range = max - min;
        }
    }
}
