/*
 * Turns a bar-style chart's precomputed y values into drawable shapes, for either plain bars or
 * marimekko columns. For each entry it makes one BarShape, and it can add a data-label TextShape,
 * stack-sum labels, level-marker bands and a target marker. generatePlotSeries maps each entry's
 * [x, y] pair through the x and y transformers into a pixel rectangle. It then applies segment and
 * stack spacing, drops bars outside the content area and transposes the rectangle on rotated
 * charts, before passing the bar to the label and marker helpers. The helpers share static scratch
 * objects (label paint, text bounds, rotated size and the last level-marker bound), so each
 * assumes the caller has just set that state. Corner-rounding renderers are rebuilt on each run
 * and attached once every segment is known.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.BarDataSetOption;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.EachCornerRoundedBarRenderer;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.Renderer.RoundedBarShapeRenderer;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.wrapper.MariMekkoDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method and scratch field is static, so all charts share one paint and one set of
 * measurement buffers.
 */
public class BarShapeGenerator extends TextShapeGenerator {

    /**
     * Shared paint: generatePlotSeries sets its size, typeface and colour from each data set
     * before measuring that set's labels, then switches it to the stack-sum style after the entry
     * loop. The helpers read whatever it holds at the time.
     */
    private static final Paint LABEL_PAINT = new Paint();
    /**
     * Integer bounds of the most recently measured label text. generateBarLabel reads it without
     * measuring, so the caller must call getTextBounds for the same label first.
     */
    private static final Rect  LABEL_BOUND = new Rect();
    /**
     * Reused output buffer for the rotated label size computed in generateLabelInside.
     */
    private static final FSize LABEL_SIZE = FSize.getInstance(0, 0);
    /**
     * Built by prepareRounderRenderers when a stack corner radius is set, and attached to the end
     * segments of each column after all segments exist.
     */
    private static RoundedBarShapeRenderer roundedBarShapeRenderer = null;
    private static EachCornerRoundedBarRenderer allCornerRoundRenderer = null;
    private static EachCornerRoundedBarRenderer topCornerRoundRenderer = null;
    private static EachCornerRoundedBarRenderer bottomCornerRoundRenderer = null;
    /**
     * Bound of the first level-marker band of the last bar that produced any bands.
     * updateWithTargetMarkerShape reads it, so updateWithLevelMarkerShapes must run first. A bar
     * with no bands leaves the previous value in place.
     */
    private static RectF levelMarkerBound = new RectF();

    /**
     * Per x value, holds the largest and smallest segment values seen and the shapes carrying
     * them, so the outer ends of a column can be given rounded corners.
     */
    private static class TopBottomShapes {
        double minVal = Double.MAX_VALUE;
        double maxVal = -Double.MAX_VALUE;
        BarShape bottomShape = null;
        BarShape topShape = null;
    }

    /**
     * Stores the generated BAR series on the chart's bar plot object; the cast requires that
     * object to be a BarPlotObject.
     */
    public static void generatePlotShapes(ZChart chart) {
        BarPlotObject plotObject = (BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR);
        PlotSeries barSeries = generatePlotSeries(chart, ZChart.ChartType.BAR);
        plotObject.setBarSeries(barSeries);
    }

    /**
     * The outer loop only looks for the first visible data set of chartType. It then processes
     * every set of that type by index in a single pass and returns. If no set is visible, an empty
     * series comes back. Bars go into the shape list and all labels into the sub-shapes.
     */
    public static PlotSeries generatePlotSeries(ZChart chart, ZChart.ChartType chartType) {
        BarPlotOptions barPlotOptions = (BarPlotOptions) chart.getPlotOptions().get(chartType);
        boolean isStack = barPlotOptions.isStack;
        List<DataSet> barDataSets = chart.getData().getDataSetByType(chartType);
        PlotSeries plotSeries = new PlotSeries();

        List<IShape> shapeList = new ArrayList<>();
        for(DataSet dataSet : barDataSets)
        {
            if(!dataSet.isNotEmptyAndVisible()) continue;

            // all data sets of this type are generated in one pass, triggered by the first visible one
            try {
                MariMekkoDataManager mariMekkoDataManager = chart.mariMekkoDataManager;
                // A marimekko layout needs the column sizes held by the manager, so without it an
                // empty series is returned.
                if(chartType == ZChart.ChartType.MARIMEKKO && mariMekkoDataManager == null){
                    return plotSeries;
                }
                Transformer xTransformer = chart.getXTransformer();

                // Stacked bars always grow from zero; unstacked bars start from the chart's
                // baseline when one is set.
                double baseLineValue = isStack || chart.getBaseLine() == null ? 0 : chart.getBaseLine().value;
                float barWidthHalf = barPlotOptions.fBarWidth / 2;
                // Bar spacing is given in pixels. Converting it to x-domain units and halving it
                // gives the inset applied on each side of a marimekko column.
                double barSpacePx = xTransformer.getDomainRangeForPixelRange(barPlotOptions.barSpacePx) / 2;
                float segmentSpacePx = barPlotOptions.segmentSpacePx;
                float stackSpacePx = barPlotOptions.stackSpacePx;
                boolean isRotated = chart.isRotated();
                BarPlotOptions.LabelRotation labelRotation = barPlotOptions.labelRotation;
                // Nested map keyed first by axis index, then by data-set index, giving each entry
                // index an [x, y] pair. The y is read as the running top of the column at that x.
                HashMap finalYDataValues = chart.getFinalYDataValues();
                // Per-x working maps hold the latest column top (used by percent stacks) and the
                // last positive and last negative tops. They also hold the axis of the first set
                // seen at that x (used by stack-sum labels).
                HashMap<Double, Double> cumulatedYVals = new HashMap<>();
                HashMap<Double, Double> yPlusValsByXValue = new HashMap<>();
                HashMap<Double, Double> yMinValsByXValue = new HashMap<>();
                HashMap<Double, Integer> axisIndexByXValue = new HashMap<>();

                final boolean PERCENT_STACK = barPlotOptions.isPercentStack;
                // In any mode other than SHOW_ALL, each entry's label skip and offset decisions
                // are cached in ScreenPxMapper and reused on later passes. ALIGN additionally
                // requests aligned stepping.
                final boolean CHART_HAS_GLOBAL_OPTIMIZED_LABELS = chart.getDataLabelRenderingMode() != SingleChart.DataLabelRenderingMode.SHOW_ALL;
                final boolean USE_ALIGNED_RENDERING = chart.getDataLabelRenderingMode() == SingleChart.DataLabelRenderingMode.ALIGN;

                ViewPortHandler mViewPortHandler = chart.getViewPortHandler();
                // Gap of 4 dp between a bar edge and its label, converted to pixels for the
                // current density.
                float labelPadding = Utils.convertDpToPixel(4f);
                // variables for label generation & avoidance
                List<IShape> labels = new ArrayList<>();
                // Stacked labels may be stepped as often as needed inside their segment; unstacked
                // labels get at most two steps.
                final int LABEL_MAX_STEPS = isStack ? Integer.MAX_VALUE : 2;
                RectF referenceRect = mViewPortHandler.getContentRect(); // [!] assumed to be same for all barShapes
                // A positive stack corner radius turns on per-column tracking of the top and
                // bottom segments and builds the rounding renderers. The first y axis alone
                // decides the inversion used for all of them.
                boolean stackSumValuesEnabled = barPlotOptions.stackCornerRadius > 0f;
                HashMap<Double, TopBottomShapes> topBottomBarMap = new HashMap<>();
                if(stackSumValuesEnabled) {
                    prepareRounderRenderers(barPlotOptions.stackCornerRadius, isRotated, ((YAxis) chart.getYAxisList().get(0)).isInverted());
                }
                // Shared across data sets so that a change of x can be detected; the placed flags
                // themselves are re-declared for each data set.
                double prevXValue = Double.NaN;


                // Walks every data set by index, not only those in barDataSets, so that i matches
                // the data-set keys of finalYDataValues.
                for(int i = 0; i < chart.getData().getDataSetCount() ; i++)
                {
                    DataSet data = chart.getData().getDataSetByIndex(i);
                    if(data.chartType != chartType || data.isEmptyOrHidden()) {
                        continue;
                    }
                    boolean isDrawValueEnabled = data.isDrawValuesEnabled();
                    float valueTextSize = data.getValueTextSize();
                    // Inversion is stored per axis, so each data set looks up the axis it is bound
                    // to.
                    boolean isInverted = chart.isInverted(data.getAxisIndex());
                    // The paint is restyled for each data set before any of its labels are
                    // measured.
                    LABEL_PAINT.setTextSize(data.getValueTextSize());
                    LABEL_PAINT.setTypeface(data.getValueTypeface());
                    LABEL_PAINT.setColor(data.getValueTextColor());

                    if(!data.isVisible())
                    {
                        continue;
                    }
                    // Without a data-set option no custom renderer is attached to this set's bars.
                    BarDataSetOption barDataSetOption =(BarDataSetOption) data.getDataSetOption();
                    IShapeRenderer barShapeRendorer = barDataSetOption == null ? null : barDataSetOption.shapeRenderer;
                    Transformer yTransformer =chart.getYTransformer(data.getAxisIndex());
                    // The cast expects the per-axis map to contain this data set's index; a
                    // missing entry skips the whole set.
                    LinkedHashMap<Integer, double[]> yVals = (LinkedHashMap<Integer, double[]>) ((HashMap) finalYDataValues.get(data.getAxisIndex())).get(i);
                    if(yVals == null) continue;

                    ValueFormatter formatter = data.getValueFormatter();
                    Iterator<Integer> iterator = yVals.keySet().iterator();
                    // whether a positive / negative segment has already been placed at the current x value
                    boolean isPositiveBarPlaced = false, isNegativeBarPlaced = false;
                    while (iterator.hasNext()) {
                        int seriIndex = iterator.next();
                        double[] xy = yVals.get(seriIndex);
                        // Negative keys are not entry indices and are skipped; entries with no
                        // data or a NaN coordinate produce no bar.
                        if(seriIndex < 0) continue;
                        Entry entry = data.getEntryForIndex(seriIndex);
                        if(entry == null || Double.isNaN(xy[0]) || Double.isNaN(xy[1])) continue;

                        BarShape barShape = new BarShape();
                        double xValue = xy[0];
                        double yValue = xy[1];
                        // Both flags reset whenever x changes, so they only describe consecutive
                        // entries of this data set at the same x.
                        if(Double.isNaN(xValue) || xValue != prevXValue) {
                            prevXValue = xValue;
                            isPositiveBarPlaced = false;
                            isNegativeBarPlaced = false;
                        }

                        double xValueLeft;
                        double xValueRight;
                        // Marimekko columns take their start and width from the entry's category
                        // string. For example, start 10, width 20 and inset 1 give left 11, right
                        // 29 and a centre x of 20, which replaces the entry's own x.
                        if (chartType == ZChart.ChartType.MARIMEKKO) {
                            Double[] xStringSizeMap = mariMekkoDataManager.xStringSizeMap.get(entry.getxString());
                            xValueLeft = xStringSizeMap[0] + barSpacePx;
                            double colWidth = xStringSizeMap[1] - 2 * barSpacePx;
                            xValueRight = xValueLeft + colWidth;
                            xValue = Math.abs(xValueRight + xValueLeft) / 2;
                        } else {
                            // Other bars are centred on x and take the configured width in
                            // x-domain units.
                            xValueLeft = xValue - barWidthHalf;
                            xValueRight = xValue + barWidthHalf;
                        }
                        double yVal = entry.getY();
                        // A NaN y value counts as zero.
                        yVal = Double.isNaN(yVal) ? 0 : entry.getY();
                        double yValuePlot = yVal;
                        // For percent stacks yValue is the running top, so the segment's own size
                        // is the gap to the previous top at this x. Tops of 30 then 50 give
                        // segments of 30 and 20. The first segment at an x uses its top as its
                        // size.
                        if(PERCENT_STACK) {
                            if (cumulatedYVals.containsKey(xValue)) {
                                yValuePlot = yValue - cumulatedYVals.get(xValue);
                            } else {
                                yValuePlot = yValue;
                            }
                        } else if(barPlotOptions.showStackSumValue) {
                            if(yValue >= 0)
                                yPlusValsByXValue.put(xValue, yValue);
                            else
                                yMinValsByXValue.put(xValue, yValue);

                            if(!axisIndexByXValue.containsKey(xValue)) {
                                axisIndexByXValue.put(xValue, data.getAxisIndex());
                            }
                        }

                        // Recorded after the percent lookup above, so the next segment at this x
                        // measures from this top.
                        cumulatedYVals.put(xValue, yValue);

                        // The segment starts at its top minus its own value, clamped to the
                        // baseline on the side the value points. An entry of 20 with top 50 and
                        // baseline 0 gives a start of 30, so the segment covers 30 to 50. A bar
                        // whose top equals its own value starts at the baseline.
                        double yValNew = yValuePlot >= 0 ? Math.max(yValue - yValuePlot, baseLineValue) : Math.min(yValue - yValuePlot, baseLineValue);
                        // Orders the two ends so that top is the one farther from the baseline in
                        // the value's direction.
                        double topYVal = yValue > baseLineValue ? yValue : yValNew;
                        double bottomYVal = yValue > baseLineValue ? yValNew : yValue;
                        boolean isFlipped;
                        // For stacks this is true when the value end maps to a smaller pixel than
                        // the start; for unstacked bars, when it maps to a larger one.
                        // ScreenPxMapper receives the flag when stepping labels.
                        if (isStack ? (yTransformer.getPixelForValue(yValue) < yTransformer.getPixelForValue(yValNew)) : yTransformer.getPixelForValue(yValue) > yTransformer.getPixelForValue(yValNew)) {
                            isFlipped = true;
                        } else {
                            isFlipped = false;
                        }
                        float rectLeft = xTransformer.getPixelForValue(xValueLeft);
                        float rectRight = xTransformer.getPixelForValue(xValueRight);
                        float rectTop = yTransformer.getPixelForValue(topYVal);
                        float rectBottom = yTransformer.getPixelForValue(bottomYVal);

                        // A later segment on the same side at the same x is shortened at its start
                        // edge by segmentSpacePx. If the segment is thinner than that gap it loses
                        // only 1 px, so a 5 px segment with an 8 px gap loses 1 px.
                        if(yValue >= 0 && isPositiveBarPlaced) {
                            float segmentGap = Math.abs(rectTop - rectBottom) < segmentSpacePx ? 1 : segmentSpacePx;
                            if ( rectTop < rectBottom ) {
                                rectBottom -= segmentGap;
                            } else {
                                rectBottom += segmentGap;
                            }
                        } else if(yValue < 0 && isNegativeBarPlaced) {
                            float segmentGap = Math.abs(rectTop - rectBottom) < segmentSpacePx ? 1 : segmentSpacePx;
                            if ( rectTop < rectBottom ) {
                                rectTop += segmentGap;
                            } else {
                                rectTop -= segmentGap;
                            }
                        }
                        // The first positive or first negative segment at an x is pulled back from
                        // its start by stackSpacePx, unless it starts on the baseline. The
                        // condition is true exactly when the axis is inverted, whatever the
                        // rotation, and that flips the direction of the shift.
                        if(yValNew != baseLineValue && (!isPositiveBarPlaced || !isNegativeBarPlaced)) {
                            if(isRotated && isInverted || !isRotated && isInverted) {
                                if(yValue >= 0 && !isPositiveBarPlaced) {
                                    rectBottom += stackSpacePx;
                                } else if(yValue < 0 && !isNegativeBarPlaced) {
                                    rectTop -= stackSpacePx;
                                }
                            } else {
                                if(yValue >= 0 && !isPositiveBarPlaced) {
                                    rectBottom -= stackSpacePx;
                                } else if(yValue < 0 && !isNegativeBarPlaced) {
                                    rectTop += stackSpacePx;
                                }
                            }
                        }
                        // Pixel edges are normalised so width and height are non-negative,
                        // whatever the axis direction.
                        if(rectLeft > rectRight) {
                            float temp = rectLeft;
                            rectLeft = rectRight;
                            rectRight = temp;
                        }
                        if(rectBottom < rectTop) {
                            float temp = rectTop;
                            rectTop = rectBottom;
                            rectBottom = temp;
                        }

                        float width = rectRight - rectLeft;
                        float height = rectBottom - rectTop;
                        // After normalising, width is never negative, so left and right are simply
                        // the two x-pixel edges.
                        float left = width < 0 ? rectLeft + width : rectLeft;
                        float right = width < 0 ? rectLeft : rectLeft + width;
                        // Bars lying wholly outside the content area along the category axis are
                        // dropped before any shape or label work. A dropped segment also leaves
                        // the placed flags unchanged.
                        if(isRotated) {
                            if(!mViewPortHandler.isInBoundsTop(right) || !mViewPortHandler.isInBoundsBottom(left)) continue;
                        } else {
                            if(!mViewPortHandler.isInBoundsLeft(right) || !mViewPortHandler.isInBoundsRight(left)) continue;
                        }

                        // On rotated charts the x-transformer pixels run vertically, so the
                        // rectangle is transposed into screen coordinates.
                        if(isRotated) {
                            barShape.setX(rectTop);
                            barShape.setY(rectLeft);
                            barShape.setWidth(height);
                            barShape.setHeight(width);
                        } else {
                            barShape.setX(rectLeft);
                            barShape.setY(rectTop);
                            barShape.setWidth(width);
                            barShape.setHeight(height);
                        }

                        // Tracks, per x, the segments holding the highest and lowest values. A
                        // column's first segment is registered only when non-zero, so a zero first
                        // segment can never become an end.
                        if(stackSumValuesEnabled)
                        {
                            if(topBottomBarMap.containsKey(xValue)) {
                                TopBottomShapes shapePair = topBottomBarMap.get(xValue);
                                if(yValue > shapePair.maxVal)
                                {
                                    shapePair.maxVal = yValue;
                                    shapePair.topShape = barShape;
                                }

                                if(yValue < shapePair.minVal)
                                {
                                    shapePair.minVal = yValue;
                                    shapePair.bottomShape = barShape;
                                }
                            } else if(yValue != 0) {
                                TopBottomShapes shapePair = new TopBottomShapes();
                                shapePair.maxVal = yValue;
                                shapePair.minVal = yValue;
                                shapePair.topShape = barShape;
                                shapePair.bottomShape = barShape;
                                topBottomBarMap.put(xValue, shapePair);
                            }
                        }

                        // Each bar stores the chart type name as its label and its entry as data;
                        // the label helpers read the entry's y back from it.
                        barShape.setLabel(chartType.toString());
                        barShape.setData(entry);
                        barShape.setColor(data.getColor(seriIndex));
                        barShape.setGradient(barPlotOptions.gradient);
                        // The label shows the segment's own value (yValuePlot), not the running
                        // top.
                        String label = formatter.getFormattedValue(entry, yValuePlot);

                        if(isDrawValueEnabled) {

                            if (CHART_HAS_GLOBAL_OPTIMIZED_LABELS) {
                                // Once an entry's label is skipped it stays skipped. Otherwise a
                                // cached offset from its anchor is reused, or one is computed the
                                // first time the entry is seen.
                                if(!ScreenPxMapper.isLabelSkippedForData(data, entry)) {
                                    Point offset = ScreenPxMapper.getLabelOffsetForData(data, entry);
                                    // The anchor is the pixel of the entry's x and running top,
                                    // swapped on rotated charts; stored offsets are relative to
                                    // this point.
                                    float initX = chart.isRotated() ? yTransformer.getPixelForValue(yValue) : xTransformer.getPixelForValue(xValue);
                                    float initY = chart.isRotated() ? xTransformer.getPixelForValue(xValue) : yTransformer.getPixelForValue(yValue);
                                    if(offset == null) {
                                        // LABEL_BOUND must hold this label's bounds before
                                        // generateBarLabel reads it.
                                        LABEL_PAINT.getTextBounds(label, 0, label.length(), LABEL_BOUND);
                                        TextShape labelShape = generateBarLabel(isInverted, isRotated, isStack, barShape, label, labelPadding, mViewPortHandler, labelRotation, barPlotOptions.labelPosition );

                                        // for stacked bars, labels are positioned and stepped within the bar; otherwise within the content rect
                                        RectF constraintRect = isStack ? barShape.getBound() : referenceRect;
                                        boolean isValidRectangle = true;
                                        // A stacked label longer along the value axis than its
                                        // segment is suppressed, because stepping is confined to
                                        // the segment's bound.
                                        if(isStack) {
                                            RectF mainRectangle = barShape.getBound();
                                            if((chart.isRotated() && labelShape.getBound().width() > mainRectangle.width()) || (!chart.isRotated() && labelShape.getBound().height() > mainRectangle.height())){
                                                isValidRectangle = false;
                                            }
                                        }
                                        // A suppression is cached so later passes skip this entry.
                                        // On success the label's offset from the anchor is cached
                                        // for reuse.
                                        boolean isSuppressed = !isValidRectangle ||  ScreenPxMapper.stepAndPositionForBar(labelShape, constraintRect, LABEL_MAX_STEPS, isFlipped, USE_ALIGNED_RENDERING) == null;
                                        if(isSuppressed) {
                                            ScreenPxMapper.skipLabelForData(data, entry);
                                        } else {
                                            ScreenPxMapper.setLabelOffsetForData(data, entry, new Point(labelShape.getX() - initX, labelShape.getY() - initY));
                                            labels.add(labelShape);
                                        }

                                    } else {
                                        // Cached path: rebuilds the label directly at the anchor
                                        // plus the stored offset in the current paint style,
                                        // skipping measurement and stepping.
                                        TextShape labelShape = new TextShape();
                                        labelShape.setText(label);
                                        labelShape.setColor(LABEL_PAINT.getColor());
                                        labelShape.setTypeface(LABEL_PAINT.getTypeface());
                                        labelShape.setAlign(Paint.Align.LEFT);
                                        labelShape.setTextSize(LABEL_PAINT.getTextSize());
                                        // Vertical labels turn 90 degrees on rotated charts and
                                        // -90 otherwise, matching the angles used by the label
                                        // generators.
                                        if(labelRotation == BarPlotOptions.LabelRotation.VERTICAL) {
                                            labelShape.setRotationAngle(90);
                                            if(!isRotated){
                                                labelShape.setRotationAngle(-90);
                                            }
                                        }
                                        labelShape.setX((float) (initX + offset.x));
                                        labelShape.setY((float) (initY + offset.y));
                                        labels.add(labelShape);
                                    }

                                }
                            } else {

                                // SHOW_ALL mode: every label is placed by generateBarLabel, with
                                // no caching or stepping.
                                LABEL_PAINT.getTextBounds(label, 0, label.length(), LABEL_BOUND);
                                labels.add(generateBarLabel(isInverted, isRotated, isStack, barShape, label, labelPadding, mViewPortHandler, labelRotation, barPlotOptions.labelPosition));
                            }

                        }

                        // Level and target markers read the options registered under BAR, so they
                        // are built only for that chart type. Level markers come first because the
                        // target label reads the bound they leave behind.
                        if(chartType == ZChart.ChartType.BAR) {
                            updateWithLevelMarkerShapes(chart, data, barShape);
                            updateWithTargetMarkerShape(chart, data, barShape);
                        }

                        shapeList.add(barShape);
                        // This data-set renderer may later be replaced by a rounding renderer
                        // after the loop.
                        if(barShapeRendorer != null) {
                            barShape.setRenderer(barShapeRendorer);
                        }
                        // Only bars that were kept mark their side as placed, so a culled segment
                        // never triggers the segment gap for the next one.
                        if(yValue >= 0 && !isPositiveBarPlaced) {
                            isPositiveBarPlaced = true;
                        } else if(yValue < 0 && !isNegativeBarPlaced) {
                            isNegativeBarPlaced = true;
                        }
                    }
                }
                // Stack-sum labels are built after the loop so that restyling the paint cannot
                // affect the per-set labels. One call handles positive tops and the other negative
                // tops.
                if (barPlotOptions.showStackSumValue) {
                    LABEL_PAINT.setTextSize(barPlotOptions.stackSumValueTextSizeInPx);
                    LABEL_PAINT.setTypeface(barPlotOptions.stackSumValueTypeFace);
                    LABEL_PAINT.setColor(barPlotOptions.stackSumValueTextColor);
                    labels.addAll(generateStackValueLabel(barPlotOptions.stackSumValueFormatter, chart.getYAxisList(), xTransformer, yPlusValsByXValue, axisIndexByXValue, true, chart.isRotated(), labelPadding));
                    labels.addAll(generateStackValueLabel(barPlotOptions.stackSumValueFormatter, chart.getYAxisList(), xTransformer, yMinValsByXValue, axisIndexByXValue, false, chart.isRotated(), labelPadding));
                }
                if(stackSumValuesEnabled) {
                    // A column with a single distinct value (min equals max) gets the uniformly
                    // rounded renderer. Otherwise its top segment and bottom segment get the
                    // matching end renderers. These override any data-set renderer attached
                    // earlier.
                    for(TopBottomShapes shapePair : topBottomBarMap.values())
                    {
                        if(shapePair.minVal == shapePair.maxVal) {
                            shapePair.bottomShape.setRenderer(roundedBarShapeRenderer);
                        } else {
                            shapePair.topShape.setRenderer(topCornerRoundRenderer);
                            shapePair.bottomShape.setRenderer(bottomCornerRoundRenderer);
                        }
                    }
                }

                // Labels from all data sets are stored together as the series' sub-shapes.
                plotSeries.setSubShapes(labels);
                topBottomBarMap.clear();

            } catch (Exception e) {
                // Any failure is logged, and the bars collected so far are still returned, without
                // labels if the failure came before they were set.
                Log.e("generating bar series", String.valueOf(e.getMessage()), e);
            }
            plotSeries.setShapeList(shapeList);
            return plotSeries;
        }
        // Reached only when no data set of this type is visible, so the series is empty.
        plotSeries.setShapeList(shapeList);
        return plotSeries;
    }

    /**
     * Makes one text shape per x from a map of column tops. The pivot fraction picks which point
     * of the text lies on the anchor; for example, (0.5, 1) is the bottom centre. Every key needs
     * an axis index, and both maps are filled in the same branch that records it, so one is always
     * present.
     */
    private static List<IShape> generateStackValueLabel(ValueFormatter formatter, List<YAxis> yAxisList, Transformer xTransformer, Map<Double, Double> columnSumXToYVal, Map<Double, Integer> axisIndexByXValue, boolean isPositive, boolean isRotated, float padding) {
        // One pooled point is reused for every label and returned to the pool at the end.
        MPPointF mpPointF = MPPointF.getInstance();
        List<IShape> shapes = new ArrayList<>();
        for(Map.Entry<Double, Double> stackSumByXEntry : columnSumXToYVal.entrySet()) {
            double xValue = stackSumByXEntry.getKey();
            double stackSumValue = stackSumByXEntry.getValue();
            // The y axis with the recorded index supplies the transformer and the inversion for
            // this x.
            AxisBase axisBase = getAxisForAxisIndex(yAxisList, axisIndexByXValue.get(xValue));
            Transformer yTransformer = axisBase.getTransformer();
            float xPixel = xTransformer.getPixelForValue(xValue);
            float yPixel = yTransformer.getPixelForValue(stackSumValue);
            boolean isInverted = axisBase.isInverted();
            // On a normal axis, positive sums sit padding above the anchor with the text's bottom
            // centre on it, and negative sums below with the top centre on it. Inversion swaps the
            // two cases.
            if(!isRotated) {
                if ((!isInverted && isPositive) || isInverted && !isPositive) {
                    yPixel = yPixel - padding;
                    mpPointF.x = 0.5f;
                    mpPointF.y = 1;
                } else {
                    yPixel = yPixel + padding;
                    mpPointF.x = 0.5f;
                    mpPointF.y = 0;
                }
            } else {
                // Swaps the x and y pixels arithmetically, since on rotated charts the value axis
                // runs horizontally.
                xPixel =yPixel + xPixel;
                yPixel = xPixel - yPixel;
                xPixel = xPixel - yPixel;
                // Positive sums on a normal axis are placed padding before the anchor with the
                // text's right edge on it; the other cases go after it with the left edge on it.
                if ((!isInverted && isPositive) || isInverted && !isPositive) {
                    xPixel = xPixel - padding;
                    mpPointF.x = 1;
                } else {
                    xPixel = xPixel + padding;
                    mpPointF.x = 0;
                }
                mpPointF.y = 0.5f;
            }
            // The formatter receives no entry, only the summed value.
            TextShape textShape = generateShapeForTextAt(formatter.getFormattedValue(null, stackSumValue), (float) xPixel, (float) yPixel, mpPointF, 0, Float.NaN, LABEL_PAINT);
            shapes.add(textShape);
        }
        MPPointF.recycleInstance(mpPointF);
        return shapes;
    }

    /**
     * Linear search for the first y axis with the given index; returns null if none matches.
     */
    private static YAxis getAxisForAxisIndex(List<YAxis> yAxisList, int yAxisIndex) {
        for(YAxis axis : yAxisList){
            if(axis.getAxisIndex() == yAxisIndex){
                return axis;
            }
        }
        return null;
    }

    /**
     * Chooses between placing the label beyond the bar's value end and placing it inside the bar.
     */
    public static TextShape generateLabelForBar(DataSet dataSet, boolean isInverted, boolean isRotated, BarShape barShape, String label, boolean isOutside, float padding, ViewPortHandler mViewPortHandler, BarPlotOptions.LabelRotation labelRotation) {
        if(isOutside) {
            return generateLabelOutside(dataSet,isInverted, isRotated,barShape, label, padding, mViewPortHandler, labelRotation);
        } else {
            return generateLabelInside(dataSet,isInverted, isRotated, barShape, label, padding, mViewPortHandler, labelRotation);
        }
    }

    /**
     * Places the label padding pixels beyond the bar's value end, measuring the text itself. The
     * result is styled from the data set rather than from the paint.
     */
    private static TextShape generateLabelOutside(DataSet dataSet, boolean isInverted, boolean isRotated, BarShape barShape, String label, float paddingInPx, ViewPortHandler viewPortHandler, BarPlotOptions.LabelRotation labelRotation) {
        float valueTextSize = dataSet.getValueTextSize();
        Entry entry = (Entry) barShape.getData();
        double yValue = entry.getY();
        LABEL_PAINT.getTextBounds(label, 0, label.length(), LABEL_BOUND);
        // Vertical labels rotate -90 degrees on upright charts, where the text height then lies
        // along the category axis and is passed as the label size. Rotated charts use 90 degrees
        // and keep the width.
        int labelRotationAngle = 0;
        float labelSize = LABEL_BOUND.width();
        if(labelRotation == BarPlotOptions.LabelRotation.VERTICAL) {
            if(!isRotated) {
                labelRotationAngle = -90;
                labelSize = LABEL_BOUND.height();
            } else {
                labelRotationAngle = 90;
            }
        }
        float left, top;
        MPPointF mpPointF;
        if(!isRotated) {
            // A positive value on a normal axis, or a negative one on an inverted axis, puts the
            // label before the top or left edge with its far edge on the anchor. The raw entry y
            // is used, so a zero value falls into the second branch.
            if((!isInverted && yValue > 0) || (isInverted && yValue < 0)) {
                top = barShape.getY() - paddingInPx;
                mpPointF = new MPPointF(0.5f, 1);
            } else {
                top = barShape.getY() + barShape.getHeight() + paddingInPx;
                mpPointF = new MPPointF(0.5f, 0);
            }
            left = barShape.centerX();
        } else {
            if((!isInverted && yValue > 0) || (isInverted && yValue < 0)) {
                left = barShape.getX() - paddingInPx;
                mpPointF = new MPPointF(1, 0.5f );
            } else {
                left = barShape.getX() + barShape.getWidth() + paddingInPx;
                mpPointF = new MPPointF(0, 0.5f);
            }
            top = barShape.centerY();
        }
        // Receives the anchor, pivot, angle, size and view port; the angle is set again on the
        // returned shape.
        TextShape labelShape = generateDataLabelsWithinViewPort(label, left, top, mpPointF, labelRotationAngle, labelSize, LABEL_PAINT, viewPortHandler, isRotated);
        labelShape.setRotationAngle(labelRotationAngle);
        labelShape.setTextSize(valueTextSize);
        labelShape.setTypeface(dataSet.getValueTypeface());
        labelShape.setColor(dataSet.getValueTextColor());
        return labelShape;
    }

    /**
     * Places the label inside the bar near its value end. It falls back to generateLabelOutside
     * when the rotated label plus padding does not fit along the value axis, so a 12 px bar with a
     * 10 px label and 4 px padding gets an outside label.
     */
    private static TextShape generateLabelInside(DataSet dataSet,boolean isInverted, boolean isRotated, BarShape barShape, String label, float paddingInPx, ViewPortHandler viewPortHandler, BarPlotOptions.LabelRotation labelRotation) {
        float left, top;
        // labelSize is read from LABEL_BOUND before this label is measured below, so it holds
        // whatever the previous measurement left there.
        float labelSize = LABEL_BOUND.width();
        float valueTextSize = dataSet.getValueTextSize();
        Entry entry = (Entry) barShape.getData();
        double yValue = entry.getY();
        MPPointF mpPointF;
        int labelRotationAngle = 0;
        if(labelRotation == BarPlotOptions.LabelRotation.VERTICAL) {
            if(!isRotated) {
                labelRotationAngle = -90;
                labelSize = LABEL_BOUND.height();
            } else {
                labelRotationAngle = 90;
            }
        }
        // Measures this label into the shared bounds, which then stay set for later readers.
        LABEL_PAINT.getTextBounds(label, 0, label.length(), LABEL_BOUND);
        float rectWidth = LABEL_BOUND.width();
        float rectHeight = LABEL_BOUND.height();
        FSize dim = LABEL_SIZE;
        // Writes the size of the label's bounding box after rotation into the shared LABEL_SIZE.
        Utils.getSizeOfRotatedRectangleByDegrees(rectWidth, rectHeight, labelRotationAngle, dim);
        if(!isRotated) {
            if(Math.abs(barShape.getHeight()) < dim.height + paddingInPx) {
                return generateLabelOutside(dataSet, isInverted, isRotated,  barShape, label, paddingInPx, viewPortHandler, labelRotation);
            }
        } else {
            if(Math.abs(barShape.getWidth()) < dim.width + paddingInPx) {
                return generateLabelOutside(dataSet, isInverted, isRotated,  barShape, label, paddingInPx, viewPortHandler, labelRotation);
            }
        }

        if(!isRotated) {
            // Mirrors the outside case: the anchor sits padding pixels inside the value-end edge,
            // with the text's near edge on it.
            if((!isInverted && yValue > 0) || (isInverted && yValue < 0)){
                top = barShape.getY() + paddingInPx;
                mpPointF = new MPPointF(0.5f, 0);
            } else {
                top = (barShape.getY() + barShape.getHeight()) - paddingInPx;
                mpPointF = new MPPointF(0.5f, 1);
            }
            left = barShape.centerX();
        } else {
            if((!isInverted && yValue > 0) || (isInverted && yValue < 0)){
                left = barShape.getX() + paddingInPx;
                mpPointF = new MPPointF(0, 0.5f);
            } else {
                left = barShape.getX() + barShape.getWidth() - paddingInPx;
                mpPointF = new MPPointF(1, 0.5f);
            }
            top = barShape.centerY();
        }
        TextShape labelShape = generateDataLabelsWithinViewPort(label, left, top, mpPointF, labelRotationAngle, labelSize, LABEL_PAINT, viewPortHandler, isRotated);
        labelShape.setRotationAngle(labelRotationAngle);
        labelShape.setTextSize(valueTextSize);
        labelShape.setTypeface(dataSet.getValueTypeface());
        labelShape.setColor(dataSet.getValueTextColor());
        return labelShape;
    }

    /**
     * Places a label according to labelPosition. CENTER puts the text centre on the bar centre.
     * Otherwise the default sits padding beyond the value end, BOTTOM shifts it by the bar's
     * length to just inside the base, and stacks move it padding inside the value end. For an
     * upright positive bar at y 100, height 50 and padding 4, the anchors are 96, 146 and 104.
     */
    private static TextShape generateBarLabel(boolean isInverted, boolean isRotated, boolean isStack, BarShape barShape, String label, float padding, ViewPortHandler mViewPortHandler, BarPlotOptions.LabelRotation labelRotation, BarPlotOptions.LabelPosition labelPosition) {
        Entry entry = (Entry) barShape.getData();
        double yValue = entry.getY();
        // LABEL_BOUND is expected to hold the bounds of `label` already
        float labelSize = LABEL_BOUND.width();
        int labelRotationAngle = 0;
        if(labelRotation == BarPlotOptions.LabelRotation.VERTICAL) {
            if(!isRotated) {
                labelRotationAngle = -90;
                labelSize = LABEL_BOUND.height();
            } else {
                labelRotationAngle = 90;
            }
        }
        MPPointF mpPointF;
        float left, top;
        if(labelPosition == BarPlotOptions.LabelPosition.CENTER) {
            top = barShape.centerY();
            left = barShape.centerX();
            mpPointF = new MPPointF(0.5f, 0.5f);
        } else if(!isRotated) {
            // The value end is the top edge for a positive value on a normal axis or a negative
            // one on an inverted axis. Otherwise it is the bottom edge, which includes zero
            // values.
            if((!isInverted && yValue > 0) || (isInverted && yValue < 0)){
                mpPointF = new MPPointF(0.5f, 1);
                top = barShape.getY() - padding;
                if(labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    top = top + barShape.getHeight();
                } else  if(isStack) {
                    top = barShape.getY() + padding;
                    mpPointF.y = 0;
                }
            } else {
                mpPointF = new MPPointF(0.5f, 0);
                top = barShape.getY() + barShape.getHeight() + padding;
                if(labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    top = top - barShape.getHeight();
                } else  if(isStack) {
                    top = barShape.getY() + barShape.getHeight() - padding;
                    mpPointF.y = 1;
                }

            }
            left = barShape.centerX();
        } else {
            // Rotated charts apply the same rules horizontally, with the left edge as the value
            // end in the first branch.
            if((!isInverted && yValue > 0) || (isInverted && yValue < 0)){
                mpPointF = new MPPointF(1, 0.5f);
                left = barShape.getX() - padding;
                if(labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    left = left + barShape.getWidth();
                } else if(isStack){
                    left = barShape.getX() + padding;
                    mpPointF.x = 0;
                }
            } else {
                mpPointF = new MPPointF(0, 0.5f);
                left = barShape.getX() + barShape.getWidth() + padding;
                if(labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    left = left - barShape.getWidth();
                } else if(isStack){
                    left= (barShape.getX() + barShape.getWidth()) - padding;
                    mpPointF.x = 1;
                }
            }
            top = barShape.centerY();
        }
        // Styling comes from the shared paint, which the caller set for the current data set.
        TextShape labelShape = generateDataLabelsWithinViewPort(label, left, top, mpPointF, labelRotationAngle, labelSize, LABEL_PAINT, mViewPortHandler, isRotated);
        labelShape.setRotationAngle(labelRotationAngle);
        labelShape.setTextSize(LABEL_PAINT.getTextSize());
        labelShape.setTypeface(LABEL_PAINT.getTypeface());
        labelShape.setColor(LABEL_PAINT.getColor());
        return labelShape;
    }

    /**
     * Reads a list of level values from the entry's objectData at the configured index and builds
     * one coloured band per step. All bands share the level-marker width centred on the entry's x.
     * Each band gets a value, a list index as its label and the next colour from the data-set
     * option, so that array needs one colour per band. Values 10, 20, 30 with baseline 0 give
     * bands 0-10, 10-20 and 20-30, labelled 0, 1 and 2.
     */
    private static void updateWithLevelMarkerShapes(ZChart chart, DataSet data, BarShape barShape) {
        BarPlotOptions barPlotOptions = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BAR);
        if(data.getDataSetOption() == null){
            return;
        }
        BarDataSetOption barDataSetOption = (BarDataSetOption) data.getDataSetOption();
        int levelMarkerDataIndex = barPlotOptions.levelMarkerDataIndex;

        if(levelMarkerDataIndex == -1){
            return;
        }
        Entry entry = (Entry) barShape.getData();

        // No bands are built when the entry has no list at that index.
        if(entry.objectData == null || entry.objectData.isEmpty() || entry.objectData.size() - 1 < levelMarkerDataIndex || entry.objectData.get(levelMarkerDataIndex) == null){
            return;
        }

        List<Double> levelMarkerValues = (List) entry.objectData.get(levelMarkerDataIndex);
        // Same baseline rule as the bars: zero for stacks, otherwise the chart baseline when one
        // is set.
        double baseLine = barPlotOptions.isStack || chart.getBaseLine() == null ? 0 : chart.getBaseLine().value;
        float barWidthHalf = barPlotOptions.levelMarkerWidth / 2;
        boolean isRotated = chart.isRotated();
        Transformer xTransformer = chart.getXTransformer();
        Transformer yTransformer = chart.getYTransformer(data.getAxisIndex());
        List<BarShape> levelMarkerList = new ArrayList<>();

        int currentColorIndex = 0;
        double firstVal = levelMarkerValues.get(0);
        double lastVal = levelMarkerValues.get(levelMarkerValues.size() - 1);
        // An opening band from min(0, baseline) to the first value is added when the list moves
        // away from zero (positive and rising, or negative and falling) or holds a single value.
        if( ((firstVal > lastVal && firstVal <0 ) || (firstVal < lastVal && firstVal > 0)) || levelMarkerValues.size() == 1) {
            double yValue = firstVal;
            double yBaseVal = Math.min(0, baseLine);
            int color = barDataSetOption.getLevelMarkerColors()[currentColorIndex];
            double xValue = entry.getX();
            double xValueLeft = xValue - barWidthHalf;
            double xValueRight = entry.getX() + barWidthHalf;
            float rectLeft = xTransformer.getPixelForValue(xValueLeft);
            float rectTop = yTransformer.getPixelForValue(yValue);
            float rectBottom = yTransformer.getPixelForValue(yBaseVal);
            float rectRight = xTransformer.getPixelForValue(xValueRight);
            if(rectLeft > rectRight) {
                float temp = rectLeft;
                rectLeft = rectRight;
                rectRight = temp;
            }
            if(rectBottom < rectTop) {
                float temp = rectBottom;
                rectBottom = rectTop;
                rectTop = temp;
            }
            float width = rectRight - rectLeft;
            float height = rectBottom - rectTop;
            BarShape levelBarShape = new BarShape();
            if(isRotated) {
                levelBarShape.setX(rectTop);
                levelBarShape.setY(rectLeft);
                levelBarShape.setWidth(height);
                levelBarShape.setHeight(width);
            } else {
                levelBarShape.setX(rectLeft);
                levelBarShape.setY(rectTop);
                levelBarShape.setWidth(width);
                levelBarShape.setHeight(height);
            }
            levelBarShape.setValue(yValue);
            levelBarShape.setLabel("0");
            levelBarShape.setColor(color);
            levelMarkerList.add(levelBarShape);
            currentColorIndex++;
        } else {
            currentColorIndex = 0;
        }
        // Each later value forms a band from the previous one. The band's value is the larger end,
        // or the smaller end when the current value is negative, and its label is that end's
        // index. For example, -10 then -20 gives a band with value -20 and label 1.
        double previous = firstVal;
        for(int i = 1; i < levelMarkerValues.size(); i++) {
            double current = levelMarkerValues.get(i);
            double yValue;
            int label;
            if(current > previous) {
                yValue = Math.max(current, previous);
                label = i;
            } else {
                yValue = Math.max(current, previous);
                label = i - 1;
            }
            if(current < 0) {
                yValue = Math.min(previous, current);
                label = previous < current ? i - 1 : i;
            }
            int[] levelMarkerColors = barDataSetOption.getLevelMarkerColors();
            int color = levelMarkerColors[currentColorIndex++];
            double xValueLeft = entry.getX() - barWidthHalf;
            double xValueRight = entry.getX() + barWidthHalf;
            float rectLeft = xTransformer.getPixelForValue(xValueLeft);
            float rectTop = yTransformer.getPixelForValue(current);
            float rectBottom = yTransformer.getPixelForValue(previous);
            float rectRight = xTransformer.getPixelForValue(xValueRight);
            if(rectLeft > rectRight) {
                float temp = rectLeft;
                rectLeft = rectRight;
                rectRight = temp;
            }
            if(rectBottom < rectTop) {
                float temp = rectBottom;
                rectBottom = rectTop;
                rectTop = temp;
            }
            float width = rectRight - rectLeft;
            float height = rectBottom - rectTop;
            BarShape levelBarShape = new BarShape();
            if(isRotated) {
                levelBarShape.setX(rectTop);
                levelBarShape.setY(rectLeft);
                levelBarShape.setWidth(height);
                levelBarShape.setHeight(width);
            } else {
                levelBarShape.setX(rectLeft);
                levelBarShape.setY(rectTop);
                levelBarShape.setWidth(width);
                levelBarShape.setHeight(height);
            }
            levelBarShape.setValue(yValue);
            levelBarShape.setLabel(label + "");
            levelBarShape.setColor(color);
            levelMarkerList.add(levelBarShape);
            previous = current;
        }

        // A closing band from the last value back toward the baseline is added when the list moves
        // toward zero. It ends at min(0, baseline) for rising negatives and at max(0, baseline)
        // for falling positives, and takes the last value and its index.
        if( (lastVal > firstVal && lastVal < 0) || (lastVal < firstVal && lastVal > 0) ) {
            double yValue = (lastVal > firstVal && lastVal < 0) ? Math.min(0, baseLine) : Math.max(0, baseLine);
            int color = barDataSetOption.getLevelMarkerColors()[currentColorIndex];
            double xValueLeft = entry.getX() - barWidthHalf;
            double xValueRight = entry.getX() + barWidthHalf;
            float rectLeft = xTransformer.getPixelForValue(xValueLeft);
            float rectTop = yTransformer.getPixelForValue(yValue);
            float rectBottom = yTransformer.getPixelForValue(lastVal);
            float rectRight = xTransformer.getPixelForValue(xValueRight);
            if(rectLeft > rectRight) {
                float temp = rectLeft;
                rectLeft = rectRight;
                rectRight = temp;
            }
            if(rectBottom < rectTop) {
                float temp = rectBottom;
                rectBottom = rectTop;
                rectTop = temp;
            }
            float width = rectRight - rectLeft;
            float height = rectBottom - rectTop;
            BarShape levelBarShape = new BarShape();
            if(isRotated) {
                levelBarShape.setX(rectTop);
                levelBarShape.setY(rectLeft);
                levelBarShape.setWidth(height);
                levelBarShape.setHeight(width);
            } else {
                levelBarShape.setX(rectLeft);
                levelBarShape.setY(rectTop);
                levelBarShape.setWidth(width);
                levelBarShape.setHeight(height);
            }
            levelBarShape.setValue(lastVal);
            levelBarShape.setLabel((levelMarkerValues.size() - 1) + "");
            levelBarShape.setColor(color);
            levelMarkerList.add(levelBarShape);
        }

        // The new bands replace the bar's level markers, and the first band's bound is kept for
        // the target label.
        barShape.setLevelMarkerShapes(levelMarkerList);
        if(levelMarkerList.size() > 0) {
            levelMarkerBound = levelMarkerList.get(0).getBound();
        }

    }

    /**
     * Reads one target value (which must be a Double) from objectData at the configured index. It
     * adds a marker at the pixel of (entry x, target), swapped and turned 90 degrees on rotated
     * charts, plus an optional label offset from that point.
     */
    private static void updateWithTargetMarkerShape(ZChart chart, DataSet data, BarShape barShape) {
        BarPlotOptions barPlotOptions = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BAR);
        if(data.getDataSetOption() == null){
            return;
        }
        BarDataSetOption barDataSetOption = (BarDataSetOption) data.getDataSetOption();
        int targetMarkerDataIndex = barPlotOptions.targetMarkerDataIndex;
        if(targetMarkerDataIndex == -1){
            return;
        }
        Entry entry = (Entry) barShape.getData();
        if(entry.objectData == null || entry.objectData.isEmpty() || entry.objectData.size() - 1 < targetMarkerDataIndex || entry.objectData.get(targetMarkerDataIndex) == null){
            return;
        }

        Double targetValue = (Double) entry.objectData.get(targetMarkerDataIndex);
        Transformer xTransformer = chart.getXTransformer();
        Transformer yTransformer = chart.getYTransformer(data.getAxisIndex());
        float xPixelReference = xTransformer.getPixelForValue(entry.getX());
        float yPixelReference = yTransformer.getPixelForValue(targetValue.floatValue());

        MarkerShape markerShape;
        if(chart.isRotated()) {
            markerShape = MarkerShapeCreator.createMarker(barDataSetOption.getTargetMarkerProperties(), yPixelReference, xPixelReference, 90);
        } else {
            markerShape = MarkerShapeCreator.createMarker(barDataSetOption.getTargetMarkerProperties(), xPixelReference, yPixelReference, 0);
        }
        if(barPlotOptions.isTargetLabelEnabled) {
            MPPointF mpPointF = new MPPointF(0.5f, 0.5f);
            // Half the wider of the bar and the stored level-marker band sets how far a side label
            // moves. Rotated charts compare heights instead and swap the coordinates back to
            // screen x and y.
            float radius = Math.max(levelMarkerBound.width(), barShape.getWidth()) / 2;
            if(chart.isRotated()) {
                radius = Math.max(levelMarkerBound.height(), barShape.getHeight()) / 2;
                float temp = xPixelReference;
                xPixelReference = yPixelReference;
                yPixelReference = temp;
            }
            // LEFT or RIGHT moves the label horizontally and pins its right or left edge to the
            // anchor. Rotated charts shift by the y offset; upright charts shift by the radius
            // plus the x offset.
            if(barPlotOptions.horizontalTargetLabelPosition != BarPlotOptions.HorizontalTargetLabelPosition.CENTER){
                if(barPlotOptions.horizontalTargetLabelPosition == BarPlotOptions.HorizontalTargetLabelPosition.LEFT){
                    xPixelReference -= chart.isRotated() ? barPlotOptions.targetLabelYOffset : radius + barPlotOptions.targetLabelXOffset;
                    mpPointF.x = 1f;
                } else {
                    xPixelReference += chart.isRotated() ? barPlotOptions.targetLabelYOffset : radius + barPlotOptions.targetLabelXOffset;
                    mpPointF.x = 0f;
                }
            }
            // TOP or BOTTOM moves the label vertically and pins its bottom or top edge. Upright
            // charts shift by the y offset; rotated charts shift by the radius plus the x offset.
            if(barPlotOptions.verticalTargetLabelPosition != BarPlotOptions.VerticalTargetLabelPosition.CENTER){
                if(barPlotOptions.verticalTargetLabelPosition == BarPlotOptions.VerticalTargetLabelPosition.TOP){
                    yPixelReference -= chart.isRotated() ? radius + barPlotOptions.targetLabelXOffset : barPlotOptions.targetLabelYOffset;
                    mpPointF.y = 1;
                } else {
                    yPixelReference += chart.isRotated() ? radius + barPlotOptions.targetLabelXOffset : barPlotOptions.targetLabelYOffset;
                    mpPointF.y = 0;
                }
            }
            // Built with the current shared paint, then given the target label's colour and size
            // from the options.
            TextShape targetLabel = generateShapeForTextAt(targetValue.toString(), xPixelReference, yPixelReference, mpPointF, 0, Float.NaN, LABEL_PAINT);
            targetLabel.setColor(barPlotOptions.targetLabelTextColor);
            targetLabel.setTextSize(barPlotOptions.targetLabelTextSize);
            markerShape.addSubShape(targetLabel);
        }

        // The marker is appended to any existing sub-shapes, creating the list when the bar has
        // none.
        List<IShape> subShape = barShape.getSubShapes();
        if(subShape == null){
            subShape = new ArrayList<>();
        }
        subShape.add(markerShape);
        barShape.setSubShapes(subShape);
    }

    /**
     * Rebuilds the static rounding renderers for the given radius. The top and bottom renderers
     * get complementary corner patterns, exchanged when the axis is inverted, with a different
     * pairing on rotated charts.
     */
    private static void prepareRounderRenderers(float cornerRadius, boolean isRotated, boolean isInverted) {
        roundedBarShapeRenderer = new RoundedBarShapeRenderer(cornerRadius, cornerRadius);
        allCornerRoundRenderer = new EachCornerRoundedBarRenderer(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        if(isRotated) {
            if(isInverted) {
                topCornerRoundRenderer = new EachCornerRoundedBarRenderer(0, cornerRadius, 0, cornerRadius);
                bottomCornerRoundRenderer = new EachCornerRoundedBarRenderer(cornerRadius, 0, cornerRadius, 0);
            } else {
                topCornerRoundRenderer = new EachCornerRoundedBarRenderer(cornerRadius, 0, cornerRadius, 0);
                bottomCornerRoundRenderer = new EachCornerRoundedBarRenderer(0, cornerRadius, 0, cornerRadius);
            }
        } else {
            if (isInverted) {
                topCornerRoundRenderer = new EachCornerRoundedBarRenderer(0, 0, cornerRadius, cornerRadius);
                bottomCornerRoundRenderer = new EachCornerRoundedBarRenderer(cornerRadius, cornerRadius, 0, 0);
            } else {
                topCornerRoundRenderer = new EachCornerRoundedBarRenderer(cornerRadius, cornerRadius, 0, 0);
                bottomCornerRoundRenderer = new EachCornerRoundedBarRenderer(0, 0, cornerRadius, cornerRadius);
            }
        }
    }
}
