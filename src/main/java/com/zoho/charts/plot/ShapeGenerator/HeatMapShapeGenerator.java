/*
 * Turns heat-map data into rectangular cell shapes, each of which may carry a text label, and
 * stores them on the chart's HEAT_MAP plot object. generatePlotSeries walks the chart's
 * precomputed positions by axis, data set and entry. It sizes each cell either uniformly from the
 * bar size or in proportion to a size column, converts the corners to pixels and keeps only cells
 * that pass the viewport checks. generateLabelForBar measures the entry's colour value with a
 * Paint shared across calls, whose text size generatePlotSeries sets for each data set first.
 * getMinSize and getMaxSize scan visible entries to give the interpolator its range.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.ColorAxis;
import com.zoho.charts.plot.plotdata.HeatMapPlotOption;
import com.zoho.charts.plot.plotdata.IPlotOptions;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.HeatMapPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeatMapShapeGenerator extends TextShapeGenerator {
    /**
     * Shared by every call: generatePlotSeries sets its text size per data set, and
     * generateLabelForBar then uses it to measure labels, with BOUND and VALUE_SIZE reused as
     * output holders.
     */
    private static final Paint VALUE_PAINT = new Paint();
    private static final Rect BOUND = new Rect();
    private static final FSize VALUE_SIZE = FSize.getInstance(0f, 0f);

    public static void generatePlotShapes(ZChart zChart1) {
        HeatMapPlotObject heatMapPlotObject = (HeatMapPlotObject) zChart1.getPlotObjects().get(ZChart.ChartType.HEAT_MAP);
        PlotSeries heatMapSeries = generatePlotSeries(zChart1);
        heatMapPlotObject.setHeatMapSeries(heatMapSeries);
    }

    public static PlotSeries generatePlotSeries(ZChart zChart1) {
        HeatMapPlotOption plotOption = (HeatMapPlotOption) zChart1.getPlotOptions().get(ZChart.ChartType.HEAT_MAP);

        PlotSeries p = new PlotSeries();
        ArrayList<IShape> shapes= new ArrayList<>();
        // Cells are generated only if at least one HEAT_MAP data set is non-empty and visible;
        // otherwise an empty series is returned.
        boolean atleastOneSet = false;

        for (DataSet set : zChart1.getData().getDataSetByType(ZChart.ChartType.HEAT_MAP)) {
            if(set.isNotEmptyAndVisible()){
                atleastOneSet = true;
                break;
            }
        }

        if(atleastOneSet) {
            try {
                Transformer drawTransformer = zChart1.getXTransformer();
                double minsize;
                double maxSize;
                // Holds half of fBarSize, the half-extent of an unsized cell. Sized cells range
                // from 20% of it (minSize) up to 100% (minSize plus the 80% maxAllowedRange). For
                // example, fBarSize 1 gives 0.5, minSize 0.1 and range 0.4.
                double doubleBarSize = (plotOption.fBarSize)/2f;
                double minSize = doubleBarSize*0.20f;
                double maxAllowedRange = doubleBarSize*0.80f;
                boolean isHorizontal = zChart1.isRotated();
                // Read below by axis index, then data set index, then entry index; each leaf array
                // holds the entry's x and y positions in data units at indices 0 and 1.
                HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalDataValues = zChart1.getFinalYDataValues();
                List<DataSet> dataSets = zChart1.getData().getDataSetByType(ZChart.ChartType.HEAT_MAP);
                Interpolator interpolator = null;
                // With a size column, the interpolator spans the smallest and largest visible size
                // values. Without one, it gets a zero range and is never consulted, because
                // barSize then falls back to the full half-extent.
                if(plotOption.sizeIndex > -1) {
                    minsize = getMinSize(dataSets,plotOption.sizeIndex);
                    maxSize = getMaxSize(dataSets,plotOption.sizeIndex);
                    interpolator = InterpolatorInstanciator.getInterpolator(minsize, maxSize);
                } else {
                    interpolator = InterpolatorInstanciator.getInterpolator(0.0, 0.0);
                }
                // Loops over every data set by index rather than over the HEAT_MAP list, because i
                // is the key into the per-axis value map. The paint size is set before
                // non-heat-map, empty or hidden sets are skipped.
                for (int i = 0; i < zChart1.getData().getDataSetCount(); i++) {
                    DataSet dataSet = zChart1.getData().getDataSetByIndex(i);
                    VALUE_PAINT.setTextSize(dataSet.getValueTextSize());
                    if (dataSet.chartType != ZChart.ChartType.HEAT_MAP || dataSet.isEmptyOrHidden() || !dataSet.isVisible()) {
                        continue;
                    }

                    Transformer drawTransformerY = zChart1.getYTransformer(dataSet.getAxisIndex());
                    HashMap<Integer, LinkedHashMap<Integer, double[]>> values = finalDataValues.get(dataSet.getAxisIndex());

                    LinkedHashMap<Integer, double[]> value = values.get(i);
                    if(value == null) {
                        continue;
                    }

                    IShapeRenderer renderer = null;
                    if (dataSet.getDataSetOption() != null) {
                        renderer = dataSet.getDataSetOption().shapeRenderer;
                    }
                    for(Map.Entry<Integer, double[]> dataEntry : value.entrySet()) {
                        BarShape bar = null;
                        int entryIndex = dataEntry.getKey();
                        double xAxisVal = dataEntry.getValue()[0];
                        double yAxisVal = dataEntry.getValue()[1];
                        if(entryIndex < 0) {
                            continue;
                        }

                        Entry entry = dataSet.getEntryForIndex(entryIndex);
                        if(entry == null || Double.isNaN(dataEntry.getValue()[0]) || Double.isNaN(dataEntry.getValue()[1])) {
                            continue;
                        }
                        double barSize;
                        if(plotOption.sizeIndex > -1) {
                            // The size value is parsed from its string form, and a NaN value maps
                            // to the smallest cell. With a percentage of 0.5 and the half-extent
                            // 0.5, barSize is 0.1 + 0.5 * 0.4 = 0.3 data units.
                            double sizeValue = Double.parseDouble(entry.objectData.get(plotOption.sizeIndex).toString());
                            double percentage = Double.isNaN(sizeValue) ? 0 : interpolator.getPercentage(sizeValue);
                            barSize = minSize + (percentage* maxAllowedRange);
                        } else {
                            barSize = doubleBarSize;
                        }
                        bar = new BarShape();
                        // The cell extends barSize on each side of its centre in data units. Both
                        // corners go through the transformers, and the pairs are reordered below
                        // so that xAxisValue and yAxisValue hold the smaller pixel edges.
                        float endXPosition  = (float) (xAxisVal + barSize);
                        float endYPosition  = (float) (yAxisVal - barSize);
                        float yAxisValue2   = (float) (yAxisVal + barSize);
                        float xAxisValue    = drawTransformer.getPixelForValue((float) (xAxisVal - barSize));
                        float yAxisValue    = drawTransformerY.getPixelForValue(yAxisValue2);
                        float yAxisValue1   = drawTransformerY.getPixelForValue(endYPosition);
                        float xAxisValue1   = drawTransformer.getPixelForValue(endXPosition);
                        if(xAxisValue > xAxisValue1) {
                            float temp = xAxisValue;
                            xAxisValue = xAxisValue1;
                            // Completes the swap: after the assignment above, this evaluates to
                            // temp, the former first edge.
                            xAxisValue1 = xAxisValue + (temp - xAxisValue1);
                        }
                        if(yAxisValue1 < yAxisValue) {
                            float temp = yAxisValue;
                            yAxisValue = yAxisValue1;
                            yAxisValue1 = yAxisValue + (temp - yAxisValue1);
                        }
                        float width = xAxisValue1 - xAxisValue;
                        float height = yAxisValue1 - yAxisValue;
                        // xPos is the far x edge, and the two edges are checked against the
                        // viewport. On a rotated chart the top and bottom checks are used, because
                        // x then maps to the vertical direction.
                        float xPos = xAxisValue + width;
                        boolean isInbound = false;
                        if(isHorizontal) {
                            isInbound = zChart1.getViewPortHandler().isInBoundsTop(xPos) && zChart1.getViewPortHandler().isInBoundsBottom(xAxisValue);
                        } else {
                            isInbound = zChart1.getViewPortHandler().isInBoundsLeft(xPos) && zChart1.getViewPortHandler().isInBoundsRight(xAxisValue);
                        }

                        if(isInbound) {
                            // On a rotated chart, x-transformer pixels become the vertical
                            // position and y pixels the horizontal one, so both position and size
                            // are swapped.
                            if(isHorizontal) {
                                bar.setX(yAxisValue);
                                bar.setY(xAxisValue);
                                bar.setWidth(height);
                                bar.setHeight(width);
                            } else {
                                bar.setX(xAxisValue);
                                bar.setY(yAxisValue);
                                bar.setWidth(width);
                                bar.setHeight(height);
                            }
                            bar.setLabel("bar");
                            bar.setData(entry);
                            bar.setColor(zChart1.getColor(dataSet, entry));
                            bar.setGradient(plotOption.gradient);
                            // The label is built only after the bar's bounds are set, because it
                            // reads the bar's centre, width and height.
                            if (dataSet.isDrawValuesEnabled()) {
                                generateLabelForBar(zChart1, dataSet, bar);
                            }
                            if (renderer != null) {
                                bar.setRenderer(renderer);
                            }
                            shapes.add(bar);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a failed parse of a size value or a missing value map,
                // ends generation; shapes already added are still returned in the series.
                Log.e("generatingHeatMapSeries", String.valueOf(e.getMessage()));
            }
        }

        p.setShapeList(shapes);
        return p;
    }

    private static void generateLabelForBar(ZChart zChart1, DataSet dataSet, BarShape bar) {
        ArrayList<IShape> subShapes = new ArrayList<>();
        TextShape valueShape;
        // Labels are turned 90 degrees on rotated charts, and the measured text box is rotated by
        // the same angle before it is compared with the cell.
        int align = zChart1.isRotated() ? 90 : 0;

        float textSize = dataSet.getValueTextSize();
        IPlotOptions options = zChart1.getPlotOptions().get(ZChart.ChartType.HEAT_MAP);
        Entry entry = (Entry) bar.getData();
        String label;
        // A LINEAR colour axis formats the raw colour value object; other legend types format its
        // string form.
        if(zChart1.getColorAxis().getLegendType() == ColorAxis.Type.LINEAR) {
            label = dataSet.getValueFormatter().getFormattedValue(entry, entry.objectData.get(options.colourIndex));
        }else {
            label = dataSet.getValueFormatter().getFormattedValue(entry, entry.objectData.get(options.colourIndex).toString());
        }

        VALUE_PAINT.getTextBounds(label, 0, label.length(), BOUND);
        float width = BOUND.width();
        float height = BOUND.height();
        float newWidth;
        float newHeight;

        Utils.getSizeOfRotatedRectangleByDegrees(width, height, align, VALUE_SIZE);
        newWidth = VALUE_SIZE.width;
        newHeight = VALUE_SIZE.height;

        float spacingBetweenShape = Utils.convertDpToPixel(4);
        HeatMapPlotOption plotOption = (HeatMapPlotOption) zChart1.getPlotOptions().get(ZChart.ChartType.HEAT_MAP);
        float maxWidth;
        // Unless truncation is on, the label is dropped when the cell is narrower (shorter, on a
        // rotated chart) than the rotated text plus the spacing. For example, 40 px of text with 4
        // px spacing needs a 44 px cell. When kept, the cell size becomes the maximum text width.
        if (zChart1.isRotated()) {
            if (plotOption.truncateLongDataLabels || Math.abs(bar.getHeight()) >= (newHeight + spacingBetweenShape)) {
                maxWidth = bar.getHeight();
            } else {
                return;
            }
        } else{
            if (plotOption.truncateLongDataLabels || Math.abs(bar.getWidth()) >= (newWidth + spacingBetweenShape)) {
                maxWidth = bar.getWidth();
            } else{
                return;
            }
        }

        MPPointF pivot;
        float xPosition;
        float yPosition;

        if (!zChart1.isRotated()) {
            yPosition = bar.centerY();
            pivot = new MPPointF(0.5f, 0.5f);
            xPosition = bar.centerX();
        } else {
            xPosition = bar.centerX();
            pivot = new MPPointF(0.0f, 0.5f);
            yPosition = bar.centerY();
        }
        valueShape = generateShapeForTextAt(label, xPosition, yPosition, pivot, align, maxWidth, VALUE_PAINT);
        valueShape.setRotationAngle(align);

        // Set and build label shape
        valueShape.setLabel("label");
        valueShape.setTextSize(textSize);
        valueShape.setTypeface(dataSet.getValueTypeface());
        valueShape.setColor(dataSet.getValueTextColor());
        subShapes.add(valueShape);
        bar.setSubShapes(subShapes);
    }
    /**
     * Starts at Double.MAX_VALUE, so the minimum returned is the smallest visible value. When every
     * visible value is the same, 0 is returned instead, so the cells keep their full size rather
     * than a 0/0 fraction. Values are cast to Double, unlike the parse used per entry.
     */
    private static double getMinSize(List<DataSet> allDataSet, int sizeIndex) {
        double minSize = Double.MAX_VALUE;
        double maxSize = -Double.MAX_VALUE;
        for (DataSet set : allDataSet) {
            if(set.isVisible()) {
                for (Entry entry : set.getValues()) {
                    if(entry.isVisible) {
                        double value = (Double) entry.objectData.get(sizeIndex);
                        if (Double.isNaN(value)) {
                            continue;
                        }
                        if (value > maxSize)
                            maxSize = value;
                        if (value < minSize)
                            minSize = value;
                    }
                }
            }
        }
        // If no visible value is a non-NaN number, both bounds keep their starting values and 0 is
        // returned, while getMaxSize then returns -Double.MAX_VALUE.
        return minSize < maxSize ? minSize : 0;
    }
    /**
     * Runs the same scan as getMinSize (visible sets, visible entries, NaN skipped, values cast to
     * Double) and returns -Double.MAX_VALUE when nothing qualifies.
     */
    private static double getMaxSize(List<DataSet> allDataSet, int sizeIndex) {
        double maxSize = -Double.MAX_VALUE;
        for (DataSet set : allDataSet) {
            if(set.isVisible()) {
                for (Entry entry : set.getValues()) {
                    if(entry.isVisible) {
                        double value = (Double) entry.objectData.get(sizeIndex);
                        if (Double.isNaN(value)) {
                            continue;
                        }
                        if (value > maxSize)
                            maxSize = value;
                    }
                }
            }
        }
        return maxSize;
    }

}
