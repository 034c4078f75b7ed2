/*
 * Builds an AxisObject for a y axis that runs horizontally: the axis line, tick labels, vertical
 * grid lines, limit lines, and the bound the axis takes up. The axis dependency picks the edge:
 * LEFT uses the content bottom and places parts below it, while any other dependency uses the
 * content top and places them above. Tick pixel positions come once from the axis transformer and
 * are shared by the labels and grid lines. The axis must already hold its entries, entry count and
 * formatted labels, since these are read directly.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.RectF;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.LimitLine;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the y axis of a rotated chart, where the values run across the content: a left dependent
 * axis lies along the bottom of the content and a right dependent one along the top, with
 * vertical grid and limit lines.
 */
public class HorizontalYAxisGroupGenerator {

    /**
     * Each part is added only when its flag or its limit lines are present; the data and bound are
     * always set.
     */
    public static AxisObject generateAxisGroup(ZChart chart, YAxis yAxis) {
        AxisObject axisObject = new AxisObject();
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        boolean bottom = yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float edge = bottom ? viewPortHandler.contentBottom() : viewPortHandler.contentTop();
        if (yAxis.isDrawAxisLineEnabled()) {
            LineShape axisLine = new LineShape();
            axisLine.setStartX(viewPortHandler.contentLeft());
            axisLine.setEndX(viewPortHandler.contentRight());
            // axisOffset moves the line away from the content, down for a bottom axis and up for a
            // top one; with a bottom edge at 800 and an offset of 4, the line sits at 804.
            axisLine.setStartY(bottom ? edge + yAxis.axisOffset : edge - yAxis.axisOffset);
            axisLine.setEndY(bottom ? edge + yAxis.axisOffset : edge - yAxis.axisOffset);
            axisLine.setColor(yAxis.getAxisLineColor());
            axisLine.setStrokeWidth(yAxis.getAxisLineWidth());
            axisLine.setPathEffect(yAxis.getAxisLineDashPathEffect());
            axisLine.setData(yAxis);
            axisObject.setAxisLine(axisLine);
        }
        // Worked out before both the label and grid blocks, so both use the same positions,
        // indexed like the axis entries.
        float[] positions = getTickPositions(yAxis);
        if (yAxis.isDrawLabelsEnabled()) {
            List<IShape> labels = new ArrayList<>();
            for (int i = 0; i < positions.length; i++) {
                // Ticks outside the visible width get no label, but i still follows the axis
                // entry, so the formatted label and the data stay matched to their tick.
                if (!viewPortHandler.isInBoundsX(positions[i])) {
                    continue;
                }
                TextShape label = new TextShape();
                label.setText(yAxis.getFormattedLabel(i));
                label.setX(positions[i]);
                // A bottom axis adds the label's top offset and the text size, so edge 800, offset
                // 4 and size 12 give y 816; a top axis only subtracts the bottom offset from the
                // edge.
                label.setY(bottom ? edge + yAxis.getLabelOffset().top + yAxis.getTextSize()
                        : edge - yAxis.getLabelOffset().bottom);
                label.setAlign(Paint.Align.CENTER);
                label.setTextSize(yAxis.getTextSize());
                label.setTypeface(yAxis.getTypeface());
                label.setColor(yAxis.getTextColor());
                // Ordinal axes attach the label entry at i, and other axes attach the value entry
                // at i.
                label.setData(yAxis.isOrdinal() ? yAxis.mAxisLabelEntries[i] : yAxis.mAxisValueEntries[i]);
                labels.add(label);
            }
            axisObject.setTickLabelShapes(labels);
        }
        if (yAxis.isDrawGridLinesEnabled()) {
            List<IShape> gridLines = new ArrayList<>();
            // Unlike the labels, grid lines are not checked with isInBoundsX, so every tick
            // position gets a line.
            for (int i = 0; i < positions.length; i++) {
                LineShape gridLine = verticalLine(viewPortHandler, positions[i]);
                gridLine.setColor(yAxis.getGridColor());
                gridLine.setStrokeWidth(yAxis.getGridLineWidth());
                gridLine.setPathEffect(yAxis.getGridDashPathEffect());
                gridLines.add(gridLine);
            }
            axisObject.setGridLineShapes(gridLines);
        }
        // A null or an empty limit-line list skips the call; if no line falls inside the content,
        // the axis object's limit lines are left unset.
        if (yAxis.getLimitLines() != null && !yAxis.getLimitLines().isEmpty()) {
            List<LineShape> shapes = generateLimitLineShape(chart, yAxis);
            if (!shapes.isEmpty()) {
                axisObject.setLimitLineShapes(new ArrayList<IShape>(shapes));
            }
        }
        axisObject.setData(yAxis);
        // The bound runs the required height outward from the chosen edge; a bottom edge at 800
        // with height 30 spans 800 to 830.
        float depth = yAxis.getRequiredHeight();
        axisObject.setBound(bottom
                ? new RectF(viewPortHandler.contentLeft(), edge, viewPortHandler.contentRight(), edge + depth)
                : new RectF(viewPortHandler.contentLeft(), edge - depth, viewPortHandler.contentRight(), edge));
        return axisObject;
    }

    /**
     * One vertical line per enabled limit line that falls inside the content.
     */
    public static List<LineShape> generateLimitLineShape(ZChart chart, YAxis yAxis) {
        List<LineShape> shapes = new ArrayList<>();
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        for (LimitLine limitLine : yAxis.getLimitLines()) {
            if (!limitLine.isEnabled()) {
                continue;
            }
            // Limit values go through the same transformer as the ticks, so each line lands where
            // its value maps; disabled lines and lines outside the content width are dropped.
            float x = yAxis.getTransformer().getPixelForValue(limitLine.getLimit());
            if (!viewPortHandler.isInBoundsX(x)) {
                continue;
            }
            LineShape line = verticalLine(viewPortHandler, x);
            line.setColor(limitLine.getLineColor());
            line.setStrokeWidth(limitLine.getLineWidth());
            line.setPathEffect(limitLine.getDashPathEffect());
            line.setData(limitLine);
            shapes.add(line);
        }
        return shapes;
    }

    /**
     * Ordinal axes map their label entries straight to pixels. Other axes copy only the first
     * mEntryCount values, so the positions cover just the entries in use even if the array holds
     * more.
     */
    private static float[] getTickPositions(YAxis yAxis) {
        Transformer transformer = yAxis.getTransformer();
        if (yAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
            return transformer.getPixelForValue(yAxis.mAxisLabelEntries);
        }
        double[] values = new double[yAxis.mEntryCount];
        System.arraycopy(yAxis.mAxisValueEntries, 0, values, 0, yAxis.mEntryCount);
        return transformer.getPixelForValue(values);
    }

    /**
     * A line at x spanning the full content height, shared by grid lines and limit lines.
     */
    private static LineShape verticalLine(ViewPortHandler viewPortHandler, float x) {
        LineShape line = new LineShape();
        line.setStartX(x);
        line.setEndX(x);
        line.setStartY(viewPortHandler.contentTop());
        line.setEndY(viewPortHandler.contentBottom());
        return line;
    }
}
