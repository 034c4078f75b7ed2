/*
 * Zooms a heat map along one axis during a two-finger pinch and springs the view back when one
 * domain unit grows too wide. BEGIN records the midpoint of the first two pointers as the zoom
 * focus, clears selection and highlights, and sets the limit to 40% of the content width and
 * height. UPDATE fixes the axis once per gesture, hands the zoom to the chart, and remembers the
 * scale and translation in effect just before one unit first reached the limit. END animates the
 * viewport back to that remembered state over 500 ms if the limit is still exceeded, then resets
 * the flags. The fields carry state between the calls of one gesture, so BEGIN must come before
 * UPDATE and END.
 */
package com.zoho.charts.plot.handlers;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.PinchEventRecognizer;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.IShape;

/**
 * Handles the Heat-Map Pinch Event.
 */
public class HeatMapPinchEventHandler implements ChartEventHandler {
    private final boolean scaleX;
    private final boolean scaleY;
    private final MPPointF focus;
    /**
     * Pixel limit for one X domain unit; set at BEGIN to 40% of the content width, for example 0.4
     * × 1000 px = 400 px.
     */
    private float maxXDistBetweenPoints=Float.MAX_VALUE;
    private float maxYDistBetweenPoints=Float.MAX_VALUE;
    /**
     * True while the X zoom is at or past the limit; when it becomes true, maxScaleX and maxTransX
     * capture the state to return to at END.
     */
    private boolean reScaleX=false;
    private boolean reScaleY=false;
    private float maxScaleX, maxScaleY, maxTransX, maxTransY, curScaleX, curScaleY, curTransX, curTransY;
    ZChart baseChart;
    /**
     * Zoom axis of the current gesture: 0 means not yet chosen, 1 means X and 2 means Y.
     */
    private int mode=0;

    /**
     * Initializes the objects
     */
    public HeatMapPinchEventHandler() {
        scaleX = false;
        scaleY = false;
        focus = new MPPointF();
    }

    /**
     * @see ChartEventHandler#execute(MotionEvent event, IShape movedShape, ZChart baseChart, EventRecognizer eventRecognizer)
     */
    @Override
    public void execute(MotionEvent event, IShape movedShape, ZChart baseChart, EventRecognizer eventRecognizer) {
        PinchEventRecognizer pinchEventRecognizer = (PinchEventRecognizer) eventRecognizer;
        switch (pinchEventRecognizer.state){
            case BEGIN:
                // Rebinds the handler to the chart of the current gesture, so UPDATE and END act
                // on that chart.
                if(this.baseChart == null || this.baseChart != baseChart){
                    this.baseChart = baseChart;
                }
                this.mode=0;
                // The focus is the midpoint of pointers 0 and 1, so the event must carry at least
                // two pointers.
                focus.x = (event.getX(0) + event.getX(1)) / 2.0f;
                focus.y = (event.getY(0) + event.getY(1)) / 2.0f;
                this.baseChart.selectEntry(null);
                this.baseChart.highlightShapes.clear();
                this.baseChart.selectDataSet(null);
                // The limits are recomputed at each BEGIN, so they follow any change in the
                // content size.
                maxXDistBetweenPoints = baseChart.getViewPortHandler().contentWidth()*0.4f;
                maxYDistBetweenPoints = baseChart.getViewPortHandler().contentHeight()*0.4f;
                return;
            case UPDATE:
                // The viewport values are read before performZoom, so they describe the state
                // before this step's zoom.
                curScaleX = this.baseChart.getViewPortHandler().getScaleX();
                curTransX = this.baseChart.getViewPortHandler().getTransX();
                curScaleY = this.baseChart.getViewPortHandler().getScaleY();
                curTransY = this.baseChart.getViewPortHandler().getTransY();
                if(mode==0){
                    // The axis is chosen only on the first UPDATE: spanX 120 and spanY 80 gives
                    // mode 1 (X), while equal spans give mode 2 (Y).
                    mode=pinchEventRecognizer.spanX>pinchEventRecognizer.spanY?1:2;
                }
                this.baseChart.performZoom(event, pinchEventRecognizer, focus,mode);
                if(mode==1){
                    // Compares the pixel span of one X domain unit with the limit; only the first
                    // crossing stores the state, so it keeps the last values that were within the
                    // limit.
                    if(this.baseChart.getXTransformer().getPixelRangeForDomainValue((double)1)>=maxXDistBetweenPoints){
                        if(!reScaleX) {
                            reScaleX = true;
                            maxScaleX = curScaleX;
                            maxTransX = curTransX;
                        }
                    }else{
                        // Falling back under the limit clears the flag, so END does not animate if
                        // the user pinched back in.
                        reScaleX = false;
                    }
                }
                else if(mode==2){
                    // Only the first Y axis in the list is checked against the limit.
                    YAxis yAxis = (YAxis) this.baseChart.getYAxisList().get(0);
                    if(this.baseChart.getYTransformer(yAxis.getAxisIndex()).getPixelRangeForDomainValue((double)1)>=maxYDistBetweenPoints){
                        if(!reScaleY) {
                            reScaleY = true;
                            maxScaleY = curScaleY;
                            maxTransY = curTransY;
                        }
                    }else{
                        reScaleY = false;
                    }
                }
                baseChart.invalidate();
                return;
            case END:
                //animate back to the last scale and translation that stayed within the allowed distance.
                if(reScaleX){
                    ViewPortHandler viewPortHandler = this.baseChart.getViewPortHandler();
                    final ViewPortHandler viewport = viewPortHandler;
                    // Each interpolator runs from the current viewport value to the remembered one
                    // as the animated fraction goes from 0 to 1.
                    final Interpolator<Float> scaleInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getScaleX(),maxScaleX);
                    final Interpolator<Float> translateInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getTransX(),maxTransX);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Touch stays off during the animation and is turned back on only on
                            // the frame where the fraction reaches 1.
                            HeatMapPinchEventHandler.this.baseChart.setTouchEnabled(false);
                            // setScale resets the matrix, so the translation has to be added
                            // afterwards with postTranslate.
                            viewport.getXTouchMatrix().setScale(scaleInterpolate.interpolate((double) (animation.getAnimatedFraction())), 1f);
                            viewport.getXTouchMatrix().postTranslate(translateInterpolate.interpolate((double) (animation.getAnimatedFraction())), 0f);
                            // The rebuilt matrix is pushed into the viewport before the plot is
                            // recomputed and redrawn.
                            viewport.refreshX(viewport.getXTouchMatrix(), HeatMapPinchEventHandler.this.baseChart, false);
                            HeatMapPinchEventHandler.this.baseChart.plotAffected();
                            HeatMapPinchEventHandler.this.baseChart.invalidate();
                            if(animation.getAnimatedFraction() == 1){
                                HeatMapPinchEventHandler.this.baseChart.setTouchEnabled(true);
                            }
                        }
                    });
                    valueAnimator.setDuration(500);
                    valueAnimator.start();
                }
                else if(reScaleY){
                    ViewPortHandler viewPortHandler = this.baseChart.getViewPortHandler();
                    final ViewPortHandler viewport = viewPortHandler;
                    final Interpolator<Float> scaleInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getScaleY(),maxScaleY);
                    final Interpolator<Float> translateInterpolate = InterpolatorInstanciator.getInterpolator(viewport.getTransY(),maxTransY);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            HeatMapPinchEventHandler.this.baseChart.setTouchEnabled(false);
                            viewport.getYTouchMatrix().setScale(scaleInterpolate.interpolate((double) (animation.getAnimatedFraction())),1f);
                            viewport.getYTouchMatrix().postTranslate(translateInterpolate.interpolate((double) (animation.getAnimatedFraction())), 0f);
                            viewport.refreshY(viewport.getYTouchMatrix(), HeatMapPinchEventHandler.this.baseChart, false);
                            HeatMapPinchEventHandler.this.baseChart.plotAffected();
                            HeatMapPinchEventHandler.this.baseChart.invalidate();
                            if(animation.getAnimatedFraction() == 1){
                                HeatMapPinchEventHandler.this.baseChart.setTouchEnabled(true);
                            }
                        }
                    });
                    valueAnimator.setDuration(500);
                    valueAnimator.start();
                }
                reScaleX=false;
                reScaleY=false;
                // The remembered values are reset to Float.MAX_VALUE so the next gesture starts
                // with no target.
                maxScaleX=maxScaleY=maxTransX=maxTransY=Float.MAX_VALUE;
                return;

        }
    }

    /**
     * Returns the first of SCATTER, BUBBLE, LINE and AREA, in that order, that has an entry in the
     * chart's plot options, or null if none does.
     */
    private static ZChart.ChartType getAxisChartType(ZChart baseChart) {
        ZChart.ChartType[] axisChartTypes = new ZChart.ChartType[]{ZChart.ChartType.SCATTER, ZChart.ChartType.BUBBLE, ZChart.ChartType.LINE,ZChart.ChartType.AREA};
        for (ZChart.ChartType type : axisChartTypes) {
            if (baseChart.getPlotOptions().containsKey(type)) {
                return type;
            }
        }
        return null;
    }
}
