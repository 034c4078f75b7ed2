/*
 * Builds the drawable shapes for line, area and area-range series. For each visible dataset of the
 * chart type, it turns precomputed x, y and base arrays into a stroked DataPathShape, with an
 * optional filled area path, data labels and markers attached as sub-shapes. Paths are built
 * either as straight or stepped segments, or as monotone cubic curves; for curves, points are fed
 * one at a time into pointToAdd, and a MonoTone object carries the point count, the last two
 * points and the pending tangent between calls. Fills are closed either down to a baseline
 * (closeSubPath) or back along a lower series traced in reverse (closeSubPathForLinear,
 * closeSubPathForMonotone). Every call writes into the same static scratch objects below, so calls
 * must not overlap.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.model.datasetoption.LineDatasetOption;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.plotdata.IPlotOptions;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointD;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineAreaPlotObject;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
This class is used to create the shapes for Line, Area and Area Range charts
 */

public class LineShapeGenerator extends ScatterShapeGenerator{

    /**
     * Index window into the current dataset's arrays. It is shared by all datasets and calls: it
     * is reset by set(chart, set), then widened by the scans in generatePlotSeries.
     */
    private static final XBounds X_BOUNDS = new XBounds();
    /**
     * Label paint that generatePlotSeries configures for each dataset; generateLabels measures
     * text with whatever settings were last applied here.
     */
    private static final Paint LABEL_PAINT = new Paint();
    /**
     * Scratch rectangle that receives text bounds in generateLabels.
     */
    private static final Rect LABEL_BOUND = new Rect();
    /**
     * Scratch point written by Utils.getXYPixelForChart just before each moveTo, lineTo or
     * cubicTo; its values must be used at once because the next conversion overwrites them.
     */
    private static final MPPointF POINT_F = MPPointF.getInstance(0, 0);
    /**
     * Scratch control points for addCurveToPath, filled the same way as POINT_F.
     */
    private static final MPPointF CONTROL_POINT_1 = MPPointF.getInstance();
    private static final MPPointF CONTROL_POINT_2 = MPPointF.getInstance();

    /**
     * Stores the generated series on the chart's plot object for this type; the cast assumes that
     * object is a LineAreaPlotObject.
     */
    public static void generatePlotShapes(ZChart chart, ZChart.ChartType chartType) {
        LineAreaPlotObject plotObject = (LineAreaPlotObject) chart.getPlotObjects().get(chartType);
        PlotSeries plotSeries = generatePlotSeries(chart, chartType);
        plotObject.setLineSeries(plotSeries);
    }

    /**
     * Builds one PlotSeries with one line shape per non-empty, visible dataset of chartType, each
     * carrying its fill, labels and markers as sub-shapes. The result is empty when no dataset of
     * the type qualifies.
     */
    public static PlotSeries generatePlotSeries(ZChart chart, ZChart.ChartType chartType) {
        PlotSeries plotSeries = new PlotSeries();
        IPlotOptions plotOptions = (IPlotOptions) chart.getPlotOptions().get(chartType);
        ArrayList<IShape> shapes = new ArrayList<>();
        // This loop only checks whether any dataset of the type is non-empty and visible; its body
        // returns at the end of the first such pass, after the inner loop below has gone over
        // every dataset of the chart.
        for (DataSet dataSet : chart.getData().getDataSetByType(chartType)) {
            if (!dataSet.isNotEmptyAndVisible()) {
                continue;
            }
            boolean stack = chart.isStack(chartType);
            boolean isRangeArea = chartType == ZChart.ChartType.AREA_RANGE;
            boolean isArea = chartType == ZChart.ChartType.AREA;

            List<DataSet> dataSets = chart.getData().getDataSets(); //All datasets


            // Nested map: y-axis index, then dataset position, then entry index, then an array
            // whose slot 0 is x, slot 1 is y and slot 2 is the base (y0) value.
            HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYDataValues = chart.getFinalYDataValues();

            try {
                // The visible x range is rounded outwards to whole values so that points on a
                // partly visible step are kept.
                double minVisibleXValue = Math.floor(chart.getXAxis().getOriginalAxisMinBasedOnScale());
                double maxVisibleXValue = Math.ceil(chart.getXAxis().getOriginalAxisMaxBasedOnScale());
                boolean isRotated = chart.isRotated();
                // needSkipping is true for every rendering mode except SHOW_ALL, and alignLabels
                // only for ALIGN; both affect only the label branch below.
                boolean needSkipping = chart.getDataLabelRenderingMode() != SingleChart.DataLabelRenderingMode.SHOW_ALL;
                boolean alignLabels = chart.getDataLabelRenderingMode() == SingleChart.DataLabelRenderingMode.ALIGN ? true: false;

                RectF contentRect = chart.getViewPortHandler().getContentRect();

                // pos indexes all datasets of the chart, not just this type, because
                // finalYDataValues is keyed by that same position and the stacking search below
                // walks back by position.
                for (int pos = 0; pos < dataSets.size(); pos++) {

                    DataSet set = dataSets.get(pos);

                    if (set.chartType == chartType && !set.isEmptyOrHidden()) {

                        AxisBase yAxis = chart.getYAxis(set.getAxisIndex());
                        final HashMap<Integer, LinkedHashMap<Integer, double[]>> xGroupedYDataValues = finalYDataValues.get(set.getAxisIndex());
                        final HashMap<Integer, double[]> datasetWiseXValues = xGroupedYDataValues.get(pos);

                        // Column 0 of every entry array, read in the map's iteration order, gives
                        // x; column 1 gives y.
                        final double[] x = Utils.collectionToDoubleArray(datasetWiseXValues.values(), 0);
                        final double[] y = Utils.collectionToDoubleArray(datasetWiseXValues.values(), 1);
                        // n is the third array handed to generateLineSeries, where a NaN breaks
                        // the line. It is y itself unless the chart is stacked and not a range
                        // chart, in which case it is the base column.
                        double[] n = y;
                        //Stacked series (other than Area Range) need the y0 value as base value
                        if (chartType != ZChart.ChartType.AREA_RANGE && stack){
                            n = Utils.collectionToDoubleArray(datasetWiseXValues.values(), 2);
                        }

                        // Holds the lower edge (column 2) only for AREA_RANGE; otherwise it stays
                        // empty.
                        double[] stackedXValues = new double[0];

                        // X_BOUNDS indexes x below, so an empty dataset must be skipped before
                        // that.
                        if (x.length == 0 || y.length == 0) {
                            continue;
                        }

                        IShapeRenderer renderer = null;

                        if (set.getDataSetOption() != null) {
                            renderer = set.getDataSetOption().shapeRenderer;
                        }

                        // Sets the shared paint for this dataset so that generateLabels measures
                        // label widths with this dataset's size and typeface.
                        Paint labelPaint = LABEL_PAINT;
                        labelPaint.setTextSize(set.getValueTextSize());
                        labelPaint.setTypeface(set.getValueTypeface());
                        labelPaint.setColor(set.getValueTextColor());
                        labelPaint.setTextAlign(Paint.Align.LEFT);

                        // Label offsets are configured in dp and converted to pixels once per
                        // dataset.
                        float xOffset = Utils.convertDpToPixel(set.getValueOffset().x);
                        float yOffset = Utils.convertDpToPixel(set.getValueOffset().y);

                        boolean isInverseMatrix = chart.getYAxis(set.getAxisIndex()).isInverted();

                        // Rotation for labels that reuse a stored offset: 0 on an unrotated chart,
                        // -90 on a rotated one, or 90 when that chart's y axis is inverted.
                        int degree = 0;
                        if(isRotated) {
                            degree = isInverseMatrix == true ? 90 : -90;
                        }

                        ValueFormatter formatter = set.getValueFormatter();

                        List<IShape> labelList = new LinkedList<>();

                        // The dataset option must be a LineDatasetOption; a null option fails at
                        // options.mode, which the catch below logs, and no further datasets are
                        // then processed.
                        LineDatasetOption options = (LineDatasetOption) set.getDataSetOption();

                        // Read only behind the isArea || isRangeArea test at the fill step, so it
                        // is null for plain line charts.
                        AreaRadarDataSetOption areaRadarDataSetOption = isArea || isRangeArea ? ((AreaRadarDataSetOption) set.getDataSetOption()) : null;


                        X_BOUNDS.set(chart, set);

                        // Scans from min down to 0. Every index whose x is at least
                        // minVisibleXValue overwrites min, so min ends at the lowest such index.
                        // Example: x = [0,1,2,3,4], start 3, minVisible 1 sets 3, 2, then 1, and
                        // stops at index 0 because 0 < 1.
                        for (int j = X_BOUNDS.min; j >= 0; j--) {
                            if (x[j] >= minVisibleXValue) {
                                X_BOUNDS.min = j;
                            }
                        }

                        // Scans from max upward. Every index whose x is at most maxVisibleXValue
                        // overwrites max, so max ends at the highest such index at or after the
                        // start, and stays put if none qualifies.
                        for (int j = X_BOUNDS.max; j < x.length; j++) {
                            if (x[j] <= maxVisibleXValue) {
                                X_BOUNDS.max = j;
                            }
                        }

                        // Keeps up to three extra points on each side, clamped to the array, so
                        // segments running off the visible area are still drawn. Example: min 1
                        // and max 3 in a 10-point set become 0 and 6.
                        X_BOUNDS.min = Math.max(0, X_BOUNDS.min - 3);
                        X_BOUNDS.max = Math.min(X_BOUNDS.max + 3, x.length - 1);

                        // All three arrays are sliced with the same window so they stay aligned
                        // index by index.
                        final double[] xx = Utils.getSubArray(x, X_BOUNDS.min, X_BOUNDS.max + 1);
                        final double[] yy = Utils.getSubArray(y, X_BOUNDS.min, X_BOUNDS.max + 1);
                        final double[] nn = Utils.getSubArray(n, X_BOUNDS.min, X_BOUNDS.max + 1);

                        // For area range, the base column is the lower edge and is sliced to the
                        // same window as the upper values.
                        if (chartType == ZChart.ChartType.AREA_RANGE) {
                            stackedXValues = Utils.collectionToDoubleArray(datasetWiseXValues.values(), 2);
                            stackedXValues = Utils.getSubArray(stackedXValues, X_BOUNDS.min, X_BOUNDS.max + 1);
                        }

                        LineDatasetOption.Mode mode = options.mode;

                        // Builds the main line; for area range this is the upper edge.
                        final DataPathShape linePathShape = generateLineSeries(xx, yy, nn, chart, set, mode, chart.isRotated());

                        //Area Range: generating the lower line series
                        if (chartType == ZChart.ChartType.AREA_RANGE) {
                            // The lower edge of an area range uses its y0 values as both y and
                            // break array. Its path objects are appended to the upper line so that
                            // both edges are stroked with one style.
                            final DataPathShape stackedLineShape = generateLineSeries(xx, stackedXValues, stackedXValues, chart, set, options.mode,
                                    chart.isRotated());
                            if(stackedLineShape != null && stackedLineShape.listOfPath != null) {
                                linePathShape.listOfPath.addAll(stackedLineShape.listOfPath);
                            }
                        }

                        // Color, dash effect, width and stroke style come from the dataset and its
                        // option, and the dataset is attached as the shape's data.
                        linePathShape.setColor(set.getColor());
                        linePathShape.setPathEffect(options.pathEffect);
                        linePathShape.setStrokeWidth(options.lineWidth);
                        linePathShape.setStyle(Paint.Style.STROKE);
                        linePathShape.setData(set);
                        if(renderer != null) {
                            linePathShape.setRenderer(renderer);
                        }

                        // A fill is built only for area types whose option has drawFilled set.
                        if ((isArea || isRangeArea) && areaRadarDataSetOption.drawFilled) {

                            //Area Range uses its own y0 values as the lower bound of the fill
                            double[] areaNn = stackedXValues;
                            double[] areaXX = xx;
                            // For plain and stacked area, the lower boundary comes from an earlier
                            // dataset; area range keeps its own y0 values.
                            if (chartType != ZChart.ChartType.AREA_RANGE) {
                                // Walks back from the previous position to the nearest visible
                                // dataset of the same type on the same axis whose YMax has the
                                // same sign as this one's; i ends at -1 if none matches. Example:
                                // positive, negative and positive sets at positions 0, 1 and 2
                                // make position 2 skip 1 and stop at 0.
                                int i = pos - 1;
                                for (; i >= 0; i--) {

                                    DataSet set2 = dataSets.get(i);

                                    //If both Y Max are greater than 0 use the previous using for next dataset
                                    //If both Y Max are less than 0 use the previous using for next dataset
                                    if (!set2.isVisible() || set2.chartType != chartType || set2.getAxisIndex() != set.getAxisIndex()) {
                                        continue;
                                    }

                                    if (set.getYMax() > 0 && set2.getYMax() > 0) {
                                        break;
                                    }

                                    if (set.getYMax() < 0 && set2.getYMax() < 0) {
                                        break;
                                    }
                                }

                                //Stacked Area Chart-Use the values if stack is enabled
                                if (i >= 0 && stack) {
                                    XBounds prevDatasetXBounds = new XBounds();
                                    final HashMap<Integer, double[]> stackedDataSetExcludingThis = xGroupedYDataValues.get(i);

                                    double[] tempX = Utils.collectionToDoubleArray(stackedDataSetExcludingThis.values(), 0);
                                    // The earlier dataset's window starts from the current one,
                                    // clamped to that dataset's length, and is then adjusted by
                                    // the same two scans as above, without extra padding.
                                    prevDatasetXBounds.min = Math.max(0, X_BOUNDS.min);
                                    prevDatasetXBounds.max = Math.min(X_BOUNDS.max, tempX.length - 1);

                                    for (int j = prevDatasetXBounds.min; j >= 0; j--) {
                                        if (tempX[j] >= minVisibleXValue) {
                                            prevDatasetXBounds.min = j;
                                        }
                                    }

                                    for (int j = prevDatasetXBounds.max; j < tempX.length; j++) {
                                        if (tempX[j] <= maxVisibleXValue) {
                                            prevDatasetXBounds.max = j;
                                        }
                                    }


                                    double[] tempY = Utils.collectionToDoubleArray(stackedDataSetExcludingThis.values(), 1);
                                    areaNn = Utils.getSubArray(tempY, prevDatasetXBounds.min, prevDatasetXBounds.max + 1); //Y values of previous dataset
                                    areaXX = Utils.getSubArray(tempX, prevDatasetXBounds.min, prevDatasetXBounds.max + 1); //X values of previous dataset

                                } else {

                                    // With stacking on and no earlier same-sign dataset, the fill
                                    // goes down to value 0 over this dataset's own x values; with
                                    // stacking off these arrays go unused because generateFill
                                    // closes to a baseline instead.
                                    areaNn = new double[yy.length];
                                    Arrays.fill(areaNn, 0);

                                }
                            }

                            final DataPathShape fillPath;

                            // Stacked and range fills are bounded by a lower series traced in
                            // reverse; otherwise the fill closes straight down to the baseline.
                            if (stack || chartType == ZChart.ChartType.AREA_RANGE) {
                                fillPath = generateStackFill(xx, areaXX, yy, areaNn, chart, set, options.mode, chart.isRotated());
                            } else {
                                fillPath = generateFill(xx, yy, chart, set, options.mode, chart.isRotated());
                            }

                            // The fill takes the series color and the plot's gradient, and is
                            // marked with the label "fill".
                            fillPath.setLabel("fill");
                            fillPath.setColor(set.getColor());
                            fillPath.setGradient(plotOptions.gradient);

                            // An areaFillColor of -1 keeps the series color; any other value
                            // replaces it.
                            if (areaRadarDataSetOption.areaFillColor != -1) {
                                fillPath.setColor(areaRadarDataSetOption.areaFillColor);
                            }

                            fillPath.setAlpha(areaRadarDataSetOption.areaFillAlpha);
                            fillPath.setStyle(Paint.Style.FILL);

                            // The fill is added to the sub-shapes before any label or marker of
                            // this dataset.
                            labelList.add(fillPath);
                        }

                        // Labels and markers are made only for entries whose x lies inside the
                        // padded window.
                        double minXValue = x[X_BOUNDS.min];
                        double maxXValue = x[X_BOUNDS.max];
                        // Labels are drawn only when value drawing is on and the visible entry
                        // count does not exceed the chart's maximum.
                        boolean labelsForLine = set.isDrawValuesEnabled() && set.getVisibleEntryCount() <= chart.getMaxVisibleCount();
                        MarkerProperties markerProperties = options.getShapeProperties();
                        FSize labelSize;
                        // The marker size sets how far labels are lifted. Without marker
                        // properties, a zero size puts labels right at the point.
                        if (markerProperties != null && markerProperties.getSize() != null) {
                            labelSize = markerProperties.getSize();
                        } else {
                            labelSize = FSize.getInstance(0, 0);
                        }

                        // Half the marker height is subtracted from the label position in
                        // generateLabels, moving the label past the marker.
                        float labelOffset = labelSize.height / 2;
                        // Markers need both the flag and marker properties.
                        boolean drawShape = options.isDrawShapeEnabled() && markerProperties != null;
                        Transformer pixelToXTransformer = chart.getXTransformer();
                        Transformer pixelToYTransformer = yAxis.getTransformer();

                        // Iterates every entry of the dataset, not just the window; the map key is
                        // the entry's index in the set.
                        for (Map.Entry<Integer, double[]> entry : datasetWiseXValues.entrySet()) {

                            Entry removedNull = set.getEntryForIndex(entry.getKey());

                            if (removedNull == null) {
                                continue;
                            }

                            double xValue = entry.getValue()[0];
                            // isY0Invalid is true when the entry's y is NaN, and isY1Invalid when
                            // its y0 is NaN; each blocks its own label and marker.
                            boolean isY0Invalid = Double.isNaN(removedNull.getY());
                            boolean isY1Invalid = Double.isNaN(removedNull.getY0());

                            if (Double.isNaN(xValue) || xValue < minXValue || xValue > maxXValue) {
                                continue;
                            }

                            // px and py are in unrotated pixel axes; Utils.getXYPixelForChart
                            // swaps them into screen order when the chart is rotated.
                            float px = pixelToXTransformer.getPixelForValue(xValue);
                            float py = pixelToYTransformer.getPixelForValue(entry.getValue()[1]);
                            float py1 = 0;

                            if (isRangeArea) {
                                // The pixel of the lower value is needed only for area range.
                                py1 = pixelToYTransformer.getPixelForValue(entry.getValue()[2]); //y0
                            }

                            //Shape Generation
                            if (labelsForLine || drawShape) {
                                // Both pooled points are returned at the end of this block, on
                                // every path through it.
                                MPPointF pixelPoint = MPPointF.getInstance();
                                MPPointF positionAnchorForText = getPositionAnchorForText(chart.isRotated(), yAxis.isInverted());

                                if (labelsForLine) {

                                    // ScreenPxMapper keeps per-entry memory. If an entry was
                                    // marked skipped it gets no label. If no offset is stored yet,
                                    // the label is laid out and its offset from the point is
                                    // stored. A stored offset is reused as it is.
                                    if (needSkipping) {
                                        if (!ScreenPxMapper.isLabelSkippedForData(set, removedNull)) {
                                            Point offset = ScreenPxMapper.getLabelOffsetForData(set, removedNull);
                                            // pixelPoint is the point in screen order; stored
                                            // offsets are measured from it.
                                            Utils.getXYPixelForChart(isRotated, pixelPoint, px, py);
                                            if (offset == null) {
                                                TextShape labelShape = null;
                                                TextShape label1Shape = null;
                                                TextShape label2Shape = null;

                                                if (!isY0Invalid) {
                                                    String labelText = formatter.getFormattedValue(removedNull, Double.valueOf(removedNull.getY()));
                                                    if (labelText != null) {
                                                        labelShape = generateLabels(isRotated, isInverseMatrix, labelOffset, xOffset, yOffset,
                                                                labelText, px, py,
                                                                positionAnchorForText, chart.getViewPortHandler());

                                                        // The label is passed through
                                                        // ScreenPxMapper.stepAndPositionForPointCharts with
                                                        // the content rect, marker size and align flag.
                                                        labelShape = ScreenPxMapper.stepAndPositionForPointCharts(labelShape, contentRect, labelSize, yOffset, 0, alignLabels);
                                                    }

                                                }

                                                if (chartType == ZChart.ChartType.AREA_RANGE && !isY1Invalid) {
                                                    String label2Text = formatter.getFormattedValue(removedNull, Double.valueOf(removedNull.getY0()));
                                                    if (label2Text != null) {
                                                        label2Shape = generateLabels(isRotated, isInverseMatrix, labelOffset, xOffset, yOffset,
                                                                label2Text, px, py1,
                                                                positionAnchorForText, chart.getViewPortHandler());

                                                        label2Shape = ScreenPxMapper.stepAndPositionForPointCharts(label2Shape, contentRect, labelSize, yOffset, 0, alignLabels);
                                                    }
                                                }

                                                // An area-range entry keeps its labels only when
                                                // both exist. Only the upper label's offset is
                                                // stored, and the stored case below applies that
                                                // same offset to both labels.
                                                if (chartType == ZChart.ChartType.AREA_RANGE && labelShape != null && label2Shape != null) {
                                                    label1Shape = labelShape;
                                                    Point point1 = new Point(label1Shape.getX() - pixelPoint.x, label1Shape.getY() - pixelPoint.y);
                                                    ScreenPxMapper.setLabelOffsetForData(set, removedNull, point1);
                                                    labelList.add(label1Shape);
                                                    labelList.add(label2Shape);
                                                }

                                                else if (chartType != ZChart.ChartType.AREA_RANGE && labelShape != null) {
                                                    Point point1 = new Point(labelShape.getX() - pixelPoint.x, labelShape.getY() - pixelPoint.y);
                                                    ScreenPxMapper.setLabelOffsetForData(set, removedNull, point1);
                                                    labelList.add(labelShape);
                                                } else {
                                                    ScreenPxMapper.skipLabelForData(set, removedNull);
                                                }

                                            } else {
                                                // Stored-offset path: the label is built directly
                                                // from the paint settings and the rotation degree
                                                // instead of generateLabels, and is placed at the
                                                // point plus the saved offset.
                                                TextShape labelShape = new TextShape();
                                                labelShape.setText(formatter.getFormattedValue(removedNull, removedNull.getY()));
                                                labelShape.setColor(labelPaint.getColor());
                                                labelShape.setTypeface(labelPaint.getTypeface());
                                                labelShape.setAlign(Paint.Align.LEFT);
                                                labelShape.setRotationAngle(degree);
                                                labelShape.setTextSize(labelPaint.getTextSize());
                                                labelShape.setX((float) (pixelPoint.x + offset.x));
                                                labelShape.setY((float) (pixelPoint.y + offset.y));
                                                labelList.add(labelShape);

                                                if (chartType == ZChart.ChartType.AREA_RANGE) {
                                                    // pixelPoint is moved to the lower value, so the
                                                    // second label sits at the same offset from the
                                                    // lower point.
                                                    Utils.getXYPixelForChart(isRotated, pixelPoint, px, py1);
                                                    TextShape label2Shape = new TextShape();
                                                    label2Shape.setText(formatter.getFormattedValue(removedNull, removedNull.getY0()));
                                                    label2Shape.setColor(labelPaint.getColor());
                                                    label2Shape.setTypeface(labelPaint.getTypeface());
                                                    label2Shape.setAlign(Paint.Align.LEFT);
                                                    label2Shape.setTextSize(labelPaint.getTextSize());
                                                    label2Shape.setX((float) (pixelPoint.x + offset.x));
                                                    label2Shape.setRotationAngle(degree);
                                                    label2Shape.setY((float) (pixelPoint.y + offset.y));
                                                    labelList.add(label2Shape);
                                                }
                                            }
                                        }
                                    }

                                    else {

                                        // In SHOW_ALL mode every value that is not NaN is labelled
                                        // through generateLabels, with no skipping or stored
                                        // offsets.
                                        if (!isY0Invalid) {
                                            String labelText = formatter.getFormattedValue(removedNull, removedNull.getY());
                                            if (labelText != null) {
                                                TextShape labelShape = generateLabels(isRotated, isInverseMatrix, labelOffset, xOffset, yOffset,
                                                        labelText, px, py, positionAnchorForText, chart.getViewPortHandler());
                                                labelList.add(labelShape);
                                            }
                                        }

                                        if (chartType == ZChart.ChartType.AREA_RANGE && !isY1Invalid) {
                                            String labelText = formatter.getFormattedValue(removedNull, removedNull.getY0());
                                            if (labelText != null) {
                                                TextShape labelShape = generateLabels(isRotated, isInverseMatrix, labelOffset, xOffset, yOffset,
                                                        labelText, px, py1, positionAnchorForText, chart.getViewPortHandler());
                                                labelList.add(labelShape);
                                            }
                                        }

                                    }
                                }

                                // A marker goes at the upper point and, for area range, a second
                                // one at the lower point; both carry the entry as data.
                                if(drawShape) {
                                    if (!isY0Invalid) {
                                        Utils.getXYPixelForChart(isRotated, pixelPoint, px, py);
                                        MarkerShape marker = MarkerShapeCreator.createMarker(markerProperties, pixelPoint.x, pixelPoint.y, 0);
                                        marker.setData(removedNull);
                                        labelList.add(marker);
                                    }
                                    if (chartType == ZChart.ChartType.AREA_RANGE && !isY1Invalid) {
                                        Utils.getXYPixelForChart(isRotated, pixelPoint, px, py1);
                                        MarkerShape marker = MarkerShapeCreator.createMarker(markerProperties, pixelPoint.x, pixelPoint.y, 0);
                                        marker.setData(removedNull);
                                        labelList.add(marker);
                                    }
                                }

                                // Returns the pooled points taken at the start of this block.
                                MPPointF.recycleInstance(positionAnchorForText);
                                MPPointF.recycleInstance(pixelPoint);

                            }
                        }

                        // The fill, labels and markers become sub-shapes of the line, in the order
                        // they were added.
                        linePathShape.setSubShapes(labelList);

                        shapes.add(linePathShape);
                    }
                }

            } catch (Exception e) {
                Log.e("generating line", String.valueOf(e.getMessage()), e);
            }

            plotSeries.setShapeList(shapes);
            return plotSeries;
        }

        plotSeries.setShapeList(shapes);
        return plotSeries;
    }

    /**
     * Non-stacked fill: x and y must be the same length or an exception is thrown. MONOTONE mode
     * builds curves; every other mode goes through the straight or stepped builder.
     */
    public static DataPathShape generateFill(double x[], double y[], ZChart chart, DataSet dataSet, LineDatasetOption.Mode mode, boolean isRotated) throws Exception {

        if(x.length != y.length){
            throw new Exception("array lengths should be same");
        }

        switch (mode){
            case MONOTONE:
                return generateFillForMonoTone(x, y, chart, dataSet,isRotated);
                default:
                return generateFillForLinear(x, y, chart, dataSet, mode, isRotated);
        }
    }

    /**
     * x and y describe the upper edge and xy and yy the lower one. Each pair must match in length,
     * but the two edges may differ.
     */
    public static DataPathShape generateStackFill(double x[], double xy[], double y[], double yy[], ZChart chart, DataSet dataSet, LineDatasetOption.Mode
            mode, boolean isRotated) throws Exception {

        if(x.length != y.length || xy.length != yy.length){
            throw new Exception("array lengths should be same");
        }

        switch (mode){
            case MONOTONE:
                return generateStackFillForMonoTone(x, xy, y, yy, chart, dataSet, isRotated);
            default:
                return generateFillForLinearStack(x, xy, y, yy, chart, dataSet, mode, isRotated);
        }
    }

    /**
     * z marks breaks: a NaN in z, x or y leaves a gap in the line. In monotone mode the whole
     * index range 0 to length-1 is curved.
     */
    public static DataPathShape generateLineSeries(double x[], double y[], double z[], ZChart chart, DataSet dataSet, LineDatasetOption.Mode
            mode, boolean isRotated) throws Exception {

        if(x.length != y.length){
            throw new Exception("array lengths should be same");
        }

        switch (mode){
            case MONOTONE:
                DataPathShape shape = getCubicMonotoneDataSetPathWithNAN(chart.getXTransformer(), chart.getYTransformer(dataSet.getAxisIndex()),
                        x, y, z, 0, y.length - 1, chart.isRotated());
                return shape;
            default:
                return generateLineForLinear(x, y, z, chart, dataSet, mode, isRotated);

        }
    }

    /**
     * Traces each run of valid points forward, then closes it down to the baseline and back to its
     * first x. A NaN point ends the current run and starts a new one.
     */
    private static DataPathShape generateFillForLinear(double x[], double y[], ZChart chart, DataSet dataSet, LineDatasetOption.Mode mode, boolean isRotated) {


        MPPointF pixelPoint = MPPointF.getInstance(0, 0);
        DataPathShape path = new DataPathShape();

        Transformer pixelToXTransformer = chart.getXTransformer();
        Transformer pixelToYTransformer = chart.getYTransformer(dataSet.getAxisIndex());
        double baseLine = 0;

        // Baseline: the chart's base line when set, otherwise the data minimum on this axis when
        // that is positive, else 0. Example: a minimum of 5 fills down to 5, and a minimum of -3
        // fills down to 0.
        if(chart.getBaseLine() != null){
            baseLine = chart.getBaseLine().value;
        }
        else {
            if (chart.getData().getYMin(dataSet.getAxisIndex()) > 0) {
                baseLine = chart.getData().getYMin(dataSet.getAxisIndex());
            }
        }

        boolean isStart = true;

        //To store first and last elements x values to be able to draw previous(to x axis) line over current.
        double point1XValue = 0;
        // A run that has been closed resets both values to 0, so the final check below skips it.
        double point2XValue = 0;

        for (int i = 0; i < x.length; i++) {
            if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
                float px = pixelToXTransformer.getPixelForValue(x[i]);
                float py = pixelToYTransformer.getPixelForValue(y[i]);
                if (isStart) {
                    point1XValue = x[i];
                    Utils.getXYPixelForChart(isRotated, pixelPoint, px, py);
                    path.moveTo(pixelPoint.x, pixelPoint.y);
                    point2XValue = x[i];
                    isStart = false;
                } else {
                    // y[i - 1] is always a valid point here, because a NaN resets isStart. In
                    // stepped mode the line first runs level at the previous y to the new x, then
                    // moves to the new y.
                    float py1 = pixelToYTransformer.getPixelForValue(y[i - 1]);
                    if (mode == LineDatasetOption.Mode.STEPPED) {
                        Utils.getXYPixelForChart(isRotated, pixelPoint, px, py1);
                        path.lineTo(pixelPoint.x, pixelPoint.y);
                    }
                    point2XValue = x[i];
                    Utils.getXYPixelForChart(isRotated, pixelPoint, px, py);
                    path.lineTo(pixelPoint.x, pixelPoint.y);
                }
            } else if (!isStart) {
                // x[i - 1] is the last valid point of the run; the run is closed at the baseline
                // between that x and the run's first x.
                closeSubPath(path, isRotated, point1XValue, x[i - 1], baseLine, pixelToXTransformer, pixelToYTransformer, LineDatasetOption.Mode.LINEAR);
                isStart = true;
                point1XValue = 0;
                point2XValue = 0;
            }
        }

        // Closes the last run only if it spans two different x values; a single-point run or a run
        // already closed at a NaN is left as is.
        if(point1XValue != point2XValue) {
            closeSubPath(path, isRotated, point1XValue, point2XValue, baseLine, pixelToXTransformer, pixelToYTransformer, LineDatasetOption.Mode.LINEAR);
        }

        return path;
    }

    /**
     * Traces each valid run of the upper edge forward, then closeSubPathForLinear walks the lower
     * arrays backwards from the same index to the run's start. This relies on both edges being
     * aligned by index.
     */
    private static DataPathShape generateFillForLinearStack(double x[], double xy[], double y[], double yy[], ZChart chart, DataSet dataSet, LineDatasetOption.Mode mode , boolean isRotated) {


        MPPointF pixelPoint = MPPointF.getInstance(0, 0);
        DataPathShape path = new DataPathShape();

        Transformer pixelToXTransformer = chart.getXTransformer();
        Transformer pixelToYTransformer = chart.getYTransformer(dataSet.getAxisIndex());

        boolean isStart = true;

        double point1XValue = 0;
        int subPathStartPosition = 0;
        for (int i = 0; i < x.length; i++) {
            if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
                float px = pixelToXTransformer.getPixelForValue(x[i]);
                float py = pixelToYTransformer.getPixelForValue(y[i]);
                if (isStart) {
                    point1XValue = x[i];
                    Utils.getXYPixelForChart(isRotated, pixelPoint, px, py);
                    path.moveTo(pixelPoint.x, pixelPoint.y);
                    isStart = false;
                } else {
                    float py1 = pixelToYTransformer.getPixelForValue(y[i - 1]);
                    if (mode == LineDatasetOption.Mode.STEPPED) {
                        Utils.getXYPixelForChart(isRotated, pixelPoint, px, py1);
                        path.lineTo(pixelPoint.x, pixelPoint.y);
                    }
                    Utils.getXYPixelForChart(isRotated, pixelPoint, px, py);
                    path.lineTo(pixelPoint.x, pixelPoint.y);
                }
            } else if (isStart) {
                // Leading NaNs push the start of the lower-edge walk past themselves.
                subPathStartPosition = i + 1;
            } else {

                // The lower edge is walked back from the last valid upper index to where this run
                // began.
                closeSubPathForLinear(path, isRotated, mode, xy, yy, i - 1, subPathStartPosition, pixelToXTransformer, pixelToYTransformer);

                subPathStartPosition = i + 1;
                isStart = true;
            }
        }

        // The final close always starts from the last index of the lower array.
        closeSubPathForLinear(path, isRotated, mode, xy, yy, xy.length - 1, subPathStartPosition, pixelToXTransformer, pixelToYTransformer);

        return path;
    }

    /**
     * Monotone version of the stacked fill. Each run of valid points is curved through MonoTone,
     * then closed by tracing the lower edge's curve in reverse. The loop goes one step past the
     * last index to flush the final segment.
     */
    private static DataPathShape generateStackFillForMonoTone(double x[], double xy[], double y[], double yy[], ZChart chart, DataSet dataSet, boolean
            isRotated) {

        DataPathShape path = new DataPathShape();

        Transformer pixelToYTransformer = chart.getYTransformer(dataSet.getAxisIndex());
        Transformer pixelToXTransformer = chart.getXTransformer();

        int dataCount = x.length;
        int maxindex = dataCount - 1;

        MonoTone mt = new MonoTone();
        MPPointD pointCP = MPPointD.getInstance(0d, 0d);
        int index = 0;
        boolean isRequiredToAddShape = false;
        int subPathStartPosition = 0;
        // index reaches dataCount, one past the data, so the past-end step below can end the last
        // curve.
        for (; index <= dataCount; index++) {

            if (index <= maxindex) {
                pointCP.x = x[index];
                pointCP.y = y[index];

                if (Double.isNaN(pointCP.x) || Double.isNaN(pointCP.y)) {
                    // The state is read before lineEnds and reset, because reset sets it back to
                    // FIRST_POINT.
                    MonoTone.SwitchCase switchCase = mt.switchCase;
                    mt.lineEnds(path, pixelToXTransformer, pixelToYTransformer, chart.isRotated());
                    mt.reset();
                    if (canCloseSubPathForMonotone(switchCase)) {
                        closeSubPathForMonotone(path, isRotated, xy, yy, index - 1, subPathStartPosition, pixelToXTransformer, pixelToYTransformer);
                    }
                    subPathStartPosition = index + 1;
                    continue;
                }
            }

            boolean isPastEnd = index > maxindex;

            // Drawing starts with the first index and ends once the index passes the last point
            if (isPastEnd == isRequiredToAddShape) {
                // Toggles drawing on at index 0 and off at the past-end step. Example: with three
                // points, indices 0 to 2 are added and index 3 ends the curve and closes it.
                isRequiredToAddShape = !isRequiredToAddShape;

                if (isRequiredToAddShape) {
                    mt.switchCase = MonoTone.SwitchCase.FIRST_POINT;
                } else {
                    MonoTone.SwitchCase switchCase = mt.switchCase;
                    mt.lineEnds(path, pixelToXTransformer, pixelToYTransformer, chart.isRotated());
                    if (canCloseSubPathForMonotone(switchCase)) {
                        closeSubPathForMonotone(path, isRotated, xy, yy, xy.length - 1, subPathStartPosition, pixelToXTransformer, pixelToYTransformer);
                    }

                    subPathStartPosition = maxindex;
                }
            }
            if (isRequiredToAddShape) {
                // pointCP is reused for each index; pointToAdd copies the values into its own
                // point.
                pointToAdd(pointCP.x, pointCP.y, mt, path, pixelToXTransformer, pixelToYTransformer, true, chart.isRotated());
            }
        }

        return path;

    }

    //Generate fill shapes when stack is disabled
    private static DataPathShape generateFillForMonoTone(double x[], double y[], ZChart chart, DataSet dataSet, boolean isRotated) {

        DataPathShape path = new DataPathShape();

        Transformer pixelToYTransformer = chart.getYTransformer(dataSet.getAxisIndex());
        Transformer pixelToXTransformer = chart.getXTransformer();

        int dataCount = x.length;
        int maxindex = dataCount - 1;

        // The baseline follows the same rule as in generateFillForLinear.
        double baseLine = 0;

        if (chart.getBaseLine() != null) {
            baseLine = chart.getBaseLine().value;
        } else {
            if (chart.getData().getYMin(dataSet.getAxisIndex()) > 0) {
                baseLine = chart.getData().getYMin(dataSet.getAxisIndex());
            }
        }

        MonoTone mt = new MonoTone();
        mt.setFill(true, baseLine);

        MPPointD pointCP = MPPointD.getInstance(0d, 0d);
        int index = 0;
        boolean isNowDrawing = false;
        for (; index <= dataCount; index++) {

            if (index <= maxindex ) {
                pointCP.x = x[index];
                pointCP.y = y[index];

                // A NaN flushes the current curve, and with it its fill, then starts counting
                // points again; drawing stays on, so the next valid point opens a new run.
                if (Double.isNaN(pointCP.x) || Double.isNaN(pointCP.y)) {
                    mt.lineEnds(path, pixelToXTransformer, pixelToYTransformer, chart.isRotated());
                    mt.reset();
                    continue;
                }
            }

            boolean isPastEnd = index > maxindex ;

            if (isPastEnd == isNowDrawing) {
                isNowDrawing = !isNowDrawing;

                if (isNowDrawing) {
                    mt.switchCase = MonoTone.SwitchCase.FIRST_POINT;
                } else {
                    mt.lineEnds(path, pixelToXTransformer, pixelToYTransformer, chart.isRotated());
                }
            }
            if (isNowDrawing) {
                pointToAdd(pointCP.x, pointCP.y, mt, path, pixelToXTransformer, pixelToYTransformer, true, chart.isRotated());
            }
        }

        return path;

    }

    /**
     * Straight or stepped polyline. A NaN in x, y or z breaks it, and the next valid point starts
     * a new subpath with moveTo.
     */
    private static DataPathShape generateLineForLinear(double x[], double y[], double z[], ZChart chart, DataSet dataSet, LineDatasetOption
            .Mode mode , boolean isRotated) {

        DataPathShape path = new DataPathShape();

        boolean isStart = true;

        for (int i = 0; i <= x.length - 1; i++) {
            if(Double.isNaN(z[i]) || Double.isNaN(x[i]) || Double.isNaN(y[i])) {
                isStart = true;
            }
            else {
                float px = chart.getXTransformer().getPixelForValue(x[i]);
                float py = chart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue(y[i]);

                if (isStart) {
                    Utils.getXYPixelForChart(isRotated, POINT_F, px, py);
                    path.moveTo(POINT_F.x, POINT_F.y);
                    isStart = false;
                } else {
                    // y[i - 1] is valid here because any NaN would have set isStart.
                    float py1 = chart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue(y[i - 1]);
                    if (mode == LineDatasetOption.Mode.STEPPED) {

                        Utils.getXYPixelForChart(isRotated, POINT_F, px, py1);
                        path.lineTo(POINT_F.x, POINT_F.y);
                    }

                    Utils.getXYPixelForChart(isRotated, POINT_F, px, py);
                    path.lineTo(POINT_F.x, POINT_F.y);
                }
            }
        }

        return path;

    }

    /**
     * Measures the text with the shared label paint and positions the label through
     * generateDataLabelsWithinViewPort. On an unrotated chart the anchor is (px + xOffset, py +
     * yOffset - dataLabelSize); on a rotated one the first coordinate comes from py and the second
     * from px. Example: px 100, py 200, offsets 0 and 5, size 6 give (100, 199).
     */
    public static TextShape generateLabels(boolean isRotated, boolean isInverseMatrix, float dataLabelSize, float xOffset, float yOffset, String
            value, float px, float py, MPPointF positionAnchorForText, ViewPortHandler viewPortHandler) {

        Paint labelPaint = LABEL_PAINT;
        Rect bound = LABEL_BOUND;
        labelPaint.getTextBounds(value, 0, value.length(), bound);

        int mWidth = bound.width();

        TextShape labelShape = null;

        if (isRotated) {
            labelShape = generateDataLabelsWithinViewPort(value, py + yOffset, px + xOffset - dataLabelSize, positionAnchorForText, 0, mWidth,labelPaint, viewPortHandler, false);
        } else {
            labelShape = generateDataLabelsWithinViewPort(value, px + xOffset, py + yOffset - dataLabelSize, positionAnchorForText, 0, mWidth, labelPaint, viewPortHandler, isRotated);
        }

        return labelShape;
    }

    /**
     * From the current point, goes to (x2, value) and then to (x1, value) in pixels, and closes.
     * Rotated charts swap the coordinate order. MONOTONE uses cubics whose control points equal
     * their end point, which draw as straight lines.
     */
    public static void closeSubPath(DataPathShape path, boolean isRotated, double x1, double x2, double value, Transformer pixelToXTransformer, Transformer
            pixelToYTransformer, LineDatasetOption.Mode mode) {
        float ypx;
        float x1px;
        float x2px;

        ypx = pixelToYTransformer.getPixelForValue(value);

        x2px = pixelToXTransformer.getPixelForValue(x2);
        x1px = pixelToXTransformer.getPixelForValue(x1);

        if(isRotated){

            if (mode == LineDatasetOption.Mode.MONOTONE) {
                path.cubicTo(ypx, x2px, ypx, x2px, ypx, x2px);
                path.cubicTo(ypx, x1px, ypx, x1px, ypx, x1px);
            } else {
                path.lineTo(ypx, x2px);
                path.lineTo(ypx, x1px);
            }
        }
        else {
            if (mode == LineDatasetOption.Mode.MONOTONE) {
                path.cubicTo(x2px, ypx, x2px, ypx, x2px, ypx);
                path.cubicTo(x1px, ypx, x1px, ypx, x1px, ypx);
            } else {
                path.lineTo(x2px, ypx);
                path.lineTo(x1px, ypx);
            }
        }

        path.close();

    }

    /**
     * Continues the path to the lower point at maxIndex, then walks back to subPathStartPosition
     * and closes. In stepped mode each step goes to (x[j+1], y[j]) and then (x[j], y[j]),
     * retracing the forward stairs. Example: lower x [0,1,2] gives points at x 2, 2, 1, 1 and 0.
     */
    public static void closeSubPathForLinear(DataPathShape path, boolean isRotated, LineDatasetOption.Mode mode, double xway[], double yway[],
            int maxIndex, int subPathStartPosition, Transformer pixelToXTransformer, Transformer pixelToYTransformer) {

        float px = pixelToXTransformer.getPixelForValue(xway[maxIndex]);
        float py1 = pixelToYTransformer.getPixelForValue(yway[maxIndex]);

        Utils.getXYPixelForChart(isRotated, POINT_F, px, py1);
        path.lineTo(POINT_F.x, POINT_F.y);

        for (int j = maxIndex - 1; j >= subPathStartPosition; j--) {

            float px1 = pixelToXTransformer.getPixelForValue(xway[j]);
            float py2 = pixelToYTransformer.getPixelForValue(yway[j]);
            float px2 = pixelToXTransformer.getPixelForValue(xway[j + 1]);

            if (mode == LineDatasetOption.Mode.STEPPED) {
                Utils.getXYPixelForChart(isRotated, POINT_F, px2, py2);
                path.lineTo(POINT_F.x, POINT_F.y);
            }

            Utils.getXYPixelForChart(isRotated, POINT_F, px1, py2);
            path.lineTo(POINT_F.x, POINT_F.y);
        }

        path.close();

    }

    /**
     * Joins the upper curve to the last lower point, builds the lower edge's monotone curve from
     * subPathStartPosition to maxIndex, then appends that curve in reverse order and closes.
     */
    public static void closeSubPathForMonotone(DataPathShape path, boolean isRotated, double xway[], double yway[],
            int maxIndex, int subPathStartPosition, Transformer pixelToXTransformer, Transformer pixelToYTransformer) {

        float px4 = pixelToXTransformer.getPixelForValue(xway[maxIndex]);
        float py = pixelToYTransformer.getPixelForValue(yway[maxIndex]);

        Utils.getXYPixelForChart(isRotated, POINT_F, px4, py);

        // A cubic whose control points equal its end point, so the join to the lower edge is
        // straight.
        path.cubicTo(POINT_F.x, POINT_F.y, POINT_F.x, POINT_F.y, POINT_F.x, POINT_F.y);


        //Cubic Path of previous dataset/line excluding seperator value
        DataPathShape seperatorPath = getCubicMonotoneDataSetPathWithNAN(pixelToXTransformer, pixelToYTransformer, xway, yway, null,
                subPathStartPosition, maxIndex, isRotated);

        DataPathShape prevDataSetPath = new DataPathShape();

        // The curve list is expected to hold a move followed by cubics. Segment i+1 is replayed
        // ending at point i, with its two control points swapped. Example: move, C1, C2, C3 replay
        // C3, then C2, then C1, back to the move point.
        if (seperatorPath.listOfPath.size() > 2) {
            for (int i = seperatorPath.listOfPath.size() - 2; i >= 0; i--) {
                if (i > 0) {
                    DataPathShape.CubicPathObject cp = (DataPathShape.CubicPathObject) seperatorPath.getListOfPath().get(i);
                    DataPathShape.CubicPathObject cp2 = (DataPathShape.CubicPathObject) seperatorPath.getListOfPath().get(i + 1);
                    // Walk the curve backwards: end at the current point, with the next segment's control points swapped
                    prevDataSetPath.cubicTo(cp.x, cp.y, cp2.controlX2, cp2.controlY2, cp2.controlX1, cp2.controlY1);
                } else {
                    DataPathShape.MovePathObject mm = (DataPathShape.MovePathObject) seperatorPath.getListOfPath().get(i);
                    DataPathShape.CubicPathObject cp2 = (DataPathShape.CubicPathObject) seperatorPath.getListOfPath().get(i + 1);
                    prevDataSetPath.cubicTo(mm.x, mm.y, cp2.controlX2, cp2.controlY2, cp2.controlX1, cp2.controlY1);
                }
            }
        }
        else if (seperatorPath.listOfPath.size() == 2){
            DataPathShape.MovePathObject mm = (DataPathShape.MovePathObject) seperatorPath.getListOfPath().get(0);
            prevDataSetPath.cubicTo(mm.x, mm.y, mm.x, mm.y, mm.x, mm.y);
        }

        // The reversed segments continue from the last lower point already reached.
        path.listOfPath.addAll(prevDataSetPath.listOfPath);

        path.close();

    }

    /**
     * Builds a monotone cubic path over indices subPathStartPosition to maxIndex. A NaN in x or y
     * ends the current curve and starts counting afresh. A NaN in z keeps the point in the tangent
     * calculation but leaves the segments around it undrawn.
     */
    public static DataPathShape getCubicMonotoneDataSetPathWithNAN(Transformer pixelToXTransformer, Transformer pixelToYTransformer, double[]
            x, double[] y, double[] z, int subPathStartPosition, int maxIndex, boolean isRotated) {

        DataPathShape path = new DataPathShape();

        MonoTone mt = new MonoTone();
        MPPointD pointCP = MPPointD.getInstance(0d, 0d);


        int index = subPathStartPosition;

        boolean isNowDrawing = false;

        // Runs one step past maxIndex so that the final segment is flushed by lineEnds.
        for (; index <= maxIndex + 1; index++) {

            boolean shouldDrawing = true;

            if (index <= maxIndex) {
                pointCP.x = x[index];
                pointCP.y = y[index];

                if (Double.isNaN(pointCP.x) || Double.isNaN(pointCP.y)) {
                    mt.lineEnds(path, pixelToXTransformer, pixelToYTransformer, isRotated);
                    mt.reset();
                    continue;
                }

                if (z != null && Double.isNaN(z[index])) {
                    // The point still advances the state and its tangent, but pointToAdd will not
                    // draw to or from it.
                    shouldDrawing = false;
                }
            }

            boolean isPastEnd = index > maxIndex;

            if (isPastEnd == isNowDrawing) {
                isNowDrawing = !isNowDrawing;

                if (isNowDrawing) {
                    mt.switchCase = MonoTone.SwitchCase.FIRST_POINT;
                } else {
                    mt.lineEnds(path, pixelToXTransformer, pixelToYTransformer, isRotated);
                }
            }
            if (isNowDrawing) {
               pointToAdd(pointCP.x, pointCP.y, mt, path, pixelToXTransformer, pixelToYTransformer, shouldDrawing, isRotated);
            }
        }

        return path;
    }

    /**
     * Adds one point to the monotone curve. Each segment is drawn only when the point after it
     * arrives, because its end tangent needs that next point. The first point moves, the second is
     * only recorded, the third draws the first segment, later points draw the segment before them,
     * and lineEnds draws the last one.
     */
    public static void pointToAdd(double x, double y, MonoTone mt, DataPathShape path, Transformer pixelToXTransformer, Transformer
            pixelToYTransformer, boolean shouldDrawing, boolean isRotated) {

        MPPointD monoToneptcp0 = mt.prevXY;
        MPPointD monoToneptcp1 = mt.prevPrevXY;
        MPPointD pointCP = MPPointD.getInstance(x, y);
        // t1 is the tangent at the previous point; it stays NaN for the first two points and is
        // stored in mt.t0 at the end.
        double t1 = 0.0;

        switch (mt.switchCase) {
            case FIRST_POINT:

                mt.switchCase = MonoTone.SwitchCase.SECOND_POINT;
                t1 = Double.NaN;

                if (shouldDrawing) {
                    mt.counterStartXY = MPPointD.getInstance(x, y);
                    float px = pixelToXTransformer.getPixelForValue(x);
                    float py = pixelToYTransformer.getPixelForValue(y);

                    Utils.getXYPixelForChart(isRotated, POINT_F, px, py);

                    path.moveTo(POINT_F.x, POINT_F.y);
                    mt.isPrevPointMoveTo = true;
                    mt.isPathStarted = true;
                } else {
                    mt.isPathStarted = false;
                }
                break;
            case SECOND_POINT:

                mt.switchCase = MonoTone.SwitchCase.THIRD_POINT;
                t1 = Double.NaN;

                if (shouldDrawing) {
                    if (!mt.isPathStarted) {
                        mt.counterStartXY = MPPointD.getInstance(x, y);
                        float px = pixelToXTransformer.getPixelForValue(x);
                        float py = pixelToYTransformer.getPixelForValue(y);
                        Utils.getXYPixelForChart(isRotated, POINT_F, px, py);
                        path.moveTo(POINT_F.x, POINT_F.y);
                        mt.isPrevPointMoveTo = true;
                        mt.isPathStarted = true;
                    } else {
                        mt.isPrevPointMoveTo = false;
                    }

                } else {
                    mt.isPathStarted = false;
                }
                break;
            case THIRD_POINT:
                // Tangent at the middle of the last three points; an infinite or NaN slope, as
                // from equal x values, becomes 0.
                t1 = slope3(monoToneptcp1, monoToneptcp0, x, y);
                if (Double.isInfinite(t1) || Double.isNaN(t1)) {
                    t1 = 0;
                }

                mt.switchCase = MonoTone.SwitchCase.FOURTH_POINT;

                if (shouldDrawing) {
                    if (!mt.isPathStarted) {
                        mt.counterStartXY = MPPointD.getInstance(x, y);
                        float px = pixelToXTransformer.getPixelForValue(x);
                        float py = pixelToYTransformer.getPixelForValue(y);
                        Utils.getXYPixelForChart(isRotated, POINT_F, px, py);
                        path.moveTo(POINT_F.x, POINT_F.y);
                        mt.isPrevPointMoveTo = true;
                        mt.isPathStarted = true;
                    } else if (!mt.isPrevPointMoveTo) {
                        // For the first segment, the start tangent is derived from the chord and
                        // the end tangent. Example: chord slope 2 and t1 1 give (3*2 - 1)/2 = 2.5.
                        double t0 = slope2(monoToneptcp1, monoToneptcp0, t1);
                        if (Double.isInfinite(t0) || Double.isNaN(t0)) {
                            t0 = 0;
                        }
                        addCurveToPath(monoToneptcp1, monoToneptcp0, t0, t1, path, pixelToXTransformer,
                                pixelToYTransformer, isRotated);
                    } else {
                        // The previous point began a subpath, so no segment ends here; the next
                        // point will draw from it.
                        mt.isPrevPointMoveTo = false;
                    }
                }
                break;
            case FOURTH_POINT:
                t1 = slope3(monoToneptcp1, monoToneptcp0, x, y);
                if (Double.isInfinite(t1) || Double.isNaN(t1)) {
                    t1 = 0;
                }
                // Draws the segment between the two previous points, using the stored start
                // tangent, unless the earlier of them began a new subpath.
                if (mt.isPathStarted) {
                    if (!mt.isPrevPointMoveTo) {
                        addCurveToPath(monoToneptcp1, monoToneptcp0, mt.t0, t1, path, pixelToXTransformer, pixelToYTransformer, isRotated);
                    }
                    mt.isPrevPointMoveTo = false;
                }

                if (shouldDrawing) {
                    if (!mt.isPathStarted) {

                        mt.counterStartXY = MPPointD.getInstance(x, y);
                        float px = pixelToXTransformer.getPixelForValue(x);
                        float py = pixelToYTransformer.getPixelForValue(y);

                        Utils.getXYPixelForChart(isRotated, POINT_F, px, py);
                        path.moveTo(POINT_F.x, POINT_F.y);
                        mt.isPrevPointMoveTo = true;
                        mt.isPathStarted = true;
                    }
                } else {
                    // An undrawn point stops the path and holds it in FOURTH_POINT_BREAK until a
                    // drawn point arrives.
                    mt.isPrevPointMoveTo = false;
                    mt.isPathStarted = false;
                    mt.switchCase = MonoTone.SwitchCase.FOURTH_POINT_BREAK;
                }

                break;
            case FOURTH_POINT_BREAK:
                // The tangent is still computed so that t0 is set for the next segment.
                t1 = slope3(monoToneptcp1, monoToneptcp0, x, y);
                if (Double.isInfinite(t1) || Double.isNaN(t1)) {
                    t1 = 0;
                }
                if (shouldDrawing) {
                    if (!mt.isPathStarted) {
                        mt.counterStartXY = MPPointD.getInstance(x, y);
                        float px = pixelToXTransformer.getPixelForValue(x);
                        float py = pixelToYTransformer.getPixelForValue(y);
                        Utils.getXYPixelForChart(isRotated, POINT_F, px, py);
                        path.moveTo(POINT_F.x, POINT_F.y);
                        mt.isPrevPointMoveTo = true;
                        mt.isPathStarted = true;
                        // The next drawn point restarts the subpath; because isPrevPointMoveTo is
                        // now true, no segment is drawn back across the gap.
                        mt.switchCase = MonoTone.SwitchCase.FOURTH_POINT;
                    }
                }

                break;

        }

        // Shifts the point history; this point's tangent becomes the start tangent of the next
        // segment.
        mt.prevPrevXY = mt.prevXY;
        mt.prevXY = pointCP;
        mt.t0 = t1;
    }

    /**
     * Converts a segment with end tangents into a cubic in data units, then to pixels. The control
     * points lie a third of the x span in from each end, with y moved along each tangent. Example:
     * (0,0) to (3,3) with both tangents 1 gives controls (1,1) and (2,2), a straight line.
     */
    public static void addCurveToPath(MPPointD prevPrevXY, MPPointD prevXY, double t0, double t1, DataPathShape path, Transformer
            pixelToXTransformer,
            Transformer pixelToYTransformer, boolean isRotated) {

        double h = 3;
        double x0 = prevPrevXY.x, y0 = prevPrevXY.y, x1 = prevXY.x, y1 = prevXY.y;
        double controlX1 = x0 + (x1 - x0) / h;
        double controlY1 = y0 + ((x1 - x0) / h) * t0;
        double controlX2 = x1 - (x1 - x0) / h;
        double controlY2 = y1 - ((x1 - x0) / h) * t1;

        float controlX1Pixel = pixelToXTransformer.getPixelForValue(controlX1);
        float controlY1Pixel = pixelToYTransformer.getPixelForValue(controlY1);
        float controlX2Pixel = pixelToXTransformer.getPixelForValue(controlX2);
        float controlY2Pixel = pixelToYTransformer.getPixelForValue(controlY2);
        float x1Pixel = pixelToXTransformer.getPixelForValue(x1);
        float y1Pixel = pixelToYTransformer.getPixelForValue(y1);

        Utils.getXYPixelForChart(isRotated, CONTROL_POINT_1, controlX1Pixel, controlY1Pixel);
        Utils.getXYPixelForChart(isRotated, CONTROL_POINT_2, controlX2Pixel, controlY2Pixel);
        Utils.getXYPixelForChart(isRotated, POINT_F, x1Pixel, y1Pixel);

        // DataPathShape.cubicTo takes the end point first, then the two control points.
        path.cubicTo(POINT_F.x, POINT_F.y, CONTROL_POINT_1.x, CONTROL_POINT_1.y, CONTROL_POINT_2.x, CONTROL_POINT_2.y);
    }

    /**
     * Tangent at point1 from its two neighbours. h0 and h1 are the x gaps, s0 and s1 the secant
     * slopes, and p their gap-weighted mean. Opposite secant signs give 0; otherwise the result is
     * twice the smallest of |s0|, |s1| and |p|/2, with the common sign. Example: (0,0), (1,1),
     * (2,3) give s0 1, s1 2, p 1.5, so 2*0.75 = 1.5.
     */
    public static double slope3(MPPointD point0, MPPointD point1, double pointW, double pointZ) {
        final double h0 = point1.x - point0.x, h1 = pointW - point1.x, s0 = (point1.y - point0.y) / h0, s1 = (pointZ - point1.y) / h1, p = (s0 * h1
                + s1 * h0) / (h0 + h1);
        // A zero secant counts as positive, so a flat secant next to a rising one gives min(0,
        // ...) = 0.
        double s0positive = (s0 < 0) ? -1 : 1;
        double s1positive = !(s1 < 0) ? 1 : -1;
        final double s = (s0positive + s1positive) * Math.min(Math.min(Math.abs(s0), Math.abs(s1)), 0.5d * Math.abs(p));

        return s;
    }

    /**
     * End tangent from the secant and the tangent at the other end: (3*secant - t)/2. A zero x gap
     * returns t unchanged.
     */
    public static double slope2(MPPointD point0, MPPointD point1, double t) {
        final double h = point1.x - point0.x;
        if (h != 0)
            return (3 * (point1.y - point0.y) / h - t) / 2;
        return t;
    }

    /**
     * A run can be closed only after at least two points; FIRST_POINT means none have been added
     * since the reset, and SECOND_POINT means one.
     */
    private static boolean canCloseSubPathForMonotone(MonoTone.SwitchCase switchCase) {
        return switchCase != MonoTone.SwitchCase.FIRST_POINT && switchCase != MonoTone.SwitchCase.SECOND_POINT;
    }


    /**
     * Per-curve state for pointToAdd and lineEnds. When fill mode is set, lineEnds also closes the
     * finished run down to fillMinValue.
     */
    protected static class MonoTone {
        private boolean isFill = false;
        private double fillMinValue = 0.0;


        /**
         * Point where the current subpath began with moveTo; its x is the left end when a fill is
         * closed.
         */
        MPPointD counterStartXY = MPPointD.getInstance(0d, 0d);
        /**
         * Tangent at prevXY, NaN until three points have been seen.
         */
        double t0 = Double.NaN;
        MonoTone.SwitchCase switchCase = MonoTone.SwitchCase.FIRST_POINT;
        /**
         * True when prevXY began a subpath, so no segment may end at the next point.
         */
        boolean isPrevPointMoveTo = false;
        /**
         * True while the current subpath has a drawn start point.
         */
        boolean isPathStarted = false;
        MPPointD prevPrevXY = MPPointD.getInstance(0d, 0d);
        MPPointD prevXY = MPPointD.getInstance(0d, 0d);

        public void setFill(boolean isFill, double fillMinValue) {
            this.isFill = isFill;
            this.fillMinValue = fillMinValue;
        }

        /**
         * Starts a new curve; the two flags and counterStartXY are left as they are, and the next
         * FIRST_POINT call sets them again.
         */
        void reset() {
            t0 = Double.NaN;
            switchCase = MonoTone.SwitchCase.FIRST_POINT;
            prevPrevXY = MPPointD.getInstance(0d, 0d);
            prevXY = MPPointD.getInstance(0d, 0d);
        }

        /**
         * Draws the pending final segment, unless the path is not started or its last point was a
         * moveTo. After two points it is a straight join; after three or more it is a curve whose
         * end tangent comes from slope2. In fill mode the run is then closed down to fillMinValue.
         */
        void lineEnds(DataPathShape path, Transformer pixelToXTransformer, Transformer pixelToYTransformer, boolean isRotated) {
            double t1 = 0.0;
            if (this.isPathStarted && !this.isPrevPointMoveTo) {
                switch (switchCase) {
                    case THIRD_POINT:
                        float px = pixelToXTransformer.getPixelForValue(prevXY.x);
                        float py = pixelToYTransformer.getPixelForValue(prevXY.y);
                        if(isRotated) {
                            path.cubicTo(py, px, py, px, py, px);
                        }
                        else {
                            path.cubicTo(px, py, px, py, px, py);
                        }
                        if (isFill) {
                            closeSubPath(path, isRotated, this.counterStartXY.x, prevXY.x, fillMinValue, pixelToXTransformer,
                                    pixelToYTransformer, LineDatasetOption.Mode.MONOTONE);
                        }
                        break;
                    case FOURTH_POINT:
                        t1 = slope2(prevPrevXY, prevXY, t0);
                        addCurveToPath(prevPrevXY, prevXY, t0, t1, path, pixelToXTransformer, pixelToYTransformer, isRotated);
                        if (isFill) {
                            closeSubPath(path, isRotated, this.counterStartXY.x, prevXY.x, fillMinValue, pixelToXTransformer,
                                    pixelToYTransformer, LineDatasetOption.Mode.MONOTONE);
                        }
                        break;

                    default:
                        break;
                }
            }
        }


        /**
         * Names the step that the next point will take.
         */
        public enum SwitchCase {
            FIRST_POINT,
            SECOND_POINT,
            THIRD_POINT,
            FOURTH_POINT,
            FOURTH_POINT_BREAK
        }
    }

}
