/*
 * Works out the tick values and label layout for a linear numeric axis, writing its results into
 * fields of the AxisBase it is given. computeSize measures a label, optionally limits its width,
 * and chooses axis.interval and the label rotation from the free content space and the label-count
 * mode. computeAxisValues reads axis.interval back and fills mAxisValueEntries and mEntryCount
 * with multiples of it between min and max. getInterval turns a range and a wanted count into a
 * step of one significant digit. The four scale hooks at the end return their input unchanged, and
 * LogScale overrides them to work in log space.
 */
package com.zoho.charts.plot.components;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;

import java.math.BigDecimal;

/**
 * Axis scale for a linear scale.
 */
public class LinearScale extends AxisScaleBase{

    /**
     * Computes the axis label values between min and max.
     */
    @Override
    public void computeAxisValues(double min, double max, AxisBase axis) {

        double yMin = min;
        double yMax = max;

        // The step is not derived here: it is whatever axis.interval holds, which computeSize
        // writes in its AUTO and FORCED branches.
        double interval = axis.interval;
        double range = Math.abs(yMax - yMin);

        // A zero step would never advance the counting loops, so the axis gets no labels. A zero
        // range (min equal to max) and an infinite range get the same treatment.
        if (interval == 0.0 || range <= 0 || Double.isInfinite(range)) {
            axis.mAxisValueEntries = new double[]{};
            axis.mEntryCount = 0;
            return;
        }
        
        /* Condition to handle single point values in xAxis only. */
        if(axis instanceof XAxis && axis.dataMin == axis.dataMax) {
            // An X axis whose data has a single value gets exactly that value as its only label,
            // whatever min and max are.
            axis.mAxisValueEntries = new double[]{axis.dataMax};
            axis.mEntryCount = 1;
            return;
        }
		else if (axis instanceof YAxis && ((YAxis) axis).showOnlyMinMaxLabels) {
			// The two labels come from the axis's own minimum and maximum, not from the min and
			// max arguments.
			axis.mAxisValueEntries = new double[]{axis.getAxisMinimum(), axis.getAxisMaximum()};
			axis.mEntryCount = 2;
			return;
		}

        // Get the nearest label from min and apply multiple intervals on top of it.
        double first = interval == 0.0 ? 0.0 : Math.ceil(yMin / interval) * interval;
        
        // Get last or maximum value from max and apply multiples intervals behind.
        double last = interval == 0.0? 0.0 : Utils.nextUp(Math.floor(yMax / interval) * interval);

        double f;
        // n counts the ticks. For example, min 3, max 47 and interval 10 give first = ceil(0.3)*10
        // = 10 and a last bound taken from 40, so the loop counts 10, 20, 30 and 40, and n is 4.
        int n = 0;

        // Count labels (labels between min and max)
        if (interval != 0.0) {
            // Without this branch, f += interval would leave f unchanged and the double loop below
            // would never end. BigDecimal built from the strings adds the step exactly and
            // compares back in double.
            if(first + interval == first) {
                // Interval is too small to change first in double precision, so step with BigDecimal.
                BigDecimal iVal = new BigDecimal(String.valueOf(interval));
                BigDecimal fVal = new BigDecimal(String.valueOf(first));
                for (; fVal.doubleValue() <= last; fVal = fVal.add(iVal)) {
                    ++n;
                }
            }
            else {
                // The fill loop below repeats this same accumulation, so it produces the same n
                // values that were counted here.
                for (f = first; f <= last; f += interval) {
                    ++n;
                }
            }
        }

        // Create labels
        axis.mEntryCount = n;
        // The array is only reallocated when it is too short, so it can be longer than n. Only the
        // first mEntryCount entries belong to this computation.
        if (axis.mAxisValueEntries.length < n) {
            // Ensure the array holds at least n elements.
            axis.mAxisValueEntries = new double[n];
        }

        // This is the same test used for counting, so both passes step in the same way and the
        // fill writes exactly n entries.
        if(first + interval == first) {
            BigDecimal iVal = new BigDecimal(String.valueOf(interval));
            BigDecimal fVal = new BigDecimal(String.valueOf(first));
            for (int i = 0; i < n; ++i) {
                if (fVal.doubleValue() == -0.0) {
                    // Fix for negative zero case (Where value == -0.0, and 0.0 == -0.0)
                    fVal = new BigDecimal("0.0");
                }
                axis.mAxisValueEntries[i] = fVal.doubleValue();
                fVal = fVal.add(iVal);
            }
        }
        else{
            for (int i = 0; i < n; ++i) {
                // Math.ceil of a small negative ratio returns -0.0. For example, min -3 with
                // interval 10 gives ceil(-0.3)*10 = -0.0, which becomes 0.0 here.
                if (first == -0.0) {
                    // Fix for negative zero case (Where value == -0.0, and 0.0 == -0.0)
                    first = 0.0;
                }
                axis.mAxisValueEntries[i] = first;
                first += interval;
            }
        }

        // Set decimals
        if (interval < 1) {
            // The number of decimals is taken from the step's order of magnitude. Interval 0.1
            // gives exactly 1 and interval 0.05 gives ceil(1.301) = 2; steps of 1 or more show
            // none.
            axis.mDecimals = (int) Math.ceil(-Math.log10(interval));
        } else {
            axis.mDecimals = 0;
        }
    }

    /**
     * Computes size of axis label.
     *
     * @param chart
     * @param axis
     * @param width
     * @param height
     */
    @Override
    public void computeSize(ZChart chart, AxisBase axis, float width, float height) {
        // The size comes from FSize's pool and is handed back with recycleInstance at the end. It
        // is also the instance changed when truncation narrows the label.
        FSize textSize = FSize.getInstance(width, height);
        float textWidth = textSize.width;
        float textHeight = textSize.height;
        // Only DEFAULT ticks are measured rotated; any other tick type is treated as unrotated.
        float userLabelRotationAngle = axis.getTickType() == AxisBase.TickType.DEFAULT ? axis.userRotationAngle : 0f;
        // userRotationAngle and isCustomRotation are saved here and written back at the end. The
        // setLabelRotationAngle calls below therefore leave these two fields as they were on
        // entry.
        float originLabelRotationAngle = axis.userRotationAngle;
        FSize actualSize = Utils.getSizeOfRotatedRectangleByDegrees(textWidth, textHeight, userLabelRotationAngle);

        axis.mLabelWidth = Math.round(textWidth);
        axis.mLabelHeight = Math.round(textHeight);
        axis.mLabelRotatedWidth = Math.round(actualSize.width);
        axis.mLabelRotatedHeight = Math.round(actualSize.height);

        double minOfAxis = axis.getCurrentAxisMin();
        double maxOfAxis = axis.getCurrentAxisMax();
        double rangeOfAxis = Math.abs(maxOfAxis - minOfAxis);
        boolean isSinglePoint = false;

        if(axis instanceof XAxis && axis.dataMin == axis.dataMax)
            isSinglePoint = true;

            /*
                If truncate tick is enabled, limit the label width to the maximum tick width.
            */

        if (axis.isTruncateTick() && axis.getTickType() == AxisBase.TickType.DEFAULT) {
            // A NaN maximum width means there is no limit, so no truncation happens.
            final float maxWidth = axis.getMaxTickWidth();
            if (!Float.isNaN(maxWidth) && textSize.width > maxWidth) {
                // This test (X axis on a rotated chart, or Y axis on an unrotated one) picks the
                // orientation. Here the horizontal extent of a label, its rotated width, must fit
                // maxWidth.
                if (axis instanceof XAxis && chart.isRotated() || axis instanceof YAxis && !chart.isRotated()) {
                    if (userLabelRotationAngle != 0f && axis.mLabelRotatedWidth > maxWidth) {
                        // Back Calculation
                        final float calculatedWidth;
                        // 0.017453292 converts degrees to radians (pi / 180). Solves rotatedWidth
                        // = width*cos + height*sin for the width that fits maxWidth.
                        final float delta = (axis.mLabelHeight * (float) Math.sin(0.017453292f * userLabelRotationAngle));
                        // For example, maxWidth 100, label height 20 and 30 degrees give delta =
                        // 20*0.5 = 10 and a width of (100 - 10)/0.866, about 103.9.
                        calculatedWidth = (float) ((maxWidth - (Math.abs(delta))) / Math.cos(0.017453292f * userLabelRotationAngle));
                        textSize.width = calculatedWidth;
                    }
                    else {
                        textSize.width = maxWidth;
                    }
                    actualSize = Utils.getSizeOfRotatedRectangleByDegrees(textSize, userLabelRotationAngle);
                }
                else {
                    // width
                    final float calculatedWidth;
                    // In the other orientation the label's rotated height must fit. Solving
                    // rotatedHeight = width*sin + height*cos for width gives the expression below;
                    // at 90 degrees it reduces to about maxWidth.
                    if (userLabelRotationAngle != 0f && axis.mLabelRotatedHeight > maxWidth) {
                        // Back Calculation
                        calculatedWidth = (float) (((double) maxWidth - (Math.abs(axis.mLabelHeight * (float) Math.cos(0.017453292f * userLabelRotationAngle)))) / Math.sin(0.017453292f * userLabelRotationAngle));
                    }
                    else {
                        calculatedWidth = maxWidth;
                    }
                    textSize.width = calculatedWidth;
                    actualSize = Utils.getSizeOfRotatedRectangleByDegrees(textSize, userLabelRotationAngle);
                }
            }
        }

        // These three values are measured along the axis direction: height and content height when
        // labels stack vertically, otherwise width and content width.
        double labelSpace = axis instanceof XAxis && chart.isRotated() || axis instanceof YAxis && !chart.isRotated() ? textSize.height : textSize.width;
        double labelRotSpace = axis instanceof XAxis && chart.isRotated() || axis instanceof YAxis && !chart.isRotated() ? actualSize.height : actualSize.width;
        double contentSpace = axis instanceof XAxis && chart.isRotated() || axis instanceof YAxis && !chart.isRotated() ? chart.getViewPortHandler().contentHeight() : chart.getViewPortHandler().contentWidth();
        // Calculating optimium label count
        float labelCount = axis.getLabelCount();
        boolean isCustomRotation = axis.isCustomRotation;
        // With no content space, neither the interval nor the rotation is touched.
        if (contentSpace > 0f) {
            switch (axis.labelCountType) {
                case AUTO: {
                    if (contentSpace > 0) {
                        // If only one value.
                        if(isSinglePoint) {
                            axis.mLabelRotatedWidth = axis.mLabelWidth;
                            axis.mLabelRotatedHeight = axis.mLabelHeight;
                            // The step is the single value, but at least 1. Data max 0.5 and any
                            // negative data max both give 1.
                            axis.interval = Math.max(axis.dataMax, 1);
                            axis.setLabelRotationAngle(0f);
                        }
                        else if(axis.scaleType == AxisBase.ScaleType.LINEAR || axis.scaleType == AxisBase.ScaleType.LOG || axis.scaleType == AxisBase.ScaleType.SQUARE_ROOT) {
                            // For example, content 300, flat label 40 and rotated label 25 give 7
                            // and 12. With a preferred count of 5, both are capped to 5 and the
                            // flat branch wins.
                            int labelCountwithoutRotation = (int) Math.floor(contentSpace / labelSpace);
                            int labelCountWithRotation = (int) Math.floor(contentSpace / labelRotSpace);

                            int labelCountPriority;
                            // Limit both counts to the preferred label count.
                            if (labelCountwithoutRotation > labelCount) {
                                labelCountwithoutRotation = (int) labelCount;
                                labelCountWithRotation = labelCountwithoutRotation;
                            }

                            // Flat labels are chosen when they fit at least as many labels as
                            // rotated ones. Their rotated size is then reset to the unrotated
                            // size.
                            if (labelCountwithoutRotation >= labelCountWithRotation && labelCountwithoutRotation <= labelCount) {
                                axis.mLabelRotatedWidth = axis.mLabelWidth;
                                axis.mLabelRotatedHeight = axis.mLabelHeight;
                                labelCountPriority = labelCountwithoutRotation;
                                axis.interval = getInterval(axis, rangeOfAxis, labelCountPriority);
                                axis.setLabelRotationAngle(0f);
                            }
                            else if (labelCountWithRotation <= labelCount) {
                                axis.interval = getInterval(axis, rangeOfAxis, labelCountWithRotation);
                                axis.setLabelRotationAngle(userLabelRotationAngle);
                            } else {

                                double neededSpace = 0;
                                // This is the fallback: it takes the step for the preferred count
                                // and keeps labels flat only if that many flat labels fit in the
                                // content space.
                                double intv = getInterval(axis, rangeOfAxis, labelCount);
                                float intvLabelCount = (float) Math.floor(rangeOfAxis / intv);
                                neededSpace = intvLabelCount * labelSpace;

                                if (neededSpace < contentSpace) {
                                    axis.mLabelRotatedWidth = axis.mLabelWidth;
                                    axis.mLabelRotatedHeight = axis.mLabelHeight;
                                    axis.interval = intv;
                                    axis.setLabelRotationAngle(0f);
                                }
                                else {
                                    axis.interval = intv;
                                    axis.setLabelRotationAngle(userLabelRotationAngle);
                                }

                            }
                        } else {
                            // Scale types outside the three listed always get flat labels and the
                            // step for the preferred count.
                            axis.mLabelRotatedWidth = axis.mLabelWidth;
                            axis.mLabelRotatedHeight = axis.mLabelHeight;
                            axis.interval = getInterval(axis, rangeOfAxis, labelCount);
                            axis.setLabelRotationAngle(0f);
                        }
                    }
                    break;
                }
                case FORCED: {
                    // Draw the labels in the given count without considering space.
                    if(isSinglePoint) {
                        axis.interval = Math.max(axis.dataMax, 1);
                        axis.setLabelRotationAngle(0f);
                    }
                    else if (userLabelRotationAngle > 0 && axis.scaleType != AxisBase.ScaleType.POLAR_LINEAR) {
                        // labelreq is how many rotated labels fit along the axis. For example,
                        // height 20 at 30 degrees spaces labels 40 apart, so 400 of content fits
                        // 10. With range 100 and a count of 8, 10 <= 10 gives a step of 10.
                        double labelreq = Math.ceil(contentSpace / distBetweenRotatedRect(userLabelRotationAngle, textSize.height));
                        if (labelreq <= 2 + labelCount)
                            axis.interval = Math.ceil(rangeOfAxis / labelreq);
                        else {
                            axis.interval = Math.ceil(rangeOfAxis / (double) labelCount);
                        }
                        axis.setLabelRotationAngle(userLabelRotationAngle);
                    } else {
                        // In FORCED mode the step is always a whole number, rounded up. For
                        // example, range 100 with 3 labels gives ceil(33.3) = 34.
                        axis.interval = Math.ceil(rangeOfAxis / (double) labelCount);
                        axis.setLabelRotationAngle(userLabelRotationAngle);
                    }
                    break;
                }
            }
        }

        // Restores the values saved before the rotation was chosen.
        axis.userRotationAngle = originLabelRotationAngle;
        axis.isCustomRotation = isCustomRotation;
        FSize.recycleInstance(actualSize);
        FSize.recycleInstance(textSize);
    }

    /**
     * Calculates interval of labels.
     *
     * @param axis
     * @param range
     * @param labelCount
     * @return
     */
    public double getInterval(AxisBase axis, double range, double labelCount) {

        /**
         * Step 1: Normalize the range.
         */
        // Normalize
        final double rawRange = Utils.roundToNextSignificant(range / labelCount);

        // The corresponding order of magnitude. For 198, it is 100.
        final double magnitude = Utils.roundToNextSignificant(Math.pow(10.0, (int) Math.log10(rawRange)));

        // Get most significant digit. For 198 it is 1.
        final int normalizedRange = (int) (rawRange / magnitude);

        // The step starts as rawRange. If its leading digit is over 6 it jumps to the next power
        // of ten; for example, rawRange 800 has magnitude 100 and digit 8, so the step becomes
        // 1000.
        double interval = rawRange;
        if (normalizedRange > 6) {
            // We need going to next order of magnitude.
            interval = Math.floor(magnitude * 10.0);
        }

        // Steps below the axis's maximum decimal interval keep their fraction. Larger ones are
        // rounded up, so 2.5 becomes 3.
        if (Math.abs(interval) < axis.getMaximumDecimalInterval()) {
            return interval;
        }
        else {
            return Math.ceil(interval);
        }
    }

    /**
     * Works like getInterval, but both branches return the step without rounding it up. LogScale
     * uses this raw step to choose how it lays out log labels.
     */
    public double getActualInterval(AxisBase axis, double range, double labelCount) {

        /**
         * Step 1: Normalize the range.
         */
        // Normalize
        final double rawRange = Utils.roundToNextSignificant(range / labelCount);

        // The corresponding order of magnitude. For 198, it is 100.
        final double magnitude = Utils.roundToNextSignificant(Math.pow(10.0, (int) Math.log10(rawRange)));

        // Get most significant digit. For 198 it is 1.
        final int normalizedRange = (int) (rawRange / magnitude);

        double interval = rawRange;
        if (normalizedRange > 6) {
            // We need going to next order of magnitude.
            interval = Math.floor(magnitude * 10.0);
        }

        if (Math.abs(interval) < axis.getMaximumDecimalInterval()) {
            return interval;
        }
        else {
            return interval;
        }
    }

    /**
     * Calculate distance between two rotated rectangles.
     */
    private float distBetweenRotatedRect(float angle, float length) {
        // Labels of height length rotated by angle must be length/sin(angle) apart along the axis.
        // Its only caller here passes a positive angle, which keeps sin away from its zero at 0
        // degrees.
        return (float) Math.abs((float) length / Math.sin((float) (angle * (Math.PI / 180))));
    }

    /**
     * A linear axis needs no conversion, so this hook and the three below return their argument
     * unchanged. LogScale overrides them with log transforms.
     */
    @Override
    public double getOriginalValueFromScale(double value) {
        return value;
    }

    @Override
    public double getScaleConvertedValue(double value) {
        return value;
    }

    @Override
    public double getScaleMax(double max) {
        return max;
    }

    @Override
    public double getScaleMin(double min) {
        return min;
    }
}
