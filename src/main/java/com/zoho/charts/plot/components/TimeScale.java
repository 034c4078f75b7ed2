/*
 * Builds date-time tick positions and label spacing for a chart axis whose values are epoch
 * milliseconds. intervalType picks a calendar unit. getMin and getMax snap a raw value down or up
 * to a boundary of that unit, in a calendar built by getDateObject from timeZone. getScaleMin and
 * getScaleMax hand that snapping to the axis. computeSize chooses axis.interval (in milliseconds)
 * and a label rotation from the label size and the available pixel length. computeAxisValues then
 * turns that interval into a unit count and walks the calendar from the snapped minimum to the
 * snapped maximum, filling the axis's value entries.
 */
package com.zoho.charts.plot.components;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeScale extends AxisScaleBase {

    // Approximate length of one interval unit in milliseconds.
    public static double getValue(ScaleType scaleType) {
        // Calendar units are averaged over a 365.2425-day year: 31556952000 / 86400000 = 365.2425
        // days, QUARTER is a quarter of that and MONTH a twelfth. DATE has the same length as DAY.
        switch (scaleType) {
            case YEAR:
                return 31556952000L;
            case QUARTER:
                return  7889238000L;
            case MONTH:
                return 2629746000L;
            case WEEK:
                // 86400000 * 7 = 604800000, which still fits in an int before widening to double.
                return 86400000 * 7;
            case DAY:
                return 86400000L;
            case HOUR:
                return 3600000L;
            case MINUTE:
                return 60000L;
            case SECOND:
                return 1000L;
            case DATE:
                return 86400000L;
            default:
                return 0L;
        }
    }

    public enum TimeScaleMode {
        AUTO,
        FORCED
    }

    /**
     * DATE is handled like DAY by every unit-specific method here, and getAutoIntervalType returns
     * it for spans shorter than one second.
     */
    public enum ScaleType {
        YEAR,
        QUARTER,
        MONTH,
        WEEK,
        DAY,
        HOUR,
        MINUTE,
        SECOND,
        DATE
    }

    /**
     * Empty means the JVM's default zone; otherwise the id goes to TimeZone.getTimeZone, which
     * falls back to GMT for an unknown id.
     */
    public String timeZone = "";
    /**
     * Drives every snapping, stepping and unit-length calculation in this class, so change it
     * before computing ticks or sizes.
     */
    public ScaleType intervalType = ScaleType.QUARTER;
    public TimeScaleMode timeScaleMode = TimeScaleMode.FORCED;


    @Override
    public void computeAxisValues(double min, double max, AxisBase axis){
        // min and max are truncated to whole milliseconds before ticks are generated.
        int size = 0;
        ArrayList<Double> labels = new ArrayList<>(0);
        ArrayList<Double> tickLabels = getTickLabels((long)min, (long)max, axis);
        // A Y axis limited to its end labels gets exactly two entries, the axis minimum and
        // maximum, and the generated ticks are not used.
        if (axis instanceof YAxis && ((YAxis)axis).showOnlyMinMaxLabels) {
            axis.mAxisValueEntries = new double[2];
            axis.mAxisValueEntries[0] = axis.getAxisMinimum();
            axis.mAxisValueEntries[1] = axis.getAxisMaximum();
            axis.mEntryCount = 2;
            return;
        }
        // The entry array is reallocated only when the tick count changes, so with equal counts it
        // is overwritten in place. An empty tick list leaves a zero-length array and a count of 0.
        if(axis.mEntryCount != tickLabels.size()) {
            axis.mEntryCount  = tickLabels.size();
            axis.mAxisValueEntries = new double[tickLabels.size()];
        }
        for (Double tickValue : tickLabels) {
            axis.mAxisValueEntries[size] = tickValue;
            size++;
        }
    }

    /**
     * Truncating integer divisions pick the largest unit the span fully covers. For example, 40
     * days gives MONTH, 23 hours gives HOUR and 500 ms gives DATE. A negative span falls through
     * to DATE.
     */
    public ScaleType getAutoIntervalType(double xMin, double xMax) {
        long diffInSecs = (long) (xMax - xMin) / 1000;
        long diffInMins = diffInSecs / 60;
        long diffInHours = diffInMins / 60;
        long diffInDays = diffInHours / 24;
        if (diffInDays >= 365) {
            return ScaleType.YEAR;
        } else if (diffInDays >= 30) {
            return ScaleType.MONTH;
        } else if (diffInDays >= 7) {
            return ScaleType.WEEK;
        } else if (diffInDays >= 1) {
            return ScaleType.DAY;
        } else if (diffInHours >= 1) {
            return ScaleType.HOUR;
        } else if (diffInMins >= 1) {
            return ScaleType.MINUTE;
        } else if (diffInSecs >= 1) {
            return ScaleType.SECOND;
        }
        return ScaleType.DATE;
    }

    /**
     * Rounds xValue up to the next boundary of intervalType and leaves it unchanged when it
     * already sits exactly on one. With MONTH, mid-March becomes 1 April 00:00. Because
     * labelTime's milliseconds stay 0 from getDateObject, 1 March 00:00:00.500 also rounds up, to
     * 1 April.
     */
    public long getMax(long xValue) {
        Calendar endTime = getDateObject();
        endTime.setTimeInMillis(xValue);
        Calendar labelTime = getDateObject();
        switch (intervalType) {
            case YEAR:
                labelTime.set(endTime.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                if (!labelTime.getTime().equals(endTime.getTime())) {
                    labelTime.add(Calendar.YEAR, 1);
                }
                break;
            case QUARTER:
                // Month indices are 0-based, so integer division gives the quarter's first month:
                // May (4) becomes 3 (April).
                int endQuarter = (endTime.get(Calendar.MONTH) / 3) * 3;
                labelTime.set(endTime.get(Calendar.YEAR), endQuarter, 1, 0, 0, 0);
                if (!labelTime.getTime().equals(endTime.getTime())) {
                    labelTime.add(Calendar.MONTH, 3);
                }
                break;
            case MONTH:
                labelTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), 1, 0, 0, 0);
                if (!labelTime.getTime().equals(endTime.getTime())) {
                    labelTime.add(Calendar.MONTH, 1);
                }
                break;
            case WEEK:
                labelTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), 0, 0, 0);
                // Rounds up to the next midnight, then steps forward day by day to the locale's
                // first day of the week. A value already at midnight on that day is not moved.
                if (!labelTime.getTime().equals(endTime.getTime())) {
                    labelTime.add(Calendar.DATE, 1);
                }
                // Calendar.getFirstDayOfWeek follows the calendar's default locale, so the week
                // boundary can differ between devices.
                while (labelTime.get(Calendar.DAY_OF_WEEK) != labelTime.getFirstDayOfWeek()) {
                    labelTime.add(Calendar.DATE, 1);
                }
                break;
            case DAY:
                labelTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), 0, 0, 0);
                if (!labelTime.getTime().equals(endTime.getTime())) {
                    labelTime.add(Calendar.DATE, 1);
                }
                break;
            case HOUR:
                labelTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), endTime.get(Calendar.HOUR_OF_DAY), 0, 0);
                if (!labelTime.getTime().equals(endTime.getTime())) {
                    labelTime.add(Calendar.HOUR_OF_DAY, 1);
                }
                break;
            case MINUTE:
                labelTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), 0);
                if (!labelTime.getTime().equals(endTime.getTime())) {
                    labelTime.add(Calendar.MINUTE, 1);
                }
                break;
            // Unlike the other units, SECOND always adds one second, even on an exact second:
            // 12:00:05.000 becomes 12:00:06.
            case SECOND:
                labelTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), endTime.get(Calendar.SECOND));
                labelTime.add(Calendar.SECOND, 1);
                break;
            case DATE:
                labelTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), 0, 0, 0);
                if (!labelTime.getTime().equals(endTime.getTime())) {
                    labelTime.add(Calendar.DATE, 1);
                }
                break;
        }
        return labelTime.getTimeInMillis();
    }

    /**
     * Truncates xValue down to the start of its intervalType unit. The shorter set() overloads
     * leave the time fields at the zeros getDateObject put there, so YEAR, MONTH, DAY and similar
     * results fall at midnight.
     */
    public long getMin(long xValue) {
        Calendar startTime = getDateObject();
        startTime.setTimeInMillis(xValue);
        Calendar labelTime = getDateObject();
        switch (intervalType) {
            case YEAR:
                labelTime.set(startTime.get(Calendar.YEAR), 0, 1);
                break;
            case QUARTER:
                int startQuarter = (startTime.get(Calendar.MONTH) / 3) * 3;
                labelTime.set(startTime.get(Calendar.YEAR), startQuarter, 1);
                break;
            case MONTH:
                labelTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), 1);
                break;
            case WEEK:
                labelTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE));
                // Steps back day by day, at most six times. A Wednesday in a Sunday-first locale
                // moves back three days to Sunday.
                while (labelTime.get(Calendar.DAY_OF_WEEK) != labelTime.getFirstDayOfWeek()) {
                    labelTime.add(Calendar.DATE, -1);
                }
                break;
            case DAY:
                labelTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE));
                break;
            case HOUR:
                labelTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE), startTime.get(Calendar.HOUR_OF_DAY), 0);
                break;
            case MINUTE:
                labelTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE), startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE));
                break;
            case SECOND:
                labelTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE), startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), startTime.get(Calendar.SECOND));
                break;
            case DATE:
                labelTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE));
                break;
        }
        return labelTime.getTimeInMillis();
    }

    /**
     * Maps a unit to the Calendar field that tick stepping adds to. QUARTER steps by months and
     * WEEK by days, so getTickLabels multiplies their step by 3 and 7 first. MONTH is the
     * fallback.
     */
    private int getCalendarField(ScaleType type) {
        switch (type) {
            case YEAR:
                return Calendar.YEAR;
            case QUARTER:
            case MONTH:
                return Calendar.MONTH;
            case WEEK:
            case DAY:
            case DATE:
                return Calendar.DATE;
            case HOUR:
                return Calendar.HOUR_OF_DAY;
            case MINUTE:
                return Calendar.MINUTE;
            case SECOND:
                return Calendar.SECOND;
        }
        return Calendar.MONTH;
    }

    /**
     * Converts milliseconds to a count of intervalType units, rounded up. With MONTH, 5000000000
     * ms / 2629746000 is about 1.90, which gives 2. A zero input gives 0.
     */
    public double convertToNormalDate(double date) {
        double diff = date;
        diff /= getValue(intervalType);
        return Math.ceil(diff);
    }

    /**
     * Aligns the first tick down to a multiple of the step within the parent unit. With MONTH and
     * step 2, month index 5 (June) becomes 4 (May), day 1. QUARTER receives a step already
     * tripled, so with step 3, month index 7 becomes 6. WEEK ignores the step and just truncates
     * to midnight.
     */
    private Calendar getTickDateForInterval(Long value , int intervalNoOfDays) {
        Calendar labelTime = getDateObject();
        Calendar temp = getDateObject();
        temp.setTimeInMillis(value);
        switch (intervalType) {
            case YEAR:
                labelTime.set((temp.get(Calendar.YEAR) / intervalNoOfDays) * intervalNoOfDays, 0, 1);
                break;
            case MONTH:
                int tempMonth = (temp.get(Calendar.MONTH) / intervalNoOfDays) * intervalNoOfDays;
                labelTime.set(temp.get(Calendar.YEAR), tempMonth, 1);
                break;
            case QUARTER:
                int tempQuarter = (temp.get(Calendar.MONTH) / intervalNoOfDays) * intervalNoOfDays;
                labelTime.set(temp.get(Calendar.YEAR), tempQuarter, 1);
                break;
            case WEEK:
                labelTime.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DATE), 0, 0, 0);
                break;
            case DAY:
                // Day of month is 1-based, so a small date can floor to 0. With step 5, the 3rd
                // becomes 0 and is clamped to the 1st, while the 7th becomes the 5th.
                int tempDay = (temp.get(Calendar.DATE) / intervalNoOfDays) * intervalNoOfDays;
                labelTime.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), Math.max(1 , tempDay), 0, 0, 0);
                break;
            case HOUR:
                int tempHour = (temp.get(Calendar.HOUR_OF_DAY) / intervalNoOfDays) * intervalNoOfDays;

                // Hour, minute and second are set with separate set() calls after the date. In the
                // MINUTE and SECOND cases the hour (and minute) are copied from the value.
                labelTime.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DATE));
                labelTime.set(Calendar.HOUR_OF_DAY, tempHour);
                break;
            case MINUTE:
                int tempMin = (temp.get(Calendar.MINUTE) / intervalNoOfDays) * intervalNoOfDays;
                labelTime.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DATE));
                labelTime.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
                labelTime.set(Calendar.MINUTE, tempMin);
                break;
            case SECOND:
                int tempSec = (temp.get(Calendar.SECOND) / intervalNoOfDays) * intervalNoOfDays;
                labelTime.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DATE));
                labelTime.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
                labelTime.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
                labelTime.set(Calendar.SECOND, tempSec);
                break;
            case DATE:
                int tempDate = (temp.get(Calendar.DATE) / intervalNoOfDays) * intervalNoOfDays;
                labelTime.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), Math.max(1, tempDate));
                break;
        }

        return labelTime;
    }

    /**
     * Produces the tick timestamps between snapped bounds. The tick list is empty when labels are
     * disabled or the range is unusable, and holds a single tick when the data has one value.
     */
    private ArrayList<Double> getTickLabels(long min, long max, AxisBase axis) {
        ArrayList<Double> xLabels = new ArrayList<>();
        double dataMax, dataMin;
        // An X axis reads the chart's overall x range. Any other axis reads the y range for its
        // own axis index.
        if (axis instanceof XAxis) {
            dataMin = axis.getChart().getData().getXMin();
            dataMax = axis.getChart().getData().getXMax();
        } else {
            int index = axis.getAxisIndex();
            dataMin = axis.getChart().getData().getYMin(index);
            dataMax = axis.getChart().getData().getYMax(index);
        }
        // The lower bound is the snapped data minimum whenever the requested min lies before it,
        // so ticks do not start ahead of the data. The upper bound below mirrors this with the
        // snapped data maximum.
        long y1111_min = min < getMin((long) dataMin) ? getMin((long) dataMin): getMin(min);
        long y1111_max = max > getMax((long) dataMax) ? getMax((long) dataMax): getMax(max);
        long xLabelRange = Math.abs(y1111_max - y1111_min);
        double normalXLabelRange = xLabelRange;
        // The step, in units, is the unit count of axis.interval, capped at the range's unit count
        // plus one and at least 1. With MONTH, an interval of 5259492000 ms gives 2; over a
        // 12-month range the cap is 13, so the step is 2.
        int intervalDays = (int) Math.max(1, Math.min(convertToNormalDate(normalXLabelRange) + 1, convertToNormalDate((long) axis.interval)));
        // Ticks are generated only with a nonzero label count, a positive snapped range, finite
        // values and distinct data bounds.
        if (axis.getLabelCount() != 0 && xLabelRange > 0 && !Double.isInfinite(normalXLabelRange) && dataMin != dataMax && !Double.isInfinite(Math.abs(dataMax - dataMin))) {
            int interval;
            if(intervalType == ScaleType.QUARTER){
                interval = intervalDays* 3;
            } else if (intervalType == ScaleType.WEEK){
                interval = intervalDays* 7;
            } else {
                interval = intervalDays;
            }
            int calendarField = getCalendarField(intervalType);
            Long labelStartRange = getMin(y1111_min);
            Calendar labelTime = getTickDateForInterval(labelStartRange, interval);
            // The upper bound is inclusive. Calendar.add handles uneven month lengths and
            // daylight-saving shifts, so ticks stay on calendar boundaries rather than fixed
            // millisecond strides.
            while (labelTime.getTimeInMillis() <= y1111_max) {
                xLabels.add((double)labelTime.getTimeInMillis());
                labelTime.add(calendarField, interval);
            }
        } else if(xLabelRange == 0 || dataMin == dataMax) {
            xLabels.add(dataMin);
        }
        return xLabels;
    }

    @Override
    public void computeSize( ZChart chart, AxisBase axis, float scaleWidth, float scaleHeight) {
        FSize labelSize = FSize.getInstance(scaleWidth, scaleHeight);
        float maxLabelWidth = labelSize.width;
        float maxLabelHeight = labelSize.height;


        float rotationAngle;
        // Rotation applies only to DEFAULT ticks. Other tick types are measured unrotated.
        if( axis.getTickType() == AxisBase.TickType.DEFAULT){
            rotationAngle = axis.userRotationAngle;
        } else {
            rotationAngle = 0;
        }

        // Saved here and written back at the end, so these two fields keep their entry values
        // whatever the calls in between set.
        float userRotationAngle = axis.userRotationAngle ;

        FSize labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(maxLabelWidth, maxLabelHeight, rotationAngle);


        axis.mLabelWidth = Math.round(maxLabelWidth);
        axis.mLabelHeight = Math.round(maxLabelHeight);
        axis.mLabelRotatedWidth = Math.round(labelRotatedSize.width);
        axis.mLabelRotatedHeight = Math.round(labelRotatedSize.height);
        double currentMin = axis.getCurrentAxisMin();
        double currentMax = axis.getCurrentAxisMax();
        double range = Math.round(Math.abs(currentMax - currentMin));
        boolean isSingleValuePresent = (axis instanceof XAxis && axis.dataMin == axis.dataMax);
        // Truncation narrows the label to the maximum tick width. For a rotated label, it solves
        // width·sin + height·|cos| = tickWidth for the width. The factor 0.017453292 is π/180,
        // converting degrees to radians.
        if(axis.isTruncateTick() && axis.getTickType() == AxisBase.TickType.DEFAULT){
            float tickWidth = axis.getMaxTickWidth();
            if(!Float.isNaN(tickWidth) && labelSize.width > tickWidth){
                // The axis runs vertically for an X axis on a rotated chart or a Y axis on an
                // unrotated one. There the space a label takes along the axis is its height rather
                // than its width.
                if((axis instanceof XAxis && chart.isRotated()) || (axis instanceof YAxis && !chart.isRotated())){
                    if(rotationAngle != 0 && axis.mLabelRotatedWidth > tickWidth){
                        tickWidth = (float) ((tickWidth - Math.abs(axis.mLabelHeight * (float) Math.cos(rotationAngle * 0.017453292F)))/ Math.sin(rotationAngle * 0.017453292F));
                    }
                } else {
                    if(rotationAngle != 0 && axis.mLabelRotatedHeight > tickWidth){
                        tickWidth = (float) (((double) tickWidth - Math.abs(axis.mLabelHeight * (float) Math.cos(rotationAngle * 0.017453292F)))/ Math.sin(rotationAngle * 0.017453292F));
                    }
                }
                labelSize.width = tickWidth;
                labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelSize, rotationAngle);
            }

        }
        double minTickSize = (axis instanceof XAxis && chart.isRotated()) || (axis instanceof YAxis && !chart.isRotated()) ? labelSize.height : labelSize.width;
        double minLabelSize = (axis instanceof XAxis && chart.isRotated()) || (axis instanceof YAxis && !chart.isRotated()) ? labelRotatedSize.height : labelRotatedSize.width;
        double axisSize = (axis instanceof XAxis && chart.isRotated()) || (axis instanceof YAxis && !chart.isRotated()) ? chart.getViewPortHandler().contentHeight() : chart.getViewPortHandler().contentWidth();
        // When the view extends past the data on both sides, only the data span is counted. Pixels
        // are scaled by data span over mAxisRange, so data covering half that range gets half the
        // content length.
        if(!isSingleValuePresent && currentMin < axis.dataMin && currentMax > axis.dataMax){
            range = Math.round(Math.abs(axis.dataMax - axis.dataMin));
            axisSize *= range / axis.mAxisRange;
        }

        boolean isCustomRotation = axis.isCustomRotation;
        float maxLabels = axis.getLabelCount() ;
        double mainValue = getValue(intervalType) ;
        // mainScale is the pixel length of one intervalType unit, and timeRange is the range in
        // whole units, rounded up.
        double mainScale = axis.getTransformer().getPixelRangeForDomainValue(mainValue);
        double timeRange = convertToNormalDate(range);
        if(axisSize > 0){
            switch (axis.labelCountType) {
                case AUTO:
                    if(axisSize > 0){
                        // A single x value gets one unrotated label, with the interval set to the
                        // larger of dataMax and 1.
                        if(isSingleValuePresent){
                            axis.mLabelRotatedWidth = axis.mLabelWidth;
                            axis.mLabelRotatedHeight = axis.mLabelHeight;
                            axis.interval = Math.max(axis.dataMax, 1);
                            axis.setLabelRotationAngle(0);
                            break;
                        }
                        double labelResultVals = Math.floor(axisSize / minTickSize);
                        labelResultVals = Math.floor(axisSize / minLabelSize);

                        // One tick per unit is used when the unit count is at most the label count
                        // plus two. Labels stay flat only if one unit's pixel length can hold a
                        // label; otherwise the user rotation is applied.
                        if(minTickSize <= mainScale && timeRange <= maxLabels +2){
                            axis.mLabelRotatedWidth = axis.mLabelWidth;
                            axis.mLabelRotatedHeight = axis.mLabelHeight;
                            axis.setLabelRotationAngle(0);
                            axis.interval = mainValue;

                        } else if (timeRange <= maxLabels + 2 ) {
                            axis.interval = mainValue;
                            axis.setLabelRotationAngle(rotationAngle);
                        } else {
                            // The step becomes a whole number of units: with MONTH, 24 units and 5
                            // labels give ceil(4.8) = 5 months, or 5 × 2629746000 ms. The ticks'
                            // estimated width, with 20 px padding each, decides whether labels can
                            // stay flat.
                            double stepMillis = Math.max(1,Math.ceil(convertToNormalDate(range) / maxLabels) * getValue(intervalType));
                            double minRotatedTicks = (float) Math.round((range / stepMillis)) * (minTickSize + 20);
                            if (minRotatedTicks < axisSize) {
                                axis.mLabelRotatedWidth = axis.mLabelWidth;
                                axis.mLabelRotatedHeight = axis.mLabelHeight;
                                axis.interval = stepMillis;
                                axis.setLabelRotationAngle(0);

                            }else {
                                axis.interval = stepMillis;
                                axis.setLabelRotationAngle(rotationAngle);
                            }
                        }
                    }

                    break;
                case FORCED:
                    // Requires axis.scaleObject to be a TimeScale, or the cast throws
                    // ClassCastException.
                    double normalRange = ((TimeScale) axis.scaleObject).convertToNormalDate(range);
                    axis.interval = Math.max(1,Math.ceil(normalRange / maxLabels) * getValue(intervalType));
                    // axis.interval ends as the range in milliseconds divided by the label count,
                    // rounded up. A range of 10000 ms with 4 labels gives 2500.
                    axis.interval = (double)Math.ceil(range / maxLabels);
                    axis.setLabelRotationAngle(rotationAngle);
                    break;
                default:
                    break;

            }
        }
        axis.isCustomRotation = isCustomRotation;
        axis.userRotationAngle = userRotationAngle;

        // Both sizes go back to the FSize pool, so neither object may be used after this point.
        FSize.recycleInstance(labelRotatedSize);
        FSize.recycleInstance(labelSize);

    }

    @Override
    public double getScaleMin(double rawMin) {
        return getMin((long) rawMin);
    }

    @Override
    public double getScaleMax(double rawMax) {
        return getMax((long) rawMax);
    }

    /**
     * Returns a new calendar on each call, reset to 1 January 1970 at midnight in the chosen zone,
     * with milliseconds zeroed. Later partial set() calls therefore leave the unset time fields at
     * zero instead of the current time.
     */
    public GregorianCalendar getDateObject(){
        GregorianCalendar calendar = null;
        if(timeZone.isEmpty()){

            calendar = new GregorianCalendar();
            calendar.set(1970, 0, 1, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        else {
            TimeZone tz = TimeZone.getTimeZone(timeZone);
            calendar = new GregorianCalendar(tz);
            calendar.set(1970, 0, 1, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    @Override
    public double getOriginalValueFromScale(double value) {
        return value;
    }

    @Override
    public double getScaleConvertedValue(double value) {
        return value;
    }


}
