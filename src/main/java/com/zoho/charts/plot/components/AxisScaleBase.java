package com.zoho.charts.plot.components;

import com.zoho.charts.plot.charts.ZChart;

/***
 * Base class for all the axis scale
 *
 */
public abstract class AxisScaleBase {

    /**
     * Returns the lower bound this scale uses for the given value.
     */
    public abstract double getScaleMin(double value);

    /**
     * Returns the upper bound this scale uses for the given value.
     */
    public abstract double getScaleMax(double value);

    /***
     * Method to compute actual min max value of an {@link Axis} using the {@link AxisScaleBase}
     * @param min - Minimum of all values provided the Axis
     * @param max - Maximum of all value provided to the Axis
     * @param axis - Axis, to get info from, for calculation.
     */
    public abstract void computeAxisValues(double min, double max, AxisBase axis);

    /***
     * Method to compute size of Axis.
     * @param chart {@link ZChart} to use the properties of the chart
     * @param axis - {@link AxisBase} to get information for computing size
     * @param chartAreaLeft - left of the chart area
     * @param chartAreaHeight - height of the chart area
     */
    public abstract void computeSize(ZChart chart, AxisBase axis, float chartAreaLeft, float chartAreaHeight);

    /***
     * Method to convert the original value to scaled value.
     * @param value, original value
     * @return scaled value corresponding to the original value
     */
    public double getScaleConvertedValue(double value){
        // Identity by default, so a linear scale needs no override; subclasses that transform
        // values must also override getOriginalValueFromScale so the pair stays inverse.
        return value;
    }

    /***
     * Method to get the original value from the scaled value.
     * @param value, scaled value
     * @return original value corresponding to the scaled value
     */
    public double getOriginalValueFromScale(double value) {
        // Identity by default; must undo getScaleConvertedValue.
        return value;
    }
}
