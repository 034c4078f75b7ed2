/*
 * Limits horizontal pinch zoom so that the pixel spacing between data points does not stay above a
 * limit taken from the axis chart's plot options. BEGIN records the pinch midpoint as the zoom
 * focus, clears selections and highlights, and reads the limit. Each UPDATE applies the zoom, and
 * for a horizontal spreading pinch that reaches the limit it records the scale and translation
 * from just before the limit was first reached. On END, if that happened, it animates the X touch
 * matrix back to those values over 500 ms. UPDATE and END rely on the chart and focus stored at
 * BEGIN, so that order is required.
 */
package com.zoho.charts.plot.handlers;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.helper.ScatterBubbleHelper;
import com.zoho.charts.plot.plotdata.AxisChartPlotOption;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.PinchEventRecognizer;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.IShape;

/**
 * This is zoom restriction handler.
 * This class limits the zoom based on the pixel width between data points.
 */
public class ZoomRestrictionPinchHandler implements ChartEventHandler {

    // zoom directions passed to performZoom
    private static final int HORIZONTAL = 1;
    private static final int VERTICAL = 2;

    /**
     * Chart captured at the latest BEGIN and used by UPDATE, END and the snap-back animation.
     */
    ZChart baseChart;
    /**
     * Pixel spacing limit; Float.MAX_VALUE acts as no limit. Once set, it keeps its value into
     * later gestures whose chart has no matching axis chart type.
     */
    private float maxDistBetweenPoints = Float.MAX_VALUE;
    /**
     * Set while the current horizontal pinch has reached the limit; cleared by any later update
     * that falls below it, and by every END.
     */
    private boolean reScale = false;
    /**
     * Scale and translation captured at the first update that reached the limit; they are the
     * targets of the END animation and are reset after each END.
     */
    private float maxScaleX;
    private float maxTransX;
    private final MPPointF focus = new MPPointF();

    @Override
    public void execute(MotionEvent event, IShape shape, ZChart baseChart, EventRecognizer recognizer) {

        PinchEventRecognizer pinchEventRecognizer = (PinchEventRecognizer) recognizer;

        switch (pinchEventRecognizer.state) {

            case BEGIN:

                if (this.baseChart == null || this.baseChart != baseChart) {
                    this.baseChart = baseChart;
                }

                // BEGIN reads pointer index 1, so it assumes the recognizer only reaches this
                // state with at least two pointers down.
                float x0 = event.getX(0);
                float x1 = event.getX(1);

                float y0 = event.getY(0);
                float y1 = event.getY(1);

                // Midpoint of the two pointers; for example x0 100 and x1 300 give focus.x 200.
                focus.x = (x0 + x1) / 2f;
                focus.y = (y0 + y1) / 2f;

                this.baseChart.selectEntry(null);
                this.baseChart.highlightShapes.clear();
                this.baseChart.selectDataSet(null);

                // Takes the first present type in the fixed order scatter, bubble, line, area,
                // bubble pie.
                ZChart.ChartType chartType = getAxisChartType(this.baseChart);
                if (chartType != null) {
                    // The cast assumes each of those chart types is stored with an
                    // AxisChartPlotOption.
                    AxisChartPlotOption plotOption = (AxisChartPlotOption) this.baseChart.getPlotOptions().get(chartType);
                    this.maxDistBetweenPoints = plotOption.maxWidthZoomRestrictionPixel;
                }

                break;

            case UPDATE:
                ZChart.ChartType chartType1 = getAxisChartType(this.baseChart);

                // Read before performZoom, so the recorded values are from before this update's
                // zoom pushed the spacing past the limit.
                float currentScaleX = this.baseChart.getViewPortHandler().getScaleX();
                float currentTransX = this.baseChart.getViewPortHandler().getTransX();

                // The larger span decides the direction; spanX 200 with spanY 50 is horizontal,
                // and equal spans count as vertical. Vertical updates leave reScale untouched.
                int direction = pinchEventRecognizer.spanX > pinchEventRecognizer.spanY ? HORIZONTAL : VERTICAL;

                this.baseChart.performZoom(event, pinchEventRecognizer, focus, direction);

                if (direction == HORIZONTAL) {

                    // On an ordinal axis, one domain unit in pixels is the gap between
                    // neighbouring categories; other scale types use the helper's widest gap
                    // between visible entries.
                    float pixelWidth = this.baseChart.getXTransformer().getPixelRangeForDomainValue(1.0);

                    if (this.baseChart.getXAxis().getScaleType() != AxisBase.ScaleType.ORDINAL) {
                        pixelWidth = ScatterBubbleHelper.getMaxWidthBetweenEntriesAcrossAllVisibleData(this.baseChart, chartType1);
                    }

                    // For example, with a limit of 80 px, a gap of 90 px and a pinch scale of
                    // 1.05, both flags are true and the limit is recorded.
                    boolean max = pixelWidth >= this.maxDistBetweenPoints;
                    boolean zoomOut = pinchEventRecognizer.scale >= 1;

                    if (max && zoomOut) {
                        // Only the first crossing is recorded, so later updates in the same pinch
                        // do not move the target to a larger scale.
                        if (!reScale) {
                            reScale = true;
                            this.maxScaleX = currentScaleX;
                            this.maxTransX = currentTransX;
                        }
                    } else {
                        reScale = false;
                    }
                }

                baseChart.invalidate();
                break;

            case END:

                // Snaps back only if the last horizontal update left the flag set.
                if (reScale) {

                    ViewPortHandler viewport = this.baseChart.getViewPortHandler();

                    // Each interpolator runs from the current viewport value to the recorded one
                    // as the animation fraction goes from 0 to 1.
                    final Interpolator scaleInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getScaleX(), maxScaleX);
                    final Interpolator translateInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getTransX(), maxTransX);

                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);

                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // Touch is disabled on every frame and re-enabled only on the final
                            // frame at fraction 1.
                            ZoomRestrictionPinchHandler.this.baseChart.setTouchEnabled(false);
                            // setScale replaces the whole matrix and postTranslate then adds the
                            // interpolated translation, so each frame sets the matrix outright
                            // rather than adding to the previous frame.
                            viewport.getXTouchMatrix().setScale((Float) scaleInterpolate.interpolate((double) animation.getAnimatedFraction()), 1);
                            viewport.getXTouchMatrix().postTranslate((Float) translateInterpolate.interpolate((double) animation.getAnimatedFraction()), 0);
                            viewport.refreshX(viewport.getXTouchMatrix(), ZoomRestrictionPinchHandler.this.baseChart, false);
                            ZoomRestrictionPinchHandler.this.baseChart.notifyDataSetChanged(false);
                            ZoomRestrictionPinchHandler.this.baseChart.invalidate();
                            if(animation.getAnimatedFraction() == 1f){
                                ZoomRestrictionPinchHandler.this.baseChart.notifyDataSetChanged(false);
                                ZoomRestrictionPinchHandler.this.baseChart.setTouchEnabled(true);
                            }
                        }
                    });

                    valueAnimator.setDuration(500);
                    valueAnimator.start();
                }

                // Reset on every END, whether or not an animation was started.
                reScale = false;
                this.maxScaleX = Float.MAX_VALUE;
                this.maxTransX = Float.MAX_VALUE;
                break;

            default:
                break;
        }
    }

    private static ZChart.ChartType getAxisChartType(ZChart baseChart) {
        for (ZChart.ChartType chartType : new ZChart.ChartType[] {ZChart.ChartType.SCATTER, ZChart.ChartType.BUBBLE, ZChart.ChartType.LINE, ZChart.ChartType.AREA, ZChart.ChartType.BUBBLE_PIE}) {
            if (baseChart.getPlotOptions().containsKey(chartType)) {
                return chartType;
            }
        }

        return null;
    }
}
