package com.zoho.charts.plot.components;

import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogScale extends LinearScale {

    /**
     * Defines the logarithmic base to be used for plotting values.
     */
    public float base = 10.f;

    /**
     * Defines the constant value added to values before plotting on log axis.
     */
    protected double constant = 1.f;

    /**
     * Calculate labels with interval.
     *
     * @param min
     * @param max
     * @param axis
     */
    @Override
    public void computeAxisValues(double min, double max, AxisBase axis) {
        double logRange = Math.abs(max - min);

        if((axis instanceof YAxis) && ((YAxis)axis).showOnlyMinMaxLabels) {
            axis.mAxisValueEntries = new double[]{axis.getAxisMinimum(), axis.getAxisMaximum()};
            axis.mEntryCount = 2;
            return;
        }

        // The interval is measured in log units. At 0.5 or more, one label per power or more of
        // the base is enough.
        double logIntv = getActualInterval(axis, logRange, axis.getLabelCount());
        // This state would mean that still the logs has to
        // be represented in the form of equal intervals
        if (logIntv >= 0.5) {
            // Labels are placed linearly in log space and then turned back into data values.
            super.computeAxisValues(min, max, axis);

            for (int i = 0; i < axis.mAxisValueEntries.length; i++) {
                double temp = getOriginalValueFromScale(axis.mAxisValueEntries[i]);
                // Adds back the constant (1) that getOriginalValueFromScale takes off, so
                // log-space step k becomes base^k. For base 10, k = 2 gives 100.
                temp = temp != 0d ? (temp > 0 ? temp + 1d : temp - 1d) : temp;
                axis.mAxisValueEntries[i] = temp;
            }
        }
        else if(logIntv >= 0.1) {

            // Finer steps use multiples k times each power of the base, for example 1, 2 and 4
            // times 10^i when steps are coarse.
            axis.mAxisValueEntries = new double[]{};
            axis.mEntryCount = 0;
            Set<Double> exp_values = new HashSet<>();
            final double start = Math.floor(min);
            final double end = Math.ceil(max);

            int[] devisors = new int[]{1,2,3,4,5,6,7,8,9};
			if(logIntv > 0.3) {
				devisors = new int[]{1,2,4};
			}
			else if(logIntv > 0.15) {
				devisors = new int[]{1,2,4,6,8};
			}
            boolean exceededMax = false;
            // This loop would prevent the need for going beyond the max value if any
            for (int i = (int) start; i <= (int) end +1; i++) {
                for (int k : devisors) {

                    boolean isLimit = i >= 0;

                    double h = getOriginalValueFromScale(i);
                    h = h != 0d ? (h > 0 ? h + 1 : h - 1d) : h;
                    double scaledValue = getScaleConvertedValue(h*k) ;
                    if (scaledValue >= start && scaledValue <= end) {
                        exp_values.add(scaledValue);
                    }

                    // Stops once a non-negative power's multiple reaches max, because later values
                    // only grow.
                    if(isLimit && scaledValue >= max) {
                        exceededMax = true;
                        break;
                    }
                }
                if(exceededMax) {
                    break;
                }
            }
            List<Double> list = new ArrayList<>(exp_values);
            Collections.sort(list);

            Double start_val = null;
            // Keeps the last candidate at or below min, so the labels start at or just below the
            // axis minimum.
            for(Double value: list) {
                if(value > min) {
                    break;
                }
                else {
                    start_val = value;
                }
            }

            if(start_val != null) {
				int index = list.lastIndexOf(start_val);
				list = list.subList(index, list.size());
			}

            axis.mAxisValueEntries = new double[list.size()];

            for(int i=0; i<list.size(); i++) {
                axis.mAxisValueEntries[i] = getOriginalValueFromScale(list.get(i));
            }
            axis.mEntryCount =  axis.mAxisValueEntries.length;
        }
        else {
            // Below 0.1 log units the range is too narrow for log steps, so labels are computed
            // linearly on the original values.
            Double interval = getInterval(axis, Math.abs(getOriginalValueFromScale(min) - getOriginalValueFromScale(max)),
                    axis.getLabelCount());
            axis.interval = interval;
            super.computeAxisValues(getOriginalValueFromScale(min), getOriginalValueFromScale(max), axis);
        }
    }

    /**
     * Creates an instance of LogScale.
     */
    public LogScale() {
    }

    /**
     * Computes size of label
     *
     * @param chart
     * @param axis
     * @param width
     * @param height
     */
    @Override
    public void computeSize(ZChart chart, AxisBase axis, float width, float height) {
        super.computeSize(chart, axis, width, height);
    }

    /**
     * Scale the min value of the axis to adjust according to the type of scale.
     *
     * @param min
     * @return
     */
    @Override
    public double getScaleMin(double min) {
        return getScaleConvertedValue(min);
    }

    /**
     * Scale the max value of the axis to adjust according to the type of scale.
     *
     * @param max
     * @return
     */
    @Override
    public double getScaleMax(double max) {
        return getScaleConvertedValue(max);
    }

    /**
     * Method to get log converted value of original value.
     *
     * @param value original Value axis
     * @return log value of original value.
     */
    @Override
    public double getScaleConvertedValue(double value) {
        double value1 = Math.abs(value / constant);
        // Sign-symmetric log: log(constant + |v/constant|) carries the sign of v. With constant 1,
        // 0 maps to 0 and 99 maps to 2.
        double convertedValue = (value >= 0 ? 1 : -1) * (log(constant + value1));

        return convertedValue;
    }

    /*
     * Method to get the original value from log converted one.
     * */
    @Override
    public double getOriginalValueFromScale(double value) {
        // Inverse of the conversion above: base^|v| - constant, given the sign of v.
        double value1 = Math.pow(base, Math.abs(value)) - constant;
        return value >= 0 ? value1 : -value1;
    }

    private double log(double number) {
        return Math.log(number) / Math.log(base);
    }
}
