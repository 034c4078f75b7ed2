package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.AbstractShape;

/**
 * Zooms the chart in on a tapped shape: the zoom grows until the shape fills the content in one
 * direction, and the view pans so that the shape sits in the middle, animated over centerAnimTime.
 */
public abstract class ZoomTapHandler {

    /**
     * Duration of the zoom, in milliseconds.
     */
    public long centerAnimTime = 500;

    /**
     * The shape of the selected data as it is in the current plot series, after the shapes were
     * built again for a new zoom.
     */
    public abstract AbstractShape getSelectedShapeFromCurrentPlotSeries();

    public void animateZoomTo(final ZChart chart, AbstractShape shape, ValueAnimator.AnimatorUpdateListener updateListener) {
        final ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        final float currentScale = viewPortHandler.getScaleX();
        final float currentTransX = viewPortHandler.getTransX();
        final float currentTransY = viewPortHandler.getTransY();
        RectF bound = shape.getBound();
        float scale = Math.min(currentScale * (viewPortHandler.contentWidth() / bound.width()),
                currentScale * (viewPortHandler.contentHeight() / bound.height()));

        // The shapes are built once at the target zoom to find where the shape ends up.
        setZoomAndTranslate(chart, scale, currentTransX, currentTransY);
        chart.plotAffected();
        float finalTransX = viewPortHandler.getTransX();
        float finalTransY = viewPortHandler.getTransY();
        AbstractShape zoomedShape = getSelectedShapeFromCurrentPlotSeries();
        if (zoomedShape != null) {
            RectF zoomedBound = zoomedShape.getBound();
            finalTransX += viewPortHandler.getContentCenter().x - zoomedBound.centerX();
            finalTransY += viewPortHandler.getContentCenter().y - zoomedBound.centerY();
        }
        setZoomAndTranslate(chart, currentScale, currentTransX, currentTransY);
        chart.plotAffected();

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scale", currentScale, scale),
                PropertyValuesHolder.ofFloat("x", currentTransX, finalTransX),
                PropertyValuesHolder.ofFloat("y", currentTransY, finalTransY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomAndTranslate(chart, (float) animation.getAnimatedValue("scale"),
                        (float) animation.getAnimatedValue("x"), (float) animation.getAnimatedValue("y"));
                chart.plotAffected();
                chart.invalidate();
            }
        });
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                chart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
            }
        });
        animator.setDuration(centerAnimTime);
        animator.start();
    }

    private static void setZoomAndTranslate(ZChart chart, float scale, float transX, float transY) {
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, 1f);
        matrix.postTranslate(transX, 0);
        viewPortHandler.refreshX(matrix, chart, false);
        matrix.reset();
        matrix.setScale(scale, 1f);
        matrix.postTranslate(transY, 0);
        viewPortHandler.refreshY(matrix, chart, false);
    }
}
