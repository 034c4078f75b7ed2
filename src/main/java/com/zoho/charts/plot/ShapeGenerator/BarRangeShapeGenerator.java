/*
 * Builds the drawable shapes for bar-range and box-plot charts: one bar per entry spanning its
 * high and low values, plus optional whisker lines, box-plot median lines and value labels.
 * generatePlotShapes stores the bar-range result on the chart's plot object. generatePlotSeries
 * reads the chart's precomputed final y data per axis and data set and maps values to pixels
 * through the x and y transformers. It puts bars in the series' shape list and labels in its
 * sub-shapes, and puts whiskers and medians on the plot object. The label helpers place a
 * TextShape inside, outside or at the centre of a rectangle, depending on rotation, axis inversion
 * and value sign. They all read one static Paint, Rect, FSize and RectF, so the paint must be set
 * up for the current data set before any label is built.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.AxisChartDataSetOption;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.BarRangePlotOption;
import com.zoho.charts.plot.plotdata.BoxPlotOptions;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.BarRangePlotObject;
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
import java.util.Set;

/**
 * Every method is static and the only state is the static scratch objects below;
 * generateDataLabelsWithinViewPort, called by the label helpers, comes from the TextShapeGenerator
 * parent.
 */
public class BarRangeShapeGenerator extends TextShapeGenerator {

    /**
     * Shared paint for every label. generatePlotSeries sets its text size, colour and typeface per
     * data set, and the label helpers measure and style text with whatever values it last
     * received.
     */
    private static final Paint LABEL_PAINT = new Paint();
    /**
     * Receives the measured bounds of the label text on each helper call; its width is passed on
     * with the label position, so it is read before the next measurement overwrites it.
     */
    private static final Rect LABEL_BOUND = new Rect();
    /**
     * Output buffer for Utils.getSizeOfRotatedRectangleByDegrees; generateLabelInside compares its
     * height or width against the bar to decide whether the text fits.
     */
    private static final FSize LABEL_SIZE = FSize.getInstance(0, 0);
    /**
     * Single rectangle reused as the anchor area of every label. Each caller fills it and passes
     * it straight to a helper, which reads it at once, so the next label can overwrite it.
     */
    private static final RectF LABEL_RECT = new RectF();


    /**
     * Entry point for bar-range charts: builds the series for BAR_RANGE and stores it on that
     * type's plot object, which must be a BarRangePlotObject or the cast fails.
     */
    public static void generatePlotShapes(final ZChart chart) {
        BarRangePlotObject barRangePlotObject = (BarRangePlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR_RANGE);
        barRangePlotObject.setBarRangePlotSeries(generatePlotSeries(chart, ZChart.ChartType.BAR_RANGE));
    }

    /**
     * Builds the series for the given chart type, BAR_RANGE or BOXPLOT. The plot object and
     * options registered for that type must be a BarRangePlotObject and a BarRangePlotOption; for
     * BOXPLOT they must also be a BoxPlotObject and BoxPlotOptions. Returns a series with an empty
     * shape list when no data set of the type is both non-empty and visible.
     */
    public static PlotSeries generatePlotSeries(final ZChart chart, ZChart.ChartType chartType) {
        BarRangePlotObject plotObject = (BarRangePlotObject) chart.getPlotObjects().get(chartType);
        BarRangePlotOption plotOptions = (BarRangePlotOption) chart.getPlotOptions().get(chartType);
        BoxPlotOptions boxPlotOptions = null;
        // Box-plot-only behaviour (median lines, no range-difference label) is chosen by testing
        // boxPlotOptions against null further down.
        if(chartType == ZChart.ChartType.BOXPLOT){
            boxPlotOptions = (BoxPlotOptions) plotOptions;
        }
        // Only data sets of the requested chart type count for the visibility check below.
        List<DataSet> dataSetByType = chart.getData().getDataSetByType(chartType);
        PlotSeries plotSeries = new PlotSeries();
        boolean hasDataSetWithoutEmptyAndHidden = false;
        for (DataSet dataSet : dataSetByType) {
            if (dataSet.isNotEmptyAndVisible()) {
                hasDataSetWithoutEmptyAndHidden = true;
                break;
            }
        }
        // Returns early so that the transformers and option values below are only read when
        // something will be drawn.
        if (!hasDataSetWithoutEmptyAndHidden) {
            plotSeries.setShapeList(new ArrayList<>());
            return plotSeries;
        }

        Transformer transformer = chart.getXTransformer();
        ArrayList<IShape> shapes = new ArrayList<>();
        ArrayList<LineShape> medianShapes = new ArrayList<>();
        ArrayList<WhiskerShape> whiskersShapes = new ArrayList<>();
        Entry entry;
        Transformer yTransformer;
        boolean rotated = chart.isRotated();
        // Values already resolved for plotting, looked up by axis index, then data set index, then
        // entry index; each array holds x, high and low at positions 0, 1 and 2.
        HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYDataValues = chart.getFinalYDataValues();

        // Every label produced for any data set of this type is collected here and becomes the
        // series' sub-shapes.
        ArrayList<IShape> subShapes = new ArrayList<>();

        // Used in place of a missing (NaN) high or low value; 0 when the chart has no baseline.
        double baseLineValue = chart.getBaseLine() != null ? chart.getBaseLine().value : 0;
        // Declared outside the loops and reassigned per entry; only the lists they are added to
        // keep every instance.
        LineShape medianShape = null;
        WhiskerShape maxWhiskersShape = null;
        WhiskerShape minWhiskersShape = null;
        // Half the bar width in x-axis domain units; each bar spans xValue minus to plus this.
        // Example: fBarWidth 0.8 at x = 3 gives a bar from 2.6 to 3.4.
        float halfBarWidth = plotOptions.fBarWidth / 2f;
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        // Gap in pixels between a label and the edge it is placed against.
        final float labelOffset = Utils.convertDpToPixel(4f);

        // The body returns after the first visible, non-empty data set. The inner loop over every
        // data set index does the per-data-set work, so the whisker settings computed here apply
        // to all of them.
        for (DataSet set : dataSetByType) {

            if (!set.isNotEmptyAndVisible())
                continue;

            boolean isMaxWhiskerHasData;
            boolean isMinWhiskersHasData;
            // A whisker is drawn only when whiskers are enabled and its value column index is not
            // negative.
            isMaxWhiskerHasData = plotOptions.isWhiskersEnabled && plotOptions.maxWhiskersDataIndex >= 0;
            isMinWhiskersHasData = plotOptions.isWhiskersEnabled && plotOptions.minWhiskersDataIndex >= 0;
            // Overlaid whiskers are drawn only when both min and max whiskers have data
            if (plotOptions.whiskerShowOn == BarRangePlotOption.ShowType.OVERLAY) {
                if (!(isMaxWhiskerHasData && isMinWhiskersHasData)) {
                    isMaxWhiskerHasData = false;
                    isMinWhiskersHasData = false;
                }
            }
            // With TOP, the label of the larger value uses outside placement and the smaller
            // value's label uses inside placement; otherwise the two swap, see
            // generateLabelForBar.
            boolean isLabelTop = plotOptions.labelPosition == BarPlotOptions.LabelPosition.TOP;
            // Half the whisker's length in pixels: the pixel size of one domain unit times the bar
            // slot (width plus space) times half the band width. Example: 100 pixels per unit, bar
            // width 0.6, space 0.4 and band width 0.5 give 100 * 1.0 * 0.25 = 25, so each whisker
            // spans 50 pixels.
            float whiskersWidth = transformer.getPixelRangeForDomainValue(1) * (plotOptions.fBarWidth + plotOptions.fBarSpace) * (plotOptions.whiskersBandWidth / 2f);
            // Overlaid whiskers connect to medianPixel instead of to the bar ends.
            boolean isOverlayedWhiskers = (isMaxWhiskerHasData || isMinWhiskersHasData) && plotOptions.whiskerShowOn == BarRangePlotOption.ShowType.OVERLAY;

            // Walks data sets by index because j is also the key into the final y data for the
            // axis.
            for (int j = 0; j < chart.getData().getDataSetCount(); j++) {
                DataSet dataSet = chart.getData().getDataSetByIndex(j);
                // Other chart types and empty or hidden sets are skipped, matching the visibility
                // test above.
                if (dataSet.chartType != chartType) continue;
                if (dataSet.isEmptyOrHidden()) continue;
                boolean isDrawValuesEnabled = dataSet.isDrawValuesEnabled();
                boolean isInverted = chart.isInverted(dataSet.getAxisIndex());
                // Set per data set so that every label built for it uses its text size, colour and
                // typeface.
                Paint paint = LABEL_PAINT;
                paint.setTextSize(dataSet.getValueTextSize());
                paint.setColor(dataSet.getValueTextColor());
                paint.setTypeface(dataSet.getValueTypeface());
                if (dataSet.isVisible()) {
                    yTransformer = chart.getYTransformer(dataSet.getAxisIndex());
                    HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> final_datas = finalYDataValues;
                    LinkedHashMap<Integer, double[]> FinalDataEntrys = final_datas.get(dataSet.getAxisIndex()).get(j);
                    // A data set with no final values on its axis produces no shapes.
                    if (FinalDataEntrys == null) continue;
                    ValueFormatter valueFormatter = dataSet.getValueFormatter();
                    // A data set's option may supply a custom renderer for its bars.
                    AxisChartDataSetOption option = (AxisChartDataSetOption) dataSet.getDataSetOption();
                    IShapeRenderer iShapeRenderer = null;
                    if (option != null)
                        iShapeRenderer = option.shapeRenderer;
                    RectF contentRect = viewPortHandler.getContentRect();
                    // SHOW_ALL adds labels as generated; any other mode runs them through
                    // ScreenPxMapper and may drop them, and ALIGN also asks for alignment checks.
                    boolean skipLabelIfNotAligned = (chart.getDataLabelRenderingMode() != SingleChart.DataLabelRenderingMode.SHOW_ALL);
                    boolean checkAlignment = (chart.getDataLabelRenderingMode() == SingleChart.DataLabelRenderingMode.ALIGN);
                    for (int key : FinalDataEntrys.keySet()) {
                        double[] values = FinalDataEntrys.get(key);
                        // Only non-negative keys are looked up as entries; other keys are ignored.
                        if (key >= 0) {
                            entry = dataSet.getEntryForIndex(key);
                            double xValue = values[0];
                            if (entry != null) {
                                // An entry without a resolved x value is not drawn at all.
                                if (Double.isNaN(xValue)) continue;
                                float left = transformer.getPixelForValue(xValue - halfBarWidth);
                                float right = transformer.getPixelForValue(xValue + halfBarWidth);
                                // A reversed x axis maps the lower domain value to the larger
                                // pixel; swapping keeps left <= right, so width is never negative.
                                if (left > right) {
                                    float temp = left;
                                    left = right;
                                    right = temp;
                                }
                                float width = right - left;
                                BarShape shape = new BarShape();
                                double highValue = values[1];
                                double lowValue = values[2];
                                float MaxpixelValue;
                                float yBasePixel;
                                float medianPixel = 0;

                                // If either end is missing it is replaced by the baseline value
                                // and only its pixel is computed. Bar bounds, colour and value
                                // labels are set only in the else branch, while the median and
                                // whiskers below still use these pixels.
                                if(Double.isNaN(highValue) || Double.isNaN(lowValue)){
                                    if (Double.isNaN(highValue)) {
                                        highValue = baseLineValue;
                                    }
                                    MaxpixelValue = yTransformer.getPixelForValue(highValue);
                                    if (Double.isNaN(lowValue)) {
                                        lowValue = baseLineValue;
                                    }
                                     yBasePixel = yTransformer.getPixelForValue(lowValue);
                                } else {
                                    MaxpixelValue = yTransformer.getPixelForValue(highValue);
                                    yBasePixel = yTransformer.getPixelForValue(lowValue);
                                    float barStart;
                                    float barEnd;
                                    // Pixel order follows the axis direction, so the smaller pixel
                                    // becomes the bar's start whichever value is higher. Example:
                                    // high at pixel 80 and low at 300 give barStart 80 and height
                                    // 220.
                                    if (yBasePixel < MaxpixelValue) {
                                        barStart = yBasePixel;
                                        barEnd = MaxpixelValue;
                                    } else {
                                        barStart = MaxpixelValue;
                                        barEnd = yBasePixel;
                                    }
                                    float height = barEnd - barStart;
                                    // Because width is not negative after the swap, these reduce
                                    // to left and left + width.
                                    float xAxisStart = width < 0 ? left + width : left;
                                    float xAxisEnd = width < 0 ? left : left + width;
                                    // Entries whose whole x span lies outside the content area are
                                    // skipped, along with their median, whiskers and labels. On a
                                    // rotated chart the x axis runs vertically, so the top and
                                    // bottom bounds are checked instead.
                                    if (rotated) {
                                        if (!viewPortHandler.isInBoundsTop(xAxisEnd) || !viewPortHandler.isInBoundsBottom(xAxisStart))
                                            continue;
                                    } else {
                                        if (!viewPortHandler.isInBoundsLeft(xAxisEnd) || !viewPortHandler.isInBoundsRight(xAxisStart))
                                            continue;
                                    }
                                    // On a rotated chart the value axis is horizontal, so the
                                    // value extent becomes the shape's x and width and the x
                                    // extent becomes its y and height.
                                    if (rotated) {
                                        shape.setX(barStart);
                                        shape.setY(left);
                                        shape.setWidth(height);
                                        shape.setHeight(width);
                                    } else {
                                        shape.setX(left);
                                        shape.setY(barStart);
                                        shape.setWidth(width);
                                        shape.setHeight(height);
                                    }
                                    shape.setLabel("bar");
                                    shape.setData(entry);
                                    // The colour is resolved by the chart per data set and entry.
                                    shape.setColor(chart.getColor(dataSet, entry));

                                    if (isDrawValuesEnabled) {
                                        // The single difference label applies to bar range only;
                                        // box plots always take the per-end labels.
                                        if (plotOptions.isDrawRangeDifferenceValue && boxPlotOptions == null) {
                                            // The span is shown as a positive amount whichever of
                                            // high and low is larger. Example: high 40 and low 15
                                            // give 25.
                                            double maxValue = Math.max(highValue, lowValue);
                                            double minValue = Math.min(highValue, lowValue);
                                            double difference = maxValue - minValue;
                                            String differenceValueLabel = valueFormatter.getFormattedValue(entry, difference);
                                            if (differenceValueLabel != null) {
                                                // Rotated: the right half of the bar, so rect.left,
                                                // used by the centre label, is the bar's horizontal
                                                // middle. Not rotated: the top half, so rect.bottom
                                                // is its vertical middle. Example: a bar at x 100, y
                                                // 50, 40 wide and 200 high gives the label point
                                                // (120, 150), the bar's centre.
                                                RectF rect = LABEL_RECT;
                                                rect.left = shape.getX() + shape.getWidth() / 2;
                                                rect.top = shape.getY();
                                                rect.right = shape.getX() + shape.getWidth();
                                                rect.bottom = shape.getY() + shape.getHeight();
                                                if (!rotated) {
                                                    rect.bottom = shape.getY() + shape.getHeight() / 2;
                                                    rect.left = shape.getX();
                                                }
                                                TextShape textShape = generateCenterLabelForBar(isInverted, rotated, rect, difference, differenceValueLabel, viewPortHandler);
                                                // When labels may be skipped, this one is kept only
                                                // if the positioning call returns a shape.
                                                if (skipLabelIfNotAligned) {
                                                    TextShape positionedShape = ScreenPxMapper.stepAndPositionForBar(textShape, contentRect, 2, false, checkAlignment);
                                                    if (positionedShape != null) {
                                                        subShapes.add(textShape);
                                                    }
                                                } else {
                                                    subShapes.add(textShape);
                                                }
                                            }
                                        } else {
                                            // Labels are built for the larger and smaller of the
                                            // two values, not for high and low as stored.
                                            double maxValue = Math.max(highValue, lowValue);
                                            double minValue = Math.min(highValue, lowValue);
                                            // Separate point instances are passed for the max and
                                            // min label anchors.
                                            MPPointF pos = MPPointF.getInstance();
                                            MPPointF lowLabelPos = MPPointF.getInstance();
                                            String maxDataValueLabel = valueFormatter.getFormattedValue(entry, maxValue);
                                            TextShape textShapeMax = null;
                                            if (maxDataValueLabel != null) {
                                                // The max label's rect is the bar exactly as drawn.
                                                RectF rect = LABEL_RECT;
                                                rect.left = shape.getX();
                                                rect.top = shape.getY();
                                                rect.right = shape.getX() + shape.getWidth();
                                                rect.bottom = shape.getY() + shape.getHeight();
                                                textShapeMax = generateLabelForBar(isInverted, rotated, rect, maxValue, maxDataValueLabel, labelOffset, isLabelTop, true, viewPortHandler);
                                            }
                                            String minDataValueLabel = valueFormatter.getFormattedValue(entry, minValue);
                                            TextShape textShapeMin = null;
                                            if (minDataValueLabel != null) {
                                                // The min label reuses the shared rect with its
                                                // edges swapped: top holds the bar's bottom edge and
                                                // left its right edge, so placement measured from
                                                // rect.top or rect.left starts at the other end of
                                                // the bar. The max label was already built from the
                                                // earlier contents, so overwriting them does not
                                                // affect it.
                                                RectF rect = LABEL_RECT;
                                                rect.right = shape.getX();
                                                rect.bottom = shape.getY();
                                                rect.left = shape.getX() + shape.getWidth();
                                                rect.top = shape.getY() + shape.getHeight();
                                                // checkBoundaryConstraint is true here, so inside
                                                // placement falls back to outside when the bar is
                                                // shorter than the text plus padding.
                                                textShapeMin = generateLabelForBar(isInverted, rotated, rect, minValue, minDataValueLabel, labelOffset, !isLabelTop, true, viewPortHandler);
                                            }
                                            if (skipLabelIfNotAligned) {
                                                // An entry already marked as skipped gets no end
                                                // labels.
                                                if (!ScreenPxMapper.isLabelSkippedForData(dataSet, entry)) {
                                                    // Offsets stored per entry under the keys y and y0
                                                    // let a later pass place labels at the same spot
                                                    // relative to their anchor without repeating the
                                                    // positioning.
                                                    Point maxLabelShift = ScreenPxMapper.getLabelOffsetForBoxPlotLabels(dataSet, entry, "y");
                                                    Point minLabelShift = ScreenPxMapper.getLabelOffsetForBoxPlotLabels(dataSet, entry, "y0");
                                                    // Anchors are the bar's left pixel paired with the
                                                    // high and low value pixels, turned into screen x
                                                    // and y for the current rotation.
                                                    MPPointF maxLabelPos = Utils.getXYPixelForChart(chart.isRotated(), pos, left, MaxpixelValue);
                                                    MPPointF minLabelPos = Utils.getXYPixelForChart(chart.isRotated(), lowLabelPos, left, yBasePixel);
                                                    // If either offset was stored, each label that has
                                                    // both text and a stored offset is placed from it; a
                                                    // label without a stored offset is dropped.
                                                    if (maxLabelShift != null || minLabelShift != null) {
                                                        if (textShapeMax != null && maxLabelShift != null) {
                                                            textShapeMax.setX((float) (maxLabelPos.x + maxLabelShift.x));
                                                            textShapeMax.setY((float) (maxLabelPos.y + maxLabelShift.y));
                                                            subShapes.add(textShapeMax);
                                                        }
                                                        Utils.getXYPixelForChart(chart.isRotated(), minLabelPos, left, yBasePixel);
                                                        if (textShapeMin != null && minLabelShift != null) {
                                                            textShapeMin.setX((float) (minLabelPos.x + minLabelShift.x));
                                                            textShapeMin.setY((float) (minLabelPos.y + minLabelShift.y));
                                                            subShapes.add(textShapeMin);
                                                        }
                                                    } else {
                                                        // No stored offsets: each label is positioned. If
                                                        // either one cannot be placed, the entry is marked
                                                        // skipped and neither label is added; otherwise both
                                                        // offsets are stored for reuse.
                                                        boolean hasMax = textShapeMax != null;
                                                        boolean hasMin = textShapeMin != null;
                                                        if (hasMax)
                                                            textShapeMax = ScreenPxMapper.stepAndPositionForBar(textShapeMax, contentRect, 2, false, checkAlignment);
                                                        if (hasMin)
                                                            textShapeMin = ScreenPxMapper.stepAndPositionForBar(textShapeMin, contentRect, 2, true, checkAlignment);
                                                        if ((hasMax && textShapeMax == null) || (hasMin && textShapeMin == null)) {
                                                            ScreenPxMapper.skipLabelForData(dataSet, entry);
                                                        } else {
                                                            if (textShapeMax != null) {
                                                                ScreenPxMapper.setLabelOffsetForBoxPlotLabels(dataSet, entry, "y", new Point(textShapeMax.getX() - maxLabelPos.x, textShapeMax.getY() - maxLabelPos.y));
                                                                subShapes.add(textShapeMax);
                                                            }
                                                            if (textShapeMin != null) {
                                                                ScreenPxMapper.setLabelOffsetForBoxPlotLabels(dataSet, entry, "y0", new Point(textShapeMin.getX() - minLabelPos.x, textShapeMin.getY() - minLabelPos.y));
                                                                subShapes.add(textShapeMin);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // SHOW_ALL mode: both labels are added exactly as
                                                // generated.
                                                if (textShapeMax != null)
                                                    subShapes.add(textShapeMax);
                                                if (textShapeMin != null)
                                                    subShapes.add(textShapeMin);
                                            }
                                        }
                                    }
                                }

                                // Median handling runs for box plots only, including bars whose
                                // high or low was missing.
                                if(boxPlotOptions != null){
                                    boolean isMedianHasData = false;
                                    boolean isMedianVisible = boxPlotOptions.isMedianEnabled;
                                    double median = 0;
                                    if(isMedianVisible && boxPlotOptions.medianDataIndex >= 0) {
                                        isMedianHasData = true;
                                    }

                                    // The median is also read when overlaid whiskers need it as
                                    // their connection point, even if the median line is off. It
                                    // is parsed from the entry's extra data column at
                                    // medianDataIndex via toString, so a non-numeric value throws
                                    // NumberFormatException.
                                    if(isMedianHasData || (isOverlayedWhiskers && boxPlotOptions.medianDataIndex >= 0)){
                                        median = Double.parseDouble(entry.objectData.get(boxPlotOptions.medianDataIndex).toString());
                                        medianPixel = yTransformer.getPixelForValue(median);
                                    }

                                    if (isMedianHasData) {
                                        MPPointF pos = MPPointF.getInstance();
                                        // The median is a line across the full bar width at the
                                        // median pixel, vertical on a rotated chart.
                                        medianShape = new LineShape();
                                        if(chart.isRotated()){
                                            medianShape.setStartY(left);
                                            medianShape.setEndY(right);
                                            medianShape.setStartX(medianPixel);
                                            medianShape.setEndX(medianPixel);
                                        } else {
                                            medianShape.setStartX(left);
                                            medianShape.setEndX(right);
                                            medianShape.setStartY(medianPixel);
                                            medianShape.setEndY(medianPixel);
                                        }

                                        medianShape.setStrokeWidth(boxPlotOptions.medianStrokeWidth);
                                        medianShape.setColor(boxPlotOptions.medianColor);
                                        medianShape.setData(entry);
                                        medianShapes.add(medianShape);

                                        String medianValueLabel = valueFormatter.getFormattedValue(entry, median);
                                        if (boxPlotOptions.drawMedianValueEnabled) {
                                            if (medianValueLabel != null) {
                                                RectF rect = LABEL_RECT;
                                                rect.left = medianShape.getStartX();
                                                rect.top = medianShape.getStartY();
                                                rect.right = medianShape.getEndX();
                                                rect.bottom = medianShape.getEndY();
                                                // The rect is the zero-thickness median line, and
                                                // isMax true chooses outside placement, so the label
                                                // sits just above the line for a positive value on
                                                // an upright, non-inverted chart;
                                                // checkBoundaryConstraint has no effect on that
                                                // path.
                                                TextShape textShape = generateLabelForBar(isInverted, chart.isRotated(), rect, median, medianValueLabel, labelOffset, true, false, viewPortHandler);
                                                if (skipLabelIfNotAligned) {
                                                    // Uses the same stored-offset scheme as the end
                                                    // labels, under the key median; a failed placement
                                                    // marks the whole entry as skipped.
                                                    Point positionOffset2 = ScreenPxMapper.getLabelOffsetForBoxPlotLabels(dataSet, entry, "median");
                                                    MPPointF pos2 = Utils.getXYPixelForChart(chart.isRotated(), pos, left, medianPixel);
                                                    if (positionOffset2 != null) {
                                                        textShape.setX((float) (pos2.x + positionOffset2.x));
                                                        textShape.setY((float) (pos2.y + positionOffset2.y));
                                                        subShapes.add(textShape);
                                                    } else {
                                                        textShape = ScreenPxMapper.stepAndPositionForBar(textShape, contentRect, 2, false, checkAlignment);
                                                        if (textShape != null) {
                                                            ScreenPxMapper.setLabelOffsetForBoxPlotLabels(dataSet, entry, "median", new Point(textShape.getX() - pos2.x, textShape.getY() - pos2.y));
                                                            subShapes.add(textShape);
                                                        } else {
                                                            ScreenPxMapper.skipLabelForData(dataSet, entry);
                                                        }
                                                    }
                                                } else {
                                                    subShapes.add(textShape);
                                                }
                                            }
                                        }

                                    }
                                }

                                // Whiskers are centred on the bar's x middle.
                                float xCenterPixel = (left + right) / 2;
                                float minWhiskerPixel = 0.0f,maxWhiskerPixel = 0.0f;
                                // Whisker values that are not read stay 0, which feeds into the
                                // midpoint below and the label comparisons.
                                double minWhiskersValue = 0;
                                double maxWhiskersValue = 0;

                                // Whisker values come from the entry's extra data columns, parsed
                                // from their string form.
                                if (isMinWhiskersHasData) {
                                    minWhiskersValue = Double.parseDouble(entry.objectData.get(plotOptions.minWhiskersDataIndex).toString());
                                }
                                if (isMaxWhiskerHasData) {
                                    maxWhiskersValue = Double.parseDouble(entry.objectData.get(plotOptions.maxWhiskersDataIndex).toString());
                                }
                                // For bar range, and for a box plot without median data, the
                                // whiskers' connection point is the midpoint of the two whisker
                                // values. Example: min 10 and max 30 connect at 20. An unset
                                // whisker counts as 0 here.
                                if (chartType == ZChart.ChartType.BAR_RANGE || (boxPlotOptions != null && boxPlotOptions.medianDataIndex < 0)) {
                                    double medianWhiskersValue = (minWhiskersValue + maxWhiskersValue) / 2;
                                    medianPixel = yTransformer.getPixelForValue(medianWhiskersValue);
                                }

                                if (isMinWhiskersHasData) {
                                    MPPointF pos = MPPointF.getInstance();
                                    minWhiskersShape = new WhiskerShape();
                                    minWhiskerPixel = yTransformer.getPixelForValue(minWhiskersValue);
                                    // Not rotated: a horizontal segment at the whisker pixel,
                                    // reaching whiskersWidth either side of the bar centre.
                                    // Rotated: the same segment turned vertical.
                                    minWhiskersShape.setStartX(rotated ? minWhiskerPixel : xCenterPixel - whiskersWidth);
                                    minWhiskersShape.setEndX(rotated ? minWhiskerPixel : xCenterPixel + whiskersWidth);
                                    minWhiskersShape.setStartY(rotated ? xCenterPixel - whiskersWidth : minWhiskerPixel);
                                    minWhiskersShape.setEndY(rotated ? xCenterPixel + whiskersWidth : minWhiskerPixel);
                                    // The connecting stem runs from the bar centre to the low
                                    // value's pixel, or to medianPixel when whiskers are overlaid.
                                    minWhiskersShape.setConnectToX(rotated ? isOverlayedWhiskers ? medianPixel : yBasePixel : xCenterPixel);
                                    minWhiskersShape.setConnectToY(rotated ? xCenterPixel : isOverlayedWhiskers ? medianPixel : yBasePixel);
                                    minWhiskersShape.setColor(plotOptions.whiskersColor);
                                    minWhiskersShape.setStrokeWidth(plotOptions.whiskersStrokeWidth);
                                    minWhiskersShape.setData(entry);
                                    minWhiskersShape.setLabel("min_whisker_line");
                                    whiskersShapes.add(minWhiskersShape);
                                    String labelText = valueFormatter.getFormattedValue(entry, minWhiskersValue);
                                    if (plotOptions.drawWhiskersValueEnabled) {
                                        if (labelText != null) {
                                            RectF rect = LABEL_RECT;
                                            rect.left = minWhiskersShape.getStartX();
                                            rect.top = minWhiskersShape.getStartY();
                                            rect.right = minWhiskersShape.getEndX();
                                            rect.bottom = minWhiskersShape.getEndY();
                                            // The min label uses outside placement only when the
                                            // min whisker value exceeds the max. Otherwise inside
                                            // placement against the zero-height whisker line puts
                                            // it on the far side, below the whisker for a positive
                                            // value on an upright chart. With
                                            // checkBoundaryConstraint false there is no fallback.
                                            TextShape textShape = generateLabelForBar(isInverted, rotated, rect, minWhiskersValue, labelText, labelOffset, minWhiskersValue > maxWhiskersValue, false, viewPortHandler);
                                            if (skipLabelIfNotAligned) {
                                                // Stored offsets for this label use the key minWhis.
                                                Point positionOffset2 = ScreenPxMapper.getLabelOffsetForBoxPlotLabels(dataSet, entry, "minWhis");
                                                MPPointF pos2 = Utils.getXYPixelForChart(chart.isRotated(), pos, left, minWhiskerPixel);
                                                if (positionOffset2 != null) {
                                                    textShape.setX((float) (pos2.x + positionOffset2.x));
                                                    textShape.setY((float) (pos2.y + positionOffset2.y));
                                                    subShapes.add(textShape);
                                                } else {
                                                    textShape = ScreenPxMapper.stepAndPositionForBar(textShape, contentRect, 2, false, checkAlignment);
                                                    if (textShape != null) {
                                                        ScreenPxMapper.setLabelOffsetForBoxPlotLabels(dataSet, entry, "minWhis", new Point(textShape.getX() - pos2.x, textShape.getY() - pos2.y));
                                                        subShapes.add(textShape);
                                                    } else {
                                                        ScreenPxMapper.skipLabelForData(dataSet, entry);
                                                    }
                                                }
                                            } else {
                                                subShapes.add(textShape);
                                            }
                                        }
                                    }
                                }
                                if (isMaxWhiskerHasData) {
                                    MPPointF pos = MPPointF.getInstance();
                                    maxWhiskersShape = new WhiskerShape();
                                    maxWhiskerPixel = yTransformer.getPixelForValue(maxWhiskersValue);
                                    maxWhiskersShape.setStartX(rotated ? maxWhiskerPixel : xCenterPixel - whiskersWidth);
                                    maxWhiskersShape.setEndX(rotated ? maxWhiskerPixel : xCenterPixel + whiskersWidth);
                                    maxWhiskersShape.setStartY(rotated ? xCenterPixel - whiskersWidth : maxWhiskerPixel);
                                    maxWhiskersShape.setEndY(rotated ? xCenterPixel + whiskersWidth : maxWhiskerPixel);
                                    // The max stem runs to the high value's pixel, or to
                                    // medianPixel when overlaid.
                                    maxWhiskersShape.setConnectToX(rotated ? isOverlayedWhiskers ? medianPixel : MaxpixelValue : xCenterPixel);
                                    maxWhiskersShape.setConnectToY(rotated ? xCenterPixel : isOverlayedWhiskers ? medianPixel : MaxpixelValue);
                                    maxWhiskersShape.setColor(plotOptions.whiskersColor);
                                    maxWhiskersShape.setStrokeWidth(plotOptions.whiskersStrokeWidth);
                                    maxWhiskersShape.setData(entry);
                                    maxWhiskersShape.setLabel("max_whisker_horizontal_line");
                                    whiskersShapes.add(maxWhiskersShape);
                                    String labelText = valueFormatter.getFormattedValue(entry, maxWhiskersValue);
                                    if (plotOptions.drawWhiskersValueEnabled) {
                                        if (labelText != null) {
                                            RectF rect = LABEL_RECT;
                                            rect.left = maxWhiskersShape.getStartX();
                                            rect.top = maxWhiskersShape.getStartY();
                                            rect.right = maxWhiskersShape.getEndX();
                                            rect.bottom = maxWhiskersShape.getEndY();
                                            // Mirrors the min case: outside placement when the max
                                            // whisker value exceeds the min, so for ordinary data
                                            // the max label sits above the whisker on an upright
                                            // chart.
                                            TextShape textShape = generateLabelForBar(isInverted, rotated, rect, maxWhiskersValue, labelText, labelOffset, maxWhiskersValue > minWhiskersValue, false, viewPortHandler);
                                            if (skipLabelIfNotAligned) {
                                                // Stored offsets use the key maxWhis; positioning
                                                // here passes true where the min whisker passes
                                                // false.
                                                Point positionOffset2 = ScreenPxMapper.getLabelOffsetForBoxPlotLabels(dataSet, entry, "maxWhis");
                                                MPPointF pos2 = Utils.getXYPixelForChart(chart.isRotated(), pos, left, maxWhiskerPixel);
                                                if (positionOffset2 != null) {
                                                    textShape.setX((float) (pos2.x + positionOffset2.x));
                                                    textShape.setY((float) (pos2.y + positionOffset2.y));
                                                    subShapes.add(textShape);
                                                } else {
                                                    textShape = ScreenPxMapper.stepAndPositionForBar(textShape, contentRect, 2, true, checkAlignment);
                                                    if (textShape != null) {
                                                        ScreenPxMapper.setLabelOffsetForBoxPlotLabels(dataSet, entry, "maxWhis", new Point(textShape.getX() - pos2.x, textShape.getY() - pos2.y));
                                                        subShapes.add(textShape);
                                                    } else {
                                                        ScreenPxMapper.skipLabelForData(dataSet, entry);
                                                    }
                                                }
                                            } else {
                                                subShapes.add(textShape);
                                            }
                                        }
                                    }
                                }

                                // A renderer from the data set's options, if present, is attached
                                // to this bar.
                                if (iShapeRenderer != null)
                                    shape.setRenderer(iShapeRenderer);
                                shapes.add(shape);
                            }
                        }
                    }
                }
            }
            // Bars, labels and whiskers from all data sets of this type are stored together.
            plotSeries.setShapeList(shapes);
            plotSeries.setSubShapes(subShapes);
            plotObject.setWhiskersShapes(whiskersShapes);

            // Median lines are stored only for box plots, whose plot object must be a
            // BoxPlotObject.
            if(chartType == ZChart.ChartType.BOXPLOT) {
                BoxPlotObject boxPlotObject = (BoxPlotObject) plotObject;
                boxPlotObject.setMedianShapes(medianShapes);
            }

            return plotSeries;
        }
        plotSeries.setShapeList(shapes);
        return plotSeries;
    }

    /**
     * isMax true places the label outside the rect, beyond its top edge (left when rotated) for a
     * positive value on a non-inverted axis. False places it inside against that same edge,
     * falling back to outside when checkBoundaryConstraint is set and the text does not fit.
     * Callers choose which end of a bar this is by the order of the rect's edges.
     */
    public static TextShape generateLabelForBar(boolean isInverted, boolean rotated, RectF rect, Double value, String text, float padding, boolean isMax, boolean checkBoundaryConstraint, ViewPortHandler viewPortHandler) {

        if (isMax) {
            return generateLabelOutside(isInverted, rotated, rect, value, text, padding, viewPortHandler);
        } else {
            return generateLabelInside(isInverted, rotated, rect, value, text, padding, checkBoundaryConstraint, viewPortHandler);
        }

    }

    /**
     * Places the text at the middle of the rect's bottom edge, or of its left edge when rotated,
     * centred both ways. Both sign branches give the same position and alignment, so the value
     * does not change the result. Callers pass half a bar so that this point is the bar's centre.
     */
    public static TextShape generateCenterLabelForBar(boolean isInverted, boolean rotated, RectF rect, Double value, String text, ViewPortHandler viewPortHandler) {

        Paint paint = LABEL_PAINT;
        // Measures the text with the shared paint; the measured width is passed on with the
        // position.
        paint.getTextBounds(text, 0, text.length(), LABEL_BOUND);
        float degrees = 0;
        Utils.getSizeOfRotatedRectangleByDegrees(LABEL_BOUND.width(), LABEL_BOUND.height(), degrees, LABEL_SIZE);

        float position;
        float position2;
        MPPointF alignment;

        if (!rotated) {
            if (!isInverted && value > 0 || isInverted && value < 0) {
                position2 = rect.bottom;
                alignment = new MPPointF(0.5f, 0.5f);
            } else {
                position2 = rect.bottom;
                alignment = new MPPointF(0.5f, 0.5f);
            }
            position = rect.centerX();
        } else {
            if (!isInverted && value > 0 || isInverted && value < 0) {
                position = rect.left;
                alignment = new MPPointF(0.5f, 0.5f);
            } else {
                position = rect.left;
                alignment = new MPPointF(0.5f, 0.5f);
            }
            position2 = rect.centerY();
        }

        // The rotation angle is 0, so the text is drawn level; size, typeface and colour are
        // copied from the shared paint.
        TextShape shape = generateDataLabelsWithinViewPort(text, position, position2, alignment, 0, LABEL_BOUND.width(), paint, viewPortHandler, rotated);
                        shape.setRotationAngle(degrees);
                        shape.setTextSize(paint.getTextSize());
                        shape.setTypeface(paint.getTypeface());
                        shape.setColor(paint.getColor());
                        return shape;

    }

    /**
     * Puts the text just beyond the rect on the value side. For a positive value on a non-inverted
     * axis (or a negative one on an inverted axis) it goes above rect.top, anchored at its bottom
     * centre; otherwise it goes below rect.bottom, anchored at its top centre. Rotated charts use
     * left and right in the same way. Zero counts as positive here.
     */
    private static TextShape generateLabelOutside(boolean isInverted, boolean rotated, RectF rect, Double value, String text, float padding, ViewPortHandler viewPortHandler) {

        Paint paint = LABEL_PAINT;
        paint.getTextBounds(text, 0, text.length(), LABEL_BOUND);
        float position;
        float position2;
        MPPointF alignment;
        if (!rotated) {
            if (!isInverted && value >= 0 || isInverted && value <= 0) {
                position = rect.centerX();
                position2 = rect.top - padding;
                alignment = new MPPointF(0.5f, 1f);
            } else {
                position = rect.centerX();
                position2 = rect.bottom + padding;
                alignment = new MPPointF(0.5f, 0f);
            }
        } else {
            if (!isInverted && value >= 0 || isInverted && value <= 0) {
                position = rect.left - padding;
                position2 = rect.centerY();
                alignment = new MPPointF(1f, 0.5f);
            } else {
                position = rect.right + padding;
                position2 = rect.centerY();
                alignment = new MPPointF(0f, 0.5f);
            }
        }

        TextShape shape = generateDataLabelsWithinViewPort(text, position, position2, alignment, 0, LABEL_BOUND.width(), paint, viewPortHandler, rotated);

        // The style is copied from the shared paint, so the label matches the data set being
        // processed.
        shape.setRotationAngle(0);
        shape.setTextSize(paint.getTextSize());
        shape.setTypeface(paint.getTypeface());
        shape.setColor(paint.getColor());
        return shape;

    }

    /**
     * Puts the text just inside the rect, against its top edge (left when rotated) for a positive
     * value on a non-inverted axis, otherwise against the bottom (right) edge, anchored so the
     * text extends into the rect. Unlike generateLabelOutside, zero takes the second branch.
     */
    private static TextShape generateLabelInside(boolean isInverted, boolean rotated, RectF rect, Double value, String text, float padding, boolean checkBoundaryConstraint, ViewPortHandler viewPortHandler) {

        float degrees = 0;
        Paint paint = LABEL_PAINT;
        paint.getTextBounds(text, 0, text.length(), LABEL_BOUND);
        FSize labelSize = LABEL_SIZE;
        Utils.getSizeOfRotatedRectangleByDegrees(LABEL_BOUND.width(), LABEL_BOUND.height(), degrees, labelSize);
        // Falls back to an outside label when the bar is too small to fit the text
        if (checkBoundaryConstraint) {
            if (!rotated) {
                // The magnitude is compared because callers may pass a rect with swapped edges.
                // Example: a bar 12 pixels tall with text 10 pixels high and 4 pixels of padding
                // gives 12 < 14, so the label goes outside.
                if (Math.abs(rect.height()) < labelSize.height + padding)
                    return generateLabelOutside(isInverted, rotated, rect, value, text, padding, viewPortHandler);
            } else {
                if (Math.abs(rect.width()) < labelSize.width + padding)
                    return generateLabelOutside(isInverted, rotated, rect, value, text, padding, viewPortHandler);
            }
        }
        float position;
        float position2;
        MPPointF alignment;
        if (!rotated) {
            if (!isInverted && value > 0 || isInverted && value < 0) {
                position = rect.centerX();
                position2 = rect.top + padding;
                alignment = new MPPointF(0.5f, 0f);
            } else {
                position = rect.centerX();
                position2 = rect.bottom - padding;
                alignment = new MPPointF(0.5f, 1f);
            }
        } else {
            if (!isInverted && value > 0 || isInverted && value < 0) {
                position = rect.left + padding;
                position2 = rect.centerY();
                alignment = new MPPointF(0f, 0.5f);
            } else {
                position = rect.right - padding;
                position2 = rect.centerY();
                alignment = new MPPointF(1f, 0.5f);
            }
        }

        // Placement is final here; the helper may still adjust the point to keep the label within
        // the viewport.
        TextShape shape = generateDataLabelsWithinViewPort(text, position, position2, alignment, 0, LABEL_BOUND.width(), paint, viewPortHandler, rotated);

        shape.setRotationAngle(degrees);
        shape.setTextSize(paint.getTextSize());
        shape.setTypeface(paint.getTypeface());
        shape.setColor(paint.getColor());
        return shape;

    }

}
