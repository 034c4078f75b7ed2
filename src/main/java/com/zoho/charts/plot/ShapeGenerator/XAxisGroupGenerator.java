/*
 * Builds the drawable shapes for a chart's horizontal axis: the axis line, tick labels, vertical
 * grid lines, limit lines with a marker and value label, the title, and the axis's bounding
 * rectangle. generateAxisGroup is the entry point. It calls the other public generators according
 * to the axis flags and packs their results into one AxisObject. Axis values become pixel x
 * positions through the axis Transformer, and shapes that land outside the content area are
 * dropped. The static Paint and FSize objects are shared scratch buffers that each method
 * reconfigures before measuring text, so settings from one call carry into the next unless
 * overwritten. Mekko charts take tick positions from the data manager's per-category start and
 * width, and they get no grid lines.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.ComponentBase;
import com.zoho.charts.plot.components.ITickProvider;
import com.zoho.charts.plot.components.LimitLine;
import com.zoho.charts.plot.components.XAxis;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.PlotUtils;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.wrapper.MariMekkoDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XAxisGroupGenerator extends TextShapeGenerator
{

    /**
     * Shared scratch paint. Each method sets only the fields it needs before measuring. For
     * example, the limit-line path sets typeface, text size and color but leaves stroke width and
     * style as the last caller left them.
     */
    private static final Paint AXIS_PAINT = new Paint();
    /**
     * Reused output buffer for the unrotated size of the last tick label. Its contents are only
     * valid until the next measurement.
     */
    private static final FSize TEXT_SIZE = FSize.getInstance(0, 0);
    /**
     * Reused output buffer for the rotated bounding size of the last tick label, filled from
     * TEXT_SIZE.
     */
    private static final FSize TEXT_RSIZE = FSize.getInstance(0, 0);
    private static final Rect M_DRAW_TEXT_RECT_BUFFER = new Rect();
    private static final Paint.FontMetrics M_FONT_METRICS_BUFFER = new Paint.FontMetrics();

    /**
     * Fills only the parts whose axis flags are on. An exception stops the remaining steps, but
     * anything already set on axisObject stays and the partial object is returned. Grid lines are
     * skipped whenever the chart has a mariMekkoDataManager. Limit lines are set only when at
     * least one enabled limit falls inside the content area.
     */
    public static AxisObject generateAxisGroup(ZChart zChart, XAxis xAxis)
    {
        AxisObject axisObject = new AxisObject();
        try
        {
            // axis line
            if (xAxis.isDrawAxisLineEnabled())
                axisObject.setAxisLine(generateAxisLine(xAxis));

            // axis ticks
            if (xAxis.isDrawLabelsEnabled())
                axisObject.setTickLabelShapes(generateTextShapeForAxisLabels(zChart, xAxis));

            // axis grid lines
            if (xAxis.isDrawGridLinesEnabled() && zChart.mariMekkoDataManager == null)
                axisObject.setGridLineShapes(generateGridLineShapes(xAxis, xAxis.getTransformer()));

            // limit lines
            if (xAxis.getLimitLines() != null && !xAxis.getLimitLines().isEmpty())
            {
                List<LineShape> lineShapeList = generateLimitLineShape(zChart, xAxis);
                if (lineShapeList != null && !lineShapeList.isEmpty())
                {
                    ArrayList<IShape> shapeList = new ArrayList<>();
                    shapeList.addAll(lineShapeList);
                    axisObject.setLimitLineShapes(shapeList);
                }
            }

            // axis title
            if (xAxis.isDrawAxisTitle())
            {
                axisObject.setAxisTitle(generateAxisTitle(xAxis));
            }

            //set axis data
            axisObject.setData(xAxis);

            // The bound is computed last. It is therefore set only when every earlier step
            // finished without throwing.
            axisObject.setBound(calcAxisBound(xAxis, zChart));
            return axisObject;
        }
        catch (Exception e)
        {
            // Log.e with a null message (for example, from some NullPointerExceptions) can itself
            // throw, so the message is never passed as null.
            Log.e("generating xaxis shapes", String.valueOf(e.getMessage()), e);
            return axisObject;
        }
    }

    /**
     * Returns null when the axis line or the axis itself is disabled. Otherwise the line spans the
     * full content width, along the content top for TOP and TOP_INSIDE and along the content
     * bottom for BOTTOM and BOTTOM_INSIDE.
     */
    public static LineShape generateAxisLine(XAxis axis)
    {
        LineShape axisLineShape = null;
        ViewPortHandler viewPortHandler = axis.getViewPortHandler();
        if (axis.isDrawAxisLineEnabled() && axis.isEnabled())
        {
            Paint AXIS_PAINT = XAxisGroupGenerator.AXIS_PAINT;
            AXIS_PAINT.setColor(axis.getAxisLineColor());
            AXIS_PAINT.setStrokeWidth(axis.getAxisLineWidth());
            AXIS_PAINT.setPathEffect(axis.getAxisLineDashPathEffect());
            AXIS_PAINT.setStyle(Paint.Style.STROKE);

            if (axis.getPosition() == XAxis.XAxisPosition.TOP || axis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE)
            {
                axisLineShape = new LineShape();
                axisLineShape.setStartX(viewPortHandler.contentLeft());
                axisLineShape.setStartY(viewPortHandler.contentTop());
                axisLineShape.setEndX(viewPortHandler.contentRight());
                axisLineShape.setEndY(viewPortHandler.contentTop());
            }
            if (axis.getPosition() == XAxis.XAxisPosition.BOTTOM || axis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE)
            {
                axisLineShape = new LineShape();
                axisLineShape.setStartX(viewPortHandler.contentLeft());
                axisLineShape.setStartY(viewPortHandler.contentBottom());
                axisLineShape.setEndX(viewPortHandler.contentRight());
                axisLineShape.setEndY(viewPortHandler.contentBottom());
            }
            // The stroke settings are stored on the shape itself, and the axis is attached as the
            // shape's data.
            axisLineShape.setColor(axis.getAxisLineColor());
            axisLineShape.setStrokeWidth(axis.getAxisLineWidth());
            axisLineShape.setPathEffect(axis.getAxisLineDashPathEffect());
            axisLineShape.setData(axis);
        }
        return axisLineShape;
    }

    /**
     * Returns null, not an empty list, when the axis or its labels are disabled. Otherwise it
     * picks an anchor and a baseline y for the axis position and delegates to
     * prepareShapesForTickLabels once, or twice for labels on both sides.
     */
    public static List<IShape> generateTextShapeForAxisLabels(ZChart zChart, XAxis axis)
    {
        List<IShape> valueTextShapes = null;

        ViewPortHandler viewPortHandler = axis.getViewPortHandler();

        if (axis.isEnabled() && axis.isDrawLabelsEnabled())
        {
            valueTextShapes = new ArrayList<>();

            //for multi axis init tick label anchor with settings
            MPPointF anchorPoint = MPPointF.getInstance(0, 0);

            float labelRotationAngleDegrees = axis.getLabelRotationAngle();
            // The horizontal anchor is half the ratio for the rotation angle. It is mirrored to 1
            // minus that value unless the angle lies in (0, 90] or (180, 270]. For example, 45
            // degrees keeps 0.5 × ratio, while -45 or 135 degrees becomes 1 − 0.5 × ratio. A TOP
            // axis mirrors once more, so at 45 degrees it gets 1 − 0.5 × ratio.
            anchorPoint.x = 0.5f * PlotUtils.anchorRatioForRotationAngle(labelRotationAngleDegrees);
            if ((!(labelRotationAngleDegrees > 0) || !(labelRotationAngleDegrees <= 90)) && (!(labelRotationAngleDegrees > 180) || !(labelRotationAngleDegrees <= 270)))
                anchorPoint.x = 1f - anchorPoint.x;
            if (axis.getPosition() == XAxis.XAxisPosition.TOP)
                anchorPoint.x = 1f - anchorPoint.x;

            // Android y grows downward. Labels above a line use anchor y 1 and a baseline above
            // it: TOP sits labelOffset.bottom above the content top, and BOTTOM_INSIDE sits that
            // far above the content bottom. Labels below a line use anchor y 0 and a baseline
            // labelOffset.top below it.
            if (axis.getPosition() == XAxis.XAxisPosition.TOP)
            {
                anchorPoint.y = 1f;
                valueTextShapes.addAll(prepareShapesForTickLabels(zChart.mariMekkoDataManager, axis, viewPortHandler.contentTop() - axis.getLabelOffset().bottom, anchorPoint));
            }
            else if (axis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE)
            {
                anchorPoint.y = 0.0f;
                valueTextShapes.addAll(prepareShapesForTickLabels(zChart.mariMekkoDataManager, axis, viewPortHandler.contentTop() + axis.getLabelOffset().top, anchorPoint));
            }
            else if (axis.getPosition() == XAxis.XAxisPosition.BOTTOM)
            {
                anchorPoint.y = 0.0f;
                valueTextShapes.addAll(prepareShapesForTickLabels(zChart.mariMekkoDataManager, axis, viewPortHandler.contentBottom() + axis.getLabelOffset().top, anchorPoint));
            }
            else if (axis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE)
            {
                anchorPoint.y = 1f;
                valueTextShapes.addAll(prepareShapesForTickLabels(zChart.mariMekkoDataManager, axis, viewPortHandler.contentBottom() - axis.getLabelOffset().bottom, anchorPoint));
            }
            else
            { // BOTH SIDED
                // Any other position draws labels on both sides. The first set goes above the
                // content top and the second below the content bottom, with the same anchor point
                // reused and only its y changed between the two calls.
                anchorPoint.y = 1f;
                valueTextShapes.addAll(prepareShapesForTickLabels(zChart.mariMekkoDataManager, axis, viewPortHandler.contentTop() - axis.getLabelOffset().bottom, anchorPoint));
                anchorPoint.y = 0.0f;
                valueTextShapes.addAll(prepareShapesForTickLabels(zChart.mariMekkoDataManager, axis, viewPortHandler.contentBottom() + axis.getLabelOffset().top, anchorPoint));
            }

            MPPointF.recycleInstance(anchorPoint);
        }
        return valueTextShapes;
    }

    /**
     * Creates one shape per tick whose pixel x falls inside the viewport, all at baseline y. It
     * first derives offset, the maximum label width handed to each text shape. It then builds
     * either default text labels or shapes from the axis tick provider.
     */
    private static List<IShape> prepareShapesForTickLabels(MariMekkoDataManager mariMekkoDataManager,XAxis axisBase, float y, MPPointF anchor)
    {
        List<IShape> valueTextShapes = new ArrayList<>();
        ViewPortHandler viewPortHandler = axisBase.getViewPortHandler();
        Transformer transformer = axisBase.getTransformer();

        // The default width cap is the axis maximum tick width. The branches below can replace it.
        float offset = axisBase.getMaxTickWidth();

        float rotationAngleDegrees = axisBase.getLabelRotationAngle();
        float requiredHeight = axisBase.mLabelRotatedHeight;
        // For ordinal axes, the cap depends on the rounded current tick width. For example, a
        // current tick max width of 80.4 rounds to 80. With mLabelWidth 60 the cap becomes 60, and
        // with mLabelWidth 100 it becomes NaN.
        if (axisBase.getScaleType() == AxisBase.ScaleType.ORDINAL)
        {
            float axisTickWidth = Math.round(axisBase.getCurrentTickMaxWidth());
            if (axisTickWidth > axisBase.mLabelWidth)
                offset = axisBase.mLabelWidth;
            else
                offset = Float.NaN;
        }
        else if (rotationAngleDegrees != 0 && requiredHeight > offset)
        {
            // For a rotated label that is taller than the cap, the cap becomes the width along the
            // slanted text: |(offset − |h·cos θ|) / sin θ|. The constant converts degrees to
            // radians. For example, offset 100, h 20 and θ 45° give (100 − 14.14) / 0.7071 ≈
            // 121.4.
            float effectiveHeight = axisBase.mLabelHeight;
            float rotationRadians = (rotationAngleDegrees * 0.017453292f);
            offset = Math.abs((float) ((offset - Math.abs(effectiveHeight * (float) Math.cos(rotationRadians))) / Math.sin(rotationRadians)));
        }

        // Default ticks are text shapes drawn with the shared paint, set here to the axis text
        // color, typeface and size.
        if (axisBase.getTickType() == AxisBase.TickType.DEFAULT)
        {
            Paint AXIS_PAINT = XAxisGroupGenerator.AXIS_PAINT;
            AXIS_PAINT.setColor(axisBase.getTextColor());
            AXIS_PAINT.setTypeface(axisBase.getTypeface());
            AXIS_PAINT.setTextSize(axisBase.getTextSize());
            float[] positionArray;
            if (axisBase.getScaleType() == AxisBase.ScaleType.ORDINAL)
            {
                // Mekko ticks sit at the center of each category's span. Other ordinal ticks map
                // their category strings through the transformer.
                if (mariMekkoDataManager != null)
                    positionArray = getXValForMekkoTick(mariMekkoDataManager, axisBase.getCurrentAxisCategory(), transformer);
                else
                    positionArray = transformer.getPixelForValue(axisBase.mAxisLabelEntries);
            }
            else
            {
                // Only the first mEntryCount values are copied, so positionArray holds exactly one
                // pixel x per tick.
                double[] axisValueArray = new double[axisBase.mEntryCount];
                System.arraycopy(axisBase.mAxisValueEntries, 0, axisValueArray, 0, axisBase.mEntryCount);
                positionArray = transformer.getPixelForValue(axisValueArray);
            }
            // Remembers the bound of the last kept shape. Mekko labels are compared against it to
            // drop overlaps.
            RectF lastShapeBound = null;
            for (int i = 0; i < positionArray.length; i++)
            {

                float pos = positionArray[i];
                // An out-of-bounds tick is skipped, but i still advances. Label i, position i and
                // entry i therefore stay paired.
                if (viewPortHandler.isInBoundsX(pos))
                {
                    String label = axisBase.getFormattedLabel(i);
                    // With clipping avoidance on, the first label is pushed right by half its
                    // truncated width so it does not hang past the left edge.
                    if (axisBase.isAvoidFirstLastClippingEnabled())
                    {
                        // avoid clipping of the last index
                        float truncatedLabelWidth = com.zoho.charts.plot.utils.Utils.getTruncatedTickWidth(axisBase, label);
                        // The last label moves left by half its width only when it is wider than
                        // twice the right offset and would run past the chart width. For example,
                        // with width 50, offsetRight 20, pos 380 and chart width 400: 50 > 40 and
                        // 430 > 400, so pos becomes 355.
                        if (i == axisBase.mEntryCount - 1 && axisBase.mEntryCount > 1)
                        {
                            float width = truncatedLabelWidth;

                            if (width > viewPortHandler.offsetRight() * 2
                                    && pos + width > viewPortHandler.getChartWidth())
                                pos -= width / 2;
                        }
                        else if (i == 0)
                        {
                            // avoid clipping of the first index
                            pos += truncatedLabelWidth / 2;
                        }
                    }

                    //if axis is with only single value then set tick max width as NaN.
                    float rotatedTickWidth = axisBase.getLabelRotationAngle();
                    // A single unrotated tick gets a NaN cap instead of offset.
                    float rotatedOffset = offset;
                    if (axisBase.mEntryCount == 1 && rotationAngleDegrees == 0)
                        rotatedOffset = Float.NaN;
                    TextShape currentShape = generateShapeForTextAt(label, pos, y, anchor, rotatedTickWidth, rotatedOffset, AXIS_PAINT);
                    currentShape.setLabel("AXIS_TICK");
                    // Re-fits the last tick when its rotated width beyond the anchor exceeds the
                    // space left to the chart's right edge. For example, with anchor x 0.5, pos
                    // 380, contentRight 390 and offsetRight 20, the available space is 30. A
                    // rotated width of 80 needs 40, so the label is rebuilt with a max width of 30
                    // / 0.5 = 60.
                    if ((axisBase.mEntryCount > 1) && (i == axisBase.mEntryCount - 1) && (anchor.x < 1))
                    {
                        FSize mSize = TEXT_SIZE;
                        Utils.calcTextSize(AXIS_PAINT, label, mSize);
                        float width = mSize.width;
                        float height = mSize.height;
                        float labelRotationAngleDegrees = axisBase.getLabelRotationAngle();

                        FSize mRotatedSize = TEXT_RSIZE;
                        Utils.getSizeOfRotatedRectangleByDegrees(width, height, labelRotationAngleDegrees, mRotatedSize);

                        float availableSpace = viewPortHandler.contentRight() + viewPortHandler.offsetRight() - pos;
                        if (mRotatedSize.width * (1 - anchor.x) > availableSpace)
                        {
                            float lastTickMaxWidth = availableSpace / (1 - anchor.x);
                            // A numeric offset tightens the refit cap further. For example, offset
                            // 50 reduces the 60 to 50. A NaN offset is ignored here.
                            if (!Double.isNaN(offset))
                            {
                                lastTickMaxWidth = Math.min(offset, lastTickMaxWidth);
                            }

                            currentShape = generateShapeForTextAt(label, pos, y, anchor, axisBase.getLabelRotationAngle(), lastTickMaxWidth, AXIS_PAINT);
                            currentShape.setLabel("AXIS_TICK");
                        }


                    }
                    // The shape's data is the category string on ordinal axes and the numeric
                    // value on other axes, taken at the same index i.
                    currentShape.setData(axisBase.isOrdinal() ? axisBase.mAxisLabelEntries[i] : axisBase.mAxisValueEntries[i]);
                    //For mekko charts, skip ticks overlapping the previously added tick
                    if (mariMekkoDataManager != null)
                    {
                        // Mekko labels are kept only if they do not intersect the previously kept
                        // label. For example, with ticks A, B and C where B overlaps A, B is
                        // dropped and C is tested against A, not B.
                        RectF currentShapeBound = currentShape.getBound();
                        if (lastShapeBound == null || !RectF.intersects(currentShapeBound, lastShapeBound))
                        {
                            valueTextShapes.add(currentShape);
                            lastShapeBound = currentShapeBound;
                        }
                    }
                    else
                    {
                        valueTextShapes.add(currentShape);
                    }
                }
            }
        }
        else
        {
            // Other tick types get their shapes from the axis tick provider, one call per
            // in-bounds tick. A null result adds nothing.
            ITickProvider labelProvider = axisBase.getTickProvider();
            // Ordinal and polar-ordinal axes pass category strings to the provider and use the
            // same mekko positioning and overlap filtering as the default branch.
            if (axisBase.getScaleType() == AxisBase.ScaleType.ORDINAL || axisBase.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL)
            {
                float[] positionArray;
                if (mariMekkoDataManager != null)
                    positionArray = getXValForMekkoTick(mariMekkoDataManager, axisBase.getCurrentAxisCategory(), transformer);
                else
                    positionArray = transformer.getPixelForValue(axisBase.mAxisLabelEntries);
                RectF lastShapeBound = null;
                for (int i = 0; i < positionArray.length; i++)
                {

                    float pos = positionArray[i];
                    if (viewPortHandler.isInBoundsX(pos))
                    {
                        IShape currentShape = labelProvider.getTickShapeForData(axisBase, axisBase.mAxisLabelEntries[i], pos, y);
                        if (currentShape != null)
                        {
                            if (mariMekkoDataManager != null)
                            {
                                RectF currentShapeBound = currentShape.getBound();
                                if (lastShapeBound == null || !RectF.intersects(currentShapeBound, lastShapeBound))
                                {
                                    valueTextShapes.add(currentShape);
                                    lastShapeBound = currentShapeBound;
                                }
                            }
                            else
                            {
                                valueTextShapes.add(currentShape);
                            }
                        }
                    }
                }
            }
            else
            {
                // Numeric axes pass the tick value to the provider and apply no overlap filtering.
                double[] axisValueArray = new double[axisBase.mEntryCount];
                System.arraycopy(axisBase.mAxisValueEntries, 0, axisValueArray, 0, axisBase.mEntryCount);
                float[] positionArray = transformer.getPixelForValue(axisValueArray);
                for (int i = 0; i < positionArray.length; i++)
                {
                    float pos = positionArray[i];
                    if (viewPortHandler.isInBoundsX(pos))
                    {
                        IShape currentShape = labelProvider.getTickShapeForData(axisBase, axisBase.mAxisValueEntries[i], pos, y);
                        if (currentShape != null)
                            valueTextShapes.add(currentShape);
                    }
                }
            }
        }
        return valueTextShapes;
    }

    /**
     * Produces at most one vertical grid line per axis entry, skipping entries whose pixel x lies
     * outside the content area. Each line carries its entry as data and its formatted tick text as
     * label.
     */
    public static ArrayList<IShape> generateGridLineShapes(XAxis mXAxis, Transformer mXAxisTransformer)
    {
        ArrayList<IShape> gridLineShapes = new ArrayList<>();
        LineShape lineShape;
        for (int i = 0; i < mXAxis.mEntryCount; i++)
        {
            if (mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL)
                lineShape = generateGridLineShapeForVal(mXAxisTransformer, mXAxis, mXAxis.mAxisLabelEntries[i]);
            else
                lineShape = generateGridLineShapeForVal(mXAxisTransformer, mXAxis, mXAxis.mAxisValueEntries[i]);

            if (lineShape != null)
            {
                lineShape.setData(mXAxis.isOrdinal() ? mXAxis.mAxisLabelEntries[i] : mXAxis.mAxisValueEntries[i]);
                lineShape.setLabel(mXAxis.getFormattedLabel(i));
                gridLineShapes.add(lineShape);
            }
        }
        return gridLineShapes;
    }

    /**
     * The String overload handles category values on ordinal axes. Both overloads differ only in
     * how the value becomes a pixel x.
     */
    public static LineShape generateGridLineShapeForVal(Transformer yAxisTransformer, XAxis axis, String val)
    {
        float x = yAxisTransformer.getPixelForValue(val);
        return generateGridLineShapeAt(axis, x);
    }

    /**
     * The double overload handles numeric values. Its result goes through the same content-range
     * check as the String overload.
     */
    public static LineShape generateGridLineShapeForVal(Transformer yAxisTransformer, XAxis axis, double val)
    {
        float x = yAxisTransformer.getPixelForValue(val);
        return generateGridLineShapeAt(axis, x);
    }

    private static LineShape generateGridLineShapeAt(XAxis axis, float x)
    {
        LineShape gridLineShape = null;
        // The negated comparisons also reject a NaN x, since every comparison with NaN is false.
        // Unmappable values therefore return null.
        if (!(x >= axis.getViewPortHandler().contentLeft()) || !(x <= axis.getViewPortHandler().contentRight()))
            return gridLineShape;
        // The grid line runs vertically from the content bottom to the content top at x.
        gridLineShape = new LineShape();
        gridLineShape.setStartX(x);
        gridLineShape.setStartY(axis.getViewPortHandler().contentBottom());
        gridLineShape.setEndX(x);
        gridLineShape.setEndY(axis.getViewPortHandler().contentTop());
        gridLineShape.setColor(axis.getGridColor());
        gridLineShape.setStrokeWidth(axis.getGridLineWidth());
        gridLineShape.setPathEffect(axis.getGridDashPathEffect());

        return gridLineShape;
    }

    /**
     * Centers the title horizontally over the content area and places it outside the tick labels.
     * Positions other than the four handled here leave y at 0 and the anchor at (0, 0).
     */
    public static TextShape generateAxisTitle(XAxis axis)
    {
        ViewPortHandler viewPortHandler = axis.getViewPortHandler();

        float positionX = (viewPortHandler.contentLeft() + viewPortHandler.contentRight()) / 2f;
        float positionY = 0;
        MPPointF anchorPoint = new MPPointF(0, 0);

        if (axis.getPosition() == XAxis.XAxisPosition.BOTTOM)
        {
            // For BOTTOM, the label height is added as well. For example, contentBottom 500, label
            // height offset 30, label offsets 4 and 4, and title offset top 6 give y = 544. The
            // inside variants skip the label height.
            positionY = viewPortHandler.contentBottom() + axis.getRequiredLabelHeightOffset() + (axis.getLabelOffset().top + axis.getLabelOffset().bottom + axis.getAxisTitleOffset().top);
            anchorPoint = new MPPointF(0.5f, 0.0f);
        }
        else if (axis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE)
        {
            positionY = viewPortHandler.contentBottom() + (axis.getLabelOffset().top + axis.getLabelOffset().bottom + axis.getAxisTitleOffset().top);
            anchorPoint = new MPPointF(0.5f, 0.0f);
        }
        else if (axis.getPosition() == XAxis.XAxisPosition.TOP)
        {
            positionY = viewPortHandler.contentTop() - axis.getRequiredLabelHeightOffset() - (axis.getLabelOffset().top + axis.getLabelOffset().bottom + axis.getAxisTitleOffset().bottom);
            anchorPoint = new MPPointF(0.5f, 1f);
        }
        else if (axis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE)
        {
            positionY = viewPortHandler.contentTop() - (axis.getLabelOffset().top + axis.getLabelOffset().bottom + axis.getAxisTitleOffset().bottom);
            anchorPoint = new MPPointF(0.5f, 1f);
        }

        // The width is capped only for long titles. For example, with a 400-pixel content width, a
        // 350-pixel title exceeds 300 and is capped at 300, while a 250-pixel title keeps the NaN
        // cap.
        float mMaxTickWidth = Float.NaN;
        float axisTitleWidth = (float) com.zoho.charts.plot.utils.Utils.calcTextWidth(axis.getAxisTitlePaint(), axis.getAxisTitle());
        if (axisTitleWidth > viewPortHandler.contentWidth() * 0.75)
            mMaxTickWidth = 0.75f * viewPortHandler.contentWidth();

        //Titles aligned to the center of the viewport
        TextShape shape = generateShapeForTextAt(axis.getAxisTitle(), positionX, positionY, anchorPoint, 0, mMaxTickWidth, axis.getAxisTitlePaint());
        shape.setLabel("AXIS_TITLE");
        return shape;
    }

    /**
     * Builds one vertical line per enabled limit line that maps inside the content area. All lines
     * share the base y, anchor and width cap computed here from the axis position and label
     * rotation.
     */
    public static List<LineShape> generateLimitLineShape(ZChart zChart, XAxis axis)
    {
        List<LineShape> limitLines = new ArrayList<>();

        Paint.Align xLabelHorizontalAlignment = Paint.Align.CENTER;

        float labelOffsetY = 0f;
        float positionY = 0;
        MPPointF anchorPoint = null;
        ViewPortHandler viewPortHandler = zChart.getViewPortHandler();
        ComponentBase.TextOffset labelOffset = axis.getLabelOffset();

        // TOP and BOTTOM place the base y past the axis offset, while the inside variants use the
        // content edge itself. Other positions leave the anchor null and the base y at 0.
        if (axis.getPosition() == XAxis.XAxisPosition.TOP)
        {
            positionY = viewPortHandler.contentTop() - axis.axisOffset;
            labelOffsetY = -labelOffset.bottom;
            anchorPoint = new MPPointF(0.5f, 1.0f);
        }
        else if (axis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE)
        {
            positionY = viewPortHandler.contentTop();
            labelOffsetY = labelOffset.top;
            anchorPoint = new MPPointF(0.5f, 0f);
        }
        else if (axis.getPosition() == XAxis.XAxisPosition.BOTTOM)
        {
            positionY = viewPortHandler.contentBottom() + axis.axisOffset;
            labelOffsetY = labelOffset.top;
            anchorPoint = new MPPointF(0.5f, 0.0f);
        }
        else if (axis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE)
        {
            positionY = viewPortHandler.contentBottom();
            labelOffsetY = -labelOffset.bottom;
            anchorPoint = new MPPointF(0.5f, 1f);
        }

        // The width cap uses the same rotation formula as the tick labels, without the ordinal
        // adjustment.
        float mMaxTickWidth = axis.getMaxTickWidth();
        float labelRotationAngleDegrees = axis.getLabelRotationAngle();
        float requiredHeight = axis.mLabelRotatedHeight;

        if (labelRotationAngleDegrees != 0 && requiredHeight > mMaxTickWidth)
        {
            float effectiveHeight = axis.mLabelHeight;
            float labelRotationRadians = (labelRotationAngleDegrees * 0.017453292f);
            // Uses the same rotated-width formula as the tick labels, including Math.abs, so the
            // width stays positive for negative angles.
            mMaxTickWidth = Math.abs((float) ((mMaxTickWidth - Math.abs(effectiveHeight * (float) Math.cos(labelRotationRadians))) / Math.sin(labelRotationRadians)));
        }

        for (LimitLine limitLine : axis.getLimitLines())
        {
            if (!limitLine.isEnabled())
                continue;

            // The label offset is applied only when the limit value is drawn. Otherwise the line
            // ends at the base y.
            float linePositionY = positionY;
            if (limitLine.isDrawLimitValueEnabled())
                linePositionY = positionY + labelOffsetY;

            LineShape lineShape = generateLimitLineShape(zChart, axis, limitLine, xLabelHorizontalAlignment, linePositionY, anchorPoint, mMaxTickWidth);
            if (lineShape != null)
                limitLines.add(lineShape);
        }
        return limitLines;
    }

    /**
     * Returns null when the limit value maps outside the content rectangle. Otherwise it returns a
     * vertical line with a marker sub-shape sized around the value label, plus the label itself
     * when enabled.
     */
    public static LineShape generateLimitLineShape(ZChart zChart, XAxis axis, LimitLine limitLine, Paint.Align xLabelHorizontalAlignment, float positionY, MPPointF anchorPoint, float mMaxTickWidth)
    {

        ViewPortHandler viewPortHandler = zChart.getViewPortHandler();

        Transformer transformer = axis.getTransformer();
        XAxis.XAxisPosition xAxisPosition = axis.getPosition();

        float pixelX = transformer.getPixelForValue(limitLine.getLimit());
        // A NaN pixel x fails both comparisons and is rejected as well.
        if (!(pixelX >= viewPortHandler.getContentRect().left) || !(pixelX <= viewPortHandler.getContentRect().right))
            return null;
        LineShape lineShape = new LineShape();
        lineShape.setStartX(pixelX);
        lineShape.setEndX(pixelX);
        lineShape.setColor(limitLine.getLineColor());
        lineShape.setStrokeWidth(limitLine.getLineWidth());
        lineShape.setPathEffect(limitLine.getDashPathEffect());
        // The shared paint gets the axis font and the limit line's text color. It is used both for
        // measuring and for the text shape below.
        Paint mLimitLinePaint = AXIS_PAINT;
        mLimitLinePaint.setTypeface(axis.getTypeface());
        mLimitLinePaint.setTextSize(axis.getTextSize());
        mLimitLinePaint.setColor(limitLine.getTextColor());

        String label = axis.getValueFormatter().getAxisLabel(limitLine.getLimit(), axis);
        float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
        // The label width is capped by mMaxTickWidth unless the cap is NaN.
        float labelLineWidth = Double.isNaN(mMaxTickWidth) ? Utils.calcTextWidth(mLimitLinePaint, label) : Math.min(Utils.calcTextWidth(mLimitLinePaint, label), mMaxTickWidth);
        // The marker box is built from the rotated bounding size of the label, not its flat size.
        FSize mRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelLineWidth, labelLineHeight, axis.getLabelRotationAngle());
        labelLineWidth = mRotatedSize.width;
        labelLineHeight = mRotatedSize.height;
        // Margins scale with the rotated label height. For example, a height of 16 gives margins
        // of 4. On TOP, the box then spans from positionY − 26 to positionY + 2, 28 pixels tall. A
        // label width of 40 gives a box 48 pixels wide.
        float marginX = labelLineHeight / 4;
        float marginTop = labelLineHeight / 4;
        float leftPoint;
        float rightPoint;
        float topPoint;
        float bottomPoint;
        // For top axes, the line runs from the label position down to the content bottom. For
        // other positions it runs from the content top down to the label position.
        if (xAxisPosition == XAxis.XAxisPosition.TOP || xAxisPosition == XAxis.XAxisPosition.TOP_INSIDE)
        {
            lineShape.setStartY(positionY);
            lineShape.setEndY(viewPortHandler.contentBottom());
            if (xAxisPosition == XAxis.XAxisPosition.TOP)
            {
                leftPoint = pixelX - labelLineWidth / 2 - marginX;
                rightPoint = pixelX + labelLineWidth / 2 + marginX;
                topPoint = positionY - labelLineHeight - marginTop * 2.5f;
                bottomPoint = positionY + marginTop / 2;
            }
            else
            { // xaxispos.top_inside
                leftPoint = pixelX - labelLineWidth / 2 - marginX;
                rightPoint = pixelX + labelLineWidth / 2 + marginX;
                bottomPoint = positionY + labelLineHeight + marginTop * 2.5f;
                topPoint = positionY - marginTop / 2;
            }
        }
        else
        {
            lineShape.setStartY(viewPortHandler.contentTop());
            lineShape.setEndY(positionY);

            // marker bounds around the label
            leftPoint = pixelX - labelLineWidth / 2 - marginX;
            rightPoint = pixelX + labelLineWidth / 2 + marginX;

            if (xAxisPosition == XAxis.XAxisPosition.BOTTOM)
            {
                topPoint = positionY - marginTop / 2;
                bottomPoint = positionY + labelLineHeight + marginTop * 2.5f;
            }
            else
            { // xaxispos.bottom_inside
                topPoint = positionY - labelLineHeight - marginTop * 2.5f;
                bottomPoint = positionY + marginTop / 2;
            }
        }
        // The marker is centered in the computed box. Its size is written into the limit line's
        // own MarkerProperties, which replaces any size set there before.
        MPPointF centerPoint = MPPointF.getInstance((leftPoint + rightPoint) / 2, (topPoint + bottomPoint) / 2);
        FSize markerSize = FSize.getInstance(rightPoint - leftPoint, bottomPoint - topPoint);
        MarkerProperties markerProperties = limitLine.getMarkerProperties();
        markerProperties.setSize(markerSize);

        // The marker is always added. The value text shape is added only when drawing the limit
        // value is enabled.
        lineShape.addSubShape(MarkerShapeCreator.createMarker(markerProperties, centerPoint.getX(), centerPoint.getY(), 0));
        if (limitLine.isDrawLimitValueEnabled())
        {
            TextShape xTextShape = generateShapeForTextAt(label, pixelX, positionY, anchorPoint, axis.getLabelRotationAngle(), mMaxTickWidth, mLimitLinePaint);
            xTextShape.setLabel("AXIS_LIMITLINE");
            xTextShape.setData(limitLine);
            lineShape.addSubShape(xTextShape);
        }
        return lineShape;
    }

    /**
     * Spans the content width horizontally. Its height is label height plus description offset
     * plus both label offsets, placed below the content bottom for BOTTOM or above the content top
     * for TOP. For example, contentBottom 500, axisOffset 2 and a total offset of 40 give top 502
     * and bottom 542. Other positions leave top and bottom at 0.
     */
    public static RectF calcAxisBound(XAxis axis, ZChart zChart)
    {
        RectF bound = new RectF();
        ViewPortHandler viewPortHandler = zChart.getViewPortHandler();
        float labelOffset = axis.getRequiredLabelHeightOffset() + axis.getDescriptionOffset() + (axis.getLabelOffset().top + axis.getLabelOffset().bottom);

        bound.left = viewPortHandler.contentLeft();
        bound.right = viewPortHandler.contentRight();
        if (axis.getPosition() == XAxis.XAxisPosition.BOTTOM)
        {
            bound.top = viewPortHandler.contentBottom() + axis.axisOffset;
            bound.bottom = bound.top + labelOffset;
        }
        else if (axis.getPosition() == XAxis.XAxisPosition.TOP)
        {
            bound.bottom = viewPortHandler.contentTop() - axis.axisOffset;
            bound.top = bound.bottom - labelOffset;
        }

        return bound;
    }

    /**
     * Maps each category to the center of its span in xStringSizeMap, where entry 0 is the start
     * and entry 1 is the width. For example, start 10 and width 30 give 25 before the transformer
     * converts it to pixels.
     */
    private static float[] getXValForMekkoTick(MariMekkoDataManager mekkoDataManager, List<String> axisCategory, Transformer transformer)
    {

        double[] xStringValArray = new double[axisCategory.size()];
        int j = 0;
        for (String xStringEntry : axisCategory)
        {
            Double[] stringWidthAndPixel = mekkoDataManager.xStringSizeMap.get(xStringEntry);
            if (stringWidthAndPixel != null)
            {
                double startingPoint = stringWidthAndPixel[0];
                double stringWidth = stringWidthAndPixel[1];
                xStringValArray[j] = (startingPoint + (stringWidth / 2));
            }
            else
            {
                xStringValArray[j] = Double.NaN;
            }
            j++;
        }
        // Categories absent from xStringSizeMap get a NaN value, so the array keeps one entry per
        // category and tick index i lines up with mAxisLabelEntries[i].
        return transformer.getPixelForValue(Arrays.copyOf(xStringValArray, j));
    }
}
