/*
 * Limits pinch zooming on a packed bubble or word cloud chart. Each two-finger update zooms about
 * a focus that is fixed when the gesture starts, then measures the smallest shape. When that size
 * reaches the limit, the viewport scale and translation from just before that step are saved. On
 * release, if the limit is still reached, the viewport animates back to the saved values over 500
 * ms with touch turned off. Calls are expected in the order BEGIN, UPDATE, END: BEGIN decides
 * whether later steps act, and END clears the saved state.
 */
package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.PinchEventRecognizer;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PackedBubblePlotObject;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.WordCloudPlotObject;

import java.util.List;
import java.util.Map;

public class PackedBubbleZoomRestrictionHandler implements ChartEventHandler {

    /**
     * The limit that the smallest shape size is compared with: a bound width for bubbles, or a
     * text size in dp for word clouds.
     */
    private float zoomRestrictionSize = Float.MAX_VALUE;
    ZChart baseChart;
    /**
     * True while the latest zoom step left the smallest shape at or above the limit. It stops the
     * max fields from being overwritten and tells END whether to animate back.
     */
    private boolean reScale = false;
    /**
     * The viewport transform read before the zoom step that first reached the limit; END animates
     * back to it.
     */
    private float maxScaleX;
    private float maxTransX;
    private float maxScaleY;
    private float maxTransY;
    /**
     * The pinch midpoint, set once at BEGIN and reused by every UPDATE so the zoom stays anchored
     * where the fingers first landed.
     */
    private final MPPointF focus = new MPPointF();
    private boolean allowHandler = false;


    public PackedBubbleZoomRestrictionHandler(float zoomRestrictionSize) {
        this.zoomRestrictionSize = zoomRestrictionSize;
    }

    @Override
    public void execute(MotionEvent event, IShape shape, ZChart chart, EventRecognizer recognizer) {
        PinchEventRecognizer pinchEventRecognizer = (PinchEventRecognizer) recognizer;
        switch (recognizer.state) {
            case BEGIN:
                if (baseChart == null || baseChart!=chart) {
                    baseChart = chart;
                }
                allowHandler = isValidShapesAvailable(chart.getPlotObjects());
                // Reads pointers 0 and 1, so BEGIN needs two fingers down. For example, (100, 200)
                // and (300, 400) give a focus of (200, 300).
                focus.x = (event.getX(0) + event.getX(1)) / 2;
                focus.y = (event.getY(0) + event.getY(1)) / 2;

                // Clears the selected entry, the highlighted shapes and the selected data set
                // before zooming starts.
                baseChart.selectEntry(null);
                baseChart.highlightShapes.clear();
                baseChart.selectDataSet(null);
                break;
            case UPDATE:
                if (allowHandler) {
                    // The transform is read before performZoom so that, if this step reaches the
                    // limit, the saved values come from the last state still below it.
                    float scaleX = baseChart.getViewPortHandler().getScaleX();
                    float transX = baseChart.getViewPortHandler().getTransX();
                    float scaleY = baseChart.getViewPortHandler().getScaleY();
                    float transY = baseChart.getViewPortHandler().getTransY();
                    baseChart.performZoom(event, pinchEventRecognizer, focus, 0);
                    // Example with a limit of 100: a step from scale 2.2 to 2.4 that makes the
                    // smallest width 105 sets reScale and saves 2.2. A later step to 2.6 keeps
                    // 2.2. A step that brings the width down to 95 clears reScale, so the next
                    // crossing saves new values.
                    if (getMinSizeAcrossShapes(chart.getPlotObjects()) >= zoomRestrictionSize) {
                        if (!reScale) {
                            reScale = true;
                            maxScaleX = scaleX;
                            maxTransX = transX;
                            maxScaleY = scaleY;
                            maxTransY = transY;
                        }
                    } else {
                        reScale = false;
                    }
                    chart.invalidate();
                }
                break;
            case END:
                // Only a gesture that ends with the smallest shape still at or above the limit is
                // animated back; otherwise the zoom stays as the fingers left it.
                if (allowHandler && reScale) {
                    final ViewPortHandler viewport = baseChart.getViewPortHandler();
                    // Each interpolator runs from the viewport value at release to the saved
                    // value, driven by an animated fraction that goes from 0 to 1.
                    final Interpolator scaleXInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getScaleX(), maxScaleX);
                    final Interpolator translateXInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getTransX(), maxTransX);
                    final Interpolator scaleYInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getScaleY(), maxScaleY);
                    final Interpolator translateYInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getTransY(), maxTransY);

                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // setScale replaces the whole matrix before postTranslate adds the
                            // offset, so each frame depends only on the fraction and not on
                            // earlier frames.
                            viewport.getXTouchMatrix().setScale((Float) scaleXInterpolate.interpolate((double) valueAnimator.getAnimatedFraction()), 1);
                            viewport.getXTouchMatrix().postTranslate((Float) translateXInterpolate.interpolate((double) valueAnimator.getAnimatedFraction()), 0);
                            viewport.refreshX(viewport.getXTouchMatrix(), baseChart,false);
                            viewport.getYTouchMatrix().setScale((Float) scaleYInterpolate.interpolate((double) valueAnimator.getAnimatedFraction()), 1);
                            viewport.getYTouchMatrix().postTranslate((Float) translateYInterpolate.interpolate((double) valueAnimator.getAnimatedFraction()), 0);
                            viewport.refreshY(viewport.getYTouchMatrix(), baseChart,false);
                            baseChart.plotAffected();
                            baseChart.invalidate();
                        }
                    });

                    // Touch is off during start and resume and back on at end and cancel, so no
                    // new pinch can begin while the viewport snaps back.
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            baseChart.setTouchEnabled(true);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            baseChart.setTouchEnabled(false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            baseChart.setTouchEnabled(true);
                        }

                        @Override
                        public void onAnimationResume(Animator animation) {
                            super.onAnimationResume(animation);
                            baseChart.setTouchEnabled(false);
                        }
                    });
                    valueAnimator.setDuration(500);
                    valueAnimator.start();
                }
                //Resetting rescale and max scale values
                reScale = false;
                // These placeholders are never read, because END reads the max fields only when
                // reScale is true, and UPDATE sets reScale only while writing real values.
                maxScaleX = Float.MAX_VALUE;
                maxTransX = Float.MAX_VALUE;
                maxScaleY = Float.MAX_VALUE;
                maxTransY = Float.MAX_VALUE;
                //Resetting allowHandler
                allowHandler = false;
                break;
        }
    }


    /**
     * Returns the smallest bound width, with each shape cast to MarkerShape. An empty list returns
     * Float.MAX_VALUE, which counts as reaching any lower limit.
     */
    private float getMinSizeAcrossShapes(List<IShape> shapes) {
        float minSize = Float.MAX_VALUE;
        for (IShape shape : shapes) {
            FSize size = ((MarkerShape) shape).getBoundSize();
            if (size.width < minSize) {
                minSize = size.width;
            }
        }
        return minSize;
    }

    /**
     * The packed bubble object is checked first. The word cloud is checked only when the map holds
     * no packed bubble key, so if both are present the bubbles decide.
     */
    private boolean isValidShapesAvailable(Map<ZChart.ChartType, IPlotObject> plotObjects) {
        if (plotObjects.containsKey(ZChart.ChartType.PACKED_BUBBLE)) {
            PackedBubblePlotObject packedBubblePlotObject = (PackedBubblePlotObject) plotObjects.get(ZChart.ChartType.PACKED_BUBBLE);
            if (packedBubblePlotObject != null && packedBubblePlotObject.getPackedBubbleSeries() != null && packedBubblePlotObject.getPackedBubbleSeries().getShapeList() != null) {
                return true;
            }
        } else if (plotObjects.containsKey(ZChart.ChartType.WORD_CLOUD)) {
            WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) plotObjects.get(ZChart.ChartType.WORD_CLOUD);
            if (wordCloudPlotObject != null && wordCloudPlotObject.getWordCloudSeries() != null && wordCloudPlotObject.getWordCloudSeries().getShapeList() != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Measures the same plot object that isValidShapesAvailable picks, and returns Float.MAX_VALUE
     * when neither is usable.
     */
    private float getMinSizeAcrossShapes(Map<ZChart.ChartType, IPlotObject> plotObjects) {
        if (plotObjects.containsKey(ZChart.ChartType.PACKED_BUBBLE)) {
            PackedBubblePlotObject packedBubblePlotObject = (PackedBubblePlotObject) plotObjects.get(ZChart.ChartType.PACKED_BUBBLE);
            if (packedBubblePlotObject != null && packedBubblePlotObject.getPackedBubbleSeries() != null && packedBubblePlotObject.getPackedBubbleSeries().getShapeList() != null) {
                return getMinSizeAcrossShapes(packedBubblePlotObject.getPackedBubbleSeries().getShapeList());
            }
        } else if (plotObjects.containsKey(ZChart.ChartType.WORD_CLOUD)) {
            WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) plotObjects.get(ZChart.ChartType.WORD_CLOUD);
            if (wordCloudPlotObject != null && wordCloudPlotObject.getWordCloudSeries() != null && wordCloudPlotObject.getWordCloudSeries().getShapeList() != null) {
                return getMinSizeAcrossTextShapes(wordCloudPlotObject.getWordCloudSeries().getShapeList());
            }
        }
        return Float.MAX_VALUE;
    }

    /**
     * Measures the text shape whose entry has the smallest Y, keeping the first one on ties, and
     * converts its text size from pixels to dp. For Y values 5, 2, 2 and 9, the first shape with 2
     * is used. An empty list gives Float.MAX_VALUE.
     */
    private float getMinSizeAcrossTextShapes(List<IShape> shapes) {
        double minY = Double.MAX_VALUE;
        TextShape minShape = null;
        for (IShape shape : shapes) {
            TextShape textShape = (TextShape) shape;
            Entry entry = (Entry) textShape.getData();
            if (entry.getY() < minY) {
                minY = entry.getY();
                minShape = textShape;
            }
        }
        if (minShape != null) {
            return Utils.convertPixelsToDp(minShape.getTextSize());
        }
        return Float.MAX_VALUE;
    }


}
