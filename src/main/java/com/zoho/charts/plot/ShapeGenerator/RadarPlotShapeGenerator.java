/*
 * Builds the drawable shapes for radar charts and stores them as the chart's radar series. For
 * each drawable radar data set it makes a closed outline path and attaches as sub shapes an
 * optional filled area, value labels and point markers. When the chart stacks, the area is built
 * on the nearest earlier same-sign data set. Data values become pixels through the x and y
 * transformers, and Utils.getPosition then places them around a center point. The line, fill and
 * stacked-fill builders each dispatch on the data set mode: MONOTONE goes through pointToAdd, the
 * MonoTone state, slope3, slope2 and addCurveToPath to make Bezier segments, while other modes use
 * straight segments, with an extra corner for STEPPED. Static scratch objects are shared by every
 * call and overwritten on each use, so their values must be read out before the next use.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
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
import com.zoho.charts.plot.plotdata.RadarPlotOptions;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointD;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.RadarPlotObject;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RadarPlotShapeGenerator extends ScatterShapeGenerator {

    /**
     * Shared index window for the data set being drawn. XBounds.set fills it, then
     * generatePlotSeries rescans, widens and clamps min and max before slicing, so its values only
     * hold for the current data set.
     */
    private static final XBounds M_X_BOUNDS = new XBounds();
    /**
     * One Paint reused for every value label; generatePlotSeries and generateLabels reset its
     * size, typeface, color and alignment from the data set before each use.
     */
    private static final Paint LABEL_PAINT = new Paint();
    /**
     * Scratch point for mapped path points; addCurveToPath, pointToAdd, generateLineForLinear and
     * the monotone stack fill overwrite it and read its coordinates right away.
     */
    private static final MPPointF POINT_F = MPPointF.getInstance(0f, 0f);
    /**
     * Scratch points for the two Bezier control points in addCurveToPath; their coordinates are
     * copied into floats before POINT_F is reused for the end point.
     */
    private static final MPPointF CONTROL_POINT_1 = MPPointF.getInstance();
    private static final MPPointF CONTROL_POINT_2 = MPPointF.getInstance();
    /**
     * Replaces the radar plot object's series with a freshly built one; the cast expects the plot
     * objects to hold a RadarPlotObject under the RADAR key.
     */
    public static void generatePlotShapes(ZChart chart) {
        RadarPlotObject radarPlotObject = (RadarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.RADAR);
        PlotSeries plotSeries = generatePlotSeries(chart);
        radarPlotObject.setRadarPlotSeries(plotSeries);
    }

    /**
     * Builds one stroked outline shape per drawable radar data set. Its fill, labels and markers
     * are attached as sub shapes. The outer loop body ends in a return, so it runs at most once,
     * and an empty series comes back when no radar data set qualifies.
     */
    public static PlotSeries generatePlotSeries(ZChart chart) {
        PlotSeries plotSeries = new PlotSeries();
        ArrayList<IShape> shapeList = new ArrayList<>();

        List dataSets = chart.getData().getDataSetByType(ZChart.ChartType.RADAR);
        RadarPlotOptions radarPlotOptions = (RadarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.RADAR);

        // all radar data sets are generated as soon as one non-empty visible radar data set exists
        for (DataSet dataSet : (List<DataSet>) dataSets) {
            if (!dataSet.isNotEmptyAndVisible()) {
                continue;
            }
            // This center anchors every path and point built below and is recycled only after all
            // data sets are done.
            MPPointF center = chart.getViewPortHandler().getContentCenter();
            boolean isStackPlot = chart.isStack(ZChart.ChartType.RADAR);

            List<DataSet> allDataSets = chart.getData().getDataSets();
            HashMap yDataValue = chart.getFinalYDataValues();

            // An exception while building any data set is logged and stops the remaining ones, but
            // shapes already added to shapeList are still returned.
            try {
                // Label collision handling runs in every mode except SHOW_ALL; ALIGN additionally
                // asks the placement step to align labels.
                boolean shouldSkipLabel = chart.getDataLabelRenderingMode() != SingleChart.DataLabelRenderingMode.SHOW_ALL;
                boolean shouldAlignLabel = chart.getDataLabelRenderingMode() == SingleChart.DataLabelRenderingMode.ALIGN;

                RectF contentRect = chart.getViewPortHandler().getContentRect();
                // The visible axis range is widened to whole numbers, e.g. 1.3 to 4.6 becomes 1 to
                // 5, before it is used to find the data indices to draw.
                double xAxisMin = Math.floor(chart.getXAxis().getCurrentAxisMin());
                double xAxisMax = Math.ceil(chart.getXAxis().getCurrentAxisMax());

                // Index i counts over all data sets, not only radar ones, because it is the key
                // into the per-axis value map and the index used to find the previous data set for
                // stacking.
                for (int i = 0; i < allDataSets.size(); i++) {
                    DataSet set = allDataSets.get(i);
                    // Non-radar, empty or hidden data sets are passed over but still occupy their
                    // index.
                    if (!(set.chartType == ZChart.ChartType.RADAR) || set.isEmptyOrHidden()) {
                        continue;
                    }
                    boolean isDrawValuesEnabled = set.isDrawValuesEnabled();
                    AxisBase yAxis = chart.getYAxis(set.getAxisIndex());
                    // Final values are grouped by axis index, then by data set index, then by
                    // entry index, each holding an array whose element 0 is the x value and
                    // element 1 the y value used for positioning.
                    HashMap<Integer, HashMap<Integer, double[]>> valueMap = (HashMap<Integer, HashMap<Integer, double[]>>) yDataValue.get(set.getAxisIndex());
                    HashMap<Integer, double[]> pointMap = valueMap.get(i);
                    // The x and y arrays follow the iteration order of the entry map's values, and
                    // the label loop below walks the same map.
                    double[] xDataValue = Utils.collectionToDoubleArray(pointMap.values(), 0);
                    double[] yDataValue2 = Utils.collectionToDoubleArray(pointMap.values(), 1);

                    if (xDataValue.length == 0 || yDataValue2.length == 0) {
                        continue;
                    }

                    // The shared label paint is set up for this data set first, because
                    // TextShapeGenerator receives it below.
                    Paint textPaint = LABEL_PAINT;
                    textPaint.setTextSize(set.getValueTextSize());
                    textPaint.setTypeface(set.getValueTypeface());
                    textPaint.setColor(set.getValueTextColor());
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    boolean hasDataSetOption = set.getDataSetOption() != null;
                    IShapeRenderer renderer = hasDataSetOption ? set.getDataSetOption().shapeRenderer : null;
                    LinkedList<IShape> plotDataShapes = new LinkedList<>();

                    // The cast expects every radar data set to carry an AreaRadarDataSetOption;
                    // mode, line width, fill and marker settings all come from it.
                    AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) set.getDataSetOption();
                    MarkerProperties markerProperties = dataSetOption.getShapeProperties();
                    // Marker size falls back to 0 by 0 when no marker properties or size are set;
                    // half its height is used to lift auto-placed labels above the marker.
                    FSize mShapeSize = markerProperties != null && markerProperties.getSize() != null ? markerProperties.getSize() : FSize.getInstance(0f, 0f);
                    float markerHeight = mShapeSize.height / 2;

                    M_X_BOUNDS.set(chart, set);

                    // Scans downward from the starting min and keeps the lowest index whose x is
                    // at or above the floored axis minimum; with x values 0,1,2,3, a starting min
                    // of 2 and xAxisMin 1, min becomes 1. The loop variable is separate, so
                    // updating M_X_BOUNDS.min does not shorten the scan.
                    for (int x = M_X_BOUNDS.min; x >= 0; x--) {
                        if (xDataValue[x] >= xAxisMin)
                            M_X_BOUNDS.min = x;
                    }
                    // Scans upward from the starting max and keeps the highest index whose x is at
                    // or below the ceiled axis maximum.
                    for (int x = M_X_BOUNDS.max; x < xDataValue.length; x++) {
                        if (xDataValue[x] <= xAxisMax) {
                            M_X_BOUNDS.max = x;
                        }
                    }

                    // One extra index is added on each side and clamped to the array: min 1 and
                    // max 3 in a five-element array become 0 and 4, while a min of 0 stays 0.
                    M_X_BOUNDS.min = Math.max(0, M_X_BOUNDS.min - 1);
                    M_X_BOUNDS.max = Math.min(M_X_BOUNDS.max + 1, xDataValue.length - 1);

                    // Both arrays are sliced with the same bounds, end passed as max + 1, so the
                    // path builders get the equal lengths they require.
                    double[] xSubDataValue = Utils.getSubArray(xDataValue, M_X_BOUNDS.min, M_X_BOUNDS.max + 1);
                    double[] ySubDataValue = Utils.getSubArray(yDataValue2, M_X_BOUNDS.min, M_X_BOUNDS.max + 1);

                    // The outline is built around the content center; unequal slice lengths throw,
                    // and the catch below logs it.
                    DataPathShape dataPathShape = generateLineSeries(xSubDataValue, ySubDataValue, chart, set, dataSetOption.mode, center);

                    dataPathShape.setColor(set.getColor());
                    dataPathShape.setPathEffect(dataSetOption.pathEffect);
                    dataPathShape.setStrokeWidth(dataSetOption.lineWidth);
                    dataPathShape.setStyle(Paint.Style.STROKE);
                    dataPathShape.setData(set);

                    if (renderer != null) {
                        dataPathShape.setRenderer(renderer);
                    }

                    // The fill shape is added before any label or marker, so it comes first among
                    // the sub shapes.
                    if (dataSetOption.drawFilled) {
                        DataPathShape dataPathShape1;
                        XBounds prevXBounds = new XBounds();

                        // previous visible data set on the same axis with values of the same sign
                        int lastVisibleIndex;
                        // Walks back to the nearest visible data set on the same axis whose YMax
                        // has the same sign as this one; a YMax of exactly 0 on either side never
                        // matches, and with no match lastVisibleIndex ends at -1.
                        for (lastVisibleIndex = i - 1; lastVisibleIndex >= 0; lastVisibleIndex--) {
                            DataSet prevSet = allDataSets.get(lastVisibleIndex);
                            if (prevSet.isVisible() && prevSet.getAxisIndex() == set.getAxisIndex()) {
                                if (set.getYMax() > 0 && prevSet.getYMax() > 0) {
                                    break;
                                }
                                if (set.getYMax() < 0 && prevSet.getYMax() < 0) {
                                    break;
                                }
                            }
                        }
                        double[] prevYDataValue;
                        double[] prevXDataValue;
                        // Only when the chart stacks and a match exists does the previous data set
                        // form the inner edge; otherwise the area is built from this data set
                        // alone or on a zero base.
                        if (lastVisibleIndex >= 0 && isStackPlot) {
                            HashMap<Integer, double[]> prevPointMap = valueMap.get(lastVisibleIndex);
                            prevXDataValue = Utils.collectionToDoubleArray(prevPointMap.values(), 0);
                            prevXBounds.set(chart, allDataSets.get(lastVisibleIndex));
                            // For the previous data set the one-index widening happens before the
                            // range scans, the reverse of the order used for the current data set
                            // above.
                            prevXBounds.min = Math.max(0, prevXBounds.min - 1);
                            prevXBounds.max = Math.min(prevXBounds.max + 1, prevXDataValue.length - 1);
                            for (int x = prevXBounds.min; x >= 0; x--) {
                                if (prevXDataValue[x] >= xAxisMin)
                                    prevXBounds.min = x;
                            }
                            for (int x = prevXBounds.max; x < prevXDataValue.length; x++) {
                                if (prevXDataValue[x] <= xAxisMax) {
                                    prevXBounds.max = x;
                                }
                            }
                            prevYDataValue = Utils.collectionToDoubleArray(prevPointMap.values(), 1);
                            double[] ySub = Utils.getSubArray(prevYDataValue, prevXBounds.min, prevXBounds.max + 1);
                            double[] xSub = Utils.getSubArray(prevXDataValue, prevXBounds.min, prevXBounds.max + 1);
                            // The area runs along this data set's outline and back along the
                            // previous data set's sliced values.
                            dataPathShape1 = generateStackFill(xSubDataValue, xSub, ySubDataValue, ySub, chart, set, dataSetOption.mode, center);
                        } else {
                            // A zero base of the slice's length, used as the inner edge when
                            // stacking with nothing beneath; the non-stacked branch does not use
                            // it.
                            prevYDataValue = new double[ySubDataValue.length];
                            Arrays.fill(prevYDataValue, 0);
                            prevXDataValue = xSubDataValue;
                            if (isStackPlot) {
                                dataPathShape1 = generateStackFill(xSubDataValue, prevXDataValue, ySubDataValue, prevYDataValue, chart, set, dataSetOption.mode, center);
                            } else {
                                dataPathShape1 = generateFill(xSubDataValue, ySubDataValue, chart, set, dataSetOption.mode, center);
                            }
                        }

                        // The fill takes the data set color unless the option sets areaFillColor
                        // to something other than -1; alpha and the radar options' gradient are
                        // applied on top.
                        dataPathShape1.setLabel("fill");
                        dataPathShape1.setColor(set.getColor());
                        if (dataSetOption.areaFillColor != -1) {
                            dataPathShape1.setColor(dataSetOption.areaFillColor);
                        }
                        dataPathShape1.setAlpha(dataSetOption.areaFillAlpha);
                        dataPathShape1.setStyle(Paint.Style.FILL);
                        dataPathShape1.setGradient(radarPlotOptions.gradient);
                        plotDataShapes.add(dataPathShape1);
                    }
                    ArrayList<Point> dataPoints = new ArrayList<>();
                    ArrayList<int[]> intPoints = new ArrayList<>();

                    // The x range for labels and markers comes from the widened bounds, so points
                    // in the extra indices outside the axis range still get labels and markers.
                    double minX = xDataValue[M_X_BOUNDS.min];
                    double maxX = xDataValue[M_X_BOUNDS.max];

                    // Values below the y axis minimum are drawn at the minimum, as in the path
                    // builders.
                    double minY = yAxis.getAxisMinimum();
                    MPPointF posCntr = MPPointF.getInstance();
                    Transformer xTrans = chart.getXAxis().getTransformer();
                    Transformer yTrans = chart.getYTransformer(set.getAxisIndex());

                    MPPointF labelAnchor = MPPointF.getInstance(0.5f, 1.0f);
                    ValueFormatter formatter = set.getValueFormatter();

                    float valueOffsetX = Utils.convertDpToPixel(set.getValueOffset().x);
                    float valueOffsetY = Utils.convertDpToPixel(set.getValueOffset().y);

                    // Entries are read from the same map the x and y arrays came from, keyed by
                    // entry index.
                    Iterator iterator = pointMap.entrySet().iterator();

                    while (iterator.hasNext()) {
                        HashMap.Entry<Integer, double[]> entry = (HashMap.Entry<Integer, double[]>) iterator.next();
                        // Entries missing from the data set or marked invisible get no label or
                        // marker.
                        Entry plotData = set.getEntryForIndex(entry.getKey());

                        if (plotData != null) {
                            if (!plotData.isVisible) continue;
                        } else {
                            continue;
                        }

                        // x comes from the final values, while y for the NaN check and the label
                        // text comes from the entry itself; label and marker positions use the
                        // final y in element 1.
                        double currentX = entry.getValue()[0];
                        double currentY = plotData.getY();

                        if ((Double.isNaN(currentX) || Double.isNaN(currentY))) {
                            continue;
                        }
                        // Points whose x lies outside the widened x range are skipped.
                        if (currentX < minX) {
                            continue;
                        } else if (currentX > maxX) {
                            continue;
                        }

                        float x = xTrans.getPixelForValue(currentX);
                        float y = yTrans.getPixelForValue(Math.max(entry.getValue()[1], minY));

                        // posCntr receives the point placed around the content center and anchors
                        // both the label and the marker.
                        Utils.getPosition(center, y, x, posCntr);

                        if (isDrawValuesEnabled) {

                            // In these modes placement is remembered per entry through
                            // ScreenPxMapper: an entry marked skipped stays without a label, a
                            // stored offset is reused, and only new entries go through the
                            // placement check.
                            if (shouldSkipLabel) {
                                if (!ScreenPxMapper.isLabelSkippedForData(set, plotData)) {

                                    String cachedValue = formatter.getFormattedValue(plotData, plotData.getY());
                                    Point labelOffsetForData = ScreenPxMapper.getLabelOffsetForData(set, plotData);

                                    // A stored offset places the label at the same spot relative
                                    // to its point with no new collision check.
                                    if (labelOffsetForData != null) {
                                        TextShape valueShape = new TextShape();
                                        valueShape.setText(cachedValue);
                                        valueShape.setColor(textPaint.getColor());
                                        valueShape.setTypeface(textPaint.getTypeface());
                                        valueShape.setAlign(Paint.Align.LEFT);
                                        valueShape.setTextSize(textPaint.getTextSize());
                                        valueShape.setX((float) (posCntr.x + labelOffsetForData.x));
                                        valueShape.setY((float) (posCntr.y + labelOffsetForData.y));

                                        plotDataShapes.add(valueShape);
                                    } else {
                                        // A new label starts at the value offset and is raised by
                                        // half the marker height above the point.
                                        TextShape valueShape = TextShapeGenerator.generateShapeForTextAt(cachedValue, posCntr.x + valueOffsetX, posCntr.y + valueOffsetY - markerHeight, labelAnchor, 0, Float.NaN, LABEL_PAINT);
                                        // A null result from the placement step marks the entry as
                                        // skipped; otherwise the label stays where the step left
                                        // it and its offset from the point is stored for later
                                        // passes.
                                        if (ScreenPxMapper.stepAndPositionForPointCharts(valueShape, contentRect, mShapeSize, valueOffsetY, 0, shouldAlignLabel) != null) {
                                            Point anotherP = new Point(valueShape.getX() - posCntr.x, valueShape.getY() - posCntr.y);
                                            ScreenPxMapper.setLabelOffsetForData(set, plotData, anotherP);
                                            plotDataShapes.add(valueShape);
                                        } else {
                                            ScreenPxMapper.skipLabelForData(set, plotData);
                                        }
                                    }

                                }
                            } else {
                                // SHOW_ALL places every label at the value offset with no
                                // collision check and no marker lift.
                                String cachedValue = formatter.getFormattedValue(plotData, plotData.getY());
                                TextShape actualShape = TextShapeGenerator.generateShapeForTextAt(cachedValue, posCntr.x + valueOffsetX, posCntr.y + valueOffsetY, labelAnchor, 0, Float.NaN, LABEL_PAINT);
                                plotDataShapes.add(actualShape);
                            }


                        }

                        // A marker needs both the draw-shape flag and marker properties, and each
                        // marker carries its entry as data.
                        if (dataSetOption.isDrawShapeEnabled()) {
                            if (dataSetOption.getShapeProperties() != null) {
                                MarkerShape shape = MarkerShapeCreator.createMarker(markerProperties, posCntr.x, posCntr.y,0);
                                shape.setData(plotData);
                                plotDataShapes.add(shape);
                            }
                        }

                    }
                    // Only the per-point scratch is recycled here; center is recycled after all
                    // data sets.
                    MPPointF.recycleInstance(posCntr);

                    // Fill, labels and markers travel with the outline shape as its sub shapes
                    // instead of as separate entries of the series.
                    dataPathShape.setSubShapes(plotDataShapes);
                    shapeList.add(dataPathShape);
                }

            } catch (Exception e) {
                Log.e("generating line", String.valueOf(e.getMessage()), e);
            }
            MPPointF.recycleInstance(center);
            plotSeries.setShapeList(shapeList);
            return plotSeries;
        }
        plotSeries.setShapeList(shapeList);
        return plotSeries;
    }

  /**
   * Builds only the stroked outline for one data set from already sliced arrays, around
   * chart.getCenterOffsets() instead of the content center; empty input returns null and unequal
   * lengths throw.
   */
  public static DataPathShape generate(ZChart chart, DataSet dataSet, double[] xSubDataValue, double[] ySubDataValue) throws Exception {

        if(xSubDataValue.length == 0 || ySubDataValue.length == 0) {
            return null;
        }
        AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) dataSet.getDataSetOption();
        DataPathShape dataPathShape = generateLineSeries(xSubDataValue, ySubDataValue, chart, dataSet, dataSetOption.mode, chart.getCenterOffsets());

        dataPathShape.setColor(dataSet.getColor());
        dataPathShape.setPathEffect(dataSetOption.pathEffect);
        dataPathShape.setStrokeWidth(dataSetOption.lineWidth);
        dataPathShape.setStyle(Paint.Style.STROKE);
        dataPathShape.setData(dataSet);
        return dataPathShape;
  }

    /**
     * Dispatches a non-stacked area by mode: MONOTONE goes to the monotone cubic builder, any
     * other mode to the straight-segment builder, which adds step corners for STEPPED.
     */
    public static DataPathShape generateFill(double[] xData, double[] yData, ZChart chart, DataSet dataSet, LineDatasetOption.Mode mode, MPPointF center) throws Exception {
        if (xData.length != yData.length) {
            throw new Exception("array lengths should be same");
        }
        switch (mode) {
            default:
                return generateFillForLinear(xData, yData, chart, dataSet, mode, center);
            case MONOTONE:
                return generateFillForMonoTone(xData, yData, chart, dataSet, center);
        }
    }

    /**
     * Same dispatch for a stacked area; each x array must match its own y array in length, but the
     * data pair and the stack pair may differ from each other.
     */
    public static DataPathShape generateStackFill(double[] dataX, double[] stackDataX, double[] dataY, double[] stackDataY, ZChart chart, DataSet dataSet, LineDatasetOption.Mode mode, MPPointF center) throws Exception {
        if (dataX.length != dataY.length || stackDataX.length != stackDataY.length) {
            throw new Exception("array lengths should be same");
        }
        switch (mode) {
            default:
                return generateFillForLinearStack(dataX, stackDataX, dataY, stackDataY, chart, dataSet, mode, center);
            case MONOTONE:
                return generateStackFillForMonoTone(dataX, stackDataX, dataY, stackDataY, chart, dataSet, center);
        }
    }

    /**
     * Same dispatch for the outline; the monotone branch drops NaN x values, and the linear branch
     * also sends NaN y values to the center.
     */
    public static DataPathShape generateLineSeries(double[] dataX, double[] dataY, ZChart chart, DataSet dataSet, LineDatasetOption.Mode mode, MPPointF center) throws Exception {
        if (dataX.length != dataY.length) {
            throw new Exception("array lengths should be same");
        }
        switch (mode) {
            default:
                return generateLineForLinear(dataX, dataY, chart, dataSet, mode, center);
            case MONOTONE:
                return getCubicMonotoneDataSetPathWithNAN(chart, dataSet, dataX, dataY, center);
        }
    }

    /**
     * Builds a stacked monotone area. A monotone curve runs over this data set's points, then
     * straight lines go from its last point to its first, to the base's first point and to the
     * base's last point. The base curve is then traced backwards and the path closed.
     */
    private static DataPathShape generateStackFillForMonoTone(double[] dataX, double[] stackDataX, double[] dataY, double[] stackDataY, ZChart chart, DataSet dataSet, MPPointF center) {
        DataPathShape dataPathShape = new DataPathShape();
        Transformer yTrans = chart.getYTransformer(dataSet.getAxisIndex());
        Transformer xTrans = chart.getXTransformer();

        double yMin = chart.getYAxis(dataSet.getAxisIndex()).getAxisMinimum();
        int length = dataX.length;
        int lastIndex = length - 1;
        double currentX;
        double currentY;

        MonoTone monoTone = new MonoTone();
        MPPointD stackPt = MPPointD.getInstance(0, 0);
        boolean isStart = false;
        // The loop runs one step past the last index: step 0 resets the state, each index feeds
        // pointToAdd, and the extra step ends the curve with lineEnds; with three points i runs 0
        // to 3 and lineEnds runs at i = 3.
        for (int i = 0; i <= length; i++) {
            if (i <= lastIndex) {
                currentX = dataX[i];
                // Math.max returns NaN when dataY[i] is NaN; pointToAdd then substitutes the y
                // scale minimum.
                currentY = Math.max(dataY[i] , yMin);
                stackPt.x = currentX;
                stackPt.y = currentY;
            }

            // True only on the first step, with isStart false and i in range, and on the extra
            // step, with isStart true and i past the end.
            if ((i > lastIndex) == isStart) {
                isStart = !isStart;
                if (isStart == true) {
                    monoTone.switchOption = 0;
                } else {
                    monoTone.lineEnds(chart, dataSet, dataPathShape, xTrans, yTrans, center);
                }
            }

            if (isStart) {
                pointToAdd(stackPt.x, stackPt.y, monoTone, dataPathShape, xTrans, yTrans, center);
            }
        }

        // Goes straight back to the first data point, or to the center when only its y is NaN; a
        // NaN x draws neither line.
        if (!Double.isNaN(dataX[0]) && !Double.isNaN(dataY[0])) {
            double yMax = Math.max(dataY[0], yMin);
            float y2 = yTrans.getPixelForValue(yMax);
            float x2 = xTrans.getPixelForValue(dataX[0]);
            MPPointF coord = POINT_F;
            Utils.getPosition(center, y2, x2, coord);
            dataPathShape.lineTo(coord.x, coord.y);
        } else if (!Double.isNaN(dataX[0])) {
            dataPathShape.lineTo(center.x, center.y);
        }

        // Then to the base's first point under the same NaN rules, and on to the base's last
        // point, where the reversed base curve starts.
        if (!Double.isNaN(stackDataX[0]) && !Double.isNaN(stackDataY[0])) {
            double yMax = Math.max(stackDataY[0], yMin);
            float y2 = yTrans.getPixelForValue(yMax);
            float x2 = xTrans.getPixelForValue(stackDataX[0]);
            MPPointF coord = POINT_F;
            Utils.getPosition(center, y2, x2, coord);
            dataPathShape.lineTo(coord.x, coord.y);
        } else if (!Double.isNaN(stackDataX[0])) {
            dataPathShape.lineTo(center.x, center.y);
        }

        float y2 = yTrans.getPixelForValue(Math.max(stackDataY[stackDataY.length - 1], yMin));
        float x2 = xTrans.getPixelForValue(stackDataX[stackDataX.length - 1]);
        MPPointF coord = POINT_F;
        Utils.getPosition(center, y2, x2, coord);
        dataPathShape.lineTo(coord.x, coord.y);

        // the stack base curve is appended in reverse order to close the area
        DataPathShape data = getCubicMonotoneDataSetPathWithNAN(chart, dataSet, stackDataX, stackDataY, center);
        // Reversed segments are collected in a separate shape and appended, leaving the base path
        // in data untouched.
        DataPathShape tmp = new DataPathShape();
        if (data.listOfPath.size() > 2) {
            // Walks the base path's entries backwards starting at i = size - 3, so entry i + 1
            // starts at size - 2. Each cubic ending at entry i + 1 is re-emitted as a cubic to
            // entry i with its two control points in swapped order, so the base runs from its last
            // point back to its first. Entry 0 is the move holding the first point.
            for (int i = data.listOfPath.size() - 3; i >= 0; i--) {
                if (i > 0) {
                    DataPathShape.CubicPathObject startPathObject = (DataPathShape.CubicPathObject) data.getListOfPath().get(i);
                    DataPathShape.CubicPathObject endPathObject = (DataPathShape.CubicPathObject) data.getListOfPath().get(i + 1);
                    tmp.cubicTo(startPathObject.x, startPathObject.y, endPathObject.controlX2
                            , endPathObject.controlY2, endPathObject.controlX1, endPathObject.controlY1);
                } else {
                    DataPathShape.MovePathObject moveTo = (DataPathShape.MovePathObject) data.getListOfPath().get(i);
                    DataPathShape.CubicPathObject lineTo = (DataPathShape.CubicPathObject) data.getListOfPath().get(i + 1);
                    tmp.cubicTo(moveTo.x, moveTo.y, lineTo.controlX2, lineTo.controlY2
                            , lineTo.controlX1, lineTo.controlY1);
                }
            }
        } else if (data.listOfPath.size() == 2) {
            // With exactly two entries only the base's first point is joined, by a straight line.
            DataPathShape.MovePathObject startPathObject = (DataPathShape.MovePathObject) data.getListOfPath().get(0);
            tmp.lineTo(startPathObject.x, startPathObject.y);
        }
        // Adding the entries directly keeps the reversed base in the same path as the outer curve
        // before the close.
        dataPathShape.listOfPath.addAll(tmp.listOfPath);

        dataPathShape.close();
        return dataPathShape;
    }

    /**
     * Builds a non-stacked monotone area with the same curve walk as the stacked version and a
     * plain close. Unlike getCubicMonotoneDataSetPathWithNAN it does not drop NaN x values;
     * pointToAdd moves them to the x scale minimum.
     */
    private static DataPathShape generateFillForMonoTone(double[] dataX, double[] dataY, ZChart chart, DataSet dataSet, MPPointF center) {
        DataPathShape dataPathShape = new DataPathShape();
        Transformer yTrans = chart.getYTransformer(dataSet.getAxisIndex());
        Transformer xTrans = chart.getXTransformer();

        double yMin = chart.getYAxis(dataSet.getAxisIndex()).getAxisMinimum();
        int length = dataX.length;
        int lastIndex = length - 1;
        double currentX;
        double currentY;

        MonoTone monoTone = new MonoTone();
        monoTone.isFill = true;
        MPPointD stackPt = MPPointD.getInstance(0, 0);
        boolean isStart = false;
        for (int i = 0; i <= length; i++) {
            if (i <= lastIndex) {
                currentX = dataX[i];
                currentY = Math.max(dataY[i] , yMin);
                stackPt.x = currentX;
                stackPt.y = currentY;
            }


            if ((i > lastIndex) == isStart) {
                isStart = !isStart;
                if (isStart == true) {
                    monoTone.switchOption = 0;
                } else {
                    monoTone.lineEnds(chart, dataSet, dataPathShape, xTrans, yTrans, center);
                }
            }

            if (isStart) {
                pointToAdd(stackPt.x, stackPt.y, monoTone, dataPathShape, xTrans, yTrans, center);
            }

        }
        dataPathShape.close();
        return dataPathShape;
    }

    /**
     * Running state of one monotone curve between pointToAdd calls: how many points have been
     * seen, the last two points in data units and the tangent at the older of them. pointToAdd
     * advances it and lineEnds draws the final segment.
     */
    protected static class MonoTone {

        boolean isFill = false;

        /*
         * (0) no point added yet
         * (1) one point added
         * (2) two points added
         * (3) three or more points added
         */
        int switchOption = 0;

        // the previous two (x,y) in the series
        MPPointD prevPrevXY = MPPointD.getInstance(0, 0);
        /**
         * pointToAdd replaces these references with new instances instead of writing into them, so
         * prevPrevXY takes over the old prevXY object.
         */
        MPPointD prevXY = MPPointD.getInstance(0, 0);

        // first point of the series
        MPPointD counterStartXY = MPPointD.getInstance(0, 0);

        // The t of the previous point
        double t0 = Double.NaN;

        /**
         * Clears the tangent and the point counter and starts from fresh zero points;
         * counterStartXY keeps its value.
         */
        void reset() {
            t0 = Double.NaN;
            switchOption = 0;
            prevPrevXY = MPPointD.getInstance(0, 0);
            prevXY = MPPointD.getInstance(0, 0);
        }

        /**
         * Finishes the curve after the last pointToAdd call; by then prevXY is the last point,
         * prevPrevXY the one before it and t0 the tangent at prevPrevXY.
         */
        void lineEnds(ZChart chart, DataSet dataSet, DataPathShape path, Transformer xTrans, Transformer yTrans, MPPointF center) {
            MPPointF tmp = MPPointF.getInstance();
            switch (switchOption) {

                case 0: // not needed
                    break;

                case 1:
                    // single point, nothing to draw
                    break;

                case 2: {
                    // only two points: straight line to the last point
                    float y2 = yTrans.getPixelForValue(this.prevXY.y);
                    float x2 = xTrans.getPixelForValue(this.prevXY.x);
                    Utils.getPosition(center, y2, x2, tmp);
                    path.lineTo(tmp.x, tmp.y);
                }
                break;

                case 3: {  // finish the last curve segment
                    // The end tangent comes from slope2, the same rule pointToAdd uses for the
                    // first segment's start tangent.
                    double t1 = slope2(this.prevPrevXY, this.prevXY, this.t0);
                    addCurveToPath(this.prevPrevXY, this.prevXY, this.t0, t1, path, xTrans, yTrans, center);

                }
                break;
            }
            MPPointF.recycleInstance(tmp);
        }
    }


    /**
     * Creates text shapes for the given strings at the given pixel positions, shifted by the data
     * set's value offset. It reconfigures the shared label paint that generatePlotSeries also
     * uses.
     */
    public static List<IShape> generateLabels(ZChart chart, DataSet dataSet, ArrayList<String> allText, float[] xPositions, float[] yPositions, MPPointF center) {
        List<IShape> shapes = new ArrayList<>(xPositions.length);

        Paint textPaint = LABEL_PAINT;
        textPaint.setTextSize(dataSet.getValueTextSize());
        textPaint.setTypeface(dataSet.getValueTypeface());
        textPaint.setColor(dataSet.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float valueOffsetX = Utils.convertDpToPixel(dataSet.getValueOffset().x);
        float valueOffsetY = Utils.convertDpToPixel(dataSet.getValueOffset().y);
        AxisBase yAxis = chart.getYAxis(dataSet.getAxisIndex());
        boolean isInverted = yAxis.isInverted();
        shapes.addAll(generateTextShape(allText, xPositions, valueOffsetX, yPositions, valueOffsetY, center, 0, Float.NaN, textPaint));
        return shapes;
    }

    /**
     * Closes an area path against a horizontal baseline in plain pixel space, with no placement
     * around a center. It draws to the baseline at startX, then at endX, then closes. The baseline
     * is the chart's base line when set, else the data's y minimum for the axis, or 0 when that
     * minimum is not positive: a minimum of -5 gives 0 and 3 gives 3.
     */
    public static void closeSubPath(ZChart chart, DataSet dataSet, DataPathShape dataPathShape, double endX, double startX) {

        double fillMin = -1;
        if (chart.getBaseLine() != null) {
            fillMin = chart.getBaseLine().value;
        } else {
            double yExtMin = chart.getData().getYMin(dataSet.getAxisIndex());
            fillMin = yExtMin > 0 ? yExtMin : 0;
        }
        double pixelForValue = chart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue(fillMin);
        // On rotated charts the y pixel becomes the horizontal coordinate and the x pixel the
        // vertical one.
        if (chart.isRotated()) {
            dataPathShape.lineTo((float) (pixelForValue), chart.getXTransformer().getPixelForValue(startX));
            dataPathShape.lineTo((float) (pixelForValue), chart.getXTransformer().getPixelForValue(endX));
        } else {
            dataPathShape.lineTo(chart.getXTransformer().getPixelForValue(startX), (float) (pixelForValue));
            dataPathShape.lineTo(chart.getXTransformer().getPixelForValue(endX), (float) (pixelForValue));
        }
        dataPathShape.close();
    }

    /**
     * Builds the monotone cubic outline of one data set and closes it. NaN x values are dropped
     * before any state change, so the curve bridges over them. If every x is NaN the curve never
     * starts and only the close is applied. NaN y values become the y scale minimum inside
     * pointToAdd.
     */
    public static DataPathShape getCubicMonotoneDataSetPathWithNAN(ZChart chart, DataSet dataSet, double[] dataX, double[] dataY, MPPointF center) {
        DataPathShape dataPathShape = new DataPathShape();
        Transformer yTrans = chart.getYTransformer(dataSet.getAxisIndex());
        Transformer xTrans = chart.getXTransformer();

        double yMin = chart.getYAxis(dataSet.getAxisIndex()).getAxisMinimum();
        int length = dataX.length;
        int lastIndex = length - 1;
        double currentX;
        double currentY;

        MonoTone monoTone = new MonoTone();

        MPPointD conPt = MPPointD.getInstance(0, 0);

        boolean isStart = false;
        for (int i = 0; i <= length; i++) {
            if (i <= lastIndex) {
                // continue also skips the start check, so the curve starts at the first index with
                // a real x.
                if (Double.isNaN(dataX[i])) {
                    continue;
                } else {
                    currentX = dataX[i];
                    currentY = Math.max(dataY[i], yMin);
                    conPt.x = currentX;
                    conPt.y = currentY;
                }
            }

            if ((i > lastIndex) == isStart) {
                isStart = !isStart;
                if (isStart) {
                    monoTone.switchOption = 0;
                } else {
                    monoTone.lineEnds(chart, dataSet, dataPathShape, xTrans, yTrans, center);
                }
            }

            if (isStart) {
                pointToAdd(conPt.x, conPt.y, monoTone, dataPathShape, xTrans, yTrans, center);
            }
        }

        dataPathShape.close();
        return dataPathShape;
    }

    /**
     * Builds a non-stacked straight-segment area. Points with a NaN x are skipped, and a point
     * with a real x but NaN y pulls the path to the center, as a move if nothing was drawn yet. In
     * STEPPED mode each segment first goes to the new x at the previous y, then to the new y.
     */
    private static DataPathShape generateFillForLinear(double[] data_x, double[] data_y, ZChart chart, DataSet dataSet, LineDatasetOption.Mode mode, MPPointF center) {

        MPPointF p = MPPointF.getInstance(0, 0);
        DataPathShape dataPathShape = new DataPathShape();
        Transformer xTrans = chart.getXAxis().getTransformer();
        Transformer yTrans = chart.getYAxis(dataSet.getAxisIndex()).getTransformer();

        double minY = chart.getYAxis(dataSet.getAxisIndex()).getAxisMinimum();
        boolean moveCursor = true;
        for (int i = 0; i < data_x.length; i++) {

            if (Double.isNaN(data_x[i]) || Double.isNaN(data_y[i])) {
                if(Double.isNaN(data_x[i])) {
                    continue;
                }

                if (!moveCursor) {
                    dataPathShape.lineTo(center.x, center.y);
                } else {
                    // move to center
                    dataPathShape.moveTo(center.x, center.y);
                }
                moveCursor = false;
                continue;
            }

            float x = xTrans.getPixelForValue(data_x[i]);
            float y = yTrans.getPixelForValue(Math.max(data_y[i], minY));

            if (moveCursor) {
                Utils.getPosition(center, y, x, p);
                dataPathShape.moveTo(p.x, p.y);
                moveCursor = false;
            } else {
                // The previous y is read from index i - 1 of the input and is only drawn in
                // STEPPED mode.
                float y_eq = yTrans.getPixelForValue(Math.max(data_y[i - 1], minY));
                if (mode == LineDatasetOption.Mode.STEPPED) {
                    Utils.getPosition(center, y_eq, x, p);
                    dataPathShape.lineTo(p.x, p.y);
                }
                Utils.getPosition(center, y, x, p);
                dataPathShape.lineTo(p.x, p.y);

            }

        }
        // close joins the last point back to the first, completing the loop around the center.
        dataPathShape.close();
        return dataPathShape;

    }

    /**
     * Builds a stacked straight-segment area. This data set's points run forward under the same
     * NaN and STEPPED rules as generateFillForLinear, then a straight line returns to its first
     * point. Lines then go to the base's first and last points, the base points run backwards to
     * index 0, and the path closes.
     */
    private static DataPathShape generateFillForLinearStack(double[] dataX, double[] stackDataX, double[] dataY, double[] stackDataY, ZChart chart, DataSet dataSet, LineDatasetOption.Mode mode, MPPointF center) {
        MPPointF p = MPPointF.getInstance(0, 0);
        DataPathShape dataPathShape = new DataPathShape();
        Transformer xTrans = chart.getXAxis().getTransformer();
        Transformer yTrans = chart.getYAxis(dataSet.getAxisIndex()).getTransformer();

        double minY = chart.getYAxis(dataSet.getAxisIndex()).getAxisMinimum();
        boolean moveCursor = true;
        for (int i = 0; i < dataX.length; i++) {
            if (Double.isNaN(dataX[i]) || Double.isNaN(dataY[i])) {
                if (Double.isNaN(dataX[i]))
                    continue;
                if (moveCursor) {
                    dataPathShape.moveTo(center.x, center.y);
                    moveCursor = false;
                } else {
                    dataPathShape.lineTo(center.x, center.y);
                }
                continue;
            }
            float x = xTrans.getPixelForValue(dataX[i]);
            float y = yTrans.getPixelForValue(Math.max(dataY[i], minY));

            if (moveCursor) {
                Utils.getPosition(center, y, x, p);
                dataPathShape.moveTo(p.x, p.y);
                moveCursor = false;
            } else {
                float y_eq = yTrans.getPixelForValue(Math.max(dataY[i - 1], minY));
                if (mode == LineDatasetOption.Mode.STEPPED) {
                    Utils.getPosition(center, y_eq , x, p);
                    dataPathShape.lineTo(p.x, p.y);
                }
                Utils.getPosition(center, y, x, p);
                dataPathShape.lineTo(p.x, p.y);

            }
        }

        // Returns to the first data point, or to the center when only its y is NaN.
        if (Double.isNaN(dataX[0]) || Double.isNaN(dataY[0])) {
            if (!Double.isNaN(dataX[0]))
                dataPathShape.lineTo(center.x, center.y);

        } else {
            float y = yTrans.getPixelForValue(Math.max(dataY[0], minY));
            float x = xTrans.getPixelForValue(dataX[0]);
            Utils.getPosition(center, y, x, p);
            dataPathShape.lineTo(p.x, p.y);
        }

        if (Double.isNaN(stackDataX[0]) || Double.isNaN(stackDataY[0])) {
            if (!Double.isNaN(stackDataX[0]))
                dataPathShape.lineTo(center.x, center.y);
        } else {
            float y = yTrans.getPixelForValue(Math.max(stackDataY[0], minY));
            float x = xTrans.getPixelForValue(stackDataX[0]);
            Utils.getPosition(center, y, x, p);
            dataPathShape.lineTo(p.x, p.y);
        }

        // the stack base is traversed backwards to close the area
        float x = xTrans.getPixelForValue(stackDataX[stackDataX.length - 1]);
        float y = yTrans.getPixelForValue(Math.max(stackDataY[stackDataY.length - 1], minY));
        Utils.getPosition(center, y, x, p);
        dataPathShape.lineTo(p.x, p.y);

        // Walks the base backwards; in STEPPED mode each step first goes to the base value at i
        // placed at the x of i + 1, then to its own x, mirroring the forward steps.
        for (int i = stackDataX.length - 2; i >= 0; i--) {
            x = xTrans.getPixelForValue(stackDataX[i]);
            y = yTrans.getPixelForValue(Math.max(stackDataY[i], minY));
            if (mode == LineDatasetOption.Mode.STEPPED) {
                Utils.getPosition(center, y, xTrans.getPixelForValue(stackDataX[i + 1]), p);
                dataPathShape.lineTo(p.x, p.y);
            }
            Utils.getPosition(center, y, x, p);
            dataPathShape.lineTo(p.x, p.y);

        }
        dataPathShape.close();
        return dataPathShape;
    }

    /**
     * Builds the straight-segment outline with the same NaN-to-center and STEPPED rules as
     * generateFillForLinear. It uses the shared POINT_F for each mapped point and closes the path
     * so the last point joins the first.
     */
    private static DataPathShape generateLineForLinear(double[] data_x, double[] data_y, ZChart chart, DataSet dataSet, LineDatasetOption.Mode mode, MPPointF center) {
        DataPathShape dataPathShape = new DataPathShape();
        Transformer xTrans = chart.getXAxis().getTransformer();
        Transformer yTrans = chart.getYAxis(dataSet.getAxisIndex()).getTransformer();

        double minY = chart.getYAxis(dataSet.getAxisIndex()).getAxisMinimum();
        boolean must_moveTo = true;
        for (int i = 0; i <= data_x.length - 1; i++) {
            float x = 0;
            float y = 0;

            if (Double.isNaN(data_x[i]) || Double.isNaN(data_y[i])) {
                if(Double.isNaN(data_x[i])){
                    continue;
                }
                if (!must_moveTo) {
                    dataPathShape.lineTo(center.x, center.y);
                } else {
                    // move to center
                    dataPathShape.moveTo(center.x, center.y);
                }
                must_moveTo = false;
                continue;
            }

            x = xTrans.getPixelForValue(data_x[i]);
            y = yTrans.getPixelForValue(Math.max(data_y[i], minY));

            if (must_moveTo) {
                MPPointF p = POINT_F;
                Utils.getPosition(center, y, x, p);
                dataPathShape.moveTo(p.x, p.y);
                must_moveTo = false;
            } else {
                // As in the fill paths, the previous y is clamped to the minimum here.
                float y_eq = yTrans.getPixelForValue(Math.max(data_y[i - 1], minY));
                if (mode == LineDatasetOption.Mode.STEPPED) {
                    MPPointF p = POINT_F;
                    Utils.getPosition(center, y_eq, x, p);
                    dataPathShape.lineTo(p.x, p.y);

                }

                MPPointF p = POINT_F;
                Utils.getPosition(center, y, x, p);
                dataPathShape.lineTo(p.x, p.y);
            }

        }
        dataPathShape.close();
        return dataPathShape;
    }


    /**
     * Feeds one data-unit point into a monotone curve. By switchOption it moves to the first
     * point, only records the second, draws the first segment when the third arrives, or draws the
     * segment ending at the previous point for each later one. Every call shifts the last two
     * points and stores the newest tangent in t0, so drawing lags one point and lineEnds draws the
     * last segment.
     */
    public static void pointToAdd(double currentX, double currentY, MonoTone monoTone, DataPathShape dataPathShape, Transformer xTrans, Transformer yTrans, MPPointF center) {
        double t1 = Double.NaN;

        // NaN coordinates become the transformers' scale minimum and y is raised to at least that
        // minimum, so no NaN reaches the curve.
        if (Double.isNaN(currentX))
            currentX = xTrans.getScaleMin();
        if (Double.isNaN(currentY))
            currentY = yTrans.getScaleMin();

        currentY = Math.max(currentY, yTrans.getScaleMin());

        // A new point object each call, since counterStartXY may keep a reference to it.
        MPPointD curPt = MPPointD.getInstance(currentX, currentY);
        MPPointD prePt = monoTone.prevXY;
        MPPointD prePre = monoTone.prevPrevXY;
        switch (monoTone.switchOption) {
            case 0: {
                //we come here at the first call of pointToAdd
                monoTone.switchOption = 1;
                monoTone.counterStartXY = curPt;
                float y = yTrans.getPixelForValue(currentY);
                float x = xTrans.getPixelForValue(currentX);
                MPPointF coord = POINT_F;
                Utils.getPosition(center, y, x, coord);
                dataPathShape.moveTo(coord.x, coord.y);
            }
            break;
            // Second point: nothing is drawn yet because its tangent needs the next point.
            case 1: {
                monoTone.switchOption = 2;

            }
            break;

            case 2: {
                // first curve: the start tangent is derived from the end tangent
                monoTone.switchOption = 3;
                // Tangent at the middle point from slope3; the start tangent at the first point is
                // then derived with slope2. For (0,0), (1,1) and current (2,3), t1 = 1.5 and t =
                // (3 * 1 - 1.5) / 2 = 0.75.
                t1 = slope3(prePre, prePt, currentX, currentY);
                if (Double.isInfinite(t1) || Double.isNaN(t1))
                    t1 = 0;
                double t = slope2(prePre, prePt, t1);
                if (Double.isInfinite(t) || Double.isNaN(t)) {
                    t = 0;
                }
                addCurveToPath(prePre, prePt, t, t1, dataPathShape, xTrans, yTrans, center);
            }
            break;
            case 3: {
                // general case, three points here
                t1 = slope3(prePre, prePt, currentX, currentY);
                if (Double.isInfinite(t1) || Double.isNaN(t1))
                    t1 = 0;
                // Uses the tangent stored by the previous call at the older point, so neighbouring
                // segments share one tangent at each joint.
                addCurveToPath(prePre, prePt, monoTone.t0, t1, dataPathShape, xTrans, yTrans, center);
            }
            break;
        }

        // update
        monoTone.prevPrevXY = monoTone.prevXY;
        // After case 0 and case 1 t1 is still NaN, so t0 is NaN until the first segment is drawn;
        // case 2 does not read it.
        monoTone.prevXY = MPPointD.getInstance(currentX, currentY);
        monoTone.t0 = t1;
    }

    /**
     * Appends the cubic from pt0 to pt1 for tangents t0 and t1, given as slopes in data units.
     * Control points sit one third of the x gap in from each end along the tangent: pt0 (0,0), pt1
     * (3,3) with both tangents 1 give (1,1) and (2,2), a straight line. Each point is turned into
     * pixels and placed around center, and the call passes the end point before the two control
     * points.
     */
    public static void addCurveToPath(MPPointD pt0, MPPointD pt1, double t0, double t1, DataPathShape dataPathShape, Transformer xTrans, Transformer yTrans, MPPointF center) {
        double x0 = pt0.x, y0 = pt0.y;
        double x1 = pt1.x, y1 = pt1.y;
        double delta_x = (x1 - x0) / 3;
        float y = 0;
        float x = 0;
        float x0_t, y0_t, x1_t, y1_t;
        MPPointF coord;


        y = yTrans.getPixelForValue(y0 + t0 * delta_x);
        x = xTrans.getPixelForValue(x0 + delta_x);

        coord = CONTROL_POINT_1;
        Utils.getPosition(center, y, x, coord);
        y0_t = coord.y;
        x0_t = coord.x;

        y = yTrans.getPixelForValue(y1 - t1 * delta_x);
        x = xTrans.getPixelForValue(x1 - delta_x);

        coord = CONTROL_POINT_2;
        Utils.getPosition(center, y, x, coord);
        x1_t = coord.x;
        y1_t = coord.y;

        y = yTrans.getPixelForValue(y1);
        x = xTrans.getPixelForValue(x1);

        coord = POINT_F;
        Utils.getPosition(center, y, x, coord);

        dataPathShape.cubicTo(coord.x, coord.y, x0_t, y0_t, x1_t, y1_t);
    }

    /**
     * Tangent at the middle point pp of three consecutive points: h0 and h1 are the x gaps, s0 and
     * s1 the secant slopes and p their gap-weighted mean. Opposite signs, or a zero secant, give
     * 0; otherwise the result is twice the smallest of |s0|, |s1| and |p|/2, signed. For (0,0),
     * (1,1), (2,3): s0 = 1, s1 = 2, p = 1.5, giving 2 * 0.75 = 1.5.
     */
    public static double slope3(MPPointD pt, MPPointD pp, double next_x, double next_y) {
        double h0 = 0, h1 = 0, s0 = 0, s1 = 0, p;

        // Equal x values make a gap 0, and the divisions then give infinity or NaN; pointToAdd
        // replaces such results with 0.
        h0 = pp.x - pt.x;
        h1 = next_x - pp.x;

        s0 = (pp.y - pt.y) / h0;
        s1 = (next_y - pp.y) / h1;

        p = (s0 * h1 + s1 * h0) / (h0 + h1);

        // this stands for first derivative
        return ((s0 < 0 ? -1 : 1) + (s1 < 0 ? -1 : 1)) * Math.min(Math.min(Math.abs(s0), Math.abs(s1)), 0.5 * Math.abs(p));

    }


    /**
     * Tangent at one end of a segment from its secant and the tangent at its other end: (3 *
     * secant - pre_t) / 2. For (0,0) to (1,1) with pre_t = 1.5 this gives 0.75. pointToAdd uses it
     * for the start tangent and lineEnds for the end tangent.
     */
    public static double slope2(MPPointD prePre, MPPointD pre, double pre_t) {
        double h0 = 0, m = 0;

        h0 = pre.x - prePre.x;

        // When both points share an x the secant is undefined, so pre_t is returned unchanged.
        if (h0 != 0) {
            m = (3 * (pre.y - prePre.y) / h0 - pre_t) / 2;
            return m;
        }
        return pre_t;
    }



}
