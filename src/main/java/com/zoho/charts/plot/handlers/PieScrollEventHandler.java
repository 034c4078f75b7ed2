/*
 * Lets the user drag a pie slice along its own middle angle to pull it out or push it in, and
 * deletes the slice's entry when it is pushed in far enough. BEGIN records the slice's center,
 * radius and inner radius. Each UPDATE projects the drag onto the slice's outward direction and
 * then either moves and fades the slice or shrinks it. END removes the entry, animates the slice
 * back, or leaves it displaced. The fields carry this state across the calls, and isBeginHandled
 * lets later events with no slice under the finger still act on the stored slice.
 */
package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.animation.MyPieCenterEvaluator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PiePlotObject;

import java.util.ArrayList;
import java.util.Arrays;

public class PieScrollEventHandler implements ChartEventHandler {

    private ZChart zChart;
    /**
     * Radius and inner radius captured at BEGIN; UPDATE restores them whenever the drag is
     * outward, and the return animations end on them.
     */
    private float originalRadius = 0;
    private float originalInnerRadius = 0;
    private boolean isBeginHandled = false;
    private boolean isAnimInnerArc = false;
    private float preX, preY;  //previous x and y while panning
    /**
     * Map drag distance to radius over the span from 0 to the captured radius or inner radius, and
     * are rebuilt at every BEGIN.
     */
    private Interpolator<Double> radiusInterpolator;
    private Interpolator<Double> innerRadiusInterpolator;
    private PointF originalCenter;
    private ArcShape arcShape;
    /**
     * Signed drag distance along the slice's outward direction; positive means outward, negative
     * means inward.
     */
    private float differenceValue = 0;
    /**
     * Middle angle of the slice in degrees, read with screen y growing downward, so 90 points
     * down.
     */
    private float middleAngle;
    /**
     * Inner arc radius taken at BEGIN for a ring slice; END treats it as the radius where the
     * shrink ratio reaches zero.
     */
    private float finalRadius = 0;

    @Override
    public void execute(MotionEvent event, IShape shape, ZChart chart, EventRecognizer recognizer) {
        // With no slice under the finger, only a gesture whose BEGIN hit a slice carries on, using
        // the slice stored then.
        if (shape == null && !isBeginHandled) {
            return;
        }
        switch (recognizer.state) {
            case BEGIN : {
                // A drag that begins off every slice ends the drag state a slice left behind.
                if (shape == null) {
                    isBeginHandled = false;
                    return;
                }
                this.zChart = chart;
                this.arcShape = (ArcShape) shape;
                if(arcShape.isInnerArcEnabled()) {
                    finalRadius = arcShape.getInnerArcRadius();
                }
                // The center is copied into a new point, so later writes to the slice's live
                // center do not move this reference.
                originalCenter = new PointF();
                originalCenter.x = arcShape.getCenter().x;
                originalCenter.y = arcShape.getCenter().y;
                originalRadius = arcShape.getRadius();
                radiusInterpolator = InterpolatorInstanciator.getInterpolator(0.0, arcShape.getRadius());
                if(arcShape.isInnerArcEnabled()) {
                    isAnimInnerArc = true;
                    innerRadiusInterpolator = InterpolatorInstanciator.getInterpolator(0.0, arcShape.getInnerArcRadius());
                    originalInnerRadius = arcShape.getInnerArcRadius();
                }
                // originalCenter was copied from the center just above, so both differences are
                // zero and preX/preY are the touch point itself.
                float xDiff = arcShape.getCenter().x - originalCenter.x;
                float yDiff = arcShape.getCenter().y - originalCenter.y;
                preX = event.getX() - xDiff;
                preY = event.getY() - yDiff;
                middleAngle = PieHelper.getMidAngle(arcShape);
                // A selection whose first entry is this slice is dropped before the drag starts; a
                // selection of another slice is left as it is.
                if (zChart.getLastSelectedEntries() == null || zChart.getLastSelectedEntries().isEmpty() || zChart.getLastSelectedEntries().get(0) == arcShape.getData()) {
                    zChart.selectEntry(null);
                }
                isBeginHandled = true;
                break;
            }
            case UPDATE: {
                PiePlotObject plotObject = (PiePlotObject) zChart.getPlotObjects().get(ZChart.ChartType.PIE);
                // The pie series' sub shapes stay hidden from the first move until a return
                // animation ends.
                plotObject.getPieSeries().setDrawSubShapes(false);
                // Outward is +x for angles near 0, +y near 90 (y grows downward), -x near 180 and
                // -y near 270. An angle of exactly 45 or 135 takes the branch starting there, and
                // 225 falls to the last branch.
                if ((this.middleAngle > 315) || (this.middleAngle < 45)) {
                    differenceValue = event.getX() - preX;
                } else if ((this.middleAngle >= 45) && (this.middleAngle < 135)) {
                    differenceValue = event.getY() - preY;
                } else if ((this.middleAngle >= 135) && (this.middleAngle < 225)) {
                    differenceValue = preX - event.getX();
                } else {
                    differenceValue = preY - event.getY();
                }
                // On an outward drag the size is reset to the captured values and the slice slides
                // along its middle angle, losing half a unit of alpha per pixel down to a floor of
                // 50; for example, 100 px gives 205, and 410 px or more gives 50.
                if (differenceValue > 0) {
                    arcShape.setRadius(originalRadius);
                    if (arcShape.isInnerArcEnabled()) {
                        arcShape.setInnerArcRadius(originalInnerRadius);
                    }
                    // 0.017453292 is pi/180, which turns the degree angle into radians for cos and
                    // sin.
                    arcShape.getCenter().x = this.originalCenter.x + differenceValue * (float) Math.cos(this.middleAngle * 0.017453292f);
                    arcShape.getCenter().y = this.originalCenter.y + differenceValue * (float) Math.sin(this.middleAngle * 0.017453292f);
                    arcShape.setAlpha((int) Math.max(255 - differenceValue * 0.5f, 50));
                } else {
                    arcShape.setAlpha(255);
                    arcShape.getCenter().x = this.originalCenter.x;
                    arcShape.getCenter().y = this.originalCenter.y;
                    // On an inward drag the distance becomes a fraction of the span from 0 to the
                    // captured radius, and that fraction is inverted, so the radius shrinks as the
                    // drag goes further in; the inner radius shrinks by the same fraction. A
                    // difference of exactly zero leaves the size as it was.
                    if (differenceValue < 0) {
                        double percentage = 1 - radiusInterpolator.getPercentage(Math.abs(differenceValue));
                        arcShape.setRadius(radiusInterpolator.interpolate(percentage).floatValue());
                        if (arcShape.isInnerArcEnabled()) {
                            arcShape.setInnerArcRadius(innerRadiusInterpolator.interpolate(percentage).floatValue());
                        }
                    }
                }
                chart.invalidate();
                break;
            }
            case END: {
                arcShape.setAlpha(255);
                PointF distance = new PointF();
                // This is how far the slice has been pulled out; it is zero after an inward drag,
                // because that branch keeps the original center.
                distance.x = arcShape.getCenter().x - originalCenter.x;
                distance.y = arcShape.getCenter().y - originalCenter.y;

                DataSet dataSet = (DataSet)  zChart.getData().getDataSetByType(ZChart.ChartType.PIE).get(0);

                // Deletes the entry when the slice has lost more than 30% of the band between
                // finalRadius and its captured radius. For example, radius 200 shrunk to 130 with
                // finalRadius 0 gives 0.65, which deletes it. The last visible entry is never
                // removed this way.
                if (dataSet.getVisibleEntryCount() > 1 &&
                        (arcShape.getRadius() - finalRadius)/(originalRadius - finalRadius) < .7f) {
                    isBeginHandled = false;
                    isAnimInnerArc = false;
                    animateRadiusAndRemoveEntry((Entry) arcShape.getData(), 500);
                    return;
                }
                // A pull-out of at most 200 px springs back: a shrunk slice regains its radius,
                // otherwise its center returns. Beyond 200 px the slice stays where it was dropped
                // and the drag state stays set.
                float length = (float) Math.sqrt(distance.x * distance.x + distance.y * distance.y);
                if (length <= 200) {
                    if (arcShape.getRadius() < originalRadius) {
                        animateRadius(300);
                    } else {
                        animateCenter(300);
                    }
                    isBeginHandled = false;
                    isAnimInnerArc = false;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Plays the helper's exit animation over half the duration and, once it ends, removes the
     * entry using the other half, so 500 ms becomes 250 + 250.
     */
    private void animateRadiusAndRemoveEntry(final Entry entry, final long duration) {
        AnimatorSet animatorSet = PieHelper.getRemoveEntryExitAnim(zChart, entry);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                zChart.removeEntries(new ArrayList<>(Arrays.asList(entry)), (long) (duration * 0.5));
            }
        });

        animatorSet.setDuration((long) (duration * 0.5));
        animatorSet.start();
    }

    /**
     * Both animators are added with no ordering, so they start together with the same duration.
     * Only the radius animator redraws the chart, and each redraw also shows the current inner
     * radius. ObjectAnimator writes the values through the slice's setRadius and
     * setInnerArcRadius.
     */
    private void animateRadius(long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (isAnimInnerArc){
            animatorSet.play(ObjectAnimator.ofFloat(arcShape, "innerArcRadius", arcShape.getInnerArcRadius(), originalInnerRadius));
        }
        ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(arcShape, "radius", arcShape.getRadius(), originalRadius);
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zChart.invalidate();
            }
        });
        animatorSet.play(radiusAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PiePlotObject plotObject = (PiePlotObject) zChart.getPlotObjects().get(ZChart.ChartType.PIE);
                // Shows the sub shapes again that UPDATE hid.
                plotObject.getPieSeries().setDrawSubShapes(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Moves the slice's center back to the point captured at BEGIN through the pie center
     * evaluator, redraws on every frame, and shows the sub shapes again at the end.
     */
    private void animateCenter(long duration) {
        ObjectAnimator centerAnimator = ObjectAnimator.ofObject(arcShape, "center", new MyPieCenterEvaluator(), arcShape.getCenter(), originalCenter);
        centerAnimator.setDuration(duration);
        centerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zChart.invalidate();
            }
        });
        centerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PiePlotObject plotObject = (PiePlotObject) zChart.getPlotObjects().get(ZChart.ChartType.PIE);
                plotObject.getPieSeries().setDrawSubShapes(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        centerAnimator.start();
    }

}
