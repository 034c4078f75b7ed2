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
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.wrapper.MariMekkoDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of {@link TextShapeGenerator} that generates a rotated XAxis.
 */
public class HorizontalXAxisGroupGenerator extends TextShapeGenerator {

    //pragma mark - Private

    /**
     * Buffer {@link Paint} object used for rendering.
     */
    private static final Paint AXIS_PAINT = new Paint();
    private static final Rect M_DRAW_TEXT_RECT_BUFFER = new Rect();
    private static final Paint.FontMetrics M_FONT_METRICS_BUFFER = new Paint.FontMetrics();

    //pragma mark - Internal

    /**
     * Generates an {@link AxisObject} which is a custom class that represents an Axis, from the given {@code axis}
     *
     * @param chart a reference to the current {@link ZChart}
     * @param axis a reference to the current {@link XAxis}
     * @return the generated {@link AxisObject}
     */
    public static AxisObject generateAxisGroup(ZChart chart, XAxis axis) {

        AxisObject axisObject = new AxisObject();

        // Any failure is logged and a partly filled AxisObject is still returned, so callers
        // always get a non-null object.
        try {
            if (axis.isDrawAxisLineEnabled()) {
                axisObject.setAxisLine(generateAxisLine(chart, axis));
            }

            if (axis.isDrawLabelsEnabled()) {
                axisObject.setTickLabelShapes(generateTextShapeForAxisLabels(chart, axis));
            }

            // Grid lines are skipped for Marimekko charts.
            if (axis.isDrawGridLinesEnabled() && chart.mariMekkoDataManager == null) {
                axisObject.setGridLineShapes(generateGridLineShapes(axis));
            }

            if (axis.getLimitLines() != null && !axis.getLimitLines().isEmpty()) {
                List<IShape> limitLineShapes = generateLimitLineShape(chart, axis);

                // The list is copied so the AxisObject doesn't share the generator's list.
                if(!limitLineShapes.isEmpty()) {
                    axisObject.setLimitLineShapes(new ArrayList<>(limitLineShapes));
                }
            }

            if(axis.isDrawAxisTitle()) {
                axisObject.setAxisTitle(generateAxisTitle(axis));
            }

            axisObject.setData(axis);

            // The bound is set last, after all shapes exist. An exception earlier leaves it unset.
            axisObject.setBound(calcAxisBound(axis, chart));
        } catch (Exception e) {
            Log.e("generatng rotated xAxis", String.valueOf(e.getMessage()), e);
        }

        return axisObject;
    }


    /**
     * Generates the {@link LineShape} object for the Axis
     *
     * @param chart a reference to the current {@link ZChart}
     * @param axis a reference to the current {@link XAxis}
     * @return The generated {@link LineShape}
     */
    public static LineShape generateAxisLine(ZChart chart, XAxis axis) {

        ViewPortHandler viewPortHandler = axis.getViewPortHandler();

        // The same check is repeated here so direct callers also get null when the line is
        // disabled.
        if(axis.isDrawAxisLineEnabled() && axis.isEnabled()) {

            // The shared static paint is mutated, so this code isn't reentrant across threads.
            Paint p = AXIS_PAINT;
            p.setColor(axis.getAxisLineColor());
            p.setStrokeWidth(axis.getAxisLineWidth());
            p.setPathEffect(axis.getAxisLineDashPathEffect());
            p.setStyle(Paint.Style.STROKE);

            LineShape axisLine = null;

            // This axis runs vertically: TOP positions draw it along the right edge of the content
            // and BOTTOM positions along the left.
            if(axis.getPosition() == XAxis.XAxisPosition.TOP || axis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                axisLine = new LineShape();
                axisLine.setStartX(viewPortHandler.contentRight());
                axisLine.setStartY(viewPortHandler.contentTop());

                axisLine.setEndX(viewPortHandler.contentRight());
                axisLine.setEndY(viewPortHandler.contentBottom());
            }

            if(axis.getPosition() == XAxis.XAxisPosition.BOTTOM || axis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                axisLine = new LineShape();
                axisLine.setStartX(viewPortHandler.contentLeft());
                axisLine.setStartY(viewPortHandler.contentTop());

                axisLine.setEndX(viewPortHandler.contentLeft());
                axisLine.setEndY(viewPortHandler.contentBottom());
            }

            // Any other position leaves axisLine null, so this dereference throws.
            // generateAxisGroup catches and logs it.
            axisLine.setColor(axis.getAxisLineColor());
            axisLine.setStrokeWidth(axis.getAxisLineWidth());
            axisLine.setPathEffect(axis.getAxisLineDashPathEffect());
            axisLine.setData(axis);
            return axisLine;
        }
        return null;
    }

    /**
     * Generates {@link TextShape} for the given {@link XAxis} tick labels
     *
     * @param chart a reference to the current {@link ZChart}
     * @param axis a reference to the current {@link XAxis}
     * @return The list of {@link TextShape} that represents the tick labels
     */
    public static List<IShape> generateTextShapeForAxisLabels(ZChart chart, XAxis axis) {

        List<IShape> axisLabels = new ArrayList<IShape>();

        ViewPortHandler viewPortHandler = axis.getViewPortHandler();

        if(axis.isEnabled() && axis.isDrawLabelsEnabled()) {
            ComponentBase.TextOffset labelOffset = axis.getLabelOffset();

            MPPointF pOffset = MPPointF.getInstance(0,0);
            pOffset.y = 0.5f;

            float rotationAngle = axis.getLabelRotationAngle();
            // The vertical anchor depends on the rotation so that rotated text meets its tick at
            // the right edge. Angles in (0,90] and (180,270] flip it, and the TOP position flips
            // it again.
            pOffset.y = PlotUtils.anchorRatioForRotationAngle(rotationAngle) * 0.5f;

            // Flipping twice, for example at 45° on a TOP axis, brings the anchor back to its
            // original value.
            if((rotationAngle > 0 && rotationAngle <= 90) || (rotationAngle > 180 && rotationAngle <= 270)) {
                pOffset.y = 1 - pOffset.y;
            }

            if(axis.getPosition() == XAxis.XAxisPosition.TOP) {
                pOffset.y = 1 - pOffset.y;
            }

            // The x anchor and the extra label-width shift depend on which side of the content the
            // labels sit. Outside positions push away from the content and inside positions push
            // into it.
            if(axis.getPosition() == XAxis.XAxisPosition.TOP) {
                float labelOffsetX = 0;
                if(axis.tickLabelPosition == AxisBase.TickLabelPosition.RIGHT) {
                    labelOffsetX = axis.mLabelWidth;
                    pOffset.x = 1f;
                } else if(axis.tickLabelPosition == AxisBase.TickLabelPosition.CENTER) {
                    pOffset.x = 0.5f;
                    labelOffsetX = axis.mLabelWidth/2;
                } else {
                    pOffset.x = 0f;
                }
                // TOP places labels to the right of the content area, since this axis is drawn
                // vertically.
                axisLabels.addAll(prepareShapesForTickLabels(chart.mariMekkoDataManager, axis, viewPortHandler.contentRight() + labelOffset.left + labelOffsetX, pOffset));
            }
            else if(axis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                float labelOffsetX = 0;
                if(axis.tickLabelPosition == AxisBase.TickLabelPosition.LEFT) {
                    labelOffsetX = axis.mLabelWidth;
                    pOffset.x = 0f;
                } else if(axis.tickLabelPosition == AxisBase.TickLabelPosition.CENTER) {
                    pOffset.x = 0.5f;
                    labelOffsetX = axis.mLabelWidth/2;
                } else {
                    pOffset.x = 1f;
                }
                axisLabels.addAll(prepareShapesForTickLabels(chart.mariMekkoDataManager, axis, viewPortHandler.contentRight() - labelOffset.right - labelOffsetX, pOffset));
            }
            else if(axis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                float labelOffsetX = 0;
                if(axis.tickLabelPosition == AxisBase.TickLabelPosition.LEFT) {
                    labelOffsetX = axis.mLabelWidth;
                    pOffset.x = 0f;
                } else if(axis.tickLabelPosition == AxisBase.TickLabelPosition.CENTER) {
                    pOffset.x = 0.5f;
                    labelOffsetX = axis.mLabelWidth/2;
                } else {
                    pOffset.x = 1f;
                }
                axisLabels.addAll(prepareShapesForTickLabels(chart.mariMekkoDataManager, axis, viewPortHandler.contentLeft() - labelOffset.right - labelOffsetX, pOffset));
            }
            else if(axis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                float labelOffsetX = 0;
                if(axis.tickLabelPosition == AxisBase.TickLabelPosition.RIGHT) {
                    labelOffsetX = axis.mLabelWidth;
                    pOffset.x = 1f;
                } else if(axis.tickLabelPosition == AxisBase.TickLabelPosition.CENTER) {
                    pOffset.x = 0.5f;
                    labelOffsetX = axis.mLabelWidth/2;
                } else {
                    pOffset.x = 0f;
                }
                axisLabels.addAll(prepareShapesForTickLabels(chart.mariMekkoDataManager, axis, viewPortHandler.contentLeft() + labelOffset.left + labelOffsetX, pOffset));
            }
            else {
                //Labels on both sides of the content area
                pOffset.x = 0f;
                axisLabels.addAll(prepareShapesForTickLabels(chart.mariMekkoDataManager, axis, viewPortHandler.contentRight() + labelOffset.left, pOffset));

                pOffset.x = 1f;
                axisLabels.addAll(prepareShapesForTickLabels(chart.mariMekkoDataManager, axis, viewPortHandler.contentLeft() - labelOffset.right, pOffset));
            }

            // The pooled point is returned only after every prepareShapesForTickLabels call has
            // used it.
            MPPointF.recycleInstance(pOffset);

            return axisLabels;
        }
        return null;
    }

    /**
     * Generates the tick label shapes for given {@link XAxis}
     *
     * @param facts the Marimekko data manager, or null when the chart isn't a Marimekko chart
     * @param axis the reference to the current {@link XAxis}
     * @param fixedPosition the position of the tick labels in the x-axis
     * @param textAnchor the anchor of the {@link TextShape}
     * @return the generated tick label shapes
     */
    private static List<IShape> prepareShapesForTickLabels(MariMekkoDataManager facts, XAxis axis, float fixedPosition, MPPointF textAnchor) {

        List<IShape> shapes = new ArrayList<>();

        ViewPortHandler viewPortHandler = axis.getViewPortHandler();

        Transformer trans = axis.getTransformer();

        float labelRotatedWidth = axis.getMaxTickWidth();

        float labelRotationAngle = axis.getLabelRotationAngle();
        if(axis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
            // For ordinal scales, labels are capped at mLabelWidth only when the widest tick
            // exceeds it. Otherwise NaN means no width limit.
            if(Math.round(axis.getCurrentTickMaxWidth()) > axis.mLabelWidth) {
                labelRotatedWidth = axis.mLabelWidth;
            } else {
                labelRotatedWidth = Float.NaN;
            }
        } else if(labelRotationAngle != 0f && axis.mLabelRotatedWidth > labelRotatedWidth) {
            float mLabelHeight = axis.mLabelHeight;
            double rotationRadians = labelRotationAngle * 0.017453292f;
            // A rotated label's horizontal footprint is w·|cos| + h·|sin|. Solving for w gives the
            // text length that fits the budget, e.g. a budget of 100, a height of 20 and 45° give
            // (100 − 14.1) / 0.707 ≈ 121.5.
            labelRotatedWidth = Math.abs((float) ((labelRotatedWidth - Math.abs(mLabelHeight * (float) Math.cos(rotationRadians))) / Math.sin(rotationRadians)));
        }

        // The line height is read from the shared paint, and read again below once its text size
        // and typeface are set.
        float lineHeight = Utils.getLineHeight(AXIS_PAINT);

        if(axis.getTickType() == AxisBase.TickType.DEFAULT) {
            AXIS_PAINT.setColor(axis.getTextColor());
            AXIS_PAINT.setTypeface(axis.getTypeface());
            AXIS_PAINT.setTextSize(axis.getTextSize());
            lineHeight = Utils.getLineHeight(AXIS_PAINT);

            float[] positions;

            if (axis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                if (facts != null) {
                    positions = getXValForMekkoTick(facts, axis.getCurrentAxisCategory(), trans);
                } else {
                    positions = trans.getPixelForValue(axis.mAxisLabelEntries);
                }
            } else {
                // Only the first mEntryCount values are valid. The entry array may be longer, so
                // it is copied down before transforming.
                double[] doubleValues = new double[axis.mEntryCount];
                System.arraycopy(axis.mAxisValueEntries, 0, doubleValues, 0, axis.mEntryCount);
                positions = trans.getPixelForValue(doubleValues);
            }

            RectF tickLabelBound = null;
            for (int i = 0; i < positions.length; i++) {
                float positionY = positions[i];

                if (!Float.isNaN(positionY) && viewPortHandler.isInBoundsY(positionY)) {

                    String label = axis.getFormattedLabel(i);

                    if(axis.isAvoidFirstLastClippingEnabled()) {
                        Paint p = AXIS_PAINT;
                        String truncatedLabel = Utils.getTruncatedLabel(label, p, axis.getMaxTickWidth());
                        // With avoid-first-last-clipping, the last label is pulled up by half its
                        // height when it would run past the chart height, and the first is pushed
                        // down. Both use the truncated label's height because the axis runs
                        // vertically.
                        if ((i == (axis.mEntryCount - 1)) && axis.mEntryCount > 1) {
                            float width = Utils.calcTextHeight(p, truncatedLabel);

                            float offsetBottom = viewPortHandler.offsetBottom() * 2f;
                            if (width > offsetBottom && (positionY + width > viewPortHandler.getChartHeight())) {
                                positionY -= width / 2f;
                            }
                        } else if (i == 0) {
                            positionY += Utils.calcTextHeight(p, truncatedLabel) / 2f;
                        }
                    }

                    TextShape tick = generateShapeForTextAt(label, fixedPosition, positionY, textAnchor, axis.getLabelRotationAngle(), labelRotatedWidth, AXIS_PAINT);
                    tick.setLabel("AXIS_TICK");

                    //Regenerate the first label with a narrower width when it goes above the top
                    if (i == 0) {
                        if (tick.getY() < 0) {
                            // When the first label spills above the view, its width is shrunk to
                            // twice its distance below the top offset, minus one line height, so
                            // it stays on screen.
                            float newWidth = positionY - viewPortHandler.offsetTop() + positionY - lineHeight;

                            tick = generateShapeForTextAt(label, fixedPosition, positionY, textAnchor, axis.getLabelRotationAngle(), newWidth, AXIS_PAINT);
                            tick.setLabel("AXIS_TICK");
                        }
                    }
                    // positions are indexed like the entry arrays. A missing Marimekko category
                    // keeps its slot as NaN.
                    tick.setData( axis.isOrdinal() ? axis.mAxisLabelEntries[i] : axis.mAxisValueEntries[i]);
                    if(facts != null) {
                        RectF bound = tick.getBound();
                        // In a Marimekko chart, a tick is kept only if it doesn't overlap the last
                        // kept tick, so labels of narrow categories are dropped rather than drawn
                        // over each other.
                        if(tickLabelBound == null || !RectF.intersects(bound,tickLabelBound)) {
                            tickLabelBound = bound;
                            shapes.add(tick);
                        }
                    } else {
                        shapes.add(tick);
                    }
                }
            }
        } else {
            // Custom tick providers may return null, and those entries are skipped.
            ITickProvider tickProvider = axis.getTickProvider();
            // Numeric scales use the value entries, while ordinal and polar-ordinal scales use the
            // label entries and Marimekko centres.
            if(axis.getScaleType() != AxisBase.ScaleType.ORDINAL && axis.getScaleType() != AxisBase.ScaleType.POLAR_ORDINAL) {
                double[] doubleValues = new double[axis.mEntryCount];
                System.arraycopy(axis.mAxisValueEntries, 0, doubleValues, 0, axis.mEntryCount);
                float[] positions = trans.getPixelForValue(doubleValues);

                for (int i = 0; i < positions.length; i++) {
                    float positionY = positions[i];
                    if (viewPortHandler.isInBoundsY(positionY)) {
                        IShape tickShape = tickProvider.getTickShapeForData(axis, axis.mAxisValueEntries[i], fixedPosition, positionY);
                        if(tickShape != null) {
                            shapes.add(tickShape);
                        }
                    }
                }
            } else {
                float[] positions;
                if (facts != null) {
                    positions = getXValForMekkoTick(facts, axis.getCurrentAxisCategory(), trans);
                } else {
                    positions = trans.getPixelForValue(axis.mAxisLabelEntries);
                }

                RectF tickLabelBound = null;
                for (int i = 0; i < positions.length; i++) {
                    float positionY = positions[i];
                    if (!Float.isNaN(positionY) && viewPortHandler.isInBoundsY(positionY)) {
                        IShape tickShape = tickProvider.getTickShapeForData(axis, axis.mAxisLabelEntries[i], fixedPosition, positionY);
                        if(tickShape != null) {
                            if(facts != null) {
                                RectF bound = tickShape.getBound();
                                if (tickLabelBound == null || !RectF.intersects(bound, tickLabelBound)) {
                                    tickLabelBound = bound;
                                    shapes.add(tickShape);
                                }
                            } else {
                                shapes.add(tickShape);
                            }
                        }
                    }
                }
            }
        }
        return shapes;
    }

    /**
     * Generates {@link LineShape}s that represents Grid Lines
     *
     * @param axis a reference to the current {@link XAxis}
     * @return The list of {@link LineShape}s
     */
    public static ArrayList<IShape> generateGridLineShapes(XAxis axis) {

        ArrayList<IShape> gridLineShapes = new ArrayList<>();

        for (int i = 0; i < axis.mEntryCount; i++) {

            LineShape gridLineShape;
            if(axis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                gridLineShape = generateGridLineShapeForVal(axis, axis.mAxisLabelEntries[i]);
            } else {
                gridLineShape = generateGridLineShapeForVal(axis, axis.mAxisValueEntries[i]);
            }
            if (gridLineShape != null) {
                gridLineShape.setData(axis.isOrdinal() ? axis.mAxisLabelEntries[i] : axis.mAxisValueEntries[i]);
                gridLineShape.setLabel(axis.getFormattedLabel(i));
                gridLineShapes.add(gridLineShape);
            }
        }

        return gridLineShapes;
    }

    /**
     * Generates the {@link LineShape} that represents the grid line at given {@code val}
     *
     * @param axis a reference to the current {@link XAxis}
     * @param val the value at which the grid line is present
     * @return the generated {@link LineShape}
     */
    public static LineShape generateGridLineShapeForVal(XAxis axis, String val) {
        return generateGridLineShapeAt(axis, axis.getTransformer().getPixelForValue(val));
    }

    /**
     * Generates the {@link LineShape} that represents the grid line at given {@code val}
     *
     * @param axis a reference to the current {@link XAxis}
     * @param val the value at which the grid line is present
     * @return the generated {@link LineShape}
     */
    public static LineShape generateGridLineShapeForVal(XAxis axis, double val) {
        return generateGridLineShapeAt(axis, axis.getTransformer().getPixelForValue(val));
    }

    /**
     * Generates the {@link LineShape} that represents the grid line at given {@code positionY}
     *
     * @param axis a reference to the current {@link XAxis}
     * @param positionY the position in y-axis where the grid line is to be present
     * @return the generated {@link LineShape}
     */
    private static LineShape generateGridLineShapeAt(XAxis axis, float positionY) {

        // Values outside the vertical content range produce no grid line. Callers must handle
        // null.
        if(positionY >= axis.getViewPortHandler().contentTop() && positionY <= axis.getViewPortHandler().contentBottom()) {
            LineShape gridLineShape = new LineShape();

            gridLineShape.setStartX(axis.getViewPortHandler().contentLeft());
            gridLineShape.setStartY(positionY);

            gridLineShape.setEndX(axis.getViewPortHandler().contentRight());
            gridLineShape.setEndY(positionY);

            gridLineShape.setColor(axis.getGridColor());
            gridLineShape.setStrokeWidth(axis.getGridLineWidth());
            gridLineShape.setPathEffect(axis.getGridDashPathEffect());

            return gridLineShape;
        }

        return null;

    }

    /**
     * Generates the {@link LimitLine} shapes
     *
     * @param chart a reference to the current {@link ZChart}
     * @param axis a reference to the current {@link XAxis}
     * @return the list of generated {@link LimitLine} shapes
     */
    public static List<IShape> generateLimitLineShape(ZChart chart, XAxis axis) {

        List<IShape> limitlineShapes = new ArrayList<>();

        XAxis.XAxisPosition xAxisPosition = axis.getPosition();

        ComponentBase.TextOffset labelOffset = axis.getLabelOffset();

        ViewPortHandler viewPortHandler = chart.getViewPortHandler();

        float fixedPosition = 0f;
        float pixelsPerUnitX = 0;
        // For any other position the anchor stays null and the start position stays 0.
        MPPointF anchor = null;

        if(xAxisPosition == XAxis.XAxisPosition.BOTTOM) {
            fixedPosition = viewPortHandler.contentLeft();
            // The offset sign follows the label side: negative means leftward, away from the
            // content for BOTTOM.
            pixelsPerUnitX = - labelOffset.right ;
            anchor = new MPPointF(1f, 0.5f);
        } else if(xAxisPosition == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            fixedPosition = viewPortHandler.contentLeft();
            pixelsPerUnitX = labelOffset.left;
            anchor = new MPPointF(0f, 0.5f);
        } else if(xAxisPosition == XAxis.XAxisPosition.TOP) {
            fixedPosition = viewPortHandler.contentRight();
            pixelsPerUnitX = labelOffset.left;
            anchor = new MPPointF(0f, 0.5f);
        } else if(xAxisPosition == XAxis.XAxisPosition.TOP_INSIDE) {
            fixedPosition = viewPortHandler.contentRight();
            pixelsPerUnitX = - labelOffset.right;
            anchor = new MPPointF(1f, 0.5f);
        }

        float labelRotatedWidth = axis.getMaxTickWidth();

        float labelRotationAngle = axis.getLabelRotationAngle();
        // This repeats the rotated-width inversion used for tick labels.
        if(labelRotationAngle != 0f && axis.mLabelRotatedWidth > labelRotatedWidth) {
            float width = axis.mLabelHeight;
            double rotationRadians = labelRotationAngle * 0.017453292f;
            labelRotatedWidth = Math.abs((float) ((labelRotatedWidth - Math.abs(width * (float) Math.cos(rotationRadians))) / Math.sin(rotationRadians)));
        }

        for (LimitLine l : axis.getLimitLines()) {

            if (!l.isEnabled()) {
                continue;
            }

            // Without a drawn value, the label offset is dropped and the marker sits right at the
            // content edge.
            float pixelX = pixelsPerUnitX;

            if (l.isDrawLimitValueEnabled()) {
                pixelX += fixedPosition;
            } else {
                pixelX = fixedPosition;
            }

            LineShape shape = generateLimitLineShape(chart, axis , l, pixelX, anchor, labelRotatedWidth);
            if (shape != null) {
                limitlineShapes.add(shape);
            }
        }

        return limitlineShapes;
    }

    /**
     * Generates the {@link LimitLine} shape
     *
     * @param chart a reference to the current {@link ZChart}
     * @param axis a reference to the current {@link XAxis}
     * @param l the {@link LimitLine} to generate the shape for
     * @param fixedPosition the position in x-axis to present the limitline label
     * @param anchor the anchor of the limitline label
     * @param labelRotatedWidth the maximum width of the limitline label, or NaN for no limit
     * @return the generated {@link LimitLine} shape
     */
    public static LineShape generateLimitLineShape(ZChart chart, XAxis axis , LimitLine l, float fixedPosition , MPPointF anchor
            , float labelRotatedWidth) {

        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        Transformer trans = axis.getTransformer();

        XAxis.XAxisPosition position = axis.getPosition();

        float positionY = trans.getPixelForValue(l.getLimit());

        // Limit lines outside the vertical content range are not generated.
        if(positionY < viewPortHandler.getContentRect().top || positionY > viewPortHandler.getContentRect().bottom) {
            return null;
        }

        LineShape limtLineShape = new LineShape();
        limtLineShape.setStartY(positionY);
        limtLineShape.setEndY(positionY);
        limtLineShape.setColor(l.getLineColor());
        limtLineShape.setStrokeWidth(l.getLineWidth());
        limtLineShape.setPathEffect(l.getDashPathEffect());

        float positionX = fixedPosition;

        // This recomputes positionY with the same transformer.
        float position0 = axis.getTransformer().getPixelForValue(l.getLimit());

        Paint labelPaint = AXIS_PAINT;
        labelPaint.setTypeface(axis.getTypeface());
        labelPaint.setTextSize(axis.getTextSize());
        labelPaint.setColor(l.getTextColor());

        String label = axis.getValueFormatter().getAxisLabel(l.getLimit(), axis);
        float width = Utils.calcTextWidth(labelPaint, label);
        float height = Utils.calcTextHeight(labelPaint, label);

        // NaN means no width cap.
        if(!Double.isNaN(labelRotatedWidth)) {
            width = Math.min(width, labelRotatedWidth);
        }

        FSize labelSize = Utils.getSizeOfRotatedRectangleByDegrees(width, height , axis.getLabelRotationAngle());

        float w = labelSize.width;
        float h = labelSize.height;

        // A quarter of the rotated label height pads the marker box on every side.
        float offset = h / 4f;
        float leftX;
        float rightX;

        // BOTTOM lines run from the axis edge to the right content edge. TOP lines run from the
        // left content edge to the axis edge. The marker box extends on the outward side of the
        // label.
        if(position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            limtLineShape.setStartX(fixedPosition);
            limtLineShape.setEndX(viewPortHandler.contentRight());
            if(position == XAxis.XAxisPosition.BOTTOM) {
                rightX = fixedPosition + offset;
                leftX = fixedPosition - w - offset;
            }else {
                rightX = fixedPosition + offset + w;
                leftX = fixedPosition - offset;
            }
        } else {
            limtLineShape.setStartX(viewPortHandler.contentLeft());
            limtLineShape.setEndX(fixedPosition);
            if(position == XAxis.XAxisPosition.TOP) {
                rightX = fixedPosition + offset + w;
                leftX = fixedPosition - offset;
            }
            else {
                rightX = fixedPosition + offset;
                leftX = fixedPosition - w - offset;
            }
        }

        // The marker box is centred vertically on the limit value.
        float upperY = position0 - h / 2f - offset;
        float lowerY = position0 + h / 2f + offset;

        MPPointF mPPointF = MPPointF.getInstance(0, 0);
        mPPointF.x = (leftX + rightX) / 2f;
        mPPointF.y = (upperY + lowerY) / 2f;

        FSize wrapSize = FSize.getInstance(rightX - leftX, lowerY - upperY);

        MarkerProperties properties = l.getMarkerProperties();
        // This writes onto the limit line's own MarkerProperties, changing it for later use.
        properties.setSize(wrapSize);

        TextShape labelShape = null;
        if(l.isDrawLimitValueEnabled()) {
            labelShape = generateShapeForTextAt(label, positionX, position0, anchor, axis.getLabelRotationAngle(), labelRotatedWidth, labelPaint);
            labelShape.setLabel("AXIS_LIMITLINE");
            labelShape.setData(l);
        }
        // The marker is always attached, even when the value label is hidden.
        MarkerShape markerLineShape = MarkerShapeCreator.createMarker(properties, mPPointF.x, mPPointF.y, 0);
        limtLineShape.addSubShape(markerLineShape);
        if(labelShape != null) {
            limtLineShape.addSubShape(labelShape);
        }

        return limtLineShape;
    }

    /**
     * Generates the {@link TextShape} for the axis title
     *
     * @param axis a reference to the current {@link XAxis}
     * @return the generated {@link TextShape} for the axis title
     */
    public static TextShape generateAxisTitle(XAxis axis) {

        ViewPortHandler viewPortHandler = axis.getViewPortHandler();

        // The axis runs vertically, so the title's vertical centre is the middle of the content's
        // height. The posX and posY names are swapped relative to use.
        float posX = (viewPortHandler.contentTop() + viewPortHandler.contentBottom())/2f;

        float posY = 0;
        MPPointF anchor = new MPPointF(0,0);
        if(axis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            // Outside positions also skip the measured label width. Inside positions skip only the
            // offsets.
            posY = (viewPortHandler.contentLeft()- axis.getRequiredLabelWidthOffset()) - (axis.getLabelOffset().left + axis.getLabelOffset().right + axis.getAxisTitleOffset().right);
            anchor = new MPPointF(1,0.5f);
        } else if(axis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            posY = (viewPortHandler.contentLeft()) - (axis.getLabelOffset().left + axis.getLabelOffset().right +  axis.getAxisTitleOffset().right);
            anchor = new MPPointF(1,0.5f);
        } else if(axis.getPosition() == XAxis.XAxisPosition.TOP) {
            posY = (viewPortHandler.contentRight()) + axis.getRequiredLabelWidthOffset() + (axis.getLabelOffset().left + axis.getLabelOffset().right +  axis.getAxisTitleOffset().left);
            anchor = new MPPointF(0,0.5f);
        } else if(axis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
            posY = (viewPortHandler.contentRight()) + (axis.getLabelOffset().left + axis.getLabelOffset().right +  axis.getAxisTitleOffset().left);
            anchor = new MPPointF(0,0.5f);
        }
        float width = Float.NaN;
        // Titles longer than three quarters of the content height are capped to that width.
        // Otherwise NaN leaves them unlimited.
        if(((float)Utils.calcTextWidth(axis.getAxisTitlePaint(),axis.getAxisTitle())) > viewPortHandler.contentHeight() * 0.75) {
            width = viewPortHandler.contentHeight() * 0.75f;
        }

        // The 270° rotation makes the title read bottom to top beside the vertical axis.
        TextShape titleShape = generateShapeForTextAt(axis.getAxisTitle(), posY, posX, anchor, 270, width, axis.getAxisTitlePaint());
        titleShape.setLabel("AXIS_TITLE");
        return titleShape;
    }

    /**
     * Calculates the {@link RectF} bound for Rotated XAxis
     *
     * @param axis a reference to the current {@link XAxis}
     * @param chart a reference to the current {@link ZChart}
     * @return The Bound of the Rotated XAxis
     */
    public static RectF calcAxisBound(XAxis axis , ZChart chart) {
        RectF bound = new RectF();
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();

        // The reserved space is label width plus description plus both label offsets.
        float requiredSpace = axis.getRequiredLabelWidthOffset() + axis.getDescriptionOffset() + (axis.getLabelOffset().left + axis.getLabelOffset().right);
        XAxis.XAxisPosition position = axis.getPosition();
        // Only BOTTOM and TOP set a horizontal extent. Inside positions leave left and right at 0.
        if(position == XAxis.XAxisPosition.BOTTOM) {
            bound.left = viewPortHandler.contentLeft() - requiredSpace;
            bound.right = viewPortHandler.contentLeft();
        } else if(position == XAxis.XAxisPosition.TOP) {
            bound.left = viewPortHandler.contentRight();
            bound.right = viewPortHandler.contentRight() + requiredSpace;
        }
        bound.top = viewPortHandler.contentTop();
        bound.bottom = viewPortHandler.contentBottom();

        return bound;
    }

    /**
     * Computes the pixel positions of the centres of the given Marimekko categories.
     * Categories missing from the size map get a NaN position.
     *
     * @return array containing the positions for the categories
     */
    private static float[] getXValForMekkoTick(MariMekkoDataManager facts, List<String> data, Transformer trans) {
        double[] scaledValues = new double[data.size()];
        boolean[] found = new boolean[data.size()];
        int categoryIndex = 0;

        for (String val : data) {
            // Each entry is treated as {start, size}, so the tick sits at the category centre,
            // e.g. start 10 and size 4 give 12.
            Double[] vals = facts.xStringSizeMap.get(val);
            if (vals != null) {
                scaledValues[categoryIndex] = vals[0] + vals[1] / 2;
                found[categoryIndex] = true;
            }
            categoryIndex++;
        }

        // Every category keeps its slot so indexes line up with the axis category list; missing
        // categories are marked NaN.
        float[] positions = trans.getPixelForValue(Arrays.copyOf(scaledValues, categoryIndex));
        for (int i = 0; i < positions.length; i++) {
            if (!found[i]) {
                positions[i] = Float.NaN;
            }
        }
        return positions;
    }
}
