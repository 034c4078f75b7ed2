/*
 * Builds the drawable shapes of a y-axis (axis line, tick labels, grid lines, title, base line,
 * limit lines and a bounding rectangle) and gathers them into an AxisObject through
 * generateAxisGroup. Horizontal placement starts from the viewport's content rectangle plus the
 * axis offset. Values become pixels through the axis transformer. Every method is static, and they
 * share two static mutable objects: a Paint that is set up again before each use, and a double
 * buffer reused for value-to-pixel conversion. The axis dependency (LEFT or RIGHT) and the label
 * position (outside or inside the chart) decide which side of the axis line labels and limit-line
 * boxes fall on, and ordinal scales read the string label entries while other scales read the
 * numeric value entries.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.BaseLine;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.ComponentBase;
import com.zoho.charts.plot.components.ITickProvider;
import com.zoho.charts.plot.components.LimitLine;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.utils.CommonTransformer;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.PlotUtils;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.SimplePathShape;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public class YAxisGroupGenerator extends TextShapeGenerator {

    /**
     * Reused across calls by the numeric getTransformedPositions and replaced only when an entry
     * array of a different length arrives, so it holds the entries of the last conversion.
     */
    protected static double[] mGetTransformedPositionsBuffer = new double[2];
    /**
     * One Paint shared by every method here; each caller sets the typeface, size, colour or stroke
     * it needs before measuring text, because settings from an earlier call stay on it.
     */
    private static final Paint AXIS_PAINT = new Paint();

    /**
     * Each part is built only when its flag is set. An exception stops the build at that step and
     * is logged, and the partly filled AxisObject is still returned; data and bound are set last,
     * so a failure anywhere leaves them unset.
     */
    public static AxisObject generateAxisGroup(ZChart chart, YAxis yAxis){

        AxisObject axisObject = new AxisObject();
        try{
            if (yAxis.isDrawAxisLineEnabled()){
                axisObject.setAxisLine(generateAxisLine(chart, yAxis));
            }

            if (yAxis.isDrawLabelsEnabled()){
                axisObject.setTickLabelShapes(generateTextShapeForAxisLabels(chart, yAxis));
            }

            if (yAxis.isDrawGridLinesEnabled()){
                axisObject.setGridLineShapes(generateGridLineShapes(yAxis));
            }

            if (yAxis.isDrawAxisTitle()){
                axisObject.setAxisTitle(generateAxisTitle(yAxis));
            }

            if (chart.getBaseLine() != null){
                axisObject.setBaseLine(YAxisGroupGenerator.generateBaseLine(yAxis,chart.getBaseLine()));
            }

            // The limit-line list is copied and attached only when at least one enabled line lies
            // inside the content area; otherwise the AxisObject's limit-line shapes are left
            // unset.
            if (yAxis.getLimitLines() != null && !yAxis.getLimitLines().isEmpty()){
                List<IShape> shapes = YAxisGroupGenerator.generateLimitLineShape(chart, yAxis);
                if (!shapes.isEmpty()){
                    axisObject.setLimitLineShapes(new ArrayList<>(shapes));
                }
            }

            axisObject.setData(yAxis);
            axisObject.setBound(calcAxisBound(yAxis, chart));
        } catch (Exception e){
            // getMessage() can be null, and the Android Log call needs a message. A null message
            // here is logged as the text "null".
            Log.e("generating Y axis", String.valueOf(e.getMessage()));
        }
        return axisObject;
    }

    /**
     * The vertical line spans the full content height at contentLeft or contentRight shifted by
     * axisOffset, and it returns null when the axis or its line is disabled. The shape carries its
     * own colour, width and dash effect.
     */
    public static LineShape generateAxisLine(ZChart chart, YAxis yAxis) {
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        if (!yAxis.isDrawAxisLineEnabled() || !yAxis.isEnabled())
            return null;

        Paint paint = AXIS_PAINT;
        paint.setColor(yAxis.getAxisLineColor());
        paint.setStrokeWidth(yAxis.getAxisLineWidth());
        paint.setPathEffect(yAxis.getAxisLineDashPathEffect());
        paint.setStyle(Paint.Style.STROKE);
        LineShape axisLine = new LineShape();
        if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            axisLine.setStartX(viewPortHandler.contentLeft() + yAxis.axisOffset);
            axisLine.setStartY(viewPortHandler.contentTop());
            axisLine.setEndX(viewPortHandler.contentLeft() + yAxis.axisOffset);
            axisLine.setEndY(viewPortHandler.contentBottom());
        }else {
            axisLine.setStartX(viewPortHandler.contentRight() + yAxis.axisOffset);
            axisLine.setStartY(viewPortHandler.contentTop());
            axisLine.setEndX(viewPortHandler.contentRight() + yAxis.axisOffset);
            axisLine.setEndY(viewPortHandler.contentBottom());
        }
        axisLine.setColor(yAxis.getAxisLineColor());
        axisLine.setStrokeWidth(yAxis.getAxisLineWidth());
        axisLine.setPathEffect(yAxis.getAxisLineDashPathEffect());
        axisLine.setData(yAxis);

        return axisLine;
    }

    /**
     * Generates the tick label shapes of the y-axis at the x-position given by its dependency and label position.
     *
     */
    public static List<IShape> generateTextShapeForAxisLabels(ZChart chart, YAxis yAxis){

        // Returns null when the axis or its labels are disabled. Otherwise it returns a list,
        // possibly empty, holding only the ticks whose pixel lies inside the viewport's vertical
        // bounds.
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        if (!yAxis.isEnabled() || !yAxis.isDrawLabelsEnabled())
            return null;

        float[] positions = null;
        float textExtraSpace = 0;
        float labelX = 0f;

        ComponentBase.TextOffset contentSpace = yAxis.getLabelOffset();

        YAxis.AxisDependency dependency = yAxis.getAxisDependency();
        YAxis.YAxisLabelPosition labelPosition = yAxis.getLabelPosition();

        // from and to drop the first and last entries when the bottom or top label is turned off;
        // for example, with mEntryCount 5, bottom off and top on, the loops visit indices 1 to 4.
        int from = !yAxis.isDrawBottomYLabelEntryEnabled()? 1 : 0;
        int to = yAxis.isDrawTopYLabelEntryEnabled()? yAxis.mEntryCount : (yAxis.mEntryCount - 1);

        List<IShape> shapes = new ArrayList<>();

        MPPointF anchor = new MPPointF();

        // The four dependency and position cases place a column mLabelWidth wide beside the axis.
        // anchor.x and textExtraSpace then align each label left, centre or right inside that
        // column, so every label keeps the same gap from the axis whatever its alignment.
        if (dependency == YAxis.AxisDependency.LEFT) {

            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {

                if (yAxis.tickLabelPosition == AxisBase.TickLabelPosition.LEFT){
                    anchor.x = 0f;
                    textExtraSpace = yAxis.mLabelWidth;
                }else if (yAxis.tickLabelPosition == AxisBase.TickLabelPosition.CENTER){
                    anchor.x = 0.5f;
                    textExtraSpace = (float) (yAxis.mLabelWidth / 2);
                }else{
                    anchor.x = 1f;
                    textExtraSpace = 0f;
                }
                // Example for a left outside axis with left tick alignment: offsetLeft 40,
                // axisOffset 0, right offset 5 and mLabelWidth 30 give labelX 5, and with anchor.x
                // 0 the text runs rightward from 5 and ends at most 5 px before the axis.
                labelX = viewPortHandler.offsetLeft() + yAxis.axisOffset - contentSpace.right - textExtraSpace;

            } else {

                if (yAxis.tickLabelPosition == AxisBase.TickLabelPosition.RIGHT){
                    anchor.x = 1f;
                    textExtraSpace = yAxis.mLabelWidth;
                }else if (yAxis.tickLabelPosition == AxisBase.TickLabelPosition.CENTER){
                    anchor.x = 0.5f;
                    textExtraSpace = (float) (yAxis.mLabelWidth / 2);
                }else{
                    anchor.x = 0f;
                    textExtraSpace = 0f;
                }
                labelX = viewPortHandler.offsetLeft() + yAxis.axisOffset + contentSpace.left + textExtraSpace;
            }

        } else {

            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {

                if (yAxis.tickLabelPosition == AxisBase.TickLabelPosition.RIGHT){
                    anchor.x = 1f;
                    textExtraSpace = yAxis.mLabelWidth;
                }else if (yAxis.tickLabelPosition == AxisBase.TickLabelPosition.CENTER){
                    anchor.x = 0.5f;
                    textExtraSpace = (float) (yAxis.mLabelWidth / 2);
                }else{
                    anchor.x = 0f;
                    textExtraSpace = 0f;
                }
                labelX = viewPortHandler.contentRight() + yAxis.axisOffset + contentSpace.left + textExtraSpace;

            } else {

                if (yAxis.tickLabelPosition == AxisBase.TickLabelPosition.LEFT){
                    anchor.x = 0f;
                    textExtraSpace = yAxis.mLabelWidth;
                }else if (yAxis.tickLabelPosition == AxisBase.TickLabelPosition.CENTER){
                    anchor.x = 0.5f;
                    textExtraSpace = (float) (yAxis.mLabelWidth / 2);
                }else{
                    anchor.x = 1f;
                    textExtraSpace = 0f;
                }
                labelX = viewPortHandler.contentRight() + yAxis.axisOffset - contentSpace.right - textExtraSpace;
            }

        }

        // With the DEFAULT tick type, labels are drawn as text here; any other tick type hands
        // each visible entry to the axis tick provider.
        if (yAxis.getTickType() == AxisBase.TickType.DEFAULT) {
            if (yAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                positions = getTransformedPositions(yAxis.getTransformer(), yAxis.mAxisLabelEntries);
            } else {
                positions = getTransformedPositions(yAxis.getTransformer(), yAxis.mAxisValueEntries);
            }
            float width = 0;
            Paint paint = AXIS_PAINT;
            paint.setTypeface(yAxis.getTypeface());
            paint.setTextSize(yAxis.getTextSize());
            paint.setColor(yAxis.getTextColor());

            anchor.y = 0.5f;

            final float labelRotationAngleDegrees = yAxis.getLabelRotationAngle();
            // The vertical anchor comes from the rotation angle, halved. It is mirrored for angles
            // in (0, 90] and (180, 270], and mirrored once more for a right axis, so rotated text
            // leans away from the axis on either side.
            anchor.y = PlotUtils.anchorRatioForRotationAngle(labelRotationAngleDegrees) * 0.5f;

            if ((labelRotationAngleDegrees > 0 && labelRotationAngleDegrees <= 90) ||
                    (labelRotationAngleDegrees > 180 && labelRotationAngleDegrees <= 270)) {
                anchor.y = 1.0f - anchor.y;
            }

            if (dependency == YAxis.AxisDependency.RIGHT) {
                anchor.y = 1.0f - anchor.y;
            }

            width = yAxis.getMaxTickWidth();

            // Ordinal labels are capped at mLabelWidth only when the widest current tick (rounded)
            // exceeds it; otherwise the width is NaN, which the limit-line path below treats as no
            // cap.
            if (yAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                if (Math.round(yAxis.getCurrentTickMaxWidth()) > yAxis.mLabelWidth) {
                    width = yAxis.mLabelWidth;
                } else {
                    width = Float.NaN;
                }
            } else {
                // For rotated numeric labels the horizontal space is turned into a length along
                // the text direction (0.017453292 is pi/180). Example: width 60, label height 10,
                // angle 30 degrees gives 60 - 10*0.866 = 51.34, and 51.34 / 0.5 = 102.68.
                if (labelRotationAngleDegrees != 0 && yAxis.mLabelRotatedWidth > width) {
                    float x = yAxis.mLabelHeight;
                    width = width - Math.abs(x * (float) Math.cos(labelRotationAngleDegrees * 0.017453292f));
                    width = Math.abs((float) (width / Math.sin(labelRotationAngleDegrees * 0.017453292f)));
                }
            }

            for (int i = from; i < to; i++) {

                if (viewPortHandler.isInBoundsY(positions[i])){

                    TextShape textShape = TextShapeGenerator.generateShapeForTextAt(yAxis.getFormattedLabel(i), labelX, positions[i],
                            anchor, yAxis.getLabelRotationAngle(),width, AXIS_PAINT);
                    textShape.setLabel("AXIS_TICK");
                    // The shape's data is the raw entry (the label string or the numeric value)
                    // for that index, not the formatted text.
                    textShape.setData(yAxis.isOrdinal()?yAxis.mAxisLabelEntries[i] : yAxis.mAxisValueEntries[i]);
                    shapes.add(textShape);
                }
            }

        } else {
            // The provider may return null for an entry, and such entries produce no shape;
            // POLAR_ORDINAL reads label entries here, unlike the DEFAULT branch.
            ITickProvider tickProvider = yAxis.getTickProvider();
            if (yAxis.getScaleType() == AxisBase.ScaleType.ORDINAL || yAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                positions = getTransformedPositions(yAxis.getTransformer(), yAxis.mAxisLabelEntries);
                for (int i = from; i < to; i++) {
                    if (viewPortHandler.isInBoundsY(positions[i])){
                        IShape tick = tickProvider.getTickShapeForData(yAxis, yAxis.mAxisLabelEntries[i], labelX, positions[i]);
                        if (tick != null)
                            shapes.add(tick);
                    }
                }
            } else {
                positions = getTransformedPositions(yAxis.getTransformer(), yAxis.mAxisValueEntries);
                for (int i = from; i < to; i++) {
                    if (viewPortHandler.isInBoundsY(positions[i])) {
                        IShape tick = tickProvider.getTickShapeForData(yAxis, yAxis.mAxisValueEntries[i], labelX, positions[i]);
                        if (tick != null)
                            shapes.add(tick);
                    }
                }
            }
        }
        return shapes;
    }

    public static ArrayList<IShape> generateGridLineShapes(YAxis yAxis){
        ArrayList<IShape> shapes = new ArrayList<>();

        // Grid lines cover every entry from 0 to mEntryCount, ignoring the bottom/top label flags,
        // and no viewport bounds check is made here.
        for (int i = 0; i < yAxis.mEntryCount; i++) {

            LineShape gridLine = null;
            if (yAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                gridLine = generateGridLineShapeForVal(yAxis, yAxis.mAxisLabelEntries[i]);
            } else {
                gridLine = generateGridLineShapeForVal(yAxis, yAxis.mAxisValueEntries[i]);
            }
            if (gridLine != null) {
                gridLine.setData(yAxis.isOrdinal()?yAxis.mAxisLabelEntries[i]:yAxis.mAxisValueEntries[i]);
                gridLine.setLabel(yAxis.getFormattedLabel(i));
                shapes.add(gridLine);
            }
        }

        return shapes;

    }

    /**
     * String overload for ordinal axes: the transformer maps the category label itself to a pixel.
     */
    public static LineShape generateGridLineShapeForVal(YAxis yAxis, String xValue){
        float pixel = yAxis.getTransformer().getPixelForValue(xValue);

        return generateGridLineShapeAt(yAxis, pixel);
    }

    public static LineShape generateGridLineShapeForVal(YAxis yAxis, double xValue){
        float pixel = yAxis.getTransformer().getPixelForValue(xValue);

        return generateGridLineShapeAt(yAxis, pixel);
    }

    /**
     * A horizontal line across the full content width at the given vertical pixel.
     */
    private static LineShape generateGridLineShapeAt(YAxis yAxis, float pixel) {
        LineShape gridLine = new LineShape();
        gridLine.setStartX(yAxis.getViewPortHandler().contentLeft());
        gridLine.setStartY(pixel);
        gridLine.setEndX(yAxis.getViewPortHandler().contentRight());
        gridLine.setEndY(pixel);
        gridLine.setColor(yAxis.getGridColor());
        gridLine.setStrokeWidth(yAxis.getGridLineWidth());
        gridLine.setPathEffect(yAxis.getGridDashPathEffect());
        return gridLine;
    }

    /**
     * The line is kept only when its pixel lies strictly between the content top and bottom, so a
     * limit exactly on an edge gives null. Its sub-shapes are a text label and a closed callout
     * outline that points from the axis point at the line to a box around the label.
     */
    public static LineShape generateShapeForLimitLine(YAxis mYAxis, CommonTransformer cht, Transformer transformer, ViewPortHandler viewPortHandler, LimitLine l) {

        ArrayList<IShape> limitLineShape = new ArrayList<>();

        float linePos = cht.getPixelForValue(l.getLimit(), transformer);

        if (!(linePos > viewPortHandler.getContentRect().top && linePos < viewPortHandler.getContentRect().bottom))
            return null;

        LineShape mLimitLine = new LineShape();
        mLimitLine.setStartY(linePos);
        mLimitLine.setEndY(linePos);

        mLimitLine.setColor(l.getLineColor());
        mLimitLine.setStrokeWidth(l.getLineWidth());
        mLimitLine.setPathEffect(l.getDashPathEffect());

        Paint mLabelPaint = AXIS_PAINT;

        mLabelPaint.setTextSize(l.getTextSize());
        mLabelPaint.setTypeface(l.getTypeface());

        // yOffset is the text baseline, half a text height below the line; concatenating with an
        // empty string makes a null label measure and draw as the text null.
        float yOffset = Utils.calcTextHeight(mLabelPaint, "" + l.getLabel()) / 2f + linePos;

        TextShape textShape = new TextShape();

        float labelLength = Utils.calcTextWidth(mLabelPaint, "" + l.getLabel());
        float labelHeight = Utils.calcTextHeight(mLabelPaint, "" + l.getLabel());
        Path p = new Path();
        SimplePathShape arrowShape = new SimplePathShape();
        Paint.Align align = Paint.Align.RIGHT;
        float textX;
        float textY;
        // The outline starts at the axis point on the line and slants to the label box edge 5 px
        // below the baseline. It then runs along the box bottom, up to 5 px above the text top,
        // and back. Example: linePos 200 and text height 12 give a baseline of 206 and a box from
        // y 211 up to 189.
        switch (mYAxis.getAxisDependency()) {

            // On a right axis the line runs from the content left edge out to the shifted axis and
            // the label sits beyond it, left-aligned; the left case below mirrors this with
            // right-aligned text.
            case RIGHT:

                float rightX = viewPortHandler.contentRight() + mYAxis.axisOffset;
                mLimitLine.setStartX(viewPortHandler.contentLeft());
                mLimitLine.setEndX(rightX);
                textX = l.getLabelOffset().left + rightX;
                textY = yOffset;
                align = Paint.Align.LEFT;

                p.moveTo(rightX, linePos);
                p.lineTo(textX, yOffset + 5);
                p.lineTo(textX + labelLength + l.getLabelOffset().right , yOffset + 5);
                p.lineTo(textX + labelLength + l.getLabelOffset().right , yOffset - labelHeight - 5);
                p.lineTo(textX, yOffset - labelHeight - 5);
                p.close();
                arrowShape.setPath(p);
                arrowShape.setStyle(Paint.Style.STROKE);
                arrowShape.setStrokeWidth(l.getLineWidth());
                arrowShape.setStrokeColor(l.getLineColor());

                break;

            case LEFT:
            default:

                float x = viewPortHandler.contentLeft() + mYAxis.axisOffset;
                mLimitLine.setStartX(x);
                mLimitLine.setEndX(viewPortHandler.contentRight());
                textX = x - l.getLabelOffset().right;
                textY = yOffset;
                align = Paint.Align.RIGHT;

                p.moveTo(x, linePos);
                p.lineTo(textX, yOffset + 5);
                p.lineTo(textX - labelLength - l.getLabelOffset().left , yOffset + 5);
                p.lineTo(textX - labelLength - l.getLabelOffset().left , yOffset - labelHeight - 5);
                p.lineTo(textX, yOffset - labelHeight - 5);
                p.close();
                arrowShape.setPath(p);
                arrowShape.setStyle(Paint.Style.STROKE);
                arrowShape.setStrokeWidth(l.getLineWidth());
                arrowShape.setStrokeColor(l.getLineColor());

                break;
        }
        textShape.setX(textX);
        textShape.setY(textY);
        textShape.setAlign(align);
        textShape.setText(l.getLabel());
        textShape.setTextSize(l.getTextSize());
        textShape.setTypeface(l.getTypeface());
        textShape.setColor(l.getTextColor());
        textShape.setStyle(l.getTextStyle());

        limitLineShape.add(textShape);
        limitLineShape.add(arrowShape);
        mLimitLine.setSubShapes(limitLineShape);
        return mLimitLine;
    }

    /**
     * The label x position, anchor and width cap are worked out once per axis and shared by every
     * enabled limit line; align stays null for a left axis.
     */
    public static List<IShape> generateLimitLineShape(ZChart chart, YAxis yAxis){

        List<IShape> limitLineShapes = new ArrayList<>();

        YAxis.AxisDependency dependency = yAxis.getAxisDependency();
        YAxis.YAxisLabelPosition labelPosition = yAxis.getLabelPosition();
        ComponentBase.TextOffset contentSpace = yAxis.getLabelOffset();
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();

        float textRotatedWidth = 0;
        float labelXWithOffset = 0;
        float labelX = 0;
        Paint.Align align = null;
        MPPointF anchor;

        if (dependency == YAxis.AxisDependency.LEFT) {

            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {

                labelX = viewPortHandler.offsetLeft() + yAxis.axisOffset;
                labelXWithOffset = labelX - contentSpace.right;
                anchor = new MPPointF(1f,0.5f);
            } else {
                labelX = viewPortHandler.offsetLeft() + yAxis.axisOffset;
                labelXWithOffset = labelX + contentSpace.left;
                anchor = new MPPointF(0f,0.5f);
            }

        } else {

            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                align = Paint.Align.LEFT;
                labelX = viewPortHandler.contentRight() + yAxis.axisOffset;
                labelXWithOffset = labelX + contentSpace.left;
                anchor = new MPPointF(0f,0.5f);
            } else {
                align = Paint.Align.RIGHT;
                labelX = viewPortHandler.contentRight() + yAxis.axisOffset;
                labelXWithOffset = labelX - contentSpace.right;
                anchor = new MPPointF(1f,0.5f);
            }
        }

        // The cap starts from the widest tick label and is shrunk for rotation in the same way as
        // the tick labels.
        float width = yAxis.getMaxTickWidth();

        final float labelRotationAngleDegrees = yAxis.getLabelRotationAngle();

        // This uses the same rotation shrink as the tick labels, so limit-line labels line up with
        // the tick-label width. As in that path, abs() on the division keeps the width from
        // going negative.
        if (labelRotationAngleDegrees != 0 && yAxis.mLabelRotatedWidth > width) {
            float x = yAxis.mLabelHeight;
            // Shrink the max label width for rotated labels
            textRotatedWidth = width - Math.abs(x * (float) Math.cos(labelRotationAngleDegrees * 0.017453292f) );
            width = Math.abs((float) (textRotatedWidth / Math.sin(labelRotationAngleDegrees * 0.017453292f)));
        }

        for (LimitLine limitLine : yAxis.getLimitLines()) {
            if (!limitLine.isEnabled())
                continue;

            // When the limit value is drawn, its label starts at the padded position; otherwise
            // the bare axis x is passed, which still sets the line's end and the marker box.
            LineShape limitLineShape = generateLimitLineShape(chart, yAxis, limitLine,align, limitLine.isDrawLimitValueEnabled() ? labelXWithOffset : labelX,anchor,width);
            if (limitLineShape != null){
                limitLineShapes.add(limitLineShape);
            }
        }
        return limitLineShapes;
    }


    /**
     * Here the bounds check is inclusive, so a limit exactly on the content top or bottom is still
     * drawn. The line runs from labelX to the far content edge, carries a marker box sized around
     * the label, and carries a text sub-shape when the limit value is enabled.
     */
    public static LineShape generateLimitLineShape(ZChart chart, YAxis yAxis, LimitLine limitLine ,Paint.Align align, float labelX, MPPointF anchor, float maxWidth){

        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        Transformer transformer = yAxis.getTransformer();
        YAxis.AxisDependency dependency = yAxis.getAxisDependency();

        float valuePixel = transformer.getPixelForValue(limitLine.getLimit());

        if (!(valuePixel >= viewPortHandler.getContentRect().top && valuePixel <= viewPortHandler.getContentRect().bottom))
            return null;

        LineShape limitLineShape = new LineShape();
        limitLineShape.setStartY(valuePixel);
        limitLineShape.setEndY(valuePixel);

        limitLineShape.setColor(limitLine.getLineColor());
        limitLineShape.setStrokeWidth(limitLine.getLineWidth());
        limitLineShape.setPathEffect(limitLine.getDashPathEffect());

        float xAxisValuePixel = yAxis.getTransformer().getPixelForValue(limitLine.getLimit());

        Paint paint = AXIS_PAINT;
        paint.setTypeface(yAxis.getTypeface());
        paint.setTextSize(yAxis.getTextSize());
        // The text uses the axis typeface and size but the limit line's own colour, and the label
        // text comes from the axis value formatter, so it matches the tick labels' format.
        paint.setColor(limitLine.getTextColor());

        String labelText = yAxis.getValueFormatter().getAxisLabel(limitLine.getLimit(), (AxisBase) yAxis);

        float labelHeight = Utils.calcTextHeight(paint, labelText);

        // A NaN cap means the full measured width is used; the capped width is then turned into
        // the bounding size of the text rotated by the axis angle.
        float labelWidth =  Double.isNaN(maxWidth)? Utils.calcTextWidth(paint, labelText)
                : Math.min(Utils.calcTextWidth(paint, labelText), maxWidth);

        FSize fSize = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight, yAxis.getLabelRotationAngle());

        labelWidth = fSize.width;
        labelHeight = fSize.height;

        float boxTop;
        float boxBottom;
        float boxLeft;
        float boxRight;

        // Padding is a quarter of the rotated label height. Example for a right outside axis:
        // labelX 300, width 40 and height 12 give padding 3, a box from x 297 to 343, and a box
        // running from 9 above to 9 below the line.
        float padding = labelHeight/4f;

        if (dependency == YAxis.AxisDependency.LEFT) {

            limitLineShape.setStartX(labelX);
            limitLineShape.setEndX(viewPortHandler.contentRight());

            if (yAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                boxRight = labelX + padding;
                boxLeft = labelX - labelWidth - padding;
            } else {
                boxRight = labelX - padding;
                boxLeft = labelX + labelWidth + padding;
            }

        } else {

            limitLineShape.setStartX(viewPortHandler.contentLeft());
            limitLineShape.setEndX(labelX);

            if (yAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                boxRight = labelX + padding + labelWidth;
                boxLeft = labelX - padding;
            } else {
                boxRight = labelX + padding;
                boxLeft = labelX - padding - labelWidth;
            }
        }

        boxTop = xAxisValuePixel - labelHeight/2f - padding;
        boxBottom = xAxisValuePixel + labelHeight/2f + padding;

        MPPointF centerPoint = MPPointF.getInstance((boxLeft + boxRight)/2f, (boxTop + boxBottom)/2f);
        FSize size = FSize.getInstance(boxRight - boxLeft, boxBottom - boxTop);
        // The size is written into the limit line's own marker properties, so it is replaced each
        // time the shape is generated; the marker is centred on the box.
        MarkerProperties markerProperties = limitLine.getMarkerProperties();
        markerProperties.setSize(size);
        limitLineShape.addSubShape(MarkerShapeCreator.createMarker(markerProperties, centerPoint.getX(), centerPoint.getY(), 0));

        if (limitLine.isDrawLimitValueEnabled()){
            TextShape labelShape = TextShapeGenerator.generateShapeForTextAt(labelText, labelX, xAxisValuePixel, anchor, yAxis.getLabelRotationAngle(),maxWidth,paint);
            labelShape.setLabel("AXIS_LIMITLINE");
            labelShape.setData(limitLine);
            limitLineShape.addSubShape(labelShape);
        }

        return limitLineShape;
    }

    /**
     * Copies the entries into the shared buffer and converts them in one call, so the returned
     * pixel array has one slot per entry in the same order.
     */
    private static float[] getTransformedPositions(Transformer transformer, double[] entries) {

        if (YAxisGroupGenerator.mGetTransformedPositionsBuffer.length != entries.length) {
            YAxisGroupGenerator.mGetTransformedPositionsBuffer = new double[entries.length];
        }
        double[] positions = YAxisGroupGenerator.mGetTransformedPositionsBuffer;

        for (int i = 0; i < positions.length; i++) {
            positions[i] = entries[i];
        }

        return transformer.getPixelForValue(positions);
    }

    /**
     * Category strings go to the transformer directly, which maps them to pixels in entry order.
     */
    private static float[] getTransformedPositions(Transformer transformer, String[] entries) {

        if (mGetTransformedPositionsBuffer.length != entries.length) {
            mGetTransformedPositionsBuffer = new double[entries.length];
        }

        return transformer.getPixelForValue(entries);
    }

    /**
     * The title is rotated 270 degrees so it reads bottom to top, centred on the content height.
     * Its distance from the axis is the larger of the widest limit-value label and the required
     * tick-label width, plus both label offsets and the title offset on the outer side.
     */
    public static TextShape generateAxisTitle(YAxis axis) {

        ViewPortHandler viewPortHandler = axis.getViewPortHandler();
        float axisCenter = (viewPortHandler.contentTop() + viewPortHandler.contentBottom()) / 2.0f;

        float limitLabelOffset = axis.getLimitValueMaxWidth();
        float axisTitleOffset = axis.getRequiredLabelWidthOffset();
        float xPos, yPos;
        float rotation = 270;

        MPPointF anchor;
        if (axis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            // yPos holds the horizontal coordinate and xPos the vertical centre, and they are
            // passed to the text generator in that order.
            yPos = viewPortHandler.contentLeft() +
                    axis.axisOffset
                    - ((limitLabelOffset > axisTitleOffset)? limitLabelOffset : axisTitleOffset)
                    - (axis.getLabelOffset().left + axis.getLabelOffset().right + axis.getAxisTitleOffset().right);
            xPos = axisCenter;
            anchor = new MPPointF(1, 0.5f);
        }
        else {
            yPos = viewPortHandler.contentRight() +
                    axis.axisOffset +
                    +  ((limitLabelOffset > axisTitleOffset)? limitLabelOffset : axisTitleOffset)
                    + (axis.getLabelOffset().left + axis.getLabelOffset().right + axis.getAxisTitleOffset().left);
            xPos = axisCenter;
            anchor = new MPPointF(0, 0.5f);
        }

        double wid = Utils.calcTextWidth(axis.getAxisTitlePaint(), axis.getAxisTitle());
        // The title is capped at three quarters of the content height only when it is longer than
        // that; for example, with a content height of 400 a 350 px title is capped at 300, while a
        // 250 px title gets NaN.
        float maxTextWidth = (wid > (viewPortHandler.contentHeight() * 0.75) ? (viewPortHandler.contentHeight()* 0.75f): Float.NaN);

        TextShape axisTitle = TextShapeGenerator.generateShapeForTextAt(axis.getAxisTitle(), yPos, xPos, anchor, rotation, maxTextWidth, axis.getAxisTitlePaint());
        axisTitle.setLabel("AXIS_TITLE");
        return axisTitle;
    }

    /**
     * Returns null when the base line is hidden. The line sits at the transformed base value with
     * no viewport bounds check and stretches to the shifted axis on its own side.
     */
    public  static LineShape generateBaseLine(YAxis yAxis, BaseLine baseLine){
        if (!baseLine.showLine)
            return null;

        ViewPortHandler viewPortHandler = yAxis.getViewPortHandler();
        Transformer transformer = yAxis.getTransformer();

        LineShape baseLineShape = new LineShape();

        float valuePixel = transformer.getPixelForValue(baseLine.value);

        baseLineShape.setStartY(valuePixel);
        baseLineShape.setEndY(valuePixel);

        if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            baseLineShape.setStartX(viewPortHandler.contentLeft() +
                    yAxis.axisOffset);
            baseLineShape.setEndX(viewPortHandler.contentRight());
        }else{
            baseLineShape.setStartX(viewPortHandler.contentLeft());
            baseLineShape.setEndX(viewPortHandler.contentRight() +
                    yAxis.axisOffset);
        }

        baseLineShape.setColor(baseLine.lineColor);
        baseLineShape.setStrokeWidth(baseLine.lineWidth);
        baseLineShape.setData(yAxis);
        baseLineShape.setPathEffect(baseLine.pathEffect);

        return baseLineShape;
    }





    /**
     * The bound spans the content height and extends outward from the shifted axis line by the
     * label width, the description offset and both label offsets. Example for a left axis:
     * contentLeft 80, axisOffset 0, label width 40, description 10 and offsets 4 + 4 give left 22
     * and right 80.
     */
    public static RectF calcAxisBound(YAxis yAxis, ZChart chart) {

        RectF bound = new RectF();
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();

        bound.top = viewPortHandler.contentTop();
        bound.bottom = viewPortHandler.contentBottom();

        if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            bound.right = viewPortHandler.contentLeft() + yAxis.axisOffset;
            bound.left = bound.right - yAxis.getRequiredLabelWidthOffset() - yAxis.getDescriptionOffset() - (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right);
        }
        else {
            bound.left = viewPortHandler.contentRight() +
                    yAxis.axisOffset;
            bound.right = bound.left + yAxis.getRequiredLabelWidthOffset() + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right);
        }

        return bound;
    }

}
