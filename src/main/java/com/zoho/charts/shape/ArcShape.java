/*
 * Describes one arc or ring slice by a center, an outer and inner radius, and angles in degrees,
 * with 90 pointing down the canvas because y grows downward. The slice runs from startAngle +
 * absoluteAngle - sliceAngle to startAngle + absoluteAngle. draw hands the shape to a replaceable
 * renderer. getBound builds a rectangle from the two end points and the center. contains(x, y)
 * checks the distance to the center, then turns the point into an angle for contains(angle). The
 * center must be set before getBound, contains(x, y) or copy is called.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.Renderer.RendererUtils;

/**
 * This class will receive all the property values for arcs and
 * also provides access to modify them.
 */
public class ArcShape extends AbstractShape {
    private float radius;
    /**
     * Null until setCenter is called; getBound, contains(x, y) and copy all read its coordinates.
     */
    private PointF center;
    private float startAngle;
    /**
     * Angular span in degrees; zero makes contains(angle) false for every angle, and its sign
     * together with isClockWise picks the branch taken there.
     */
    private float sliceAngle;
    /**
     * Added to startAngle in getBound and in the clockwise edges of contains(angle).
     */
    private float absoluteAngle;
    /**
     * contains(x, y) treats points closer to the center than this as outside, whatever
     * innerArcEnabled holds.
     */
    private float innerArcRadius;
    private boolean innerArcEnabled;
    private boolean isClockWise = true;
    private boolean closeArc = true;
    private boolean isLeftEdgeCurved = false;
    private boolean isRightEdgeCurved = false;
    private float sliceSpace = 0;
    private IShapeRenderer renderer = RendererUtils.ARC_SHAPE_RENDERER;

    /**
     * Create an instance of ArcShape class with radius 0 and no center point.
     * Use {@link ArcShape#setCenter} and {@link ArcShape#setRadius}
     * to set the values.
     */
    public ArcShape() {
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public PointF getCenter() {
        return center;
    }

    public void setCenter(PointF centerPoint) {
        this.center = centerPoint;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSliceAngle() {
        return sliceAngle;
    }

    public void setSliceAngle(float sliceAngle) {
        this.sliceAngle = sliceAngle;
    }

    public float getAbsoluteAngle() {
        return absoluteAngle;
    }

    public void setAbsoluteAngle(float absoluteAngle) {
        this.absoluteAngle = absoluteAngle;
    }

    public float getInnerArcRadius() {
        return innerArcRadius;
    }

    public void setInnerArcRadius(float innerArcRadius) {
        this.innerArcRadius = innerArcRadius;
    }

    public boolean isInnerArcEnabled() {
        return innerArcEnabled;
    }
    public void setInnerArcEnabled(boolean isInnerArcEnabled) {
        this.innerArcEnabled = isInnerArcEnabled;
    }

    public boolean isClockWise() {
        return isClockWise;
    }

    public void setClockWise(boolean clockWise) {
        isClockWise = clockWise;
    }

    public boolean isCloseArc() {
        return closeArc;
    }

    public void setCloseArc(boolean closeArc) {
        this.closeArc = closeArc;
    }

    public boolean isLeftEdgeCurved() {
        return isLeftEdgeCurved;
    }

    public void setLeftEdgeCurved(boolean leftEdgeCurved) {
        isLeftEdgeCurved = leftEdgeCurved;
    }

    public boolean isRightEdgeCurved() {
        return isRightEdgeCurved;
    }

    public void setRightEdgeCurved(boolean rightEdgeCurved) {
        isRightEdgeCurved = rightEdgeCurved;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(float slicePadding) {
        this.sliceSpace = slicePadding;
    }

    public IShapeRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(IShapeRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        renderer.render(this, canvas, paint);
    }

    @Override
    public RectF getBound() {
        // Only sums above 360 are reduced, so 380 becomes 20, while 360 or a negative sum stays as
        // it is, which cos and sin accept.
        float startAngle = getStartAngle() + getAbsoluteAngle();
        startAngle = startAngle > 360 ? startAngle % 360 : startAngle;
        // The candidates are the two arc end points and the center, so the apex of a pie slice
        // stays inside the box.
        final float[] x = new float[]{
                getCenter().x + radius * (float) Math.cos(Math.toRadians(startAngle - getSliceAngle())),
                getCenter().x + radius * (float) Math.cos(Math.toRadians(startAngle)),
                (float) getCenter().x
        };
        final float[] y = new float[]{
                getCenter().y + radius * (float) Math.sin(Math.toRadians(startAngle - getSliceAngle())),
                getCenter().y + radius * (float) Math.sin(Math.toRadians(startAngle)),
                (float) getCenter().y
        };
        RectF boundingBox = new RectF();
        boundingBox.left = x[0];
        boundingBox.right = x[0];
        boundingBox.top = y[0];
        boundingBox.bottom = y[0];
        // Smaller y counts as top. A value below the current minimum moves left or top, otherwise
        // it may push right or bottom, which keeps left <= right because the box starts as one
        // point.
        for (int i = 1; i < x.length; i++) {
            if (boundingBox.left < x[i]) {
                if (boundingBox.right < x[i]) {
                    boundingBox.right = x[i];
                }
            } else {
                boundingBox.left = x[i];
            }
            if (boundingBox.top < y[i]) {
                if (boundingBox.bottom < y[i]) {
                    boundingBox.bottom = y[i];
                }
            } else {
                boundingBox.top = y[i];
            }
        }
        // End points miss the outer bulge when the arc passes an axis direction. With startAngle
        // 45 and sliceAngle 90 the ends sit at -45 and 45, both near center.x + 0.71 * radius, but
        // contains(0) is true, so right becomes center.x + radius.
        if (contains(0)) {
            boundingBox.right = getCenter().x + radius;
        }
        if (contains(90)) {
            boundingBox.bottom = getCenter().y + radius;
        }
        if (contains(180)) {
            boundingBox.left = getCenter().x - radius;
        }
        if (contains(270)) {
            boundingBox.top = getCenter().y - radius;
        }

        return boundingBox;
    }

    @Override
    public boolean contains(float x, float y) {
        final PointF center = getCenter();
        // Squared distances are compared, so the ring test needs no square root; a point exactly
        // on either circle counts as inside.
        final double radiusSquare = Math.pow(radius, 2);
        final double pointRadiusSquare = Math.pow(x - center.x, 2) + Math.pow(y - center.y, 2);
        if (pointRadiusSquare <= radiusSquare && pointRadiusSquare >= Math.pow(innerArcRadius, 2)) {
            // acos of dy / distance gives the angle from the downward axis in [0, 180]. A point at
            // the center itself gives zero over zero, so the angle is NaN and contains(angle)
            // returns false.
            float angle = (float) Math.toDegrees(Math.acos((y - center.y) / Math.sqrt(Math.pow(x - center.x, 2) + Math.pow(y - center.y, 2))));
            // Points right of the center are mirrored and everything shifts by 90, giving canvas
            // angles in (90, 450]. Directly right: 90, then 270, then 360. Lower right at 45
            // degrees: 315, then 405, which contains(angle) wraps to 45.
            angle = (x > center.x) ? 360 - angle : angle;
            angle += 90;
            return contains(angle);
        } else {
            return false;
        }
    }

    @Override
    public ArcShape copy() {
        // super.copy fills the base state before the arc fields are copied; the center gets its
        // own PointF, so moving one shape's center leaves the other alone.
        final ArcShape shape = new ArcShape();
        super.copy(shape);
        shape.radius = radius;
        shape.center = new PointF(center.x, center.y);
        shape.startAngle = startAngle;
        shape.sliceAngle = sliceAngle;
        shape.absoluteAngle = absoluteAngle;
        shape.innerArcRadius = innerArcRadius;
        shape.innerArcEnabled = innerArcEnabled;
        shape.isClockWise = isClockWise;
        shape.closeArc = closeArc;
        shape.isRightEdgeCurved = isRightEdgeCurved;
        shape.isLeftEdgeCurved = isLeftEdgeCurved;
        shape.sliceSpace = sliceSpace;
        shape.renderer = renderer;
        return shape;
    }
    /**
     * Method will return whether the given angle exists between start and end angle.
     * @param angle the angle to check.
     * @return true if the angle within start and end angle.
     */
    public boolean contains(float angle) {
        if (sliceAngle == 0)
            return false;

        angle = angle > 360 ? angle % 360 : angle;
        // The edges are normalised into [0, 360). When clockWise is false, the edges are
        // recomputed from startAngle and absoluteAngle without the modulo, and the results are
        // then wrapped. For example, start 10, absolute 0, slice 30 and clockwise gives
        // startEdge 340 and endEdge 10.
        float startEdge = (startAngle + absoluteAngle - sliceAngle) % 360;
        startEdge = isClockWise ? startEdge : startAngle - (absoluteAngle - sliceAngle);
        startEdge = startEdge < 0 ? (startEdge + 360) % 360 : startEdge % 360;
        float endEdge = (startAngle + absoluteAngle) % 360;
        // Counterclockwise, the end edge lies sliceAngle below the already wrapped start edge:
        // start 10, absolute 0 and slice 30 give edges 40 and 10 and the range [10, 40].
        endEdge = isClockWise ? endEdge : startEdge - sliceAngle;
        endEdge = endEdge < 0 ? (endEdge + 360) % 360 : endEdge;

        if (isClockWise) {
            if (sliceAngle >= 0) {
                // startEdge >= endEdge means the slice crosses 0, so the range splits into
                // [startEdge, 360] and [0, endEdge]; with edges 340 and 10, angles 350 and 5 are
                // inside.
                if (startEdge >= endEdge) {
                    return (angle >= startEdge && angle <= 360) || (angle >= 0 && angle <= endEdge);
                } else {
                    return angle >= startEdge && angle <= endEdge;
                }
            } else {
                // A negative clockwise span whose low end falls below 0 is split at 0: start -10,
                // absolute 0 and slice -30 give edges 20 and 350, so [0, 20] and angles from 350
                // upward are inside.
                if (startEdge >= 0 && startEdge + sliceAngle < 0) {
                    return (angle >= 0 && angle <= startEdge) || (angle >= startEdge + sliceAngle + 360);
                }
                return angle <= startEdge && angle >= endEdge;
            }
        } else {
            if (sliceAngle < 0) {
                if (startEdge >= endEdge) {
                    return (angle >= startEdge && angle <= 360) || (angle >= 0 && angle <= endEdge);
                } else {
                    return angle >= startEdge && angle <= endEdge;
                }
            } else {
                // The same split applies to a positive counterclockwise span: start -20, absolute
                // 0 and slice 30 give edges 10 and 340, so [0, 10] and angles from 340 upward are
                // inside.
                if (startEdge >= 0 && startEdge - sliceAngle < 0) {
                    return (angle >= 0 && angle <= startEdge) || (angle >= startEdge - sliceAngle + 360);
                }
                return angle <= startEdge && angle >= endEdge;
            }
        }
    }
}
