/*
 * Zooms a packed bubble chart onto a tapped bubble so that the bubble's width fills the smaller
 * content dimension. The new scale is first applied at once, so the bubble's position and the
 * viewport translation at that scale can be read. An animator then rebuilds the transform each
 * frame for one second, from the old scale and translation to the new scale with the bubble moved
 * to the content centre. Touch is off during the animation, and the data set is refreshed when it
 * ends.
 */
package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PackedBubblePlotObject;

@Deprecated
public class PackedBubbleZoomTapHandlerOld implements ChartEventHandler{

    @Override
    public void execute(MotionEvent e, IShape s, final ZChart chart, EventRecognizer r) {
        // A tap that hits no shape does nothing.
        if (s == null) {
            return;
        }
        MarkerShape shape  = (MarkerShape) s;
        final Entry entry = (Entry) shape.getData();
        final ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        float contentWidth = chart.getViewPortHandler().contentWidth();
        float contentHeight = chart.getViewPortHandler().contentHeight();
        float shapeWidth = shape.getBoundSize().width;
        float scaleX = chart.getViewPortHandler().getScaleX();
        // Target scale: with content of 800 by 600, a bubble width of 150 and a current scale of
        // 1.5, the result is 600 / 150 * 1.5 = 6.
        float scale = Math.min(contentWidth, contentHeight) / shapeWidth * scaleX;

        MPPointF focus = MPPointF.getInstance(shape.getX(), shape.getY());
        // Scaling around the bubble's position and then calling plotAffected sets up the layout at
        // the target scale; the translation and bubble position read below come from this layout.
        viewPortHandler.getXTouchMatrix().setScale(scale, 1f, focus.x, focus.y);
        viewPortHandler.refreshX(viewPortHandler.getXTouchMatrix(), chart, false);
        viewPortHandler.getYTouchMatrix().setScale(scale, 1f, focus.x, focus.y);
        viewPortHandler.refreshY(viewPortHandler.getYTouchMatrix(), chart, false);
        chart.plotAffected();

        float transX = chart.getViewPortHandler().getTransX();
        float transY = chart.getViewPortHandler().getTransY();

        // Any return from here on keeps the scale applied above, with no centering animation.
        PackedBubblePlotObject packedBubblePlotObject = (PackedBubblePlotObject) chart.getPlotObjects().get(ZChart.ChartType.PACKED_BUBBLE);
        if (packedBubblePlotObject == null || packedBubblePlotObject.getPackedBubbleSeries() == null) {
            return;
        }
        MarkerShape currentShape = null;
        // Finds the shape whose data equals the tapped entry, so its position is read after the
        // rescale rather than taken from the tapped shape.
        for (IShape shape1 : packedBubblePlotObject.getPackedBubbleSeries().getShapeList()) {
            MarkerShape m = (MarkerShape) shape1;
            if (m.getData()!=null && m.getData().equals(entry)) {
                currentShape = m;
                break;
            }
        }

        if (currentShape == null) {
            return;
        }

        //Animation in Viewport

        float xDiff = viewPortHandler.getContentCenter().x - currentShape.getX();
        float yDiff = viewPortHandler.getContentCenter().y - currentShape.getY();

        // Adding the gap between the content centre and the bubble to the translation moves the
        // bubble to the centre, while the scale runs from its value before the tap to the target.
        PropertyValuesHolder pvScale = PropertyValuesHolder.ofFloat("scale", scaleX, scale);
        PropertyValuesHolder pvX = PropertyValuesHolder.ofFloat("x", transX, transX + xDiff);
        PropertyValuesHolder pvY = PropertyValuesHolder.ofFloat("y", transY, transY + yDiff);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvScale, pvX, pvY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // setScale resets the matrix before postTranslate, so each frame sets the scale
                // and offset outright.
                viewPortHandler.getXTouchMatrix().setScale(
                        (float) valueAnimator.getAnimatedValue("scale"), 1);
                viewPortHandler.getXTouchMatrix().postTranslate(
                        (float) valueAnimator.getAnimatedValue("x"), 0);
                viewPortHandler.refreshX(viewPortHandler.getXTouchMatrix(), chart, false);
                viewPortHandler.getYTouchMatrix().setScale(
                        (float) valueAnimator.getAnimatedValue("scale"), 1);
                viewPortHandler.getYTouchMatrix().postTranslate(
                        (float) valueAnimator.getAnimatedValue("y"), 0);
                viewPortHandler.refreshY(viewPortHandler.getYTouchMatrix(), chart, false);
                chart.plotAffected();
                chart.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                chart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                chart.setTouchEnabled(true);
                chart.notifyDataSetChanged(false);
            }

        });
        animator.setDuration(1000);
        animator.start();
    }
}
