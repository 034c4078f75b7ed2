/*
 * Draws a BarShape as a rectangle whose four corners can each have their own radius, building the
 * outline with Path.addRoundRect from an eight-value radius array and then filling and/or stroking
 * it. The corner fields and the array are kept side by side: the corner setters update both, while
 * render reads only the array. Level markers are drawn first and sub-shapes last.
 */
package com.zoho.charts.shape.Renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.zoho.charts.model.Gradient.Gradient;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;

import java.util.List;

public class EachCornerRoundedBarRenderer implements IShapeRenderer {

    /**
     * Static, so every instance shares one path; render resets and rebuilds it before each draw.
     */
    private static final Path PATH = new Path();

    private float topLeftRadius = 0.0f;
    private float topRightRadius = 0.0f;
    private float bottomLeftRadius = 0.0f;
    private float bottomRightRadius = 0.0f;

    /**
     * Laid out as Path.addRoundRect expects: x and y radius pairs for top-left, top-right,
     * bottom-right and bottom-left, in that order.
     */
    private float[] radiusArray = new float[8];

    /**
     * All radii stay zero, so bars draw with square corners until a setter or setRadiusArray
     * changes them.
     */
    public EachCornerRoundedBarRenderer() {

    }

    /**
     * Each corner's radius fills both its x and y slot, giving circular corners.
     */
    public EachCornerRoundedBarRenderer(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        radiusArray[0] = topLeftRadius;
        radiusArray[1] = topLeftRadius;
        radiusArray[2] = topRightRadius;
        radiusArray[3] = topRightRadius;
        radiusArray[4] = bottomRightRadius;
        radiusArray[5] = bottomRightRadius;
        radiusArray[6] = bottomLeftRadius;
        radiusArray[7] = bottomLeftRadius;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(float topLeftRadius) {
        // The field is floored at zero; the top-left pair, indices 0 and 1 of radiusArray, is
        // updated as well.
        this.topLeftRadius = Math.max(topLeftRadius, 0.0f);
        radiusArray[0] = topLeftRadius;
        radiusArray[1] = topLeftRadius;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = Math.max(topRightRadius, 0.0f);
        radiusArray[2] = topRightRadius;
        radiusArray[3] = topRightRadius;
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = Math.max(bottomLeftRadius, 0.0f);
        radiusArray[6] = bottomLeftRadius;
        radiusArray[7] = bottomLeftRadius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = Math.max(bottomRightRadius, 0.0f);
        radiusArray[4] = bottomRightRadius;
        radiusArray[5] = bottomRightRadius;
    }

    /**
     * Returns the live array, so a caller's edits change the next render.
     */
    public float[] getRadiusArray() {
        return radiusArray;
    }

    /**
     * Replaces the array render uses without touching the four corner fields; addRoundRect needs
     * at least eight values in it.
     */
    public void setRadiusArray(float[] radiusArray) {
        this.radiusArray = radiusArray;
    }

    @Override
    public void render(IShape iShape, Canvas canvas, Paint paint) {

        BarShape shape = (BarShape) iShape;
        Gradient gradient = shape.getGradient();

        if (shape.isEnabled()) {

            List<BarShape> levelMarkerShapes = shape.getLevelMarkerShapes();
            if (levelMarkerShapes != null && !levelMarkerShapes.isEmpty()) {
                for (BarShape levelMarkerShape : levelMarkerShapes) {
                    levelMarkerShape.draw(canvas, paint);
                }
            }

            paint.reset();

            if (gradient != null) {
                paint.setShader(gradient.applyGradient(shape.getBound(), shape.getColor()));
            }

            RendererUtils.preparePaint(shape, paint);

            PATH.reset();
            PATH.addRoundRect(shape.getX(), shape.getY(), shape.getX() + shape.getWidth(), shape.getY() + shape.getHeight(), radiusArray, Path.Direction.CW);

            if (shape.getStyle() == Paint.Style.FILL || shape.getStyle() == Paint.Style.FILL_AND_STROKE) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(PATH, paint);
            }

            if (shape.getStyle() == Paint.Style.FILL_AND_STROKE || shape.getStyle() == Paint.Style.STROKE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(shape.getStrokeColor());
                paint.setAlpha(shape.getStrokeAlpha());
                canvas.drawPath(PATH, paint);
            }

            if (shape.getSubShapes() != null) {
                for (IShape subShape : shape.getSubShapes()) {
                    subShape.draw(canvas, paint);
                }
            }
        }
    }

    /**
     * Traces the outline starting on the right edge below the top-right corner, then along the
     * top, down the left, along the bottom and up the right, with a quadratic curve at each
     * corner, all in relative moves from the start point.
     */
    private void prepareRoundedRect(float left, float top, float right, float bottom) {

        PATH.reset();

        float width = right - left;
        float height = bottom - top;

        // xRadius and yRadius change only when a corner's radius exceeds half the width or height,
        // becoming that half; otherwise they keep the previous corner's value, starting from zero.
        float xRadius = 0;
        float yRadius = 0;

        if(topRightRadius > width/2) {
            xRadius = width/2;
        }

        if(topRightRadius > height/2) {
            yRadius = height/2;
        }

        // Straight part of the top edge. Example: width 40, height 100 and topRightRadius 30 give
        // xRadius 20, yRadius 0 and a line of 40 - 2 × 20 = 0.
        float lineWidth = width - 2 * xRadius;

        PATH.moveTo(right, top + yRadius);
        PATH.rQuadTo(0, -yRadius, -xRadius, -yRadius);

        PATH.rLineTo(-lineWidth, 0);

        if(topLeftRadius > width/2) {
            xRadius = width/2;
        }

        if(topLeftRadius > height/2) {
            yRadius = height/2;
        }

        float lineHeight = height - 2 * yRadius;

        PATH.rQuadTo(-xRadius, 0, -xRadius, yRadius);

        PATH.rLineTo(0, lineHeight);

        if(bottomLeftRadius > width/2) {
            xRadius = width/2;
        }

        if(bottomLeftRadius > height/2) {
            yRadius = height/2;
        }

        lineWidth = width - 2 * xRadius;

        PATH.rQuadTo(0, yRadius, xRadius, yRadius);

        PATH.rLineTo(lineWidth, 0);

        if(bottomRightRadius > width/2) {
            xRadius = width/2;
        }

        if(bottomRightRadius > height/2) {
            yRadius = height/2;
        }

        lineHeight = height - 2 * yRadius;

        PATH.rQuadTo(xRadius, 0, xRadius, -yRadius);

        PATH.rLineTo(0, -lineHeight);

        PATH.close();
    }
}
