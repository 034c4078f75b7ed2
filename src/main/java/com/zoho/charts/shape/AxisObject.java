/*
 * Collects the shapes built for one axis and lets the chart draw them and test touches against
 * them. The draw method paints the axis line, tick labels, major and minor tick marks, limit
 * lines, title and then the base line, so later shapes land on top of earlier ones. Grid lines are
 * drawn only through drawGridLines, which the caller runs as a separate pass. Touch handling takes
 * two steps: contains checks the axis bound, then getShapeForTouchPoint looks for the label, title
 * or limit line text under the point. Any shape list may be null, and null entries are skipped
 * when drawing.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * The shapes of one axis: its line, tick marks and labels, grid lines, limit lines, title and base
 * line, with the bound that takes touches on the axis. Grid lines are drawn apart, below the plot.
 */
public class AxisObject implements IPlotObject {

    private IShape baseLine;
    private IShape axisLine;
    private List<IShape> tickMarkShapes;
    private List<IShape> minorTickMarkShapes;
    /**
     * Each non-null entry is cast to AbstractShape during touch lookup, so every element put here
     * must be an AbstractShape.
     */
    private List<IShape> tickLabelShapes;
    private List<IShape> gridLineShapes;
    private TextShape axisTitle;
    /**
     * Only the TextShape sub-shapes of these entries take part in touch lookup; the limit line
     * entries themselves are not hit tested.
     */
    private List<IShape> limitLineShapes;
    /**
     * The area that counts as the axis for touches; it may be larger than any single shape in it.
     */
    private RectF bound;
    private Object data;

    public IShape getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(IShape baseLine) {
        this.baseLine = baseLine;
    }

    public IShape getAxisLine() {
        return axisLine;
    }

    public void setAxisLine(IShape axisLine) {
        this.axisLine = axisLine;
    }

    public List<IShape> getTickMarkShapes() {
        return tickMarkShapes;
    }

    public void setTickMarkShapes(List<IShape> tickMarkShapes) {
        this.tickMarkShapes = tickMarkShapes;
    }

    public List<IShape> getMinorTickMarkShapes() {
        return minorTickMarkShapes;
    }

    public void setMinorTickMarkShapes(List<IShape> minorTickMarkShapes) {
        this.minorTickMarkShapes = minorTickMarkShapes;
    }

    public List<IShape> getTickLabelShapes() {
        return tickLabelShapes;
    }

    public void setTickLabelShapes(List<IShape> tickLabelShapes) {
        this.tickLabelShapes = tickLabelShapes;
    }

    public List<IShape> getGridLineShapes() {
        return gridLineShapes;
    }

    public void setGridLineShapes(List<IShape> gridLineShapes) {
        this.gridLineShapes = gridLineShapes;
    }

    public TextShape getAxisTitle() {
        return axisTitle;
    }

    public void setAxisTitle(TextShape axisTitle) {
        this.axisTitle = axisTitle;
    }

    public List<IShape> getLimitLineShapes() {
        return limitLineShapes;
    }

    public void setLimitLineShapes(List<IShape> limitLineShapes) {
        this.limitLineShapes = limitLineShapes;
    }

    public RectF getBound() {
        return bound;
    }

    public void setBound(RectF bound) {
        this.bound = bound;
    }

    /**
     * The axis component this object was made for.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean contains(float x, float y) {
        // Returns false until a bound has been set.
        return bound != null && bound.contains(x, y);
    }

    /**
     * The tick label, title or limit line label under the point, or null.
     */
    public IShape getShapeForTouchPoint(float x, float y) {
        // The order of the checks sets priority where shapes overlap: tick labels win over the
        // title, the title over limit line labels, and within a list the first match wins.
        if (tickLabelShapes != null) {
            for (IShape shape : tickLabelShapes) {
                if (shape != null && ((AbstractShape) shape).contains(x, y)) {
                    return shape;
                }
            }
        }
        if (axisTitle != null && axisTitle.contains(x, y)) {
            return axisTitle;
        }
        if (limitLineShapes != null) {
            for (IShape shape : limitLineShapes) {
                // Limit line labels are found among each limit line's sub-shapes; a limit line
                // without sub-shapes is passed over.
                List<IShape> subShapes = shape.getSubShapes();
                if (subShapes != null) {
                    for (IShape subShape : subShapes) {
                        if (subShape instanceof TextShape && ((TextShape) subShape).contains(x, y)) {
                            return subShape;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Drawing order decides stacking: the axis line goes first so labels and ticks paint over
        // it, and the base line, drawn last, lands above everything else of this axis.
        if (axisLine != null) {
            axisLine.draw(canvas, paint);
        }
        drawAll(tickLabelShapes, canvas, paint);
        drawAll(tickMarkShapes, canvas, paint);
        drawAll(minorTickMarkShapes, canvas, paint);
        drawAll(limitLineShapes, canvas, paint);
        if (axisTitle != null) {
            axisTitle.draw(canvas, paint);
        }
        if (baseLine != null) {
            baseLine.draw(canvas, paint);
        }
    }

    /**
     * Never called from draw, so grid lines appear only if the caller runs this pass as well.
     */
    public void drawGridLines(Canvas canvas, Paint paint) {
        drawAll(gridLineShapes, canvas, paint);
    }

    /**
     * A null list draws nothing and null entries are skipped, so an axis with only some parts
     * built still draws.
     */
    private static void drawAll(List<IShape> shapes, Canvas canvas, Paint paint) {
        if (shapes != null) {
            for (IShape shape : shapes) {
                if (shape != null) {
                    shape.draw(canvas, paint);
                }
            }
        }
    }

    /**
     * An axis has no series shapes and no data-to-shape lookup, so both queries return null and
     * the data label setting is ignored.
     */
    @Override
    public List<IShape> getPlotSeriesShapeList() {
        return null;
    }

    @Override
    public IShape getShapeForObject(Object data) {
        return null;
    }

    @Override
    public void setVisibilityForDataLabels(boolean enable) {
    }
}
