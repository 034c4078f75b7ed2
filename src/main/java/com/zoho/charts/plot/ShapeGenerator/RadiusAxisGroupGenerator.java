/*
 * Builds the drawable shapes for the radius axis of a polar chart (axis line, tick labels, grid
 * rings or polygons, and tick marks) and packs them into one AxisObject. generateAxisGroup checks
 * each draw flag of the radius axis and calls the matching generator. Each generator takes the
 * content center from the radius axis's ViewPortHandler and turns radius values into pixel
 * distances through the radius axis transformer. It turns angles into degrees through the angle
 * axis's PolarTransformer. Labels and tick marks share one rule that derives their rotation from
 * the start angle of the angle axis. The static points POSITION and center are overwritten by
 * later calls, so a point read from them holds only until the next generator call.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.XAxis;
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
 * {@link TextShapeGenerator} used to generate shapes for axis labels
 */
public class RadiusAxisGroupGenerator extends TextShapeGenerator {

    /**
     * Shared by every label build: generateTextShapeForAxisLabels sets its color, typeface and
     * text size each time, so it always carries the settings of the most recently labelled radius
     * axis.
     */
    public static final Paint AXIS_PAINT = new Paint();
    /**
     * Reassigned to the content center by the grid-line and tick-mark generators before their
     * loops; it is a different variable from the local center used by the axis line and labels.
     */
    private static MPPointF center = MPPointF.getInstance();
    /**
     * Scratch output point for Utils.getPosition; every caller reads it right after filling it,
     * before the next call overwrites it.
     */
    private static final MPPointF POSITION = MPPointF.getInstance();
    /**
     * Gathers the enabled parts of the radius axis; a part whose flag is off is simply not set on
     * the returned object.
     */
    public static AxisObject generateAxisGroup(ZChart chart, AxisBase radiusAxis, AxisBase angleAxis) {

        AxisObject axisObject = new AxisObject();
        if (radiusAxis.isDrawAxisLineEnabled()) {
            //Generate AxisLine
            LineShape axisLine = generateAxisLine(radiusAxis, angleAxis);
            axisObject.setAxisLine(axisLine);
        }
        if (radiusAxis.isDrawLabelsEnabled()) {
            //TickLabels
            List<IShape> textShapes = generateTextShapeForAxisLabels(radiusAxis, angleAxis);
            axisObject.setTickLabelShapes(textShapes);
        }
        if (radiusAxis.isDrawGridLinesEnabled()) {
            //GridLines
            ArrayList<IShape> gridLineShapes = generateGridLineShapes(radiusAxis, angleAxis);
            axisObject.setGridLineShapes(gridLineShapes);
        } if (radiusAxis.isDrawTickMark()) {
            ArrayList<IShape> tickMarks = generateTickMarkShapes(radiusAxis, angleAxis);
            axisObject.setTickMarkShapes(tickMarks);
        }

        // The data and bound are set even when every draw flag is off.
        axisObject.setData(radiusAxis);
        axisObject.setBound(calcAxisBound(radiusAxis, chart));
        return axisObject;
    }

    /**
     * The line runs from the content center outward along the start angle of the angle axis, so
     * its direction comes from polarAxis while its styling comes from radiusAxis.
     */
    public static LineShape generateAxisLine(AxisBase radiusAxis, AxisBase polarAxis) {
        ViewPortHandler viewPortHandler = radiusAxis.getViewPortHandler();
        PolarTransformer transformer = (PolarTransformer) polarAxis.getTransformer();

        // Returns null when the axis itself is disabled, even if its line flag is on;
        // generateAxisGroup then stores that null as the axis line.
        if (!radiusAxis.isDrawAxisLineEnabled() || !radiusAxis.isEnabled())
            return null;
        LineShape line = new LineShape();
        // The pixel of the angle scale minimum is the start angle in degrees, the direction of the
        // first spoke.
        float min = (float) transformer.getPixelForValue(transformer.getScaleMin());
        // The line spans the largest circle that fits the content rect: a 400 by 300 rect gives
        // 150.
        float radius = getRadius(viewPortHandler.getContentRect());
        MPPointF center = viewPortHandler.getContentCenter();
        MPPointF position = Utils.getPosition(center, radius, min);
        line.setStartX(center.x);
        line.setEndX(position.x);
        line.setStartY(center.y);
        line.setEndY(position.y);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(radiusAxis.getAxisLineColor());
        line.setStrokeWidth(radiusAxis.getAxisLineWidth());
        line.setPathEffect(radiusAxis.getAxisLineDashPathEffect());
        line.setData(radiusAxis);
        // Both points come from the MPPointF pool and go back to it once their coordinates have
        // been copied into the line.
        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(position);
        return line;
    }

    public static List<IShape> generateTextShapeForAxisLabels(AxisBase radiusAxis, AxisBase angleAxis) {
        //XLabel
        List<IShape> textShapes = new ArrayList<>();
        ViewPortHandler viewPortHandler = radiusAxis.getViewPortHandler();
        PolarTransformer transformer = (PolarTransformer) angleAxis.getTransformer();

        // Labels sit along the spoke at the start angle, the same spoke the axis line uses.
        float angle = transformer.getPixelForValue(transformer.getScaleMin());
        // Folds the start angle into [0, 360), so a negative start angle still matches one of the
        // ranges below.
        angle = ((angle % 360) + 360) % 360;
        MPPointF center = viewPortHandler.getContentCenter();
        MPPointF labelPosition;
        FSize offsetSize;


        Paint paint = AXIS_PAINT;
        paint.setColor(radiusAxis.getTextColor());
        paint.setTypeface(radiusAxis.getTypeface());
        paint.setTextSize(radiusAxis.getTextSize());

        // Turns the labels to lie across the spoke and overrides the axis's own rotation for any
        // start angle that hits a branch. Traced: 30 gives -60, 120 gives 30, 200 gives -70, 300
        // gives 30, and 270 is caught by the third branch and gives 0.
        float labelRotationAngleDegrees = radiusAxis.getLabelRotationAngle();
        if (angle >= 0 && angle < 90) {
            labelRotationAngleDegrees = -(90-angle);
        }
        else if (angle >= 90 && angle < 180) {
            labelRotationAngleDegrees = angle-90;
        }
        else if (angle >= 180 && angle <= 270) {
            labelRotationAngleDegrees = -(270-angle);
        }
        else if (angle >= 270 && angle <= 360) {
            labelRotationAngleDegrees = angle-270;
        }
        // The widest tick label sets the width that the label text is limited to.
        float molsWidth = radiusAxis.getMaxTickWidth();

        float labelLimitWidth = molsWidth;
        float labelRotatedWidth = radiusAxis.mLabelRotatedHeight;
        float labelHeight = radiusAxis.mLabelHeight;
        // When a rotated label is wider than the limit, the limit is recomputed as (width -
        // |height*cos|) / |sin|. For example, width 40, height 10 and -60 degrees give diff 35 and
        // a limit of 35 / 0.866, about 40.4.
        if (labelRotationAngleDegrees != 0 && labelRotatedWidth > labelLimitWidth) {
            // degrees to radians with float precision
            double rotationRadians = 0.017453292F * labelRotationAngleDegrees;
            float diff =  labelLimitWidth - Math.abs(labelHeight * (float)Math.cos(rotationRadians));
            // Dividing by the size of the sine can yield an infinite or negative limit when the
            // sine is near zero or when diff is negative.
            labelLimitWidth = (float) (diff / Math.abs(Math.sin(rotationRadians)));
        }

        float labelDistance ;
        float[] xLabelPosition;
        // Ordinal axes place labels by their label strings. Other scales copy only the first
        // mEntryCount value entries, because the value array may be longer than the valid count.
        if (radiusAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
            xLabelPosition = radiusAxis.getTransformer().getPixelForValue(radiusAxis.mAxisLabelEntries);
        }
        else {
            double[] arr = new double[radiusAxis.mEntryCount];
            System.arraycopy( radiusAxis.mAxisValueEntries, 0, arr, 0, radiusAxis.mEntryCount );
            xLabelPosition = radiusAxis.getTransformer().getPixelForValue( arr );
        }
        // Labels are pushed off the spoke by half the axis line width plus the tick length: a
        // width of 2 and a tick of 5 give 6.
        labelDistance = 0;
        labelPosition = MPPointF.getInstance(0, 0);
        offsetSize = FSize.getInstance(1,0);

        if (radiusAxis.isDrawAxisLineEnabled()) {
            labelDistance += radiusAxis.getAxisLineWidth()/2;
        }

        if (radiusAxis.isDrawTickMark()) {
            labelDistance += radiusAxis.getTickMarkSize();
        }

        // Picks the anchor fraction passed to the text shape, (0.5, 0) for the first and third
        // quadrants and (0, 0.5) for the others. Here 270 falls in the second group, unlike in the
        // rotation rule above.
        if((angle >= 0 && angle < 90) || (angle >= 180 && angle < 270)) {
            labelPosition.x = 0.5f;
            labelPosition.y = 0f;
        }

        else if((angle >= 90 && angle < 180) || (angle >= 270 && angle <= 360)) {
            labelPosition.x = 0f;
            labelPosition.y = 0.5f;
        }

        for (int i = 0; i < xLabelPosition.length; i++) {
            // Projects the gap onto the rotated direction. With left offset 0, gap 6 and rotation
            // -60, the width becomes 6*cos(-60) = 3. The height uses the top offset plus the gap
            // times sin(-60).
            double horizontalDistance = radiusAxis.getLabelOffset().left + labelDistance;
            offsetSize.width = (float) (horizontalDistance * Math.cos(Math.toRadians(labelRotationAngleDegrees)));
            offsetSize.height = (float) ((radiusAxis.getLabelOffset().top + labelDistance) * Math.sin(Math.toRadians(labelRotationAngleDegrees)));

            float value = xLabelPosition[i];
            MPPointF position = POSITION;

            // Each label's pixel value is its distance from the center along the start angle.
            Utils.getPosition(center, value, angle, position);
            TextShape labelShape = generateShapeForTextAt(radiusAxis.getFormattedLabel(i),
                    position.x, position.y, labelPosition, labelRotationAngleDegrees, labelLimitWidth, AXIS_PAINT);

            labelShape.setLabel("AXIS_TICK");
            labelShape.setAlign(Paint.Align.LEFT);

            // The sign of the shift matches the quadrant groups chosen for the anchor, so labels
            // move to one consistent side of the spoke.
            if((angle >= 0 && angle < 90) || (angle >= 180 && angle < 270)) {
                labelShape.setX(labelShape.getX() - offsetSize.width);
                labelShape.setY(labelShape.getY() - offsetSize.height);
            }
            else if((angle >= 90 && angle < 180) || (angle >= 270 && angle <= 360)) {
                labelShape.setX(labelShape.getX() + offsetSize.width);
                labelShape.setY(labelShape.getY() + offsetSize.height);
            }

            textShapes.add(labelShape);
        }
        // The anchor, the content center and the offset size all go back to their pools, but
        // POSITION is static and is kept.
        MPPointF.recycleInstance(labelPosition);
        MPPointF.recycleInstance(center);
        FSize.recycleInstance(offsetSize);

        return textShapes;
    }

    /**
     * Produces one grid shape per radius entry, each at the pixel distance of that entry from the
     * center.
     */
    public static ArrayList<IShape> generateGridLineShapes(AxisBase radiusAxis, AxisBase angleAxis) {
        //XGridLine
        ArrayList<IShape> gridLineShapes = new ArrayList<>();

        center = radiusAxis.getViewPortHandler().getContentCenter();

        for(int i=0; i<radiusAxis.mEntryCount; i++) {

            SimplePathShape path;
            if(radiusAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                path = generateGridLineShapeForVal(center, radiusAxis, angleAxis, radiusAxis.mAxisLabelEntries[i]);
            }
            else {
                path = generateGridLineShapeForVal(center, radiusAxis, angleAxis, radiusAxis.mAxisValueEntries[i]);
            }
            gridLineShapes.add(path);
        }

        return gridLineShapes;
    }

    public static SimplePathShape generateGridLineShapeForVal(MPPointF center, AxisBase radiusAxis, AxisBase angleAxis, String value) {
        float pixelForValue = (float) radiusAxis.getTransformer().getPixelForValue(value);
        return generateGridLineShapeAt(center, radiusAxis, angleAxis, pixelForValue);
    }

    public static SimplePathShape generateGridLineShapeForVal(MPPointF center, AxisBase radiusAxis, AxisBase angleAxis, double value) {
        float pixelForValue = (float) radiusAxis.getTransformer().getPixelForValue(value);
        return generateGridLineShapeAt(center, radiusAxis, angleAxis, pixelForValue);
    }


    /**
     * Here value is a radius in pixels, and the angle axis's scale range in degrees decides how
     * much of the ring is drawn.
     */
    private static SimplePathShape generateGridLineShapeAt(MPPointF center, AxisBase radiusAxis, AxisBase angleAxis, float value) {
        PolarTransformer transformer = (PolarTransformer) angleAxis.getTransformer();
        double min = transformer.getScaleMin();
        double max = transformer.getScaleMax();
        float minPixel = transformer.getPixelForValue(min);
        float maxPixel = transformer.getPixelForValue(max);
        // The square bounds a circle of radius value around the center, as arcTo needs.
        RectF rect = new RectF(center.x- value, center.y-value, center.x+value, center.y+value);

        SimplePathShape path = new SimplePathShape();
        Path p = new Path();
        if (radiusAxis instanceof XAxis) {
            // An XAxis used as the radius axis gets round rings. A sweep of exactly 360 degrees
            // draws a full circle; anything else draws only the arc from the start angle over max
            // minus min degrees.
            if (Math.abs(minPixel - maxPixel) == 360) {
                p.addCircle(center.x, center.y, value, Path.Direction.CW);
            } else {
                p.arcTo(rect, minPixel, maxPixel - minPixel);
            }
        } else {

            // Polar-ordinal angle axes take their spokes from label entries. All other angle axes
            // take them from the first mEntryCount value entries.
            int length = angleAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL ? angleAxis.mAxisLabelEntries.length : angleAxis.mEntryCount;
            boolean firstHit = true;
            for (int i = 0; i < length; i++) {
                float pixel;
                if(angleAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                    pixel = transformer.getPixelForValue(angleAxis.mAxisLabelEntries[i]);
                } else {
                    pixel = transformer.getPixelForValue(angleAxis.mAxisValueEntries[i]);
                }

                MPPointF position = POSITION;
                Utils.getPosition(center, value, pixel, position);

                // The first vertex starts the contour, and each later vertex draws a straight edge
                // from the one before it.
                if (firstHit) {
                    p.moveTo(position.x, position.y);
                    firstHit = false;
                } else {
                    p.lineTo(position.x, position.y);
                }
            }
            // Closing joins the last spoke back to the first, so the polygon has no gap.
            p.close();
        }
        path.setPath(p);
        path.setStrokeColor(radiusAxis.getGridColor());
        path.setStrokeWidth(radiusAxis.getGridLineWidth());
        path.setStyle(Paint.Style.STROKE);
        path.setPathEffect(radiusAxis.getGridDashPathEffect());
        return path;
    }

    /**
     * Builds one tick mark per radius entry along the start-angle spoke, turned by the same
     * rotation rule the labels use so ticks and labels line up.
     */
    public static ArrayList<IShape> generateTickMarkShapes(AxisBase radiusAxis, AxisBase angleAxis) {
        ArrayList<IShape> shapes = new ArrayList<>();

        center = radiusAxis.getViewPortHandler().getContentCenter();

        PolarTransformer transformer = (PolarTransformer) angleAxis.getTransformer();

        float angle = transformer.getPixelForValue(transformer.getScaleMin());
        // Folds the start angle into [0, 360) so the quadrant checks below also work for negative
        // angles.
        angle = ((angle % 360) + 360) % 360;
        float labelRotationAngleDegrees = radiusAxis.getLabelRotationAngle();
        if (angle >= 0 && angle < 90) {
            labelRotationAngleDegrees = -(90-angle);
        }
        else if (angle >= 90 && angle < 180) {
            labelRotationAngleDegrees = angle-90;
        }
        else if (angle >= 180 && angle <= 270) {
            labelRotationAngleDegrees = -(270-angle);
        }
        else if (angle >= 270 && angle <= 360) {
            labelRotationAngleDegrees = angle-270;
        }


        for(int i=0; i<radiusAxis.mEntryCount; i++) {

            LineShape tickMark;
            if(radiusAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                tickMark = generateTickMarkShapeForVal(center, angle, labelRotationAngleDegrees, radiusAxis, radiusAxis.mAxisLabelEntries[i]);
            }
            else {
                tickMark = generateTickMarkShapeForVal(center, angle, labelRotationAngleDegrees, radiusAxis, radiusAxis.mAxisValueEntries[i]);
            }
            shapes.add(tickMark);
        }

        return shapes;
    }

    public static LineShape generateTickMarkShapeForVal(MPPointF center, float angle, float rotationAngle, AxisBase radiusAxis, String value) {
        float pixelForValue = (float) radiusAxis.getTransformer().getPixelForValue(value);
        return generateTickMarkShapeAt(center, pixelForValue, radiusAxis, angle, rotationAngle);
    }

    public static LineShape generateTickMarkShapeForVal(MPPointF center, float angle, float rotationAngle, AxisBase radiusAxis, double value) {
        float pixelForValue = (float) radiusAxis.getTransformer().getPixelForValue(value);
        return generateTickMarkShapeAt(center, pixelForValue, radiusAxis, angle, rotationAngle);
    }


    /**
     * Each tick starts on the spoke at the entry's radius and runs getTickMarkSize() pixels in the
     * rotated direction. It takes the same side of the spoke as the label offset, so the tick ends
     * where the label gap begins.
     */
    private static LineShape generateTickMarkShapeAt(MPPointF center, float value, AxisBase radiusAxis, float angle,  float rotationAngle) {
        MPPointF position  = POSITION;
        Utils.getPosition(center, value, angle, position);

        LineShape line = new LineShape();
        line.setStartX(position.x);
        line.setStartY(position.y);
        float x = (float) (radiusAxis.getTickMarkSize() * Math.cos(Math.toRadians(rotationAngle)));
        float y = (float) (radiusAxis.getTickMarkSize() * Math.sin(Math.toRadians(rotationAngle)));

        if((angle >= 0 && angle < 90) || (angle >= 180 && angle < 270)) {
            line.setEndX(position.x - x);
            line.setEndY(position.y - y);
        }
        else {
            line.setEndX(position.x + x);
            line.setEndY(position.y + y);
        }
        // Tick marks take their color and width from the grid settings, not from the axis-line
        // settings.
        line.setColor(radiusAxis.getGridColor());
        line.setStrokeWidth(radiusAxis.getGridLineWidth());
        line.setStyle(Paint.Style.STROKE);
        return line;
    }

    /**
     * Half of the shorter side of the rect, which is the largest radius that fits inside it.
     */
    private static float getRadius(RectF rectF) {
        return Math.min(rectF.width()/2, rectF.height()/2);
    }

    public static RectF calcAxisBound(AxisBase polarAxis, ZChart polarChart) {
        RectF polarBound = new RectF();

        return polarBound;
    }
}
