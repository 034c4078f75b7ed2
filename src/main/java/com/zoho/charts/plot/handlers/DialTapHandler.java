/*
 * Raises a tapped dial level marker and lowers it again on a second tap, keeping at most one
 * marker raised at a time. execute finds the marker, either from the recognizer's shape or by
 * hit-testing each level marker, and passes it to performAnimation. performAnimation compares it
 * with previousShape to choose whether to raise, lower or swap. The listener from
 * getListenerAdapter blocks touches while the animation runs and stores the new raised marker in
 * previousShape when it ends.
 */
package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.CommonHelper;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.DialPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.List;

/**
 *  onTap Handler for LevelSeries
 */
public class DialTapHandler implements ChartEventHandler {
    /**
     * The marker that is currently raised, or null when none is. It is changed only when an
     * animation ends, so every branch of performAnimation depends on it matching what is drawn.
     */
    ArcShape previousShape;

    @Override
    public void execute(MotionEvent e, IShape selectedShape, ZChart zChart, EventRecognizer eventRecognizer) {
        DialPlotObject plotObject = (DialPlotObject) zChart.getPlotObjects().get(ZChart.ChartType.DIAL);
        if (plotObject != null && plotObject.getLevelMarker() != null) {
            // A shape from the recognizer is used as it is, without checking that it is one of the
            // level markers.
            if (selectedShape != null) {
                //selectedShape != null if the touch event correctly identifies the touched LevelSeries
                performAnimation(zChart, (ArcShape) selectedShape);
            } else {

                //InCase if touch event didnot catches the exact shape List is looped to find out the marker clicked
                List<ArcShape> dialSeriesArcShapes = plotObject.getLevelMarker();
                // Only the first marker that contains the point is animated; the early return
                // stops any later overlapping marker from being raised as well.
                for (ArcShape arcShape : dialSeriesArcShapes) {
                    if (arcShape.contains(e.getX(), e.getY())) {
                        performAnimation(zChart, arcShape);
                        return;
                    }
                }
                // A tap that hits no marker lowers the raised one, because performAnimation sees
                // previousShape equal to the shape it is given.
                if(previousShape != null) {
                    performAnimation(zChart, previousShape);
                }
            }
        }
    }

    /**
     * Warning !!!. Dont Modify the code without understanding the code
     * Helper Method to perform Animation after tap event on the marker
     * @param chart chart which is redrawn during the animation
     * @param currentShape tapped marker
     */
    private void performAnimation(ZChart chart, ArcShape currentShape) {

        if(previousShape == null) {
            // Raising moves the outer edge out by 10 and the inner edge in by 10, so the band gets
            // 20 wider. For example, radius 100 and inner radius 80 become 110 and 70.
            ObjectAnimator animatorSet = ObjectAnimator.ofPropertyValuesHolder(currentShape, PropertyValuesHolder.ofFloat("radius", currentShape.getRadius(), currentShape.getRadius() + 10),
                    PropertyValuesHolder.ofFloat("innerArcRadius", currentShape.getInnerArcRadius(), currentShape.getInnerArcRadius() - 10));
            animatorSet.setDuration(200);
            animatorSet.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.invalidate();
                }
            });
            animatorSet.addListener(getListenerAdapter(chart, currentShape));
            animatorSet.start();
        }else if(previousShape == currentShape) {
            // Lowering reverses the raise, for example from 110 and 70 back to 100 and 80. The
            // listener gets null, so no marker counts as raised afterwards.
            ObjectAnimator animatorSet = ObjectAnimator.ofPropertyValuesHolder(currentShape, PropertyValuesHolder.ofFloat("radius", currentShape.getRadius(), currentShape.getRadius() - 10),
                    PropertyValuesHolder.ofFloat("innerArcRadius", currentShape.getInnerArcRadius(), currentShape.getInnerArcRadius() + 10));
            animatorSet.setDuration(200);
            animatorSet.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.invalidate();
                }
            });
            animatorSet.addListener(getListenerAdapter(chart, null));
            animatorSet.start();
        }
        else {
            ObjectAnimator animatorSet = ObjectAnimator.ofPropertyValuesHolder(currentShape, PropertyValuesHolder.ofFloat("radius", currentShape.getRadius(), currentShape.getRadius() + 10),
                    PropertyValuesHolder.ofFloat("innerArcRadius", currentShape.getInnerArcRadius(), currentShape.getInnerArcRadius() - 10));
            ObjectAnimator animatorSet1 = ObjectAnimator.ofPropertyValuesHolder(previousShape, PropertyValuesHolder.ofFloat("radius", previousShape.getRadius(), previousShape.getRadius() - 10),
                    PropertyValuesHolder.ofFloat("innerArcRadius", previousShape.getInnerArcRadius(), previousShape.getInnerArcRadius() + 10));
            AnimatorSet animatorSet2 = new AnimatorSet();
            // Separate play calls add unlinked nodes, so raising the new marker and lowering the
            // old one run at the same time. These two animators have no update listener, so the
            // invalidate animator is what redraws the chart on each frame.
            animatorSet2.play(animatorSet);
            animatorSet2.play(animatorSet1);
            animatorSet2.play(CommonHelper.getInvalidateAnimator(chart));
            // The set's duration also replaces the durations of the animators it holds, including
            // the invalidate animator.
            animatorSet2.setDuration(200);
            animatorSet2.addListener(getListenerAdapter(chart, currentShape));
            animatorSet2.start();
        }
    }

    private AnimatorListenerAdapter getListenerAdapter(ZChart chart, ArcShape currentShape) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
                //prevents touch event when animation is running
                chart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                //Allows touch event when animation ends
                chart.setTouchEnabled(true);
                // Taps are ignored until the animation ends, so previousShape is not read while it
                // is still out of date.
                previousShape = currentShape;
            }

        };
    }
}
