/*
 * Builds the drawable shapes for box plot data on a ZChart: one bar per entry spanning its min and
 * max values, plus optional median lines, min and max whisker caps, and value labels.
 * generatePlotSeries walks every box plot data set and maps each entry's x position and bounds to
 * pixels through the chart's transformers. It skips boxes outside the viewport and sorts the
 * results into separate lists, which it hands to the chart's BoxPlotObject at the end, even after
 * a failure. Label placement goes through generateLabelForBar, which puts text just beyond or just
 * within one edge of a rectangle. The static paint is shared state: it is styled per data set
 * before that set's labels are made, and every label reads its style from it.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.AxisChartDataSetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.plotdata.BarRangePlotOption;
import com.zoho.charts.plot.plotdata.BoxPlotOptions;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.BoxPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.custom.WhiskerShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds only static members; it extends TextShapeGenerator so it can call generateShapeForTextAt
 * to build each label shape.
 */
@Deprecated
public class BoxPlotShapeGeneratorDeprecated extends TextShapeGenerator {

    /**
     * Shared label paint. generatePlotSeries sets its size, colour and typeface once per data set,
     * and both label methods read it, so the paint must be styled before any label of that set is
     * generated.
     */
    private static final Paint LABEL_PAINT = new Paint();
    /**
     * Scratch rectangle that generateLabelInside fills with the measured text bounds; it is
     * overwritten on every call.
     */
    private static final Rect LABEL_BOUND = new Rect();
    /**
     * Scratch size that receives the label size from Utils.getSizeOfRotatedRectangleByDegrees; it
     * is only meaningful until the next label is measured.
     */
    private static final FSize LABEL_SIZE = FSize.getInstance(0, 0);
    /**
     * Scratch rectangle describing the edge that a label is placed against. It is reused for bar,
     * median and whisker labels, and each use rewrites all four sides before generateLabelForBar
     * reads it.
     */
    private static final RectF LABEL_RECT = new RectF();

    /**
     * Entry point; it only delegates, so both names produce the same result.
     */
    public static void generatePlotShapes(ZChart chart) {
        generatePlotSeries(chart);
    }

    public static void generatePlotSeries(ZChart chart) {
        // Plot objects are keyed by chart type. Without a box plot object there is nowhere to
        // store the result, so nothing is generated.
        BoxPlotObject boxPlotObject = (BoxPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);
        if(boxPlotObject == null) return;

        // Missing options fall back to a fresh BoxPlotOptions, so the flags and sizes below always
        // have a source.
        BoxPlotOptions boxPlotOptions = (BoxPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BOXPLOT);
        if(boxPlotOptions == null) {
            boxPlotOptions = new BoxPlotOptions();
        }

        // This typed list is used only for the visibility check below. The main loop walks all
        // data sets by their overall index, because the y value map is keyed by that index.
        List<? extends DataSet> dataSets = chart.getData().getDataSetByType(ZChart.ChartType.BOXPLOT);

        PlotSeries series = new PlotSeries();
        List<IShape> shapeList = new ArrayList<>();
        List<LineShape> medianShapes = new ArrayList<>();
        List<WhiskerShape> whiskersShapes = new ArrayList<>();
        List<IShape> subShapes = new ArrayList<>();
        List<IShape> componentLabels = new ArrayList<>();

        // Without any visible, non-empty box plot data set only an empty series is published
        boolean hasVisibleData = false;
        for (DataSet set : dataSets) {
            if (set.isNotEmptyAndVisible()) {
                hasVisibleData = true;
                break;
            }
        }
        if (!hasVisibleData) {
            series.setShapeList(shapeList);
            boxPlotObject.setBoxPlotSeries(series);
            return;
        }

        try {
            Transformer xTransformer = chart.getXTransformer();

            // Boxes with a missing min or max use this value in its place; without a chart
            // baseline it is 0.
            double baselineValue = 0;
            if (chart.getBaseLine() != null) {
                baselineValue = chart.getBaseLine().value;
            }

            // Half the bar width in x domain units; each box spans its x value plus and minus this
            // amount.
            final float barHalfWidth = boxPlotOptions.fBarWidth / 2f;
            boolean isRotated = chart.isRotated();

            HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYDataValues = chart.getFinalYDataValues();
            ViewPortHandler viewPortHandler = chart.getViewPortHandler();

            // Gap in pixels between a label and the edge it is placed against.
            float padding = Utils.convertDpToPixel(4f);

            boolean drawMedianLine = false, drawMaxWhisker = false, drawMinWhisker = false;
            // The median line needs both the enabled flag and a non-negative index into
            // entry.objectData, where the median value is read.
            if(boxPlotOptions.isMedianEnabled && boxPlotOptions.medianDataIndex >= 0) {
                drawMedianLine = true;
            }

            // Each whisker likewise needs the whiskers flag and its own non-negative objectData
            // index.
            if(boxPlotOptions.isWhiskersEnabled && boxPlotOptions.maxWhiskersDataIndex >= 0) {
                drawMaxWhisker = true;
            }

            if(boxPlotOptions.isWhiskersEnabled && boxPlotOptions.minWhiskersDataIndex >= 0) {
                drawMinWhisker = true;
            }

            // In OVERLAY mode whiskers are drawn only in pairs: if either index is missing, both
            // whiskers are dropped.
            if(boxPlotOptions.whiskerShowOn == BarRangePlotOption.ShowType.OVERLAY && (!drawMaxWhisker || !drawMinWhisker)) {
                drawMaxWhisker = false;
                drawMinWhisker = false;
            }

            // Decides which box label goes outside the box: the max label when true, the min label
            // when false.
            boolean drawBarValues = boxPlotOptions.isDrawValueAboveBar();

            // Half-length of a whisker cap in pixels: the pixel size of one x unit times (bar
            // width + bar space) times half the band width. For example, 100 px per unit, width
            // 0.6, space 0.4 and band width 0.5 give 100 × 1.0 × 0.25 = 25, so the cap spans
            // center ± 25 px.
            float whiskerWidth = xTransformer.getPixelRangeForDomainValue(1) * (boxPlotOptions.fBarWidth + boxPlotOptions.fBarSpace) * (boxPlotOptions.whiskersBandWidth / 2f);
            // True only for OVERLAY with both whiskers kept after the check above; whiskers then
            // connect to the median position instead of to a box bound.
            boolean isVerticalWhiskerWidth = (drawMaxWhisker || drawMinWhisker) && boxPlotOptions.whiskerShowOn == BarRangePlotOption.ShowType.OVERLAY;
            // Walks every data set in the chart, not just the box plot list, so that dataSetIndex
            // matches the keys of the y value map.
            for (int dataSetIndex = 0; dataSetIndex < chart.getData().getDataSetCount(); dataSetIndex++) {

                DataSet dataSet = chart.getData().getDataSetByIndex(dataSetIndex);
                if (dataSet.chartType != ZChart.ChartType.BOXPLOT || dataSet.isEmptyOrHidden()) continue;

                boolean isDrawValues = dataSet.isDrawValuesEnabled();

                boolean inverted = chart.isInverted(dataSet.getAxisIndex());

                // The label style comes from this data set and stays on the shared paint until the
                // next data set overwrites it.
                Paint labelPaint = LABEL_PAINT;
                labelPaint.setTextSize(dataSet.getValueTextSize());
                labelPaint.setColor(dataSet.getValueTextColor());
                labelPaint.setTypeface(dataSet.getValueTypeface());

                if (!dataSet.isVisible())
                    continue;

                Transformer yTransformer = chart.getYTransformer(dataSet.getAxisIndex());

                // Maps data set index to (x index → values) for this axis. A missing axis entry
                // would throw here and end generation through the catch below.
                HashMap<Integer, LinkedHashMap<Integer, double[]>> valueMap = finalYDataValues.get(dataSet.getAxisIndex());

                LinkedHashMap<Integer, double[]> seriesValues = valueMap.get(dataSetIndex);
                if (seriesValues == null) continue;

                ValueFormatter valueFormatter = dataSet.getValueFormatter();

                Entry entry;
                IShapeRenderer shapeRenderer = null;

                if (dataSet.getDataSetOption() != null) {
                    AxisChartDataSetOption options = (AxisChartDataSetOption) dataSet.getDataSetOption();
                    shapeRenderer = options.shapeRenderer;
                }

                // Keys come out in the LinkedHashMap's insertion order; negative x indexes are
                // skipped.
                for (int xIndex : seriesValues.keySet()) {
                    double[] yValue = seriesValues.get(xIndex);
                    if (xIndex < 0) {
                        continue;
                    }

                    // The entry supplies colour, labels and the extra median and whisker values.
                    // Slot 0 of yValue is the box's x position, and slots 1 and 2 are its min and
                    // max.
                    entry = dataSet.getEntryForIndex(xIndex);
                    double value = yValue[0];

                    // An entry that is missing or has a NaN position produces no shapes at all.
                    if (!(entry == null || Double.isNaN(value))) {
                        float startPixel = xTransformer.getPixelForValue(value - (barHalfWidth));
                        float endPixel = xTransformer.getPixelForValue(value + (barHalfWidth));
                        // Orders the two edges so startPixel is the smaller pixel; an inverted or reversed
                        // x axis can map them the other way round.
                        if(startPixel > endPixel) {
                            startPixel = startPixel + endPixel;
                            endPixel = startPixel - endPixel;
                            startPixel = startPixel - endPixel;
                        }

                        // Bar thickness in pixels along the x axis; after the swap it is not
                        // negative.
                        float diff = endPixel - startPixel;

                        BarShape barShape = new BarShape();
                        double min = yValue[1], max = yValue[2];
                        boolean noMin = false, noMax = false;
                        if (Double.isNaN(min)) {
                            noMin = true;
                        }

                        if (Double.isNaN(max)) {
                            noMax = true;
                        }

                        float y1 = 0, y2 = 0;
                        float minPixel, maxPixel;
                        // With both bounds, y1 becomes the smaller pixel and y2 the box length.
                        // For example, min at 300 px and max at 120 px swap to y1 = 120 and y2 =
                        // 300, and then y2 = 180.
                        if (!(noMin || noMax)) {
                            minPixel = yTransformer.getPixelForValue(min);
                            maxPixel = yTransformer.getPixelForValue(max);
                            y1 = minPixel;
                            y2 = maxPixel;
                            if(y2 < y1) {
                                y1 = y1 + y2;
                                y2 = y1 - y2;
                                y1 = y1 - y2;
                            }

                            y2 -= y1;
                        } else {
                            // missing bounds fall back to the baseline value
                            if(noMin) min = baselineValue;
                            if(noMax) max = baselineValue;
                            // These pixels are still needed when a bound is missing, because the
                            // whisker connectors point at them.
                            minPixel = yTransformer.getPixelForValue(min);
                            maxPixel = yTransformer.getPixelForValue(max);
                        }

                        // Only a box with both bounds gets geometry, colour and labels. The bar
                        // shape itself is still added further down with its default geometry.
                        if (!noMin && !noMax) {
                            // Viewport culling: the entry is skipped when its far edge lies before
                            // the viewport's start or its near edge lies past the viewport's end.
                            // The continue also skips this entry's median and whiskers.
                            if (diff < 0) {
                                if (!isRotated) {
                                    if (!viewPortHandler.isInBoundsLeft(startPixel) || !viewPortHandler.isInBoundsRight(startPixel + diff))
                                        continue;
                                } else {
                                    if (!viewPortHandler.isInBoundsTop(startPixel) || !viewPortHandler.isInBoundsBottom(startPixel + diff))
                                        continue;
                                }
                            } else {
                                // Here startPixel + diff is endPixel, so the box is dropped when
                                // its right (or bottom) edge is left of (or above) the viewport,
                                // or its left (or top) edge is past the opposite bound.
                                if (!isRotated) {
                                    if (!viewPortHandler.isInBoundsLeft(startPixel + diff) || !viewPortHandler.isInBoundsRight(startPixel))
                                        continue;
                                } else {
                                    if (!viewPortHandler.isInBoundsTop(startPixel + diff) || !viewPortHandler.isInBoundsBottom(startPixel))
                                        continue;
                                }
                            }

                            // Unrotated charts run the value axis vertically; rotated charts swap
                            // x with y and width with height.
                            if (!isRotated) {
                                barShape.setX(startPixel);
                                barShape.setY(y1);
                                barShape.setWidth(diff);
                                barShape.setHeight(y2);
                            } else {
                                barShape.setX(y1);
                                barShape.setY(startPixel);
                                barShape.setWidth(y2);
                                barShape.setHeight(diff);
                            }

                            barShape.setLabel("bar");
                            barShape.setData(entry);

                            barShape.setColor(chart.getColor(dataSet, entry));

                            if(isDrawValues) {
                                // The larger of the two bounds is labelled at the rectangle's top
                                // edge. It goes outside when drawBarValues is set, otherwise
                                // inside with a fit check that falls back to outside.
                                String maxLabel = valueFormatter.getFormattedValue(entry, Math.max(min, max));
                                if(maxLabel != null) {
                                    RectF barRect = LABEL_RECT;
                                    barRect.left = barShape.getX();
                                    barRect.top = barShape.getY();
                                    barRect.right = barShape.getX() + barShape.getWidth();
                                    barRect.bottom = barShape.getY() + barShape.getHeight();

                                    TextShape maxLabelShape = generateLabelForBar(inverted, isRotated, barRect, Math.max(min, max), maxLabel, padding, drawBarValues, true);
                                    subShapes.add(maxLabelShape);
                                }

                                String minLabel = valueFormatter.getFormattedValue(entry, Math.min(min, max));
                                if(minLabel != null) {
                                    // The rectangle is mirrored, so top is the box's bottom edge
                                    // and height() comes out negative, which is why
                                    // generateLabelInside uses Math.abs. For a positive value on
                                    // an upright chart, inside placement puts the text just below
                                    // the box, and outside placement puts it just within the box's
                                    // lower edge.
                                    RectF barRect = LABEL_RECT;
                                    barRect.right = barShape.getX();
                                    barRect.bottom = barShape.getY();
                                    barRect.left = barShape.getX() + barShape.getWidth();
                                    barRect.top = barShape.getY() + barShape.getHeight();

                                    // This is the opposite of the max label's outside flag, so the
                                    // two bound labels take opposite placements.
                                    TextShape minLabelShape = generateLabelForBar(inverted, isRotated, barRect, Math.min(min, max), minLabel, padding, !drawBarValues, true);
                                    subShapes.add(minLabelShape);
                                }
                            }
                        }

                        LineShape medianShape = null;
                        float medianPosition = 0;
                        // The median value is also needed when OVERLAY whiskers are drawn without
                        // a median line, because both whiskers then connect to medianPosition.
                        if(drawMedianLine || (drawMaxWhisker && drawMinWhisker && boxPlotOptions.whiskerShowOn == BarRangePlotOption.ShowType.OVERLAY)) {
                            double medianValue = 0;
                            if(drawMedianLine || (drawMaxWhisker && drawMinWhisker)) {
                                // Parsed from the entry's text form; a value that cannot be parsed
                                // throws and ends generation through the catch below.
                                medianValue = Double.parseDouble(entry.objectData.get(boxPlotOptions.medianDataIndex).toString());
                                medianPosition = yTransformer.getPixelForValue(medianValue);
                            }

                            if(drawMedianLine) {
                                medianShape = new LineShape();
                                if(!isRotated) {
                                    medianShape.setStartX(startPixel);
                                    medianShape.setEndX(endPixel);
                                    medianShape.setStartY(medianPosition);
                                    medianShape.setEndY(medianPosition);
                                } else {
                                    medianShape.setStartY(startPixel);
                                    medianShape.setEndY(endPixel);
                                    medianShape.setStartX(medianPosition);
                                    medianShape.setEndX(medianPosition);
                                }
                                medianShape.setStrokeWidth(boxPlotOptions.medianStrokeWidth);
                                medianShape.setColor(boxPlotOptions.medianColor);
                                medianShape.setData(entry);
                                medianShapes.add(medianShape);

                                String medianLabel = valueFormatter.getFormattedValue(entry, medianValue);
                                // The median label is always placed outside, beyond the line on
                                // the side chosen by the value's sign and the axis inversion.
                                if(boxPlotOptions.drawMedianValueEnabled && medianLabel != null) {
                                    RectF medianRect = LABEL_RECT;
                                    medianRect.left = medianShape.getStartX();
                                    medianRect.top = medianShape.getStartY();
                                    medianRect.right = medianShape.getEndX();
                                    medianRect.bottom = medianShape.getEndY();

                                    TextShape medianLabelShape = generateLabelForBar(inverted, isRotated, medianRect, medianValue, medianLabel, padding, true, false);
                                    componentLabels.add(medianLabelShape);
                                }
                            }
                        }

                        // Midpoint of the box across the category axis; whisker caps and their
                        // connectors are centred here.
                        float center = (startPixel + endPixel) / 2;

                        // Each drawn whisker's value is parsed for every entry. Its value must
                        // be parseable, otherwise the exception handler ends
                        // generation.
                        double minWhisker = drawMinWhisker ? Double.parseDouble(entry.objectData.get(boxPlotOptions.minWhiskersDataIndex).toString()) : Double.NaN;
                        double maxWhisker = drawMaxWhisker ? Double.parseDouble(entry.objectData.get(boxPlotOptions.maxWhiskersDataIndex).toString()) : Double.NaN;

                        // The cap is a short line across the box axis at the whisker value's
                        // pixel, 2 × whiskerWidth long.
                        if(drawMinWhisker) {
                            WhiskerShape minWhiskerShape = new WhiskerShape();
                            float whiskerPixel = yTransformer.getPixelForValue(minWhisker);
                            if(!isRotated) {
                                minWhiskerShape.setStartX(center - whiskerWidth);
                                minWhiskerShape.setEndX(center + whiskerWidth);
                                minWhiskerShape.setStartY(whiskerPixel);
                                minWhiskerShape.setEndY(whiskerPixel);
                            } else {
                                minWhiskerShape.setStartY(center - whiskerWidth);
                                minWhiskerShape.setEndY(center + whiskerWidth);
                                minWhiskerShape.setStartX(whiskerPixel);
                                minWhiskerShape.setEndX(whiskerPixel);
                            }

                            // Outside OVERLAY, the min whisker's connector points at the pixel of
                            // the box's max bound; in OVERLAY it points at the median. The other
                            // coordinate is the box center.
                            minWhiskerShape.setConnectToX(isRotated ? isVerticalWhiskerWidth ? medianPosition : maxPixel : center);
                            minWhiskerShape.setConnectToY(isRotated ? center : isVerticalWhiskerWidth ? medianPosition : maxPixel);

                            minWhiskerShape.setColor(boxPlotOptions.whiskersColor);
                            minWhiskerShape.setStrokeWidth(boxPlotOptions.whiskersStrokeWidth);
                            minWhiskerShape.setData(entry);
                            minWhiskerShape.setLabel("min_whisker_line");
                            whiskersShapes.add(minWhiskerShape);

                            String minLabel = valueFormatter.getFormattedValue(entry, minWhisker);
                            if(boxPlotOptions.drawWhiskersValueEnabled && minLabel != null) {
                                RectF minRect = LABEL_RECT;
                                minRect.left = minWhiskerShape.getStartX();
                                minRect.top = minWhiskerShape.getStartY();
                                minRect.right = minWhiskerShape.getEndX();
                                minRect.bottom = minWhiskerShape.getEndY();

                                // When the max whisker is not drawn, maxWhisker is NaN, so the
                                // comparison is false and the label goes inside. For example, min
                                // 2 and max 9 give false: inside placement with no fit check puts
                                // the text just past the cap line, opposite the side used by
                                // outside placement.
                                boolean outer = minWhisker > maxWhisker;

                                TextShape minLabelShape = generateLabelForBar(inverted, isRotated, minRect, minWhisker, minLabel, padding, outer, false);
                                componentLabels.add(minLabelShape);
                            }
                        }

                        if(drawMaxWhisker) {
                            WhiskerShape maxWhiskerShape = new WhiskerShape();
                            float whiskerPixel = yTransformer.getPixelForValue(maxWhisker);
                            if(!isRotated) {
                                maxWhiskerShape.setStartX(center - whiskerWidth);
                                maxWhiskerShape.setEndX(center + whiskerWidth);
                                maxWhiskerShape.setStartY(whiskerPixel);
                                maxWhiskerShape.setEndY(whiskerPixel);
                            } else {
                                maxWhiskerShape.setStartY(center - whiskerWidth);
                                maxWhiskerShape.setEndY(center + whiskerWidth);
                                maxWhiskerShape.setStartX(whiskerPixel);
                                maxWhiskerShape.setEndX(whiskerPixel);
                            }

                            // Mirrors the min whisker: its connector points at the pixel of the
                            // box's min bound, or at the median in OVERLAY.
                            maxWhiskerShape.setConnectToX(isRotated ? isVerticalWhiskerWidth ? medianPosition : minPixel : center);
                            maxWhiskerShape.setConnectToY(isRotated ? center : isVerticalWhiskerWidth ? medianPosition : minPixel);

                            maxWhiskerShape.setColor(boxPlotOptions.whiskersColor);
                            maxWhiskerShape.setStrokeWidth(boxPlotOptions.whiskersStrokeWidth);
                            maxWhiskerShape.setData(entry);
                            maxWhiskerShape.setLabel("max_whisker_horizontal_line");
                            whiskersShapes.add(maxWhiskerShape);

                            String maxLabel = valueFormatter.getFormattedValue(entry, maxWhisker);
                            if(boxPlotOptions.drawWhiskersValueEnabled && maxLabel != null) {
                                RectF maxRect = LABEL_RECT;
                                maxRect.left = maxWhiskerShape.getStartX();
                                maxRect.top = maxWhiskerShape.getStartY();
                                maxRect.right = maxWhiskerShape.getEndX();
                                maxRect.bottom = maxWhiskerShape.getEndY();

                                // With max 9 and min 2 this is true, so the max whisker label goes
                                // outside, on the other side of its cap from where the min label
                                // lands.
                                boolean outer = maxWhisker > minWhisker;

                                TextShape maxLabelShape = generateLabelForBar(inverted, isRotated, maxRect, maxWhisker, maxLabel, padding, outer, false);
                                componentLabels.add(maxLabelShape);
                            }
                        }

                        // Every shape from this data set gets the renderer from its
                        // AxisChartDataSetOption, if one is set.
                        if (shapeRenderer != null) {
                            barShape.setRenderer(shapeRenderer);
                        }

                        // Every entry that passed the NaN check and the culling adds a bar here,
                        // even one whose geometry was never set because a bound was missing.
                        shapeList.add(barShape);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure (bad parse, cast or missing map entry) stops generation here. The shapes
            // gathered so far are still published below.
            Log.e("generating bar series", String.valueOf(e.getMessage()), e);
        }

        // Bars and their bound labels form the series; median lines, whiskers and their labels are
        // kept as separate lists on the plot object.
        series.setShapeList(shapeList);
        series.setSubShapes(subShapes);

        boxPlotObject.setBoxPlotSeries(series);
        boxPlotObject.setMedianShapes(medianShapes);
        boxPlotObject.setWhiskersShapes(whiskersShapes);
        boxPlotObject.setComponentLabelShapes(componentLabels);
    }

    /**
     * Routes to outside placement or inside placement. checkFit lets inside placement fall back to
     * outside when the text does not fit across the rectangle.
     */
    public static TextShape generateLabelForBar(boolean inverted, boolean isRotated, RectF barRect, Double value, String label, float padding, boolean outside, boolean checkFit) {
        if(outside) {
            return generateLabelOutside(inverted, isRotated, barRect, value, label, padding);
        } else {
            return generateLabelInside(inverted, isRotated, barRect, value, label, padding, checkFit);
        }
    }

    private static TextShape generateLabelOutside(boolean inverted, boolean isRotated, RectF barRect, Double value, String label, float padding) {
        float labelX, labelY;
        MPPointF anchor;

        // A value of 0 counts as the positive side here, so its label always goes beyond the top
        // (or left) edge whatever the inversion.
        if(!isRotated) {
            // Positive values on a normal axis, or negative values on an inverted one, go above
            // the top edge with the text's bottom anchored there; the others go below the bottom
            // edge.
            if((!inverted && value >= 0) || (inverted && value <= 0)) {
                labelY = barRect.top - padding;
                anchor =  new MPPointF(0.5f, 1f);
            } else {
                labelY = barRect.bottom + padding;
                anchor =  new MPPointF(0.5f, 0f);
            }
            labelX = barRect.centerX();
        } else {
            // On a rotated chart the same rule picks left of the left edge (right-anchored) or
            // right of the right edge (left-anchored), vertically centred.
            if((!inverted && value >= 0) || (inverted && value <= 0)) {
                labelX = barRect.left - padding;
                anchor =  new MPPointF(1f, 0.5f);
            } else {
                labelX = barRect.right + padding;
                anchor = new MPPointF(0f, 0.5f);
            }
            labelY = barRect.centerY();
        }

        float rotationAngle = 0;
        Paint paint = LABEL_PAINT;

        TextShape textShape = TextShapeGenerator.generateShapeForTextAt(label, labelX, labelY, anchor, rotationAngle, Float.NaN, paint);
        // The shape takes the paint's current size, typeface and colour, because the shared paint
        // is restyled for the next data set.
        textShape.setRotationAngle(rotationAngle);
        textShape.setTextSize(paint.getTextSize());
        textShape.setTypeface(paint.getTypeface());
        textShape.setColor(paint.getColor());

        return textShape;
    }

    private static TextShape generateLabelInside(boolean inverted, boolean isRotated, RectF barRect, Double value, String label, float padding, boolean checkFit) {
        Paint paint = LABEL_PAINT;
        Rect bounds = LABEL_BOUND;
        float labelX, labelY;
        MPPointF anchor;

        // Measures the text with the shared paint, so the size reflects the style of the data set
        // being labelled.
        paint.getTextBounds(label, 0, label.length(), bounds);

        float textWidth = bounds.width();
        float textHeight = bounds.height();

        float rotationAngle = 0;

        FSize textSize = LABEL_SIZE;
        // The rotation angle is always 0 here, so the size is that of the upright text bounds.
        Utils.getSizeOfRotatedRectangleByDegrees(textWidth, textHeight, rotationAngle, textSize);

        // The fit check compares the rectangle's extent along the value axis with the text's
        // extent plus padding. For example, with a text height of 12 and padding of 8 px, a 20 px
        // box fits, but an 18 px box sends the label outside.
        if(checkFit) {
            if(!isRotated) {
                if(Math.abs(barRect.height()) < (textSize.height + padding)) {
                    return generateLabelOutside(inverted, isRotated, barRect, value, label, padding);
                }
            } else {
                if(Math.abs(barRect.width()) < (textSize.width + padding)) {
                    return generateLabelOutside(inverted, isRotated, barRect, value, label, padding);
                }
            }
        }

        if(!isRotated) {
            // Uses strict comparisons, so a value of 0 always lands just inside the bottom (or
            // right) edge. Positive values on a normal axis sit just below the top edge with the
            // text's top anchored there.
            if((!inverted && value > 0) || (inverted && value < 0)) {
                labelY = barRect.top + padding;
                anchor =  new MPPointF(0.5f, 0f);
            } else {
                labelY = barRect.bottom - padding;
                anchor =  new MPPointF(0.5f, 1f);
            }
            labelX = barRect.centerX();
        } else {
            // On a rotated chart the text sits just right of the left edge (left-anchored) or just
            // left of the right edge (right-anchored), vertically centred.
            if((!inverted && value > 0) || (inverted && value < 0)) {
                labelX = barRect.left + padding;
                anchor =  new MPPointF(0f, 0.5f);
            } else {
                labelX = barRect.right - padding;
                anchor = new MPPointF(1f, 0.5f);
            }
            labelY = barRect.centerY();
        }

        // Built the same way as outside labels, with the style copied from the shared paint.
        TextShape textShape = TextShapeGenerator.generateShapeForTextAt(label, labelX, labelY, anchor, rotationAngle, Float.NaN, paint);
        textShape.setRotationAngle(rotationAngle);
        textShape.setTextSize(paint.getTextSize());
        textShape.setTypeface(paint.getTypeface());
        textShape.setColor(paint.getColor());

        return textShape;
    }
}
