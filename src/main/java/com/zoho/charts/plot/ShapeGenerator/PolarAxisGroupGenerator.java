/*
 * Builds the drawable shapes for one axis of a polar chart: the axis outline, tick labels, radial
 * grid spokes, major and minor tick marks, and a bounding rectangle. generateAxisGroup calls each
 * part generator only when the axis enables it and stores the results in an AxisObject. All
 * geometry starts from the viewport content rect, whose shorter half side is the outer radius. The
 * axis transformer turns each entry into an angle in degrees, and Utils.getPosition turns a
 * center, radius and angle into a point. The static center and POSITION points are shared scratch
 * state that each generator overwrites, so a result read from POSITION must be copied out before
 * the next position call.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.ComponentBase;
import com.zoho.charts.plot.components.XAxis;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.plotdata.PolarPlotBase;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.PolarTransformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.SimplePathShape;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends TextShapeGenerator so that generateShapeForTextAt can lay out the tick labels.
 */
public class PolarAxisGroupGenerator extends TextShapeGenerator {

    /**
     * Shared paint that the label generator sets to the axis text color, typeface and size before
     * measuring or laying out any label.
     */
    public static final Paint AXIS_PAINT = new Paint();
    /**
     * Filled from AXIS_PAINT so that the font descent can be taken off each label offset.
     */
    private static final Paint.FontMetrics METRICS = new Paint.FontMetrics();
    /**
     * Not final: several generators reassign it to the content center before computing positions.
     */
    private static MPPointF center = MPPointF.getInstance();
    /**
     * Scratch output point for Utils.getPosition; its value holds only until the next position
     * call.
     */
    private static final MPPointF POSITION = MPPointF.getInstance();

    /**
     * Only the parts whose draw flag is set are generated, so disabled parts stay unset in the
     * AxisObject. The data and the bound are always set, whatever flags are on.
     */
    public static AxisObject generateAxisGroup(ZChart chart, AxisBase axis) {
        AxisObject axisObject = new AxisObject();
        if(axis.isDrawAxisLineEnabled()) {
            axisObject.setAxisLine(generateAxisLine(chart, axis));
        }
        if(axis.isDrawLabelsEnabled()) {
            axisObject.setTickLabelShapes(generateTextShapeForAxisLabels(chart, axis));
        }
        if(axis.isDrawGridLinesEnabled()) {
            axisObject.setGridLineShapes(generateGridLineShapes(axis));
        }
        if(axis.isDrawTickMark()) {
            axisObject.setTickMarkShapes(generateTickMarkShapes(chart, axis));
        }
        if(axis.isDrawMinorTickMark()) {
            axisObject.setMinorTickMarkShapes(generateMinorTickMarkShapes(chart, axis));
        }
        axisObject.setData(axis);
        axisObject.setBound(calcAxisBound(axis, chart));
        return axisObject;
    }

    /**
     * Returns null when the axis line or the axis itself is disabled. The line is checked again
     * here because callers can reach this public method without going through generateAxisGroup.
     */
    public static SimplePathShape generateAxisLine(ZChart chart, AxisBase axis) {
        ViewPortHandler viewPortHandler = axis.getViewPortHandler();
        PolarTransformer polarTransformer = (PolarTransformer)axis.getTransformer();
        if (axis.isDrawAxisLineEnabled() && axis.isEnabled()) {
            SimplePathShape simplePathShape = new SimplePathShape();
            float radius = getRadius(viewPortHandler.getContentRect());
            center = axis.getViewPortHandler().getContentCenter();
            // For a YAxis the line is an arc that runs from the angle of the scale minimum to the
            // angle of the scale maximum.
            if (axis instanceof YAxis) {
                double startValPos = polarTransformer.getScaleMin();
                double endValPos = polarTransformer.getScaleMax();
                float startAngle = polarTransformer.getPixelForValue((float) startValPos);
                float endAngle = polarTransformer.getPixelForValue((float) endValPos);
                float innerRidus;
                // With outer labels the arc sits on the full radius. Otherwise it sits on the
                // inner radius scaled by the dial percent, which is 1 when the chart has no dial.
                if (isTickLabelOuter(axis)) {
                    innerRidus = getRadius(viewPortHandler.getContentRect());
                } else {
                    innerRidus = getInnerRadius(viewPortHandler.getContentRect(), getInnerRadiusPercent(chart));
                }
                RectF innerBound = new RectF(center.x - innerRidus, center.y - innerRidus, center.x + innerRidus, center.y + innerRidus);
                Path innerarcpath = new Path();
                // A sweep of exactly 360 degrees is drawn as a full circle, because Path.arcTo
                // treats its sweep modulo 360 and would draw nothing.
                if (Math.abs(startAngle - endAngle) == 360) {
                    innerarcpath.addCircle(center.x, center.y, innerRidus, Path.Direction.CW);
                } else {
                    innerarcpath.arcTo(innerBound, startAngle, endAngle - startAngle);
                }
                simplePathShape.setPath(innerarcpath);
            } else {
                Path path = new Path();
                // For other axes the outline is a closed polygon through the outer-radius point at
                // each entry's angle, so five categories give a pentagon. Ordinal axes count their
                // label entries; numeric axes count mEntryCount.
                int arrayCount = axis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL ? axis.mAxisLabelEntries.length : axis.mEntryCount;
                boolean isFirstPoint = true;
                for (int index = 0; index < arrayCount; index++) {
                    float angle;
                    if (axis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                        angle = polarTransformer.getPixelForValue(axis.mAxisLabelEntries[index]);
                    } else {
                        angle = polarTransformer.getPixelForValue(axis.mAxisValueEntries[index]);
                    }
                    Utils.getPosition(center, radius, angle, POSITION);
                    if (isFirstPoint) {
                        path.moveTo(POSITION.x, POSITION.y);
                        isFirstPoint = false;
                    } else {
                        path.lineTo(POSITION.x, POSITION.y);
                    }
                }
                // Closing the path joins the last entry's point back to the first.
                path.close();
                simplePathShape.setPath(path);
            }
            simplePathShape.setStrokeColor(axis.getAxisLineColor());
            simplePathShape.setStrokeWidth(axis.getAxisLineWidth());
            simplePathShape.setStyle(Paint.Style.STROKE);
            simplePathShape.setData(axis);
            simplePathShape.setPathEffect(axis.getAxisLineDashPathEffect());
            return simplePathShape;
        }
        return null;
    }

    /**
     * Returns null when the axis or its labels are disabled. Otherwise it returns one TextShape
     * per transformed entry, each tagged AXIS_TICK.
     */
    public static List<IShape> generateTextShapeForAxisLabels(ZChart chart, AxisBase axis) {
        List<IShape> textShapes = new ArrayList<>();
        ViewPortHandler viewPortHandler = axis.getViewPortHandler();
        MPPointF center = viewPortHandler.getContentCenter();
        float radius = getRadius(viewPortHandler.getContentRect());
        boolean isTickLabelOuter = isTickLabelOuter(axis);
        // Inner labels are placed relative to the inner (dial) radius instead of the outer radius.
        if (!isTickLabelOuter) {
            radius = getInnerRadius(viewPortHandler.getContentRect(), getInnerRadiusPercent(chart));
        }
        if (axis.isEnabled() && axis.isDrawLabelsEnabled()) {
            Paint paint = AXIS_PAINT;
            paint.setColor(axis.getTextColor());
            paint.setTypeface(axis.getTypeface());
            paint.setTextSize(axis.getTextSize());

            float labelRotationAngleDegree = axis.getLabelRotationAngle();
            float labelMaxWidth = axis.getMaxTickWidth();
            // The constant converts degrees to radians. Worked example: rotation 30, label height
            // 10, max width 40 gives a = 8.66, h = 31.34 and a new width of 31.34 / 0.5 = 62.68.
            if(labelRotationAngleDegree != 0 && axis.mLabelRotatedHeight > labelMaxWidth) {
                double labelRotationAngleRadian = 0.017453292F * labelRotationAngleDegree;
                float a = axis.mLabelHeight * (float) Math.cos(labelRotationAngleRadian);
                float h = labelMaxWidth - Math.abs(a);
                labelMaxWidth = (float) (h / Math.sin(labelRotationAngleRadian));
            }
            float[] points;
            // Each entry becomes an angle in degrees. On numeric axes only the first mEntryCount
            // values are copied and converted.
            if (axis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                points = axis.getTransformer().getPixelForValue(axis.mAxisLabelEntries);
            } else {
                double[] values = new double[axis.mEntryCount];
                System.arraycopy(axis.mAxisValueEntries, 0, values, 0, axis.mEntryCount);
                points = axis.getTransformer().getPixelForValue(values);
            }
            MPPointF align;
            FSize textOffset;
            // align and textOffset are created once and their fields are overwritten for each
            // label.
            align = MPPointF.getInstance(0, 1);
            textOffset = FSize.getInstance(1, 0);
            // Labels clear the longer of the major and minor tick extents. For example, a tick of
            // 5 plus offset 2 against a minor tick of 3 plus offset 1 gives 7.
            float tickSize = axis.isDrawTickMark() ? axis.getTickMarkSize() + axis.getTickMarkOffsetInPx() : 0;
            float minorTickSize = axis.isDrawMinorTickMark() && axis.getMinorTickMarkCount() > 0 ? axis.getMinorTickMarkSize() + axis.getMinorTickMarkOffsetInPx() : 0;
            tickSize = Math.max(tickSize, minorTickSize);
            paint.getFontMetrics(METRICS);
            for (int index = 0; index < points.length; index++) {
                // Java's remainder keeps the sign, so angles fall in (-360, 360): 450 becomes 90
                // and -450 becomes -90.
                float angle = points[index] % 360;
                float offset;
                // 0 to 180 and -180 to -360 cover the same half-turn. Here outer labels hang with
                // vertical align 0 and the top offset, and inner labels flip both.
                if ((angle >= 0 && angle <= 180) || (angle <= -180 && angle >= -360)) {
                    align.y = (isTickLabelOuter) ? 0 : 1;
                    offset = isTickLabelOuter ? axis.getLabelOffset().top : axis.getLabelOffset().bottom;
                } else {
                    align.y = (isTickLabelOuter) ? 1 : 0;
                    offset = isTickLabelOuter ? axis.getLabelOffset().bottom : axis.getLabelOffset().top;
                }
                // The font descent comes off the offset so the gap is measured from the glyph
                // bottom rather than from the baseline.
                offset -= METRICS.descent;
                // Labels pointing exactly up or down (±90, ±270) are centered horizontally; all
                // others anchor at their left edge.
                align.x = (angle == 90 || angle == 270 || angle == -90 || angle == -270) ? (float) 0.5 : 0;
                // Only the vertical share of the offset applies: all of it at 90 degrees and none
                // at 0.
                textOffset.height = (float) (offset * Math.sin(Math.toRadians(angle)));
                // Outer labels are pushed outward past the ticks and inner labels inward by the
                // same clearance.
                if (isTickLabelOuter) {
                    Utils.getPosition(center, radius + tickSize, points[index], POSITION);
                } else {
                    Utils.getPosition(center, radius - tickSize, points[index], POSITION);
                }
                TextShape textShape = generateShapeForTextAt(axis.getFormattedLabel(index), POSITION.x,
                        POSITION.y, align, labelRotationAngleDegree, labelMaxWidth, AXIS_PAINT);
                textShape.setLabel("AXIS_TICK");
                // On the right half of the circle, outer labels are left-aligned so they grow away
                // from the center, and inner labels are right-aligned so they grow toward it. The
                // left half mirrors this.
                if ((angle >= 0 && angle <= 90) || (angle >= 270 && angle <= 360) || (angle < 0 && angle >= -90) || (angle >= -360 && angle <= -270)) {
                    textShape.setAlign(isTickLabelOuter ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    offset = isTickLabelOuter ? axis.getLabelOffset().left : axis.getLabelOffset().right;
                } else {
                    textShape.setAlign(isTickLabelOuter ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    offset = isTickLabelOuter ? axis.getLabelOffset().right : axis.getLabelOffset().left;
                }
                // The horizontal share of the offset is the cosine component, for example all of
                // it at 0 degrees and none at 90.
                textOffset.width = (float) (offset * Math.cos(Math.toRadians(angle)));

                if (isTickLabelOuter) {
                    textShape.setX(textShape.getX() + textOffset.width);
                    textShape.setY(textShape.getY() + textOffset.height);
                } else {
                    // Subtracting the offset moves inner labels toward the center, matching the
                    // side they grow on.
                    textShape.setX(textShape.getX() - textOffset.width);
                    textShape.setY(textShape.getY() - textOffset.height);
                }

                textShapes.add(textShape);
            }
            FSize.recycleInstance(textOffset);
            return textShapes;
        }
        return null;
    }

    /**
     * Draws one spoke from the center to the outer radius for each of mEntryCount entries, in both
     * scale modes. A null shape is skipped.
     */
    public static ArrayList<IShape> generateGridLineShapes(AxisBase axis) {
        ArrayList<IShape> gridLineShapes = new ArrayList<>();
        center = axis.getViewPortHandler().getContentCenter();
        for (int index = 0; index < axis.mEntryCount; index++) {
            LineShape lineShape;
            if (axis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                lineShape = generateGridLineShapeForVal(center, axis, axis.mAxisLabelEntries[index]);
            } else {
                lineShape = generateGridLineShapeForVal(center, axis, axis.mAxisValueEntries[index]);
            }
            if (lineShape != null) {
                gridLineShapes.add(lineShape);
            }
        }
        return gridLineShapes;
    }

    /**
     * Ordinal overload that maps a category label to its angle.
     */
    public static LineShape generateGridLineShapeForVal(MPPointF center, AxisBase axis, String value) {
        float pixelVal = axis.getTransformer().getPixelForValue(value);
        return generateGridLineShapeAt(center, axis, pixelVal);
    }

    /**
     * Numeric overload that maps an axis value to its angle.
     */
    public static LineShape generateGridLineShapeForVal(MPPointF center, AxisBase axis, double value) {
        float pixelVal = axis.getTransformer().getPixelForValue(value);
        return generateGridLineShapeAt(center, axis, pixelVal);
    }

    /**
     * point aliases POSITION, so the end coordinates read from it are the ones just written by
     * getPosition.
     */
    private static LineShape generateGridLineShapeAt(MPPointF center, AxisBase axis, float pixelVal) {
        float radius = getRadius(axis.getViewPortHandler().getContentRect());
        MPPointF point = POSITION;
        Utils.getPosition(center, radius, pixelVal, POSITION);
        LineShape lineShape = new LineShape();
        lineShape.setStartX(center.x);
        lineShape.setStartY(center.y);
        lineShape.setEndX(point.x);
        lineShape.setEndY(point.y);
        lineShape.setColor(axis.getGridColor());
        lineShape.setStrokeWidth(axis.getGridLineWidth());
        lineShape.setPathEffect(axis.getGridDashPathEffect());
        lineShape.setStyle(Paint.Style.STROKE);
        return lineShape;
    }

    /**
     * Outer ticks start the tick offset beyond the outer radius. Inner ticks start at inner radius
     * minus size minus offset, so after extending outward they stop the offset short of the inner
     * radius. For example, inner radius 80, size 6 and offset 2 give a tick from 72 to 78.
     */
    public static ArrayList<IShape> generateTickMarkShapes(ZChart chart, AxisBase axis) {
        ArrayList<IShape> tickMarkShapes = new ArrayList<>();
        center = axis.getViewPortHandler().getContentCenter();
        float radius = getRadius(axis.getViewPortHandler().getContentRect()) + axis.getTickMarkOffsetInPx();
        if(!isTickLabelOuter(axis)) {
            radius = getInnerRadius(axis.getViewPortHandler().getContentRect(), getInnerRadiusPercent(chart)) - axis.getTickMarkSize() - axis.getTickMarkOffsetInPx();
        }
        for (int index = 0; index < axis.mEntryCount; index++) {
            LineShape lineShape;
            if (axis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                lineShape = generateTickMarkShapeForVal(center, radius, axis, axis.mAxisLabelEntries[index]);
            } else {
                lineShape = generateTickMarkShapeForVal(center, radius, axis, axis.mAxisValueEntries[index]);
            }
            if (lineShape != null) {
                tickMarkShapes.add(lineShape);
            }
        }
        return tickMarkShapes;
    }

    /**
     * Places getMinorTickMarkCount ticks evenly between each pair of consecutive entries, none
     * after the last one. Example: an interval spanning 30 degrees with count 2 gives gap 3, so
     * ticks fall at +10 and +20 degrees. The step is negated for counter-clockwise transformers.
     */
    public static ArrayList<IShape> generateMinorTickMarkShapes(ZChart chart, AxisBase axis) {
        ArrayList<IShape> minorTickMarkShapes = new ArrayList<>();
        final float radius = getRadius(axis.getViewPortHandler().getContentRect());
        boolean isTickLabelOuter = isTickLabelOuter(axis);
        float rPos = radius;
        final int gap = axis.getMinorTickMarkCount() + 1;
        final PolarTransformer polarTransformer = (PolarTransformer) axis.getTransformer();
        final float incrementPixelVal = polarTransformer.getPixelRangeForDomainValue(axis.interval) / gap * (polarTransformer.isClockWise() ? 1 : -1);
        MPPointF minorTickPosition = MPPointF.getInstance();
        center = axis.getViewPortHandler().getContentCenter();
        // Inner minor ticks are set back by their size and offset so that they end just inside the
        // inner radius, like the major ticks.
        if (!isTickLabelOuter) {
            rPos = getInnerRadius(axis.getViewPortHandler().getContentRect(), getInnerRadiusPercent(chart)) - axis.getMinorTickMarkSize() - axis.getMinorTickMarkOffsetInPx();
        } else {
            rPos += axis.getMinorTickMarkOffsetInPx();
        }
        float pixelVal;
        for (int index = 0; index < axis.mEntryCount - 1; index++) {
            pixelVal = polarTransformer.getPixelForValue(axis.mAxisValueEntries[index]);
            for (int count = 1; count < gap; count++) {
                pixelVal += incrementPixelVal;
                // The first call gives the tick start. The second uses that same point as origin
                // and output, moving it outward by the minor tick size to get the end.
                Utils.getPosition(center, rPos, pixelVal, minorTickPosition);
                LineShape lineShape = new LineShape();
                lineShape.setStartX(minorTickPosition.x);
                lineShape.setStartY(minorTickPosition.y);
                Utils.getPosition(minorTickPosition, axis.getMinorTickMarkSize(), pixelVal, minorTickPosition);
                lineShape.setEndX(minorTickPosition.x);
                lineShape.setEndY(minorTickPosition.y);
                lineShape.setEndX(minorTickPosition.x);
                lineShape.setEndY(minorTickPosition.y);
                lineShape.setColor(axis.getMinorTickMarkColor());
                // Minor ticks take their stroke width from the grid line width.
                lineShape.setStrokeWidth(axis.getGridLineWidth());
                lineShape.setStyle(Paint.Style.STROKE);
                minorTickMarkShapes.add(lineShape);
            }
        }
        MPPointF.recycleInstance(minorTickPosition);
        return minorTickMarkShapes;
    }

    /**
     * Ordinal overload; radius is where the tick starts.
     */
    public static LineShape generateTickMarkShapeForVal(MPPointF center, float radius, AxisBase axis, String value) {
        float pixelVal = axis.getTransformer().getPixelForValue(value);
        return generateTickMarkShapeAt(center, radius, axis, pixelVal);
    }

    /**
     * Numeric overload; radius is where the tick starts.
     */
    public static LineShape generateTickMarkShapeForVal(MPPointF center, float radius, AxisBase axis, double value) {
        float pixelVal = axis.getTransformer().getPixelForValue(value);
        return generateTickMarkShapeAt(center, radius, axis, pixelVal);
    }

    /**
     * The start coordinates are stored before the second getPosition call overwrites POSITION with
     * the end point, one tick size further out along the same angle.
     */
    private static LineShape generateTickMarkShapeAt(MPPointF center, float radius, AxisBase axis, float pixelVal) {
        MPPointF point = POSITION;
        Utils.getPosition(center, radius, pixelVal, POSITION);
        LineShape lineShape = new LineShape();
        lineShape.setStartX(point.x);
        lineShape.setStartY(point.y);
        Utils.getPosition(point, axis.getTickMarkSize(), pixelVal, POSITION);
        lineShape.setEndX(point.x);
        lineShape.setEndY(point.y);
        lineShape.setColor(axis.getGridColor());
        lineShape.setStrokeWidth(axis.getGridLineWidth());
        lineShape.setStyle(Paint.Style.STROKE);
        return lineShape;
    }

    /**
     * Half of the shorter side, so a 300 by 200 content rect gives a radius of 100.
     */
    private static float getRadius(RectF contentRect) {
        return Math.min(contentRect.width() / 2f, contentRect.height() / 2f);
    }

    /**
     * The outer radius scaled by the percent, so radius 100 at 0.6 gives 60.
     */
    private static float getInnerRadius(RectF contentRect, float innerRadiusPercent) {
        return Math.min(contentRect.width() / 2f, contentRect.height() / 2f) * innerRadiusPercent;
    }

    /**
     * A YAxis counts as outer only with OUTSIDE_CHART. Any other axis is cast to XAxis and counts
     * as outer when positioned TOP or BOTTOM.
     */
    private static boolean isTickLabelOuter(AxisBase axis) {
        if (axis instanceof YAxis) {
            return ((YAxis) axis).getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        } else {
            XAxis xAxis = (XAxis)axis;
            return xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        }
    }

    /**
     * Reads the inner radius percent from the dial plot options when the plot objects contain a
     * dial. Otherwise it returns 1, so the inner radius equals the outer radius.
     */
    private static float getInnerRadiusPercent(ZChart chart) {
        if (chart.getPlotObjects().containsKey(ZChart.ChartType.DIAL)) {
            PolarPlotBase dialPlot = (PolarPlotBase) chart.getPlotOptions().get(ZChart.ChartType.DIAL);
            return dialPlot.innerRadiusPercent;
        }
        return 1;
    }

    /**
     * Grows a copy of the content rect on every side by the space the labels need plus the largest
     * of the four label offsets. For example, a width offset of 20 with padding 4 moves left and
     * right out by 24 each.
     */
    public static RectF calcAxisBound(AxisBase axis, ZChart mChart) {
        float paddingBound = Math.max(Math.max(axis.getLabelOffset().top, axis.getLabelOffset().bottom), Math.max(axis.getLabelOffset().left, axis.getLabelOffset().right));
        float widthOffset = axis.getRequiredLabelWidthOffset() + paddingBound;
        float heightOffset = axis.getRequiredLabelHeightOffset() + paddingBound;
        RectF axisBound = new RectF(mChart.getViewPortHandler().getContentRect());
        axisBound.left -= widthOffset;
        axisBound.top -= heightOffset;
        axisBound.right += widthOffset;
        axisBound.bottom += heightOffset;

        return axisBound;
    }
}
