/*
 * Builds the drawable shapes of a waterfall chart: bars, per-bar value labels, connector lines
 * and, for stacked waterfalls, per-category sum labels. generatePlotShapes stores the result of
 * generatePlotSeries on the chart's waterfall plot object. generatePlotSeries reads precomputed
 * (domain, range) pairs from chart.getFinalYDataValues() for each waterfall data set. It turns
 * them into pixel rectangles through the chart's x and y transformers, colors them as rising,
 * falling or cascade, and attaches labels from generateLabelForBar. Totals gathered during that
 * walk drive a second pass that draws connectors between categories and sum labels. The static
 * paint, bound and size objects are shared scratch state that callers set or measure into just
 * before the label helpers read them.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.BarDataSetOption;
import com.zoho.charts.model.datasetoption.IDataSetOption;
import com.zoho.charts.model.datasetoption.WaterFallDataSetOption;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.WaterFallPlotOptions;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.WaterFallPlotObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and works only on the chart and data set passed in, plus the three shared
 * scratch objects below; it inherits the text-shape helpers it calls from TextShapeGenerator.
 */
public class WaterFallShapeGenerator extends TextShapeGenerator {

    /**
     * One paint shared by bar labels, stack sum labels and text measurement; each user sets the
     * size, and usually the typeface and color, it needs right before measuring or building text
     * with it.
     */
    private static final Paint LABEL_PAINT = new Paint();

    /**
     * getTextBounds fills this in generatePlotSeries right before generateLabelForBar is called.
     * generateLabelOutside and generateLabelInside then read its width and height, so the
     * measuring step must come first.
     */
    private static final Rect LABEL_BOUND = new Rect();

    /**
     * Written by generateLabelInside with the label box size for its rotation angle, then read
     * immediately for the fit-inside test.
     */
    private static final FSize LABEL_SIZE = FSize.getInstance(0f,0f);

    /**
     * Builds the series and stores it on the plot object registered for WATERFALL; a plot object
     * of another type there fails the cast.
     */
    public static void generatePlotShapes(ZChart chart)
    {
        WaterFallPlotObject plotObject = (WaterFallPlotObject) chart.getPlotObjects().get(ZChart.ChartType.WATERFALL);
        PlotSeries plotSeries = generatePlotSeries(chart);
        plotObject.setWaterFallSeries(plotSeries);
    }

    /**
     * Returns bars as the shape list, and connector lines plus stack sum labels as sub shapes. The
     * outer loop only acts as a gate: the first data set that is non-empty and visible leads into
     * a block that walks every data set of the chart by index, then returns. When no data set
     * qualifies, the series gets only an empty shape list and no sub shapes.
     */
    public static PlotSeries generatePlotSeries(ZChart chart) {

        WaterFallPlotOptions options = (WaterFallPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.WATERFALL);
        // stack changes how rising is judged, how many placement steps labels may try, and which
        // connector mode runs.
        boolean stack = options.isStack;
        List<DataSet> dataSets = chart.getData().getDataSetByType(ZChart.ChartType.WATERFALL);
        PlotSeries plotSeries = new PlotSeries();
        List<IShape> waterfallSeries = new ArrayList<>();
        List<IShape> connectorLines = new ArrayList<>();

            for (DataSet dataSet : dataSets) {
                if (!dataSet.isNotEmptyAndVisible()) {
                    continue;
                }
                try {
                    Transformer xTransformer = chart.getXTransformer();

                    double baseLineValue = !stack && chart.getBaseLine() != null ? chart.getBaseLine().value : Double.NaN;
                    // Starts as NaN so the first bar always counts as a new category, because NaN
                    // compares unequal to every value.
                    double lastCategoryValueIndex = Double.NaN;
                    // Bars span the domain value plus and minus this half width, in domain units.
                    float halfBarWidth = options.fBarWidth/2.0f;
                    double barDomainValue;
                    double barRangeValue;
                    float segmentSpacePx = options.segmentSpacePx;

                    boolean isRotate = chart.isRotated();
                    // Keyed by axis index, then data set index, then entry index; each double[]
                    // holds the bar's domain position at [0] and the value the bar ends at at [1].
                    HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYDataValues = chart.getFinalYDataValues();
                    // Last end value seen per x, used only by percent stacks to turn cumulative
                    // end values back into segment heights.
                    HashMap<Double,Double> lastEndValue = new HashMap<>();
                    // Per-category sums of positive and negative bar scales, read by the second
                    // pass for sum labels and connector levels.
                    HashMap<Double, Double> positiveTotalPerCategory = new HashMap<>();
                    HashMap<Double, Double> negativeTotalPerCategory = new HashMap<>();
                    // Insertion order records the order in which categories are first seen, which
                    // is the order the second pass draws connectors in; the value is the axis
                    // index of the first data set that reached that category.
                    LinkedHashMap<Double, Integer> axisIndexForCategory = new LinkedHashMap<>();
                    // Domain values of cascade bars; in the second pass these categories restart
                    // the running total instead of adding to it.
                    HashSet<Double> baseLineValues = new HashSet<>();
                    boolean stackPercent = options.isPercentStack;
                    // True for every rendering mode except SHOW_ALL; in those modes labels go
                    // through the ScreenPxMapper cache and placement checks instead of being
                    // attached unconditionally.
                    boolean isValuesDrawn = chart.getDataLabelRenderingMode() != SingleChart.DataLabelRenderingMode.SHOW_ALL;
                    boolean balanceTxtHeight = chart.getDataLabelRenderingMode() == SingleChart.DataLabelRenderingMode.ALIGN;
                    // Stacked labels may try any number of placement steps; non-stacked labels are
                    // limited to 2.
                    int maxAllowedStep = stack ? Integer.MAX_VALUE : 2;
                    RectF mContentRect = chart.getViewPortHandler().getContentRect();
                    ViewPortHandler viewPortHandler = chart.getViewPortHandler();
                    float valueLineSpaceDp = 4;
                    // Gap of 4 dp between a bar edge and its label; the second pass widens it to
                    // clear bar labels.
                    float valueOffSet = Utils.convertDpToPixel(valueLineSpaceDp);

                    // Per-bar connectors exist only in non-stacked mode; stacked mode draws
                    // category connectors in the second pass instead.
                    boolean drawConnectorLines = !options.isStack && options.isConnectorLineEnabled;
                    // Largest value text size among bars that added to the positive or negative
                    // totals, used to reserve room for sum labels.
                    double positiveHighestTextSize = 0;
                    double negativeHighestTextSize = 0;

                    // The loop runs by index because that index is the key into the per-axis map
                    // of final values.
                    for (int dataSetIndex = 0;dataSetIndex < chart.getData().getDataSetCount(); dataSetIndex++) {

                        DataSet ds = chart.getData().getDataSetByIndex(dataSetIndex);

                        if (ds.chartType != ZChart.ChartType.WATERFALL || ds.isEmptyOrHidden()) continue;
                        WaterFallDataSetOption dataSetOption
                                = (WaterFallDataSetOption) ds.getDataSetOption();
                        float textSize = ds.getValueTextSize();
                        boolean inverted = chart.isInverted(ds.getAxisIndex());
                        boolean isDrawValues = ds.isDrawValuesEnabled();

                        // The shared paint is restyled for each data set and used below to measure
                        // label text into LABEL_BOUND.
                        Paint valuePaint = LABEL_PAINT;
                        valuePaint.setTextSize(ds.getValueTextSize());
                        valuePaint.setTypeface(ds.getValueTypeface());
                        valuePaint.setColor(ds.getValueTextColor());

                        double startValue;
                        double endValue;
                        boolean isRising;

                        if (ds.isVisible()) {

                            Transformer yTransformer = chart.getYTransformer(ds.getAxisIndex());
                            HashMap<Integer, LinkedHashMap<Integer, double[]>> usedYValues = finalYDataValues.get(ds.getAxisIndex());
                            LinkedHashMap<Integer, double[]> usedYValuesForDs = usedYValues.get(dataSetIndex);
                            // A data set with no final values on its axis produces no bars.
                            if (usedYValuesForDs == null) continue;
                            ValueFormatter valueFormatter = ds.getValueFormatter();
                            IDataSetOption dsOption = ds.getDataSetOption();
                            IShapeRenderer shapeRenderer = dsOption != null ? ds.getDataSetOption().shapeRenderer : null;
                            double startYValue;
                            // Set after every processed bar, including bars clipped out of view,
                            // so only the first bar of a data set gets no connector.
                            boolean hasPreviousBar = false;
                            boolean previousBarPositive = false;
                            boolean previousBarNegative = false;
                            int barDataIndex;
                            // Running sum of bar scales in this data set; a cascade bar with no
                            // own value shows this sum.
                            double endYValue = 0;
                            double barScale;
                            boolean isCascade;
                            // Pixel end level and trailing x edge of the previous bar, which
                            // become the start of the next connector line.
                            float lastTopY = -1;
                            float lastBarEndY = -1;

                            // The map's insertion order decides the bar order, and with it
                            // connector order and the running sums.
                            Iterator<Integer> firstDataIterator = usedYValuesForDs.keySet().iterator();

                            while (firstDataIterator.hasNext())  {
                                    barDataIndex = firstDataIterator.next();
                                    double[] barData = usedYValuesForDs.get(barDataIndex);

                                    // Skipped indices, missing entries and NaN pairs leave
                                    // hasPreviousBar and the connector anchor unchanged, so the
                                    // next connector bridges over them.
                                    if (barDataIndex < 0)
                                        continue;

                                    Entry entry = ds.getEntryForIndex(barDataIndex);

                                    if (entry == null)
                                        continue;

                                    if (Double.isNaN(barData[0]))
                                        continue;

                                    if (Double.isNaN(barData[1]))
                                        continue;
                                    {
                                        // The cascade flag is read from the entry's object data at
                                        // the configured index and parsed as an integer, where
                                        // non-zero means cascade. A negative index turns the
                                        // feature off. Text that is not an integer throws, the
                                        // catch below logs it, and the bars built so far are
                                        // returned.
                                        isCascade = options.cascadeCategoriesDataIndex >= 0 ? (Integer.parseInt(entry.objectData.get(options.cascadeCategoriesDataIndex).toString()) != 0 ? true : false) : false;
                                    }

                                    BarShape barShape = new BarShape();
                                    barDomainValue = barData[0];
                                    barRangeValue = barData[1];

                                    // a new category resets the segment stacking state
                                    if (Double.isNaN(barDomainValue) || barDomainValue != lastCategoryValueIndex) {
                                        previousBarPositive = false;
                                        previousBarNegative = false;
                                        lastCategoryValueIndex = barDomainValue;
                                    }

                                    // Example: domain 3 with fBarWidth 0.6 gives a bar from 2.7 to
                                    // 3.3.
                                    startValue = barDomainValue - halfBarWidth;
                                    endValue = barDomainValue + halfBarWidth;

                                    // barScale is the bar's own change, with NaN counted as zero.
                                    barScale = Double.isNaN(entry.getY()) ? 0 : entry.getY();
                                    // Example: values 10 and -3 leave endYValue at 7, so a
                                    // following cascade bar with y 0 gets barScale 7 and draws the
                                    // running total.
                                    barScale = isCascade && barScale == 0 ? endYValue : barScale;
                                    if (!stackPercent) {

                                        // Totals are gathered only outside percent stacks and only
                                        // when sums or connectors need them, keyed by the entry's
                                        // x.
                                        if (options.showStackSumValue || options.isConnectorLineEnabled) {
                                            if (barScale >= 0) {
                                                Double totalPixelForCategory = positiveTotalPerCategory.get(entry.getX());
                                                if (totalPixelForCategory == null)
                                                    totalPixelForCategory = 0d;
                                                positiveTotalPerCategory.put(entry.getX(), totalPixelForCategory + barScale);
                                                positiveHighestTextSize = Math.max(positiveHighestTextSize, textSize);
                                            } else {
                                                Double totalPixelForCategory = negativeTotalPerCategory.get(entry.getX());
                                                if (totalPixelForCategory == null)
                                                    totalPixelForCategory = 0d;
                                                negativeTotalPerCategory.put(entry.getX(), totalPixelForCategory + barScale);
                                                negativeHighestTextSize = Math.max(negativeHighestTextSize, textSize);
                                            }

                                            if (!axisIndexForCategory.containsKey(entry.getX())) {
                                                axisIndexForCategory.put(entry.getX(), ds.getAxisIndex());
                                            }
                                        }

                                    } else {
                                        // Percent stacks store cumulative end values, so a
                                        // segment's height is its end minus the previous end at
                                        // the same x. Example: ends 40 then 70 give the second
                                        // segment a scale of 30. The first segment uses its own
                                        // end value.
                                        barScale = lastEndValue.containsKey(entry.getX()) ? barRangeValue - lastEndValue.get(entry.getX()) : barRangeValue;
                                    }
                                    // Stored after use so that the next segment at this x
                                    // subtracts from it.
                                    lastEndValue.put(entry.getX(), barRangeValue);

                                    // The bar runs from startYValue to barRangeValue. Example: end
                                    // 7 with scale -3 gives a start of 10, a falling bar from 10
                                    // down to 7.
                                    startYValue = barRangeValue - barScale;

                                    // Compares the pixel of the end value with the pixel of the
                                    // start value, with the test flipped for stacked charts; the
                                    // result steers label placement.
                                    if (!stack) {
                                        isRising = yTransformer.getPixelForValue(barRangeValue) > yTransformer.getPixelForValue(startYValue);
                                    } else {
                                        isRising = yTransformer.getPixelForValue(barRangeValue) < yTransformer.getPixelForValue(startYValue);
                                    }

                                    float startX = xTransformer.getPixelForValue(startValue);
                                    // bottomY is the pixel of the end value and topY the pixel of
                                    // the start value; their screen order is fixed further below.
                                    float bottomY = yTransformer.getPixelForValue(barRangeValue);
                                    float topY = yTransformer.getPixelForValue(startYValue);
                                    float endX = xTransformer.getPixelForValue(endValue);

                                // This block runs before the viewport test, so a clipped bar still
                                // moves the connector anchor.
                                if (drawConnectorLines) {
                                    if (hasPreviousBar) {
                                        // The line runs from the previous bar's trailing edge to
                                        // this bar's leading edge at the previous bar's end level;
                                        // on rotated charts the axes are swapped.
                                        LineShape lineShape = new LineShape();
                                        if (!chart.isRotated()) {
                                            lineShape.setStartX(lastBarEndY);
                                            lineShape.setEndX(startX);
                                            lineShape.setStartY(lastTopY);
                                            lineShape.setEndY(lastTopY);
                                        } else {
                                            lineShape.setStartX(lastTopY);
                                            lineShape.setEndX(lastTopY);
                                            lineShape.setStartY(lastBarEndY);
                                            lineShape.setEndY(startX);
                                        }
                                        lineShape.setColor(options.connectorLineColor);
                                        lineShape.setStrokeWidth(options.connectorLineStrokeWidth);

                                        connectorLines.add(lineShape);
                                    }

                                    // A zero-height bar with zero lines enabled keeps the anchor
                                    // of the earlier bar, unless it is the first bar, so the next
                                    // connector spans across it.
                                    if (barScale == 0 && options.isZeroLineEnabled) {
                                        if (!hasPreviousBar) {
                                            lastBarEndY = startX;
                                            lastTopY = bottomY;
                                        }
                                    } else {
                                        lastBarEndY = endX;
                                        lastTopY = bottomY;
                                    }
                                }

                                    // A cascade bar restarts the running sum at its own scale;
                                    // other bars add to it.
                                    endYValue = isCascade ? barScale : barScale + endYValue;

                                    // leave a gap between consecutive segments of the same sign
                                    if(barRangeValue >= 0 && previousBarPositive) {
                                        // The start edge moves toward the end edge by
                                        // segmentSpacePx, or by only 1 px when the bar is shorter
                                        // than that. Example: bottomY 100, topY 150 and spacing 4
                                        // give topY 146. The flags mean an earlier bar of the same
                                        // sign exists in this category.
                                        float gap = Math.abs(bottomY - topY) < segmentSpacePx ? 1 : segmentSpacePx;
                                        topY = bottomY < topY ? topY - gap : topY + gap;

                                    }
                                    else if (barRangeValue < 0 && previousBarNegative) {
                                       float gap = Math.abs(bottomY - topY) < segmentSpacePx ? 1 : segmentSpacePx;
                                       topY = bottomY < topY ? topY - gap : topY + gap;

                                    }
                                    // Swaps through the sum without a temporary; afterwards startX
                                    // is not greater than endX.
                                    if(startX > endX) {
                                        float temp = startX + endX;
                                        endX = temp - endX;
                                        startX = temp - endX;
                                    }
                                    // After this swap topY is at least bottomY, so the height is
                                    // non-negative and bottomY is the upper pixel edge.
                                    if(topY < bottomY) {
                                        float temp = topY + bottomY;
                                        topY = temp - topY;
                                        bottomY = temp - topY;
                                    }
                                    float width = endX - startX;
                                    float height = topY - bottomY;
                                    float mBarRect_left = width < 0 ? startX + width : startX;
                                    float mBarRect_right = width < 0 ? startX : startX + width;

                                    // A bar whose extent along the category direction lies fully
                                    // outside the visible area is dropped. hasPreviousBar is still
                                    // set, so the next connector is drawn.
                                    if(isRotate ? (!viewPortHandler.isInBoundsTop(mBarRect_right) || !viewPortHandler.isInBoundsBottom(mBarRect_left)) : (!viewPortHandler.isInBoundsLeft(mBarRect_right) || !viewPortHandler.isInBoundsRight(mBarRect_left))) {
                                       hasPreviousBar = true;
                                       continue;
                                    }
                                    // On rotated charts category pixels run vertically and value
                                    // pixels horizontally, so x with y and width with height trade
                                    // places.
                                    if (isRotate) {
                                        barShape.setX(bottomY);
                                        barShape.setY(startX);
                                        barShape.setWidth(height);
                                        barShape.setHeight(width);
                                    } else {
                                        barShape.setX(startX);
                                        barShape.setY(bottomY);
                                        barShape.setWidth(width);
                                        barShape.setHeight(height);
                                    }

                                barShape.setLabel("bar");
                                    barShape.setData(entry);
                                    // The value -1 means no option color is set, and the data set
                                    // color is used instead. A y of zero counts as rising, while a
                                    // NaN y matches neither branch and leaves the bar's default
                                    // color.
                                    if (!isCascade) {
                                        if (entry.getY() >= 0) {
                                            if (dataSetOption != null && dataSetOption.risingCategoriesColor != -1) {
                                                barShape.setColor(dataSetOption.risingCategoriesColor);
                                            } else {
                                                barShape.setColor(ds.getColor(barDataIndex));
                                            }
                                        } else if (entry.getY() < 0) {
                                            if (dataSetOption != null && dataSetOption.fallingCategoriesColor != -1) {
                                                barShape.setColor(dataSetOption.fallingCategoriesColor);
                                            } else {
                                                barShape.setColor(ds.getColor(barDataIndex));
                                            }
                                        }
                                    } else {
                                        // Records the cascade bar's domain value so the second
                                        // pass restarts the running total at this category.
                                        baseLineValues.add(barDomainValue);
                                        if (dataSetOption != null && dataSetOption.cascadeCategoriesColor != -1) {
                                            barShape.setColor(dataSetOption.cascadeCategoriesColor);
                                        } else {
                                            barShape.setColor(ds.getColor(barDataIndex));
                                        }
                                    }

                                    if (isDrawValues) {
                                            // The label shows barScale rather than the raw y, so a
                                            // cascade bar shows the running total and a percent
                                            // segment shows its difference.
                                            String formattedValue = valueFormatter.getFormattedValue(entry, barScale);
                                            // SHOW_ALL mode: the text is measured first and the
                                            // label is always attached.
                                            if (!isValuesDrawn) {
                                                valuePaint.getTextBounds(formattedValue, 0, formattedValue.length(), LABEL_BOUND);
                                                TextShape valueText = generateLabelForBar(chart, ds, inverted, isRotate, barShape, barScale, formattedValue, valueOffSet, viewPortHandler);
                                                List<IShape> subShapeList = new ArrayList<>();
                                                subShapeList.add(valueText);
                                                barShape.setSubShapes(subShapeList);
                                            }else if (!ScreenPxMapper.isLabelSkippedForData(ds, entry)) {
                                                Point labelOffset = ScreenPxMapper.getLabelOffsetForData(ds, entry);
                                                // The base point is the bar's category center at its
                                                // end value, in screen orientation.
                                                float xBase = !chart.isRotated() ? xTransformer.getPixelForValue(barDomainValue) : yTransformer.getPixelForValue(barRangeValue);
                                                float yBase = !chart.isRotated() ? yTransformer.getPixelForValue(barRangeValue) : xTransformer.getPixelForValue(barDomainValue);
                                                if (labelOffset != null) {
                                                    TextShape customLabel = new TextShape();
                                                    customLabel.setText(formattedValue);
                                                    customLabel.setColor(valuePaint.getColor());
                                                    customLabel.setTypeface(valuePaint.getTypeface());
                                                    customLabel.setAlign(Paint.Align.LEFT);
                                                    customLabel.setTextSize(valuePaint.getTextSize());
                                                    customLabel.setX((float) (xBase + labelOffset.x));
                                                    customLabel.setY((float) (yBase + labelOffset.y));
                                                    List<IShape> subShapeList = new ArrayList<>();
                                                    subShapeList.add(customLabel);
                                                    barShape.setSubShapes(subShapeList);

                                                }else {
                                                    valuePaint.getTextBounds(formattedValue, 0, formattedValue.length(), LABEL_BOUND);
                                                    TextShape valueText = generateLabelForBar(chart, ds, inverted, isRotate, barShape, barScale, formattedValue, valueOffSet, viewPortHandler);
                                                    // In stacked mode this becomes 0 when the label is
                                                    // taller than its own segment, or wider on rotated
                                                    // charts.
                                                    int drawValue = 1;
                                                    if (stack) {
                                                        // In stacked mode the placement search must fit
                                                        // inside the bar's own bound. mContentRect keeps
                                                        // this value for later bars, but this path sets it
                                                        // again each time before use.
                                                        mContentRect = barShape.getBound();
                                                        if (!chart.isRotated() && valueText.getBound().height() > mContentRect.height()) {
                                                            drawValue *= 0;
                                                        } else if (chart.isRotated() && valueText.getBound().width() > mContentRect.width()) {
                                                            drawValue *= 0;
                                                        }
                                                    }
                                                    // On success the offset from the base point is
                                                    // stored so later passes reuse it; on failure the
                                                    // entry is marked skipped for later passes too.
                                                    if (drawValue == 1 && ScreenPxMapper.stepAndPositionForBar(valueText, mContentRect, maxAllowedStep, isRising, balanceTxtHeight) != null) {
                                                        ScreenPxMapper.setLabelOffsetForData(ds, entry, new Point(valueText.getX() - xBase, valueText.getY() - yBase));
                                                        List<IShape> subShapeList = new ArrayList<>();
                                                        subShapeList.add(valueText);
                                                        barShape.setSubShapes(subShapeList);

                                                    } else {
                                                        ScreenPxMapper.skipLabelForData(ds, entry);
                                                    }
                                                }
                                            }
                                    }

                                   if (shapeRenderer != null) {
                                       barShape.setRenderer(shapeRenderer);
                                   }
                                    waterfallSeries.add(barShape);

                                    // These flags only turn on within a category and are reset
                                    // when the domain value changes.
                                    if (barRangeValue >= 0 && !previousBarPositive) {
                                        previousBarPositive = true;
                                    } else if (barRangeValue < 0 && !previousBarNegative) {
                                        previousBarNegative = true;
                                    }
                                    hasPreviousBar = true;
                                }
                        }
                    }
                    // Second pass, stacked only: per-category sum labels and connectors between
                    // categories, using the totals collected above.
                    if(options.isStack && (options.isConnectorLineEnabled || options.showStackSumValue)) {
                        List<IShape> subShapeList = new ArrayList<>();
                        float totalValueSpace = valueOffSet;
                        // When bar labels sit outside the bars, sum labels move past them by twice
                        // the base gap plus the height of "q" at the largest text size. Example:
                        // gap 8 px and text height 20 give 36 px. valueOffSet now holds the
                        // positive-side space and totalValueSpace the negative-side space.
                        if(options.isDrawValueAboveBar()) {
                            Paint valuePaint = LABEL_PAINT;
                            valuePaint.setTextSize((float)(positiveHighestTextSize));
                            float connectorLineSpace = valueOffSet * 2;
                            valueOffSet = connectorLineSpace + Utils.calcTextHeight(valuePaint, "q");
                            valuePaint.setTextSize((float) negativeHighestTextSize);
                            totalValueSpace = connectorLineSpace + Utils.calcTextHeight(valuePaint, "q");
                        }

                        // Restyles the shared paint for sum labels; generateStackValueLabel builds
                        // its text with this paint, so this must come before it.
                        Paint totalValuePaint = LABEL_PAINT;
                        totalValuePaint.setTextSize(options.stackSumValueTextSizeInPx);
                        totalValuePaint.setTypeface(options.stackSumValueTypeFace);
                        totalValuePaint.setColor(options.stackSumValueTextColor);

                        boolean isRotate1 = chart.isRotated();
                        // Pixel length of half a bar, negated for an inverted x axis, so that
                        // connectors run from one bar's edge to the next bar's edge.
                        float barWidth1 = xTransformer.getPixelRangeForDomainValue(halfBarWidth) * (chart.getXAxis().isInverted() ? -1 : 1);
                        Iterator<Map.Entry<Double, Integer>> iterator = axisIndexForCategory.entrySet().iterator();
                        // The first category is handled apart to seed the running total and pixel
                        // anchors without drawing a connector.
                        if (iterator.hasNext()) {
                        Map.Entry<Double, Integer> next = iterator.next();
                        float lastBarTopPixel = xTransformer.getPixelForValue(next.getKey());
                        float lastBarXPixel;
                        // running total of the stacked categories; cascade categories restart it
                        double cumulativeTotal = 0;
                        {
                            // Each category uses the y axis of the first data set that reached it.
                            AxisBase yAxis = chart.getYAxis(next.getValue());
                            Double positiveTotal = positiveTotalPerCategory.get(next.getKey());
                            if (positiveTotal == null)
                                positiveTotal = 0d;
                            else if (options.showStackSumValue) {
                                String formattedValue = options.stackSumValueFormatter.getFormattedValue(null, positiveTotal);
                                // Sum labels of non-cascade categories stand on the running total,
                                // while cascade categories stand on their own total.
                                float toPixelForValue = yAxis.getTransformer().getPixelForValue(!baseLineValues.contains(next.getKey()) ? cumulativeTotal + positiveTotal : positiveTotal);
                                boolean inverted = yAxis.isInverted();
                                IShape label = generateStackValueLabel(formattedValue, lastBarTopPixel, toPixelForValue, true, isRotate1, inverted, valueOffSet);
                                subShapeList.add(label);
                            }
                            Double negativeTotal = negativeTotalPerCategory.get(next.getKey());
                            if (negativeTotal == null)
                                negativeTotal = 0d;
                            else if (options.showStackSumValue) {
                                IShape label = generateStackValueLabel(options.stackSumValueFormatter.getFormattedValue(null, negativeTotal),
                                        lastBarTopPixel, yAxis.getTransformer().getPixelForValue(!baseLineValues.contains(next.getKey()) ? cumulativeTotal + negativeTotal : negativeTotal), false, isRotate1, yAxis.isInverted(), totalValueSpace);
                                subShapeList.add(label);
                            }
                            // The running total takes the side with the larger magnitude (ties
                            // pick positive), added for normal categories and replacing the total
                            // for cascade categories. Example: positive 4 and negative -2 add 4.
                            cumulativeTotal = baseLineValues.contains(next.getKey()) ? (-negativeTotal > positiveTotal ? negativeTotal : positiveTotal) : cumulativeTotal + (-negativeTotal > positiveTotal ? negativeTotal : positiveTotal);
                            // Value pixel at which the next connector line is drawn.
                            lastBarXPixel = yAxis.getTransformer().getPixelForValue(cumulativeTotal);
                        }

                        // For each later category: sum labels, then a connector from the previous
                        // category's edge to this one's at the previous running total. Example: A
                        // +10 gives a total of 10; B +4/-2 gets labels at 14 and 8 and a connector
                        // at 10, total 14; cascade C +12 gets a label at 12 and a connector at 14.
                        while (iterator.hasNext()) {
                            Map.Entry<Double, Integer> next1 = iterator.next();
                            AxisBase yAxis = chart.getYAxis(next1.getValue());
                            float nextBarTopPixel = xTransformer.getPixelForValue(next1.getKey());
                            Double positiveTotal = positiveTotalPerCategory.get(next1.getKey());
                            if (positiveTotal == null) {
                                positiveTotal = 0d;
                            } else if (options.showStackSumValue) {
                                String formattedValue = options.stackSumValueFormatter.getFormattedValue(null, positiveTotal);
                                float toPixelForValue = yAxis.getTransformer().getPixelForValue(!baseLineValues.contains(next1.getKey()) ? cumulativeTotal + positiveTotal : positiveTotal);
                                boolean inverted = yAxis.isInverted();
                                IShape label = generateStackValueLabel(formattedValue, nextBarTopPixel, toPixelForValue, true, isRotate1, inverted, valueOffSet);
                                subShapeList.add(label);
                            }
                            Double negativeTotal = negativeTotalPerCategory.get(next1.getKey());
                            if (negativeTotal == null)
                                negativeTotal = 0d;
                            else if (options.showStackSumValue) {
                                String formattedValue = options.stackSumValueFormatter.getFormattedValue(null, negativeTotal);
                                float toPixelForValue = yAxis.getTransformer().getPixelForValue(!baseLineValues.contains(next1.getKey()) ? cumulativeTotal + negativeTotal : negativeTotal);
                                boolean inverted = yAxis.isInverted();
                                IShape label = generateStackValueLabel(formattedValue, nextBarTopPixel, toPixelForValue, false, isRotate1, inverted, totalValueSpace);
                                subShapeList.add(label);
                            }
                            cumulativeTotal = baseLineValues.contains(next1.getKey()) ? (-negativeTotal > positiveTotal ? negativeTotal : positiveTotal) : cumulativeTotal + (-negativeTotal > positiveTotal ? negativeTotal : positiveTotal);
                            // Computed after the update but used only as the level of the next
                            // connector.
                            float yPixel = yAxis.getTransformer().getPixelForValue(cumulativeTotal);
                            LineShape lineShape = new LineShape();
                            if (isRotate1) {
                                lineShape.setStartX(lastBarXPixel);
                                lineShape.setEndX(lastBarXPixel);
                                lineShape.setStartY(lastBarTopPixel + barWidth1);
                                lineShape.setEndY(nextBarTopPixel - barWidth1);
                            } else {
                                lineShape.setStartX(lastBarTopPixel + barWidth1);
                                lineShape.setEndX(nextBarTopPixel - barWidth1);
                                lineShape.setStartY(lastBarXPixel);
                                lineShape.setEndY(lastBarXPixel);
                            }
                            lineShape.setColor(options.connectorLineColor);
                            lineShape.setStrokeWidth(options.connectorLineStrokeWidth);
                            connectorLines.add(lineShape);

                            lastBarXPixel = yPixel;
                            lastBarTopPixel = nextBarTopPixel;
                        }
                        }
                        // Sum labels are appended after all connector lines, into the same
                        // sub-shape list.
                        connectorLines.addAll(subShapeList);
                    }
                }catch (Exception e)
                {
                    // Any failure is logged, and the shapes built up to that point are still
                    // returned below.
                    Log.e("generating bar series", String.valueOf(e.getMessage()), e);
                }

                   plotSeries.setShapeList(waterfallSeries);
                    plotSeries.setSubShapes(connectorLines);
                    return plotSeries;
            }
            plotSeries.setShapeList(waterfallSeries);
        return plotSeries;

    }

    /**
     * barTopPixel is the category pixel and barXPixel the value pixel. A positive total on a
     * normal axis, or a negative total on an inverted axis, goes beyond the bar end with the
     * anchor on the near side; other totals go the opposite way.
     */
    private static IShape generateStackValueLabel(String value, float barTopPixel, float barXPixel, boolean isFormatPositive, boolean isRotate, boolean isRangeAxisInverted, float spaceAbovePositiveValue) {

       MPPointF anchor = MPPointF.getInstance();

        if (!isRotate) {
            if ((!isRangeAxisInverted && isFormatPositive) || (isRangeAxisInverted && !isFormatPositive)) {
                barXPixel -= spaceAbovePositiveValue;
                anchor.x = 0.5f;
                anchor.y = 1.0f;
            } else {
                barXPixel += spaceAbovePositiveValue;
                anchor.x = 0.5f;
                anchor.y = 0.f;
            }
        } else {
            // Swaps through the sum: with category c and value v, barXPixel becomes c and temp1
            // becomes v, so the label x ends up as v minus or plus the space and the label y as c.
            float temp = barTopPixel + barXPixel;
            barXPixel  =  temp - barXPixel;
            float temp1 = temp - barXPixel;
            if ((!isRangeAxisInverted && isFormatPositive) || (isRangeAxisInverted && !isFormatPositive)) {
                barTopPixel = temp1 - spaceAbovePositiveValue;
                anchor.x = 1.0f;
            } else {
                barTopPixel = temp1 + spaceAbovePositiveValue;
                anchor.x = 0.0f;
            }
            anchor.y = 0.5f;
        }
        // Uses LABEL_PAINT as the caller last styled it; the anchor is returned to its pool once
        // the shape exists.
        TextShape pathShapes = TextShapeGenerator.generateShapeForTextAt(value, barTopPixel, barXPixel, anchor, 0, Float.NaN, LABEL_PAINT);
        MPPointF.recycleInstance(anchor);
        return pathShapes;

    }

    /**
     * Linear search by axis index, returning null when no axis matches.
     */
    private static YAxis getAxisForAxisIndex(List<YAxis> axes, int axisIndex) {
        for (YAxis axis : axes) {
            if (axis.getAxisIndex() == axisIndex) {
                return axis;
            }
        }
        return null;
    }

    /**
     * isHorizontal receives the chart's rotation flag. Both branches read LABEL_BOUND, so the
     * caller must measure formattedValue into it first.
     */
    public static TextShape generateLabelForBar(ZChart chart, DataSet dataSet, boolean inverted, boolean isHorizontal, BarShape currentBar, Double barValue, String formattedValue, float defaultOffset, ViewPortHandler viewPortHandler) {
        WaterFallPlotOptions plotOptions = (WaterFallPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.WATERFALL);
        return plotOptions.isDrawValueAboveBar() ? generateLabelOutside(dataSet, inverted, isHorizontal, currentBar, barValue, formattedValue, defaultOffset, viewPortHandler)
                : generateLabelInside(dataSet, inverted, isHorizontal, currentBar, barValue, formattedValue, defaultOffset, viewPortHandler);
    }

    /**
     * A value of zero goes to the same side as positive values, for both axis directions.
     */
    private static TextShape generateLabelOutside(DataSet dataSet, boolean inverted, boolean isHorizontal, BarShape barShape, Double value, String formattedValue, float offset, ViewPortHandler viewPortHandler) {

        List<Object> textList = new ArrayList<>(1);
        float textSize = dataSet.getValueTextSize();
        TextShape mainValueLabel;
        float x, y;
        MPPointF anchor;
        if (!isHorizontal) {
            // Positive values on a normal axis put the label above the bar's top edge with a
            // bottom-center anchor; other values put it below the bottom edge with a top-center
            // anchor.
            if ((!inverted && value >= 0) || (inverted && value <= 0)) {
                y = barShape.getY() - offset;
                x = barShape.centerX();
                anchor = new MPPointF(0.5f, 1.0f);
            } else {
                y = barShape.getY() + barShape.getHeight() + offset;
                x = barShape.centerX();
                anchor = new MPPointF(0.5f, 0.0f);
            }
        } else {
            // Rotated case: the same choice made along x, to the left of the bar or beyond its
            // right edge, centered vertically.
            if ((!inverted && value >= 0) || (inverted && value <= 0)) {
                x = barShape.getX() - offset;
                y = barShape.centerY();
                anchor = new MPPointF(1.0f, 0.5f);
            } else {
                x = barShape.getX() + barShape.getWidth() + offset;
                y = barShape.centerY();
                anchor = new MPPointF(0.0f, 0.5f);
            }
        }

        // Passes the measured text width with the anchor, then overrides rotation and style with
        // the data set's value text settings.
        mainValueLabel = generateDataLabelsWithinViewPort(formattedValue, x, y, anchor, 0, LABEL_BOUND.width(), LABEL_PAINT, viewPortHandler, isHorizontal);
        mainValueLabel.setRotationAngle(0);
        mainValueLabel.setTextSize(textSize);
        mainValueLabel.setTypeface(dataSet.getValueTypeface());
        mainValueLabel.setColor(dataSet.getValueTextColor());

        return mainValueLabel;
    }

    /**
     * Places the label inside the bar near one of its edges, and falls back to
     * generateLabelOutside when the bar is too short along the value direction.
     */
    private static TextShape generateLabelInside(DataSet dataSet, boolean inverted, boolean isHorizontal, BarShape barShape, Double value, String formattedValue, float offset, ViewPortHandler viewPortHandler) {
        List<Object> textList = new ArrayList<>(1);
        float textSize = dataSet.getValueTextSize();
        TextShape mainValueLabel;
        float x, y;
        float textWidth = LABEL_BOUND.width();
        float textHeight = LABEL_BOUND.height();
        MPPointF anchor;
        float angle = 0;
        // LABEL_SIZE receives the text box size for the given angle, which is fixed at 0 here.
        Utils.getSizeOfRotatedRectangleByDegrees(textWidth, textHeight, angle, LABEL_SIZE);
        // labels that do not fit inside the bar are drawn outside
        if (!isHorizontal) {
            // Example: label height 14 with offset 10 needs 24 px, so a 30 px bar keeps the label
            // inside while a 20 px bar sends it outside.
            float barHeight = Math.abs(barShape.getHeight());
            if (barHeight < LABEL_SIZE.height + offset) {
                return generateLabelOutside(dataSet, inverted, isHorizontal, barShape, value, formattedValue, offset, viewPortHandler);
            }
        } else {
            float barWidth = Math.abs(barShape.getWidth());
            if (barWidth < LABEL_SIZE.width + offset) {
                return generateLabelOutside(dataSet, inverted, isHorizontal, barShape, value, formattedValue, offset, viewPortHandler);
            }
        }

        if (!isHorizontal) {
            // Strictly positive values put the label just inside the top edge with a top anchor;
            // zero uses the other branch, unlike in generateLabelOutside.
            if ((!inverted && value > 0) || (inverted && value < 0)) {
                y = barShape.getY() + offset;
                x = barShape.centerX();
                anchor = new MPPointF(0.5f, 0.0f);
            } else {
                y = barShape.getY() + barShape.getHeight() - offset;
                x = barShape.centerX();
                anchor = new MPPointF(0.5f, 1.0f);
            }
        } else {
            if ((!inverted && value > 0) || (inverted && value < 0)) {
                x = barShape.getX() + offset;
                y = barShape.centerY();
                anchor = new MPPointF(0.0f, 0.5f);
            } else {
                x = barShape.getX() + barShape.getWidth() - offset;
                y = barShape.centerY();
                anchor = new MPPointF(1.0f, 0.5f);
            }
        }

        mainValueLabel = generateDataLabelsWithinViewPort(formattedValue, x, y, anchor, 0, LABEL_BOUND.width(), LABEL_PAINT, viewPortHandler, isHorizontal);
        mainValueLabel.setRotationAngle(angle);
        mainValueLabel.setTextSize(textSize);
        mainValueLabel.setTypeface(dataSet.getValueTypeface());
        mainValueLabel.setColor(dataSet.getValueTextColor());

        return mainValueLabel;
    }

    /**
     * Builds colored bands along a bar from a list of levels stored in the entry's object data,
     * using bar plot options and the bar data set option, and replaces the bar's level markers. It
     * returns early when there is no data set option, no configured index, or no data at that
     * index.
     */
    private static void updateWithLevelMarkerShapes(ZChart chart, DataSet dataSet, BarShape currentBar) {
        BarPlotOptions options = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BAR);
        if (dataSet.getDataSetOption() == null) {
            return;
        }
        BarDataSetOption dsOption = (BarDataSetOption) dataSet.getDataSetOption();
        double yMin;
        double maxY;
        int index = options.levelMarkerDataIndex;
        if (index == -1) {
            return;
        }
        Entry entry = (Entry) currentBar.getData();
        if (entry.objectData == null || entry.objectData.isEmpty() ||
                (entry.objectData.size() - 1 < index ||
                        entry.objectData.get(index) == null)) {
            return;
        }
        // The object at the index must be a List of Double; the first and last levels are read
        // below, so an empty list throws.
        List<Double> markerLevels = (List<Double>) entry.objectData.get(index);
        // The band start is 0 for stacks, otherwise the chart baseline value, or 0 when there is
        // none.
        yMin = options.isStack ? 0 : (chart.getBaseLine() != null ? chart.getBaseLine().value : 0);
        float markerWidth = options.levelMarkerWidth / 2f;
        boolean isRotate = chart.isRotated();
        Transformer xTransformer = chart.getXTransformer();
        Transformer yTransformer = chart.getYTransformer(dataSet.getAxisIndex());
        List<BarShape> shapes = new ArrayList<>();
        int levelColorIndex = 0;
        double prevY;
        double firstY = markerLevels.get(0);
        prevY = firstY;
        maxY = markerLevels.get(markerLevels.size() - 1);
        // A leading band from the baseline to the first level is added when the first level lies
        // between zero and the last level. Example: levels [2, 5, 9] with yMin 0 give bands 0–2,
        // 2–5 and 5–9, each taking the next color.
        if (((prevY > maxY && prevY < 0) ||
                (prevY < maxY && prevY > 0))) {
            double y2 = Math.min(0, yMin);
            // Colors are consumed in order, one per band, so the array needs as many entries as
            // bands produced.
            int color = dsOption.getLevelMarkerColors()[levelColorIndex];
            float mBarRect_left = xTransformer.getPixelForValue(entry.getX() - markerWidth);
            float mBarRect_top = yTransformer.getPixelForValue(prevY);
            float mBarRect_bottom = yTransformer.getPixelForValue(y2);
            float mBarRect_right = xTransformer.getPixelForValue(entry.getX() + markerWidth);

            // Normalizes so left is not greater than right and top is not greater than bottom.
            if (mBarRect_left > mBarRect_right) {
                float temp = mBarRect_left + mBarRect_right;
                mBarRect_right = temp - mBarRect_right;
                mBarRect_left = temp - mBarRect_right;
            }
            if (mBarRect_bottom < mBarRect_top) {
                float temp = mBarRect_bottom + mBarRect_top;
                mBarRect_top = temp - mBarRect_top;
                mBarRect_bottom = temp - mBarRect_top;
            }

            // Role swap: after this, top/bottom hold the x-pixel edges and left/right hold the
            // y-pixel edges, so width is the value extent and height is the category extent.
            float top = mBarRect_left;
            float bottom = mBarRect_right;
            mBarRect_left = mBarRect_top;
            mBarRect_right = mBarRect_bottom;
            mBarRect_top = top;
            mBarRect_bottom = bottom;
            float width = mBarRect_right - mBarRect_left;
            float height = mBarRect_bottom - mBarRect_top;

            BarShape shape = new BarShape();
            // On rotated charts value pixels run horizontally, so value extent becomes the width;
            // otherwise the category extent becomes the width.
            if (isRotate) {
                shape.setX(mBarRect_left);
                shape.setY(mBarRect_top);
                shape.setWidth(width);
                shape.setHeight(height);
            } else {
                shape.setX(mBarRect_top);
                shape.setY(mBarRect_left);
                shape.setWidth(height);
                shape.setHeight(width);
            }

            shape.setLabel("levelMarker");
            shape.setColor(color);
            shapes.add(shape);

            levelColorIndex += 1;
        }
        // One band between each pair of consecutive levels, from the previous level to the current
        // one.
        for (int j = 1; j < markerLevels.size(); j++) {
            double y = markerLevels.get(j);
            int color = dsOption.getLevelMarkerColors()[levelColorIndex];
            float mBarRect_left = xTransformer.getPixelForValue(entry.getX() - markerWidth);
            float mBarRect_top = yTransformer.getPixelForValue(y);
            float mBarRect_bottom = yTransformer.getPixelForValue(prevY);
            float mBarRect_right = xTransformer.getPixelForValue(entry.getX() + markerWidth);

            if (mBarRect_left > mBarRect_right) {
                float temp = mBarRect_left + mBarRect_right;
                mBarRect_right = temp - mBarRect_right;
                mBarRect_left = temp - mBarRect_right;
            }
            if (mBarRect_bottom < mBarRect_top) {
                float temp = mBarRect_bottom + mBarRect_top;
                mBarRect_top = temp - mBarRect_top;
                mBarRect_bottom = temp - mBarRect_top;
            }

            float top = mBarRect_left;
            float bottom = mBarRect_right;
            mBarRect_left = mBarRect_top;
            mBarRect_right = mBarRect_bottom;
            mBarRect_top = top;
            mBarRect_bottom = bottom;
            float width = mBarRect_right - mBarRect_left;
            float height = mBarRect_bottom - mBarRect_top;

            BarShape shape = new BarShape();
            if (isRotate) {
                shape.setX(mBarRect_left);
                shape.setY(mBarRect_top);
                shape.setWidth(width);
                shape.setHeight(height);
            } else {
                shape.setX(mBarRect_top);
                shape.setY(mBarRect_left);
                shape.setWidth(height);
                shape.setHeight(width);
            }

            shape.setLabel("levelMarker");
            shape.setColor(color);
            shapes.add(shape);

            levelColorIndex += 1;
            prevY = y;
        }
        // A trailing band from the last level back to the zero side is added when the last level
        // lies between the first level and zero. Example: first -10 and last -3 give a band from
        // -3 to min(0, yMin).
        if ((maxY > firstY && maxY < 0) ||
                (maxY < firstY && maxY > 0)) {
            double y2 = maxY > firstY && maxY < 0 ? Math.min(0, yMin) : Math.max(0, yMin);
            int color = dsOption.getLevelMarkerColors()[levelColorIndex];
            float mBarRect_left = xTransformer.getPixelForValue(entry.getX() - markerWidth);
            float mBarRect_top = yTransformer.getPixelForValue(y2);
            float mBarRect_bottom = yTransformer.getPixelForValue(maxY);
            float mBarRect_right = xTransformer.getPixelForValue(entry.getX() + markerWidth);

            if (mBarRect_left > mBarRect_right) {
                float temp = mBarRect_left + mBarRect_right;
                mBarRect_right = temp - mBarRect_right;
                mBarRect_left = temp - mBarRect_right;
            }
            if (mBarRect_bottom < mBarRect_top) {
                float temp = mBarRect_bottom + mBarRect_top;
                mBarRect_top = temp - mBarRect_top;
                mBarRect_bottom = temp - mBarRect_top;
            }

            float top = mBarRect_left;
            float bottom = mBarRect_right;
            mBarRect_left = mBarRect_top;
            mBarRect_right = mBarRect_bottom;
            mBarRect_top = top;
            mBarRect_bottom = bottom;
            float width = mBarRect_right - mBarRect_left;
            float height = mBarRect_bottom - mBarRect_top;

            BarShape shape = new BarShape();
            if (isRotate) {
                shape.setX(mBarRect_left);
                shape.setY(mBarRect_top);
                shape.setWidth(width);
                shape.setHeight(height);
            } else {
                shape.setX(mBarRect_top);
                shape.setY(mBarRect_left);
                shape.setWidth(height);
                shape.setHeight(width);
            }

            shape.setLabel("levelMarker");
            shape.setColor(color);
            shapes.add(shape);
        }
        // Replaces any level markers the bar already had.
        currentBar.setLevelMarkerShapes(shapes);
    }

    /**
     * Adds a target marker at the entry's x and a target value read from its object data, after
     * the same early returns as the level markers.
     */
    private static void updateWithTargetMarkerShape(ZChart chart, DataSet dataSet, BarShape currentBar) {
        BarPlotOptions options = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BAR);
        if (dataSet.getDataSetOption() == null) {
            return;
        }
        BarDataSetOption dsOption = (BarDataSetOption) dataSet.getDataSetOption();
        int index = options.targetMarkerDataIndex;
        if (index == -1) {
            return;
        }
        Entry entry = (Entry) currentBar.getData();
        if (entry.objectData == null || entry.objectData.isEmpty() ||
                (entry.objectData.size() - 1 < index ||
                        entry.objectData.get(index) == null)) {
            return;
        }
        // The object at the index must be a Double.
        Double yVal = (Double) entry.objectData.get(index);
        Transformer xTransformer = chart.getXTransformer();
        Transformer yTransformer = chart.getYTransformer(dataSet.getAxisIndex());

        float x = xTransformer.getPixelForValue(entry.getX());
        float y = yTransformer.getPixelForValue(yVal.floatValue());
        // On rotated charts the pixel coordinates are swapped and the marker is created with a 90
        // degree angle.
        MarkerShape markerSeries = chart.isRotated() ? MarkerShapeCreator.createMarker(dsOption.getTargetMarkerProperties(), y, x, 90) : MarkerShapeCreator.createMarker(dsOption.getTargetMarkerProperties(), x, y, 0);
        // Appends to the list from getSubShapes, creating one when it is null, and sets the list
        // back on the bar.
        List<IShape> shapeList = currentBar.getSubShapes();
        if (shapeList == null) {
            shapeList = new ArrayList<>();
        }
        shapeList.add(markerSeries);
        currentBar.setSubShapes(shapeList);

    }
}
