/*
 * Square-root axis that stores each value as its signed square root and builds ticks in original
 * data units. It sets the step, lets the inherited linear logic place ticks between the unsquared
 * ends, then thins ticks whose pixel positions crowd the previous one kept. Pixel gaps between
 * equal data steps vary on this scale, so ticks can crowd at one end.
 */
package com.zoho.charts.plot.components;

import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;
import java.util.List;

public class SquareRootScale extends LinearScale {

    public float base= 10;

    @Override
    public void computeAxisValues(double yMin, double yMax, AxisBase axisBase) {

        if(axisBase instanceof YAxis && ((YAxis) axisBase).showOnlyMinMaxLabels) {
            axisBase.mAxisValueEntries = new double[2];
            axisBase.mAxisValueEntries[0] = axisBase.getAxisMinimum();
            axisBase.mAxisValueEntries[1] = axisBase.getAxisMaximum();
            axisBase.mEntryCount = 2;
            return;
        }

        // The ends arrive in square-root units, so they are squared back before the step and the
        // ticks are computed.
        axisBase.interval = getInterval(axisBase,Math.abs(getOriginalValueFromScale(yMin)-getOriginalValueFromScale(yMax)),axisBase.getLabelCount());
        super.computeAxisValues(getOriginalValueFromScale(yMin),getOriginalValueFromScale(yMax),axisBase);
        removeOverlapTicks(axisBase);
    }

    private void removeOverlapTicks(AxisBase axisBase) {
        if(axisBase.mAxisValueEntries.length<=0){
            return;
        }
        List<Double> tempList = new ArrayList<>();

        tempList.add(axisBase.mAxisValueEntries[0]);
        double startValue = axisBase.mAxisValueEntries[0];
        double y = axisBase.transformer.getPixelForValue(startValue);
        // isYAxis is true for a horizontal axis (X unrotated or Y rotated), where labels are
        // measured by width.
        boolean isYAxis = axisBase.chart.isRotated() && axisBase instanceof YAxis || !axisBase.chart.isRotated() && axisBase instanceof XAxis;
        double LabelWidth = isYAxis ? axisBase.mLabelWidth : axisBase.mLabelHeight;
        if(isYAxis && axisBase.mLabelRotationAngle != 0){
            // For a rotated label, the spacing needed is at most the rotated width, and it is
            // never below 30. Example: at 45°, |30·cotθ| is 30, so with a rotated width of 80 the
            // spacing is 30.
            LabelWidth = Math.min(axisBase.mLabelRotatedWidth, Math.max(30.0, distBetween2RotatedRect(axisBase.mLabelRotationAngle, 30.0f)));
        }
        // Keeps a tick only when it lies farther than the label extent from the last kept one.
        // Example: extent 35 at pixels 0, 40, 60 and 90 keeps 0, 40 and 90.
        for(int i=1;i<axisBase.mAxisValueEntries.length;i++){
            double currentValue = axisBase.mAxisValueEntries[i];
            double currentPrecent = axisBase.transformer.getPixelForValue(currentValue);
            if(Math.abs(currentPrecent - y) > LabelWidth){
                tempList.add(currentValue);
                y = currentPrecent;
            }
        }

        axisBase.mEntryCount=tempList.size();
        axisBase.mAxisValueEntries = new double[axisBase.mEntryCount];
        for(int i=0;i<tempList.size();i++){
            axisBase.mAxisValueEntries[i] = tempList.get(i);
        }
    }

    @Override
    public void computeSize(ZChart chart, AxisBase axis, float maxWidth, float maxHeight) {
         super.computeSize(chart, axis,maxWidth, maxHeight);
    }
    @Override
    public double getScaleMin(double val) {
            return getScaleConvertedValue(val);
    }

    @Override
    public double getScaleMax(double val) {
            return getScaleConvertedValue(val);
    }

    @Override
    public double getScaleConvertedValue(double val) {
        // Signed square root: -16 maps to -4.
        double newValue= (Math.sqrt(Math.abs(val))) ;
        return (val >= 0 ? newValue : -newValue);
    }

    private double distBetween2RotatedRect(float rotationAngle, float x) {
        double radians = rotationAngle * (Math.PI / 180);

        // Computes |x·cotθ| with θ given in degrees.
        return Math.abs((x / Math.sin(radians)) * Math.cos(radians));
    }

    @Override
    public double getOriginalValueFromScale(double val) {
        // Signed square, the inverse of the conversion above: -4 maps back to -16.
        double newValue= val * val ;
        return (val >= 0 ? newValue : -newValue);
    }
}
