/*
 * Static helpers for dial charts: an entry animation, text measurements for layout, and radius
 * calculations. performInitialAnimation waits for the first pre-draw with a nonzero size, then
 * sweeps each arc from zero to its slice angle and rotates the needle, all in one AnimatorSet.
 * getOffsetNeededForMinMaxLAbel measures the formatted axis minimum and maximum labels, and
 * centerTextSize measures the first entry's value label. The two static Paint objects are shared
 * by every call and chart, and each call overwrites their settings.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.plotdata.DialPlotOption;
import com.zoho.charts.plot.plotdata.PolarPlotBase;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.DialPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.List;

public class DialHelper {

    /**
     * Shared across all charts; getOffsetNeededForMinMaxLAbel overwrites its colour, typeface and
     * size on each call.
     */
    private static final Paint MIN_MAX_LABEL_PAINT = new Paint();

    /**
     * Registers a pre-draw listener that removes itself once the view has a size, so the animation
     * starts only once.
     */
    public static void performInitialAnimation(final ZChart chart, final Animator.AnimatorListener animatorListener, final long duration){

        chart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Returning true lets this frame draw and keeps the listener to try again once
                // layout gives a real size.
                if (chart.getHeight() == 0 || chart.getWidth() == 0) {
                    return true;
                }

                chart.getViewTreeObserver().removeOnPreDrawListener(this);

                final DialPlotObject dialPlotObject = (DialPlotObject) chart.getPlotObjects().get(ZChart.ChartType.DIAL);

                // Returning false from onPreDraw cancels the current draw pass; invalidate asks
                // for another.
                if(dialPlotObject == null || dialPlotObject.getDialSeries() == null || dialPlotObject.getDialSeries().getShapeList() == null) {
                    chart.invalidate();
                    return false;
                }

                List<IShape> shapes = dialPlotObject.getDialSeries().getShapeList();
                ObjectAnimator[] shapeAnimators = new ObjectAnimator[shapes.size()];
                for (int i = 0; i < shapes.size(); i++) {

                    ArcShape arcShape = (ArcShape) shapes.get(i);
                    // Each arc grows from nothing to its full slice: for absoluteAngle 120 and
                    // slice 90, absoluteAngle runs 30 to 120 while sliceAngle runs 0 to 90.
                    // ObjectAnimator sets these through ArcShape's matching setters.
                    float targetAngle = arcShape.getSliceAngle();

                    PropertyValuesHolder sliceAnglePVH = PropertyValuesHolder.ofFloat("sliceAngle", 0, targetAngle);
                    PropertyValuesHolder transformAnglePVH = PropertyValuesHolder.ofFloat("absoluteAngle", arcShape.getAbsoluteAngle() - targetAngle,  arcShape.getAbsoluteAngle());

                    shapeAnimators[i] = ObjectAnimator.ofPropertyValuesHolder(arcShape, transformAnglePVH, sliceAnglePVH);
                }

                int length = shapeAnimators.length;
                if (length > 0) {
                    // All animators run together with one duration, so one redraw listener on the
                    // last animator refreshes every frame.
                    shapeAnimators[length - 1].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            chart.invalidate();
                        }
                    });

                    // The first animator's start and end turn touch and sub-shape drawing off and
                    // back on around the whole sweep.
                    shapeAnimators[0].addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            chart.setTouchEnabled(false);
                            dialPlotObject.getDialSeries().setDrawSubShapes(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            chart.setTouchEnabled(true);
                            dialPlotObject.getDialSeries().setDrawSubShapes(true);
                        }
                    });

                } else {
                    // No arcs: cancels this draw pass without starting any animation.
                    return false;
                }

                AnimatorSet set = new AnimatorSet();

                if(dialPlotObject.getNeedle() != null){
                    // One needle animator is built per arc; each rotates rotationAngle from
                    // pointerAngle minus that arc's slice up to pointerAngle.
                    for (int i = 0; i < shapes.size(); i++) {
                        ArcShape arcShape = (ArcShape) shapes.get(i);
                        float targetAngle = arcShape.getSliceAngle();
                        float pointerAngle = arcShape.getAbsoluteAngle();
                        PropertyValuesHolder transformAnglePVH = PropertyValuesHolder.ofFloat("rotationAngle", pointerAngle - targetAngle, pointerAngle);
                        ObjectAnimator needleAnimator = ObjectAnimator.ofPropertyValuesHolder(dialPlotObject.getNeedle(), transformAnglePVH);
                        set.play(needleAnimator);
                    }
                }

                // The caller's listener is attached to the whole set, not to a single arc.
                if(animatorListener != null) {
                    set.addListener(animatorListener);
                }

                set.playTogether(shapeAnimators);
                // The set's duration overrides the duration of every child animator.
                set.setDuration(duration);
                set.start();

                return true;
            }
        });
    }

    /**
     * Returns the widest label width plus the X offset and the tallest label height plus the Y
     * offset, or (0, 0) when min/max labels are off. For example, labels of 40x12 and 55x14 with
     * offsets 6 and 4 give (61, 18).
     */
    public static FSize getOffsetNeededForMinMaxLAbel(ZChart baseChart) {

        float maxWidth = 0;
        float maxHeight = 0;
        float offsetRequired = 0;
        DialPlotOption dialPlotOption = (DialPlotOption) baseChart.getPlotOptions().get(ZChart.ChartType.DIAL);

        boolean isMinMaxNeeded = dialPlotOption.isMinMaxLabelEnabled;

        if(isMinMaxNeeded) {

            // Uses the axis of the first DIAL data set, so at least one must exist when labels are
            // enabled.
            YAxis yAxis = baseChart.getYAxis(((DataSet) baseChart.getData().getDataSetByType(ZChart.ChartType.DIAL).get(0)).getAxisIndex());

            double [] minMaxvals = new double[2];

            minMaxvals[0] = yAxis.mAxisMinimum;
            minMaxvals[1] = yAxis.mAxisMaximum;

            Paint paint = MIN_MAX_LABEL_PAINT;
            paint.setColor(dialPlotOption.minMaxTextColor);
            paint.setTypeface(dialPlotOption.minMaxTypeFace);
            paint.setTextSize(dialPlotOption.minMaxTextSizePx);

            for(int boundIndex = 0; boundIndex < 2; boundIndex++){

                double boundValue =minMaxvals[boundIndex];
                String formattedLabel = dialPlotOption.minMaxLabelValueFormatter.getAxisLabel(boundValue, yAxis);
                FSize labelSize = Utils.calcTextSize(MIN_MAX_LABEL_PAINT, formattedLabel);

                if(labelSize.width > maxWidth) {
                    maxWidth = labelSize.width;
                }

                if(labelSize.height > maxHeight) {
                    maxHeight = labelSize.height;
                }
            }

            maxWidth += dialPlotOption.minMaxLabelXOffsetPx;
            offsetRequired = maxHeight + dialPlotOption.minMaxLabelYOffsetPx;
        }

        return FSize.getInstance(maxWidth, offsetRequired);
    }

    /**
     * Half the smaller side; a 300 by 200 area gives 100.
     */
    public static float getRadius(PolarPlotBase plotObject, float width, float height) {
        return (Math.min(height,  width)/ 2);
    }

    /**
     * Scales the outer radius; with innerRadiusPercent 0.6, that 300 by 200 area gives 60.
     */
    public static float getInnerRadius(PolarPlotBase plotObject, float width, float height) {
        return getRadius(plotObject, width, height) * plotObject.innerRadiusPercent;
    }

    private static final Paint LABEL_PAINT = new Paint();

    /**
     * Measures the tight text bounds of the first entry's formatted value, with NaN formatted as
     * 0, using the data set's text size and typeface on a shared Paint.
     */
    public static Rect centerTextSize (DataSet dataSet) {
        Entry entry = dataSet.getEntryForIndex(0);
        double val = entry.getY();
        if(Double.isNaN(val)){
            val = 0;
        }

        String labelValue = dataSet.getValueFormatter().getFormattedValue(entry, val);
        float textSize = dataSet.getValueTextSize();
        LABEL_PAINT.setTextSize(textSize);
        LABEL_PAINT.setTypeface(dataSet.getValueTypeface());
        Rect bound = new Rect();
        LABEL_PAINT.getTextBounds(labelValue, 0, labelValue.length(), bound);
        return bound;
    }
}
