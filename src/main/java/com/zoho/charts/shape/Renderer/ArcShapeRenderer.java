/*
 * Draws one pie or doughnut slice of an ArcShape onto a Canvas. It trims the slice by the shape's
 * slice space so neighbouring slices keep a gap, and it can round either end with a circular cap.
 * render turns that space into an angle at each radius and shortens the start and sweep for curved
 * edges. It then builds a single Path from the outer arc, the inner arc or the centre point, and
 * the cap circles, and fills and/or strokes it. The Path and RectF fields are reused, so each
 * render overwrites what the previous one left, and sub-shapes are drawn last, on top of the
 * slice.
 */
package com.zoho.charts.shape.Renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zoho.charts.model.Gradient.LinearGradient;
import com.zoho.charts.model.Gradient.RadialGradient;
import com.zoho.charts.model.Gradient.SweepGradient;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IShape;

public class ArcShapeRenderer implements IShapeRenderer{

    /**
     * Rebuilt from empty on every render. The radial-gradient branch also reads outerArcBound,
     * refreshing it first so full circles get current bounds.
     */
    private final Path path = new Path();
    /**
     * Square around the outer circle, set only for partial slices and again before a radial
     * gradient is built.
     */
    private final RectF outerArcBound = new RectF();
    /**
     * Square around the inner circle; the inner arcTo sweeps along it.
     */
    private final RectF innerArcBound = new RectF();
    private final RectF borderBound = new RectF();

    @Override
    public void render(IShape iShape, Canvas canvas, Paint paint) {

        ArcShape shape = (ArcShape) iShape;

        if (shape.isEnabled()) {

            // Resetting the shared paint first keeps the shader, style and colour of the
            // previously drawn shape out of this one before preparePaint applies this shape's
            // settings.
            paint.reset();
            RendererUtils.preparePaint(shape, paint);

            path.reset();

            float outerArcRadius = shape.getRadius();
            float innerArcRadius = shape.getInnerArcRadius();
            // Turns the slice space, an arc length in pixels, into degrees at the outer radius
            // (0.017453292 is pi/180). Example: space 10 and radius 100 give 10 / 1.745 ≈ 5.73°,
            // so each end loses about 2.86°.
            float outerArcClipAngle = (shape.getSliceSpace() / (outerArcRadius * 0.017453292F));
            // The slice begins at absoluteAngle minus its own sliceAngle, offset from the chart's
            // startAngle, then moves in by half the gap; counter-clockwise slices mirror that
            // offset instead.
            float outerArcSpaceStartAngle = shape.getStartAngle() + (shape.getAbsoluteAngle() - shape.getSliceAngle() + (outerArcClipAngle / 2.0f));
            if (!shape.isClockWise()) {
                outerArcSpaceStartAngle = shape.getStartAngle() + (-(shape.getAbsoluteAngle() - shape.getSliceAngle() - (outerArcClipAngle / 2.0f)));
            }
            // Shrinks the sweep toward zero by one whole gap whatever its sign, e.g. 90° becomes
            // 84.27° and -90° becomes -84.27°; counter-clockwise slices then flip the sign so Path
            // draws the other way.
            float outerArcSpaceSweepAngle = shape.getSliceAngle() + (shape.getSliceAngle() >= 0.0 ? -outerArcClipAngle : outerArcClipAngle);
            if(!shape.isClockWise())
                outerArcSpaceSweepAngle = -outerArcSpaceSweepAngle;

            // The same gap spans a larger angle on the smaller inner radius, so the inner arc is
            // trimmed on its own. Its sweep keeps its sign here; the counter-clockwise case is
            // handled when innerArcEndAngle is derived.
            float innerArcClipAngle = shape.getSliceSpace() / (shape.getInnerArcRadius() * 0.017453292F);
            float innerArcSpaceStartAngle = shape.getStartAngle() + (shape.getAbsoluteAngle() - shape.getSliceAngle() + (innerArcClipAngle / 2.0f));
            if (!shape.isClockWise()) {
                innerArcSpaceStartAngle = shape.getStartAngle() + (-(shape.getAbsoluteAngle() - shape.getSliceAngle() - (innerArcClipAngle / 2.0f)));
            }
            float innerArcSpaceSweepAngle = shape.getSliceAngle() + (shape.getSliceAngle() >= 0.0 ? -innerArcClipAngle : innerArcClipAngle);

            // Half the ring thickness, used as the radius of each rounded end cap.
            float spaceToCorrect = (outerArcRadius - innerArcRadius) / 2f;

            // Angle in degrees that half the thickness spans at the mid radius. Example: outer 100
            // and inner 60 give 20 / 80 = 0.25 rad ≈ 14.32°.
            float angleToCorrect = (float) ((spaceToCorrect / ((outerArcRadius + innerArcRadius) / 2f)) * 57.29577951308232);

            if (shape.getSliceAngle() < 0) {
                angleToCorrect = -angleToCorrect;
            }

            // Caps the trim at half the outer sweep, so the left correction's 2 × angleToCorrect
            // can bring a narrow sweep at most down to zero.
            if (Math.abs(angleToCorrect) > Math.abs(outerArcSpaceSweepAngle / 2)) {
                angleToCorrect = outerArcSpaceSweepAngle / 2;
            }

            boolean isLeftEdgeCorrected = false;

            boolean isRightEdgeCorrected = false;

            // Shorten the arc at curved edges so the rounded caps fit inside the slice
            if ((outerArcSpaceStartAngle > 180 && outerArcSpaceSweepAngle >= 0 && shape.isRightEdgeCurved()) ||
                    (outerArcSpaceStartAngle > 180 && outerArcSpaceSweepAngle < 0 && shape.isLeftEdgeCurved())
                    || (outerArcSpaceStartAngle <= 180 && outerArcSpaceSweepAngle >= 0 && shape.isLeftEdgeCurved())
                    || (outerArcSpaceStartAngle <= 180 && outerArcSpaceSweepAngle < 0 && shape.isRightEdgeCurved())) {

                // Which flag counts as the left edge depends on whether the start lies past 180°
                // and on the sweep's direction; the four cases pick isRightEdgeCurved or
                // isLeftEdgeCurved to match.
                isLeftEdgeCorrected = true;

                // A forward sweep loses 2 × angleToCorrect from its length; a backward sweep
                // instead moves its start, twice over for counter-clockwise slices.
                if (outerArcSpaceSweepAngle >= 0) {
                    outerArcSpaceSweepAngle -= angleToCorrect * 2;
                    innerArcSpaceSweepAngle -= angleToCorrect * 2;
                } else {
                    outerArcSpaceStartAngle += angleToCorrect;
                    innerArcSpaceStartAngle += angleToCorrect;
                    if (!shape.isClockWise()) {
                        outerArcSpaceStartAngle += angleToCorrect;
                        innerArcSpaceStartAngle += angleToCorrect;
                    }
                }
            }

            // Tested after the left block, so it sees a start angle that block may already have
            // moved; swapping the two blocks changes which cases match.
            if ((outerArcSpaceStartAngle > 180 && outerArcSpaceSweepAngle >= 0 && shape.isLeftEdgeCurved()) ||
                    (outerArcSpaceStartAngle > 180 && outerArcSpaceSweepAngle < 0 && shape.isRightEdgeCurved())
                    || (outerArcSpaceStartAngle <= 180 && outerArcSpaceSweepAngle >= 0 && shape.isRightEdgeCurved())
                    || (outerArcSpaceStartAngle <= 180 && outerArcSpaceSweepAngle < 0 && shape.isLeftEdgeCurved())) {
                isRightEdgeCorrected = true;

                // Mirror of the left case: a forward sweep moves its start by angleToCorrect
                // (twice if counter-clockwise) and a backward sweep is shortened.
                if (outerArcSpaceSweepAngle >= 0) {

                    outerArcSpaceStartAngle += angleToCorrect;
                    innerArcSpaceStartAngle += angleToCorrect;
                    if (!shape.isClockWise()) {
                        outerArcSpaceStartAngle += angleToCorrect;
                        innerArcSpaceStartAngle += angleToCorrect;
                    }
                } else {

                    outerArcSpaceSweepAngle -= angleToCorrect * 2;
                    innerArcSpaceSweepAngle -= angleToCorrect * 2;
                }
            }

            // Where the path joins the inner ring before running back to the inner start;
            // counter-clockwise slices subtract here because their inner sweep was never negated.
            float innerArcEndAngle = innerArcSpaceStartAngle + innerArcSpaceSweepAngle;
            if (!shape.isClockWise()) {
                innerArcEndAngle = innerArcSpaceStartAngle - innerArcSpaceSweepAngle;
            }

            PointF centerPoint = shape.getCenter();
            // A full ±360° slice becomes a closed circle whose direction follows the slice's sign,
            // with no trimmed ends.
            if (shape.getSliceAngle() == 360) {
                path.addCircle(shape.getCenter().x, shape.getCenter().y, outerArcRadius, Path.Direction.CW);
            } else if (shape.getSliceAngle() == -360) {
                path.addCircle(shape.getCenter().x, shape.getCenter().y, outerArcRadius, Path.Direction.CCW);
            } else {
                outerArcBound.set(shape.getCenter().x - outerArcRadius, shape.getCenter().y - outerArcRadius, shape.getCenter().x + outerArcRadius, shape.getCenter().y + outerArcRadius);
                path.addArc(outerArcBound, outerArcSpaceStartAngle, outerArcSpaceSweepAngle);
            }

            if (shape.isInnerArcEnabled()) {
                // The inner circle winds opposite to the outer one, so under Path's default
                // winding fill it cuts a hole and the slice becomes a ring.
                if (shape.getSliceAngle() == 360) {
                    path.addCircle(shape.getCenter().x, shape.getCenter().y, shape.getInnerArcRadius(), Path.Direction.CCW);
                } else if (shape.getSliceAngle() == -360) {
                    path.addCircle(shape.getCenter().x, shape.getCenter().y, shape.getInnerArcRadius(), Path.Direction.CW);
                } else {
                    innerArcBound.set(shape.getCenter().x - shape.getInnerArcRadius(), shape.getCenter().y - shape.getInnerArcRadius(), shape.getCenter().x + shape.getInnerArcRadius(), shape.getCenter().y + shape.getInnerArcRadius());

                    // addArc began a new contour at the outer start, so this lineTo runs from the
                    // outer arc's end across to the inner arc's end, and arcTo then sweeps back to
                    // the inner start.
                    path.lineTo(centerPoint.x + shape.getInnerArcRadius() * (float) Math.cos(innerArcEndAngle * 0.017453292F), (centerPoint.y + (float) Math.sin(innerArcEndAngle * 0.017453292F) * shape.getInnerArcRadius()));

                    if (shape.isClockWise()) {
                        path.arcTo(innerArcBound, innerArcEndAngle, -innerArcSpaceSweepAngle);
                    } else {
                        path.arcTo(innerArcBound, innerArcEndAngle, innerArcSpaceSweepAngle);
                    }
                }
            } else {
                // Without an inner arc, a closed partial slice is drawn as a pie wedge through the
                // centre.
                if ((Math.abs(shape.getSliceAngle()) != 360) && shape.isCloseArc()) {
                    path.lineTo(centerPoint.x, centerPoint.y);
                }
            }
            // Closing joins the last point back to the outer arc's start, sealing the ring edge or
            // the wedge.
            if (shape.isCloseArc())
                path.close();

            if (isLeftEdgeCorrected || isRightEdgeCorrected) {

                // Cap centres sit on the mid radius at the trimmed outer start and end angles,
                // each the midpoint of the outer and inner points on that ray; the inner points
                // reuse the outer angles so both lie on the same ray.
                double xCenterStart1 = (double) (centerPoint.x + outerArcRadius * (Math.cos(Math.toRadians(outerArcSpaceStartAngle))));
                double yCenterStart1 = (double) (centerPoint.y + outerArcRadius * (Math.sin(Math.toRadians(outerArcSpaceStartAngle))));
                double xCenterEnd1 = (double) (centerPoint.x + outerArcRadius * (Math.cos(Math.toRadians(outerArcSpaceSweepAngle + outerArcSpaceStartAngle))));
                double yCenterEnd1 = (double) (centerPoint.y + outerArcRadius * (Math.sin(Math.toRadians(outerArcSpaceSweepAngle + outerArcSpaceStartAngle))));


                double xCenterStart2 = (double) (centerPoint.x + innerArcRadius * (Math.cos(Math.toRadians(outerArcSpaceStartAngle))));
                double yCenterStart2 = (double) (centerPoint.y + innerArcRadius * (Math.sin(Math.toRadians(outerArcSpaceStartAngle))));
                double xCenterEnd2 = (double) (centerPoint.x + innerArcRadius * (Math.cos(Math.toRadians(outerArcSpaceSweepAngle + outerArcSpaceStartAngle))));
                double yCenterEnd2 = (double) (centerPoint.y + innerArcRadius * (Math.sin(Math.toRadians(outerArcSpaceSweepAngle + outerArcSpaceStartAngle))));


                double xCenterEdgeStart1 = (xCenterStart1 + xCenterStart2) / 2;
                double yCenterEdgeStart1 = (yCenterStart1 + yCenterStart2) / 2;

                double xCenterEdgeEnd1 = (xCenterEnd1 + xCenterEnd2) / 2;
                double yCenterEdgeEnd1 = (yCenterEnd1 + yCenterEnd2) / 2;

                // Cap circles wind in the direction given by the sign of angleToCorrect.
                Path.Direction direction = Path.Direction.CW;
                if (angleToCorrect < 0) {
                    direction = Path.Direction.CCW;
                }
                // For a non-negative slice the left cap goes at the end angle and the right cap at
                // the start; a negative slice swaps them, and a zero slice takes the first branch
                // of each pair.
                if (isLeftEdgeCorrected && shape.getSliceAngle() >= 0) {
                    path.addCircle((float) xCenterEdgeEnd1, (float) (yCenterEdgeEnd1), spaceToCorrect, direction);
                } else if (isLeftEdgeCorrected && shape.getSliceAngle() <= 0) {
                    path.addCircle((float) xCenterEdgeStart1, (float) (yCenterEdgeStart1), spaceToCorrect, direction);
                }

                if (isRightEdgeCorrected && shape.getSliceAngle() >= 0) {
                    path.addCircle((float) xCenterEdgeStart1, (float) (yCenterEdgeStart1), spaceToCorrect, direction);
                } else if (isRightEdgeCorrected && shape.getSliceAngle() <= 0) {
                    path.addCircle((float) xCenterEdgeEnd1, (float) (yCenterEdgeEnd1), spaceToCorrect, direction);
                }
            }

            Paint.Style style = shape.getStyle();
            // FILL_AND_STROKE is split into a fill pass and a stroke pass over the same path, so
            // the stroke can use its own colour with no shader.
            if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
                paint.setStyle(Paint.Style.FILL);
                if (shape.getGradient() != null) {
                    if (shape.getGradient() instanceof LinearGradient) {
                        // A linear gradient spans the shape's whole bound, not just the arc.
                        paint.setShader(shape.getGradient().applyGradient(shape.getBound(), shape.getColor()));
                    } else if (shape.getGradient() instanceof RadialGradient) {
                        outerArcBound.set(shape.getCenter().x - outerArcRadius, shape.getCenter().y - outerArcRadius, shape.getCenter().x + outerArcRadius, shape.getCenter().y + outerArcRadius);
                        paint.setShader(shape.getGradient().applyGradient(outerArcBound, shape.getColor()));
                    } else {
                        // The sweep gradient starts at the trimmed start angle, normalised by
                        // Utils, and spans the slice minus one gap, measured before any edge-cap
                        // trimming.
                        paint.setShader(SweepGradient.apply((SweepGradient) shape.getGradient(), centerPoint.x, centerPoint.y, Utils.getNormalizedAngle(outerArcSpaceStartAngle), (float) (shape.getSliceAngle() + (shape.getSliceAngle() >= 0.0 ? -outerArcClipAngle : outerArcClipAngle)), shape.getColor()));
                    }
                }
                canvas.drawPath(path, paint);
            }
            if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
                paint.setStyle(Paint.Style.STROKE);
                // Cleared so the stroke uses the plain stroke colour and alpha rather than the
                // fill gradient.
                paint.setShader(null);
                paint.setColor(shape.getStrokeColor());
                paint.setAlpha(shape.getStrokeAlpha());
                canvas.drawPath(path, paint);
            }

            if (shape.getSubShapes() != null) {
                // Sub-shapes get the same paint after both passes, so they draw over the slice.
                for (IShape subShape : shape.getSubShapes()) {
                    subShape.draw(canvas, paint);
                }
            }
        }
    }
}
