/*
 * Places category-axis ticks and sizes their labels; the scale maps every value to itself, so
 * positions are category indexes. computeSize chooses a Cartesian or a polar sizing path. Each
 * path measures the label box, clips it to the axis's tick width and height limits, may rotate it,
 * and writes a label step (axisBase.interval) and the final label sizes back onto the axis. The
 * two computeAxisValues overloads read that stored step to produce numeric tick positions or a
 * thinned list of label strings. All results are written into fields of the AxisBase passed in.
 */
package com.zoho.charts.plot.components;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;

import java.util.List;

public class OrdinalScale extends AxisScaleBase{

    @Override
    public double getScaleMin(double val) {
        return val;
    }

    @Override
    public double getScaleMax(double val) {
        return val;
    }

    @Override
    public double getScaleConvertedValue(double val) {
        return val;
    }

    @Override
    public double getOriginalValueFromScale(double val) {
        return val;
    }

    @Override
    public void computeAxisValues(double yMin, double yMax,AxisBase axisBase) {

        double interval, max,min;
        int count = 0;

        double intervals = axisBase.interval;
        // This local is used only in the validity check below; the positions use the axis step
        // held in intervals.
        interval = Math.max(1.0f, Math.floor(Math.abs(yMax - yMin)));

        if (intervals == 0.0f || interval <= 0 || Double.isInfinite(interval)) {
            axisBase.mAxisValueEntries = new double[0];
            axisBase.mEntryCount = 0;
            return;
        }

        if(axisBase instanceof YAxis && ((YAxis) axisBase).showOnlyMinMaxLabels) {
            axisBase.mAxisValueEntries = new double[2];
            axisBase.mAxisValueEntries[0] = axisBase.getAxisMinimum();
            axisBase.mAxisValueEntries[1] = axisBase.getAxisMaximum();
            axisBase.mEntryCount = 2;
            return;
        }

        // Snap the rounded ends inward to multiples of the step. Example: yMin -0.5, yMax 10.4,
        // step 3 gives round values 0 and 10, so min 0 and max 9.
        min = intervals == 0 ? 0 : Math.ceil(Math.round(yMin) / intervals) * intervals;
        max = intervals == 0 ? 0 : Math.floor(Math.round(yMax) / intervals) * intervals;
        // Unless dataMin still holds its Double.MAX_VALUE sentinel, raise min in whole steps until
        // it reaches the floored data minimum, so no tick falls before the first category.
        if (axisBase.dataMin != Double.MAX_VALUE) {
            double ordinalMin = Math.floor(axisBase.dataMin);
            for(;min < ordinalMin;){
                min = min + intervals;
            }
        }

        // The same trim on the upper end, keyed on the -Double.MAX_VALUE sentinel. With dataMax 9
        // the example's max stays at 9, which gives ticks 0, 3, 6 and 9.
        if (axisBase.dataMax != -Double.MAX_VALUE) {
            double ordinalMax = Math.ceil(axisBase.dataMax);
            for(;max > ordinalMax;){
                max = max - intervals;
            }
        }

        // count the entry
        if (intervals != 0) {
            for (double f = min; f <= max; f += intervals) {
                ++count;
            }
        }

        axisBase.mEntryCount = count;

        // The existing array is reused when its length already matches the count.
        if (axisBase.mAxisValueEntries.length != count)
            axisBase.mAxisValueEntries = new double[count];

        for (int i = 0; i < count; i++) {
            double val = min;
            // This comparison is true for both 0.0 and -0.0, and it stores positive zero in either
            // case.
            if (val == -0.0) {
                val = 0.0;
            }
            axisBase.mAxisValueEntries[i] = val;
            min += intervals;
        }
    }

    public void computeAxisValues(List<String> xAxisRListString, AxisBase axisBase) {

        int count = 0;

        // A null or empty list yields no labels.
        if(xAxisRListString == null || xAxisRListString.size() == 0){
            axisBase.mAxisLabelEntries = new String[0];
            axisBase.mEntryCount = 0;
            return;
        }

        // The step is rounded up to a whole number of categories because it indexes the list.
        double interval = Math.ceil(axisBase.interval);
        int entries = Math.max(1, xAxisRListString.size());

        if (interval == 0.0f || entries <= 0 || Double.isInfinite(entries)) {
            axisBase.mAxisLabelEntries = new String[0];
            axisBase.mEntryCount = 0;
            return;
        }

        String xMin = xAxisRListString.get(0);
        String xMax = xAxisRListString.get(xAxisRListString.size() - 1);


        if (interval != 0) {
            // Counts the indexes 0, step, 2·step and so on below the list size. Example: seven
            // labels with step 3 pick indexes 0, 3 and 6, so the count is 3.
            for (int f = 0; f < xAxisRListString.size(); f += interval) {
                ++count;
            }
        }

        axisBase.mEntryCount = count;

        if (axisBase.mAxisLabelEntries.length != count)
            axisBase.mAxisLabelEntries = new String[count];

        int iInc = 0;
        for (int i = 0; i < count; i++) {
            axisBase.mAxisLabelEntries[i] =  xAxisRListString.get(iInc);
            iInc += interval;
        }
    }


    @Override
    public void computeSize(ZChart chart, AxisBase axis, float maxWidth, float maxHeight) {
        // Axes whose scale type is anything other than ORDINAL take the polar sizing path.
        if (axis.scaleType == AxisBase.ScaleType.ORDINAL) {
            computeSizeForOrdinal(axis, chart, maxWidth, maxHeight);
        } else {
            computeSizeForPolarOrdinal(axis, chart, maxWidth, maxHeight);
        }
    }

    public void computeSizeForOrdinal(AxisBase axisBase, ZChart chart, float maxWidth, float maxHeight) {

        // The user's angle applies only to DEFAULT tick types; any other tick type starts
        // unrotated.
        float rotation = axisBase.getTickType() == AxisBase.TickType.DEFAULT ? axisBase.userRotationAngle : 0;
        float userRotation = axisBase.userRotationAngle;
        float labelRotationAngle = rotation;
        boolean isCustomRotation = axisBase.isCustomRotation;

        // A Marimekko X axis always shows every category (step 1). AUTO keeps the labels flat and
        // unrotated, while FORCED rotates them by the user angle.
        if(axisBase instanceof XAxis && chart.mariMekkoDataManager != null) {

            FSize size = FSize.getInstance(maxWidth, maxHeight);
            FSize rotatedSize = FSize.getInstance(size.width, size.height);

            if(axisBase.labelCountType == AxisBase.LabelCountType.AUTO){
                axisBase.setLabelRotationAngle(0.0f);
            }else if(axisBase.labelCountType == AxisBase.LabelCountType.FORCED){
                axisBase.setLabelRotationAngle(userRotation);
                rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(size, labelRotationAngle);
            }

            axisBase.interval = 1.0;
            // Put back the user rotation and custom flag captured at entry, so they hold their
            // entry values on return.
            axisBase.userRotationAngle = userRotation;
            axisBase.isCustomRotation = isCustomRotation;
            axisBase.mLabelWidth = Math.round(size.width);
            axisBase.mLabelHeight = Math.round(size.height);
            axisBase.mLabelRotatedWidth = Math.round(rotatedSize.width);
            axisBase.mLabelRotatedHeight = Math.round(rotatedSize.height);

            return;
        }

        ChartData data = chart.getData();
        double dataMinVal = axisBase instanceof XAxis ? data.getXMin() : data.getYMin(axisBase.getAxisIndex());
        double dataMaxVal = axisBase instanceof XAxis ? data.getXMax() : data.getYMax(axisBase.getAxisIndex());
        double axisMinVal = axisBase.getCurrentAxisMin();
        double axisMaxVal = axisBase.getCurrentAxisMax();
        double stackedRange = 1;
        // Number of domain units the visible axis spans, never less than 1.
        stackedRange = Math.max(1l, Math.round(Math.abs(axisMaxVal - axisMinVal)));
        boolean isInverted = chart.isRotated();
        boolean isHorizontal = isHorizontal(axisBase, isInverted);
        float availableSpace = isHorizontal ? chart.getViewPortHandler().contentWidth() : chart.getViewPortHandler().contentHeight();
        // When the axis is padded past the data on both sides, count the categories instead.
        // Example: data 0..9 on an axis from -0.5 to 9.5 gives 10.
        if(axisMinVal < axisBase.dataMin && axisMaxVal > axisBase.dataMax){
            stackedRange = Math.round(Math.abs(axisBase.dataMax - axisBase.dataMin)) + 1;
        }else{
            // With CUSTOM ticks and padding on only one side, measure from the data edge on that
            // side to the opposite axis edge.
            if(axisBase.getTickType() == AxisBase.TickType.CUSTOM){
                if(axisMinVal < axisBase.dataMin){
                    stackedRange = Math.round(Math.abs(axisMaxVal - axisBase.dataMin));
                }else if(axisMaxVal > axisBase.dataMax){
                    stackedRange = Math.round(Math.abs(axisBase.dataMax - axisMinVal));
                }
            }
        }
        FSize size = FSize.getInstance(maxWidth, maxHeight);
        FSize rotatedSize = FSize.getInstance(size.width, size.height);
        // NaN means no width limit; it appears for every tick type other than DEFAULT. For an
        // unrotated X axis whose data has a single value, the whole content width is allowed.
        float maxWidthAllowed = axisBase.getTickType()==AxisBase.TickType.DEFAULT ? axisBase instanceof XAxis && !isInverted && dataMinVal == dataMaxVal ? availableSpace : axisBase.maxTickWidth : Float.NaN;
        // NaN for non-DEFAULT tick types makes every height comparison below false, so no height
        // clipping happens.
        float maxHeightAllowed = axisBase.getTickType()==AxisBase.TickType.DEFAULT ? Double.isNaN(axisBase.getMaxTickHeight()) ? Float.MAX_VALUE : axisBase.getMaxTickHeight() : Float.NaN;
        int labelCount = axisBase.getLabelCount();
        boolean validate = false;

        switch (axisBase.labelCountType){
            case AUTO:
                rotatedSize = FSize.getInstance(size.width, size.height);
                // AUTO rotates only when the flat label is too wide. Otherwise validate is set so
                // that a step is chosen further down.
                if(!Double.isNaN(maxWidthAllowed) && size.width > maxWidthAllowed){
                    axisBase.setLabelRotationAngle(labelRotationAngle);
                    rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(size, labelRotationAngle);
                    // A flat angle cannot save height, so the width is clipped. Any other angle
                    // keeps the width unless the rotated height breaks the limit.
                    if(labelRotationAngle == 0 || labelRotationAngle == 180 || labelRotationAngle == 360){
                        size.width = maxWidthAllowed;
                        Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle, rotatedSize);
                    }else{
                        if(rotatedSize.height > maxHeightAllowed){
                            size.width = getWidthForRestrictedHeight(maxHeightAllowed, labelRotationAngle, size.height);
                            Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle, rotatedSize);
                        }
                    }
                }else{
                    validate = true;
                }
                break;
            case FORCED:

                rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(size, labelRotationAngle);
                // FORCED always applies the angle. At a flat angle only the width limit matters.
                if(labelRotationAngle == 0 || labelRotationAngle == 180 || labelRotationAngle == 360){
                    if(!Double.isNaN(maxWidthAllowed) && size.width > maxWidthAllowed){
                        size.width = maxWidthAllowed;
                        Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle, rotatedSize);
                    }
                }else if((isHorizontal || axisBase instanceof XAxis) && Double.isNaN(maxWidthAllowed)){
                    if(rotatedSize.height > maxHeightAllowed){
                        size.width = getWidthForRestrictedHeight(maxHeightAllowed, labelRotationAngle, size.height);
                        Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle, rotatedSize);
                    }
                    validate = true;
                }else if(isHorizontal){
                    if(rotatedSize.height > maxHeightAllowed){
                        size.width = getWidthForRestrictedHeight(maxHeightAllowed, labelRotationAngle, size.height);
                        Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle, rotatedSize);
                    }
                }else {
                    // On a vertical axis the rotated height is capped by the smaller of the height
                    // limit and the width limit.
                    if (rotatedSize.height > maxHeightAllowed || (!Double.isNaN(maxWidthAllowed) && rotatedSize.height > maxWidthAllowed)) {
                        float minHeight = Math.min(rotatedSize.height, maxHeightAllowed);
                        float maxHeightToBeSet = !Double.isNaN(maxWidthAllowed) ? Math.min(minHeight, maxWidthAllowed) : minHeight;
                        size.width = getWidthForRestrictedHeight(maxHeightToBeSet, labelRotationAngle, size.height);
                        Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle, rotatedSize);
                    }
                }

                break;
        }

        if(validate){
            if(axisBase.labelCountType == AxisBase.LabelCountType.FORCED) {
                // FORCED spreads the range over labelCount labels when it exceeds labelCount+2.
                // Example: range 30 with 5 labels gives step 6; otherwise every category is shown.
                if(stackedRange > labelCount && stackedRange > labelCount+2) {
                    axisBase.interval = Math.ceil(stackedRange / labelCount);
                }else{
                    axisBase.interval = 1.0;
                }
            } else if(axisBase.labelCountType == AxisBase.LabelCountType.AUTO){
                // Pixel distance between two neighbouring categories.
                float distBetweenEntries = axisBase.getTransformer().getPixelRangeForDomainValue(1);

                float tickSize = isHorizontal ? size.width : size.height;

                // A flat label that fits one category slot on a short range shows every category
                // unrotated.
                if(tickSize < distBetweenEntries && stackedRange <= labelCount+2){
                    axisBase.interval = 1;
                    axisBase.setLabelRotationAngle(0);
                }else {
                    if(stackedRange <= labelCount+2) {
                        axisBase.setLabelRotationAngle(labelRotationAngle);
                        rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(size, labelRotationAngle);
                        double interval = 1;

                        // smallest step whose ticks no longer overlap, capped by the range
                        for (int i = 1; ; i++) {
                            interval = i;
                            // The loop stops at the first step whose spacing no longer overlaps,
                            // or when the step reaches the range.
                            if(!(interval < stackedRange) || !isOverLapping(i * distBetweenEntries, labelRotationAngle, size, rotatedSize)){
                                break;
                            }
                        }

                        axisBase.interval = interval;
                        if(labelRotationAngle != 0 && labelRotationAngle != 180 && labelRotationAngle != 360
                                && rotatedSize.height > maxHeightAllowed){
                            size.width = getWidthForRestrictedHeight(maxHeightAllowed, labelRotationAngle, size.height);
                            Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle, rotatedSize);
                        }
                    }else{
                        axisBase.setLabelRotationAngle(0);
                        // Labels stay flat; the padding is 20 along a horizontal axis and 10 along
                        // a vertical one.
                        float widthToConsider = isHorizontal ? (rotatedSize.width + 20) : (rotatedSize.height + 10);
                        axisBase.interval = getInterval(widthToConsider, availableSpace, stackedRange, labelCount);
                    }
                }
            }
        }else{
            if(axisBase.getLabelRotationAngle() != 0 && axisBase.getLabelRotationAngle() != 180 && axisBase.getLabelRotationAngle() != 360){
                float distBetweenEntries = axisBase.getTransformer().getPixelRangeForDomainValue(1);
                double interval = 1;
                // The step grows until stackedRange/step is at most labelCount+2, or until it
                // reaches the range. Example: range 20 with labelCount 5 stops at 3, because 20/3
                // is about 6.7, which is no more than 7.
                for (int i = 1; ; i++) {
                    interval = i;
                    if (!(interval < stackedRange)) {
                        break;
                    }
                    if (!((stackedRange / interval) > labelCount + 2)
                            || !isOverLapping(i * distBetweenEntries, labelRotationAngle, size, rotatedSize) && (stackedRange / interval) <= labelCount + 2) {
                        break;
                    }
                }
                axisBase.interval = interval;
            }else{
                float widthToConsider = isHorizontal ? (rotatedSize.width + 20) : (rotatedSize.height + 10);
                axisBase.interval = getInterval(widthToConsider, availableSpace, stackedRange, labelCount);
            }
        }
        axisBase.userRotationAngle = userRotation;
        axisBase.isCustomRotation = isCustomRotation;
        axisBase.mLabelWidth = Math.round(size.width);
        axisBase.mLabelHeight = Math.round(size.height);
        axisBase.mLabelRotatedWidth = Math.round(rotatedSize.width);
        axisBase.mLabelRotatedHeight = Math.round(rotatedSize.height);

        // Return the pooled FSize instances once their sizes have been copied onto the axis.
        FSize.recycleInstance(rotatedSize);
        FSize.recycleInstance(size);
    }

    public void computeSizeForPolarOrdinal(AxisBase axisBase, ZChart chart, float maxWidth, float maxHeight) {
        FSize size = FSize.getInstance(maxWidth, maxHeight);
        float rotation = axisBase.getTickType() == AxisBase.TickType.DEFAULT ? axisBase.userRotationAngle : 0;
        float userRotation = axisBase.userRotationAngle;
        float labelRotationAngle = rotation;
        FSize rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle);
        double axisMinVal = axisBase.getCurrentAxisMin();
        double axisMaxVal = axisBase.getCurrentAxisMax();
        double stackedRange = 1;
        stackedRange = Math.max(1l, Math.round(Math.abs(axisMaxVal - axisMinVal)));
        // Uses content height for an unrotated Y axis or a rotated X axis, and content width
        // otherwise.
        double availableSpace = (axisBase instanceof XAxis && chart.isRotated()) || (axisBase instanceof YAxis && !chart.isRotated()) ? chart.getViewPortHandler().contentHeight() : chart.getViewPortHandler().contentWidth();
        if(axisMinVal < axisBase.dataMin && axisMaxVal > axisBase.dataMax){
            stackedRange = Math.round(Math.abs(axisBase.dataMax - axisBase.dataMin)) + 1;
            // When the axis is padded on both sides, the space is scaled down to the share that
            // the data categories take of the whole axis range.
            double ratio = stackedRange / (axisBase.mAxisRange);
            availableSpace = availableSpace * ratio;
        }
        float labelCount = axisBase.getLabelCount();
        boolean isCustomRotation = axisBase.isCustomRotation;
        float maxHeightAllowed = axisBase.getTickType()==AxisBase.TickType.DEFAULT ? Double.isNaN(axisBase.getMaxTickHeight()) ? Float.MAX_VALUE : axisBase.getMaxTickHeight() : Float.NaN;
        float maxWidthAllowed = axisBase.getTickType()==AxisBase.TickType.DEFAULT ? axisBase.maxTickWidth : Float.NaN;
        if(availableSpace > 0){
            switch (axisBase.labelCountType){
                case AUTO:
                    if(availableSpace > 0){
                        if(stackedRange <= labelCount+2) {
                            axisBase.interval = 1.0;
                            axisBase.setLabelRotationAngle(0);
                            // Comparisons with a NaN limit are false, so the width is left as it
                            // is.
                            if(maxWidth > maxWidthAllowed){
                                size.width = maxWidthAllowed;
                            }
                            rotatedSize.width = size.width;
                            rotatedSize.height = size.height;
                        }else{
                            double interval = 1.0;
                            interval = Math.ceil((double) stackedRange / (double) labelCount);
                            // widen the step until the last label sits at least half a step below the axis maximum
                            while (true){
                                double labelTillAxisMin;
                                // Position of the last label at or below axisMax-1 on this step,
                                // lowered further to no more than the rounded-up data maximum.
                                labelTillAxisMin = interval == 0 ? 0 : Math.floor(Math.round(axisMaxVal-1) / interval) * interval;
                                if (axisBase.dataMax != -Double.MAX_VALUE) {
                                    for(;labelTillAxisMin > Math.ceil(axisBase.dataMax);){
                                        labelTillAxisMin -= interval;
                                    }
                                }
                                // Example: axisMax 10, range 10, labelCount 3. Step 4 puts the
                                // last label at 8, which leaves a gap of 1, less than 2, so the
                                // step grows. Step 5 puts it at 5, which leaves a gap of 4, at
                                // least 2.5, so the loop stops.
                                if (interval == 1.0 || (axisMaxVal-1) - labelTillAxisMin >= interval / 2) {
                                    break;
                                }
                                interval += 1;
                            }
                            axisBase.interval = interval;
                            axisBase.setLabelRotationAngle(0);
                            if(maxWidth > maxWidthAllowed){
                                size.width = maxWidthAllowed;
                            }
                            rotatedSize.width = size.width;
                            rotatedSize.height = size.height;
                        }
                    }
                    break;
                case FORCED:
                    if(labelRotationAngle == 0 || labelRotationAngle == 180 || labelRotationAngle == 360){
                        if(size.width > maxWidthAllowed){
                            size.width = maxWidthAllowed;
                            rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle);
                        }
                    }else{
                        if(rotatedSize.height > maxHeightAllowed){
                            size.width = getWidthForRestrictedHeight(maxHeightAllowed, labelRotationAngle, size.height);
                            Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, labelRotationAngle, rotatedSize);
                        }
                    }
                    // FORCED always spreads the range over labelCount labels, rounding the step
                    // up.
                    axisBase.interval = Math.ceil(stackedRange / labelCount);
                    axisBase.setLabelRotationAngle(labelRotationAngle);
                    break;
            }
        }
        axisBase.mLabelWidth = Math.round(size.width);
        axisBase.mLabelHeight = Math.round(size.height);
        axisBase.mLabelRotatedWidth = Math.round(rotatedSize.width);
        axisBase.mLabelRotatedHeight = Math.round(rotatedSize.height);
        axisBase.userRotationAngle = userRotation;
        axisBase.isCustomRotation = isCustomRotation;
        FSize.recycleInstance(rotatedSize);
        FSize.recycleInstance(size);
    }

    private boolean isOverLapping(float tickDistance, float labelRotationAngle, FSize size, FSize rotatedSize){
        // A rotated label no wider than the tick distance never overlaps.
        if(rotatedSize.width <= tickDistance){
            return false;
        }

        // A rotated height still close to the flat height, or ticks closer than one label height,
        // counts as overlapping.
        if((Math.abs(size.height-rotatedSize.height) < size.height) || tickDistance < size.height){
            return true;
        }

        labelRotationAngle = normalizeAngleTo0To90(labelRotationAngle);

        // 0.017453292 is π/180, a degree-to-radian factor.
        float offset = (float) (tickDistance / Math.cos(labelRotationAngle * 0.017453292F));

        float hypotenuse = offset;
        float opposite = tickDistance;

        // Equals tickDistance·tanθ. The next steps reduce to tickDistance·sinθ, the perpendicular
        // gap between neighbouring parallel labels. Example: distance 40 at 45° gives 28.3, which
        // clears a label of height 20.
        float adjacent = (float) (Math.sqrt(Math.pow(hypotenuse, 2) - Math.pow(opposite, 2)));

        float areaOfTriangle = (adjacent * opposite) / 2;

        float intersectionHeight = (areaOfTriangle * 2) / hypotenuse;

        return intersectionHeight < size.height;
    }


    private double getInterval(float size, float availableSpace, double stackedRange, int labelCount){
        // Finds how many labels fit in the space, then the step that covers the range with that
        // many. If that still leaves more than labelCount+2 labels, it falls back to
        // range/labelCount. Example: space 600, size 70 and range 50 give 8 labels and step 7, so
        // ceil(50/7) is 8, more than 7, and with labelCount 5 the step becomes 10.
        double noOfLabels = Math.floor(availableSpace / size);
        double stackedCount = Math.ceil((double) stackedRange / noOfLabels);
        stackedCount = Math.max(stackedCount, 1);
        if(Math.ceil(stackedRange / stackedCount) > labelCount+2){
            stackedCount = Math.ceil(stackedRange / labelCount);
        }
        return stackedCount;
    }

    private boolean isHorizontal(AxisBase axis, boolean isInverted){
        return (axis instanceof XAxis && !isInverted) || (axis instanceof YAxis && isInverted);
    }

    /**
     * A rotated box is w·|sinθ| + h·|cosθ| tall; this solves that for w. Example: limit 50, height
     * 14 at 45° gives about 56.7.
     */
    private float getWidthForRestrictedHeight(float maxHeightAllowed, float labelRotationAngle, float height) {
        double radians = labelRotationAngle * 0.017453292F;
        float newWidth = (float) ((maxHeightAllowed - Math.abs(height * (float) Math.cos(radians))) / Math.sin(radians));
        return Math.abs(newWidth);
    }

    private float distBetweenRotatedRect(float rotationAngle, float x) {
        // Returns |x / sinθ| with θ given in degrees; for 30° and x 10 it returns 20.
        float rad = (float) (rotationAngle * (Math.PI / 180));
        return (float)Math.abs(x / Math.sin(rad));
    }

    private float normalizeAngleTo0To90(float angle) {

        // Negative angles are shifted into 0..360 first. Example: -30 becomes 330.
        if(angle < 0){
            angle = 360 + (angle % 360);
        }

        // Folds the angle onto its acute equivalent: 120 becomes 60, 200 becomes 20, and 330
        // becomes 30.
        if(angle >= 0 && angle <= 90){
            return angle;
        }else if(angle > 90 && angle <= 180){
            angle = (180 - angle);
        } else if(angle > 180 && angle <= 270){
            angle = (angle - 180);
        }else{
            angle = (360 - angle);
        }

        return angle;
    }
}
