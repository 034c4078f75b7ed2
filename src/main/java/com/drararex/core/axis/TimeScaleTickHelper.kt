/*
 * Computes tick positions and label spacing for a time axis whose values are epoch milliseconds.
 * computeSize measures label extents, optionally narrows them to a truncation width, and picks
 * axis.interval and a rotation angle so labels fit the content area. computeAxisValues then turns
 * the axis range into calendar-aligned tick instants, and getTickLabels reads that stored interval
 * back in whole units of dateTimeTickType. The companion functions hold the unit conversions:
 * nominal millisecond lengths for pixel math, and floor, ceiling and alignment of instants in
 * timeZone for the ticks themselves. Both passes read dateTimeTickType and timeZone, so these
 * should be set before either runs.
 */
package com.drararex.core.axis

import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.FSize
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx
import java.time.DayOfWeek
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.round as rint
import kotlin.math.sin
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Class responsible for calculating ticks of dates axis. Based on type of date - days, months, years etc determine ticks
 **/
class TimeScaleTickHelper : IAxisTickHelper {

    /**
     * Named setUseUTCFn on the JVM because the property setter below already compiles to
     * setUseUTC(boolean), and two methods with that signature would clash.
     */
    @JvmName("setUseUTCFn") fun setUseUTC(value: Boolean) { useUTC = value }
    /**
     * Only a real change recomputes timeZone through getTimeZone, so a zone set with setTimeZone
     * stays in place until this flag flips; writing false while it is already false leaves a
     * custom zone untouched.
     */
    var useUTC: Boolean = false
        set(newValue) {
            if (field != newValue) {
                field = newValue
                timeZone = getTimeZone(newValue)
            }
        }

    /**
     * Unit for every step in this class: the millisecond length used in computeSize, the floor and
     * ceiling in getMin and getMax, and the calendar step between ticks in getTickLabels.
     */
    var dateTimeTickType = DateTimeTickType.DAY

    @JvmName("setTimeZoneFn") fun setTimeZone(value: TimeZone) { timeZone = value }
    /**
     * Zone in which instants are split into calendar fields and rebuilt, so a day or month
     * boundary falls at local midnight of this zone; it changes only through setTimeZone or the
     * useUTC setter.
     */
    var timeZone: TimeZone = TimeZone.currentSystemDefault()
        private set


    /**
     * values holds the axis minimum at index 0 and the maximum at index 1, both as Double; any
     * fraction of a millisecond is dropped by toLong before tick generation.
     */
    override fun computeAxisValues(chart: ZChart, axis: ZAxis, values: List<Any>) {
        val min: Double = values[0] as Double
        val max: Double = values[1] as Double
        val tickValues = getTickLabels(chart, axis, min.toLong(), max.toLong())
        // The entries are replaced rather than merged, and entryCount is kept equal to the new
        // list size.
        axis.axisEntries.clear()
        axis.entryCount = tickValues.size
        for (tickValue in tickValues) {
            axis.axisEntries.add(tickValue)
        }
    }

    /**
     * Picks axis.interval in milliseconds and axis.currentRotationAngle from the label size and
     * the content area. It returns without writing anything when the scale has no domain, and when
     * availableSpace is not positive only the label sizes are stored.
     */
    override fun computeSize(chart: ZChart, axis: ZAxis, maxWidth: Float, maxHeight: Float) {
        if (axis.zScale.domain.isEmpty()) {
            return
        }

        val isXAxis = chart.xAxis == axis
        val tempLabelSize: FSize = FSize.getInstance(maxWidth, maxHeight)
        val labelWidth = tempLabelSize.width
        val labelHeight = tempLabelSize.height
        // Custom ticks are always measured unrotated.
        val angle: Float = if (axis.configs.customTick) 0F else axis.configs.labelRotationAngle
        // A var because truncation below may replace it with the size of the narrowed label.
        var labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight, angle)
        axis.labelWidth = rint(labelWidth.toDouble()).toFloat()
        axis.labelHeight = rint(labelHeight.toDouble()).toFloat()
        axis.labelRotatedWidth = rint(labelRotatedSize.width.toDouble()).toFloat()
        axis.labelRotatedHeight = rint(labelRotatedSize.height.toDouble()).toFloat()
        // These casts expect a time axis to keep its data and domain bounds as Double; any other
        // type throws ClassCastException.
        val dataMinD: Double = axis.dataMin as Double
        val dataMaxD: Double = axis.dataMax as Double
        val currentAxisMin: Double = AxisHelper.getCurrentAxisMinDomain(chart, axis) as Double
        val currentAxisMax: Double = AxisHelper.getCurrentAxisMaxDomain(chart, axis) as Double

        // Visible span in milliseconds, rounded to a whole number.
        var domainRange: Double = rint(abs(currentAxisMax - currentAxisMin))
        // Only an x axis whose data has a single distinct value counts as one-value; a y axis with
        // equal bounds goes through the normal branches.
        val onlyOneValue = isXAxis && dataMinD == dataMaxD
        val isHorizontal = axis.configs.orient.isHorizontal
        val isVertical = axis.configs.orient.isVertical

        //apply truncate
        if (axis.configs.isTruncateTick && !axis.configs.customTick) {
            var maxTickWidth = axis.configs.maxTickWidth
            if (!maxTickWidth.isNaN() && tempLabelSize.width > maxTickWidth) {
                // Both clauses reduce to isVertical. Vertical axes compare the rotated width with
                // the limit, the others compare the rotated height.
                if ((isXAxis && isVertical) || (!isXAxis && isVertical)) {
                    if (angle != 0F && axis.labelRotatedWidth > maxTickWidth) {
                        val lheight: Float = axis.labelHeight
                        // degrees to radians
                        val radians = (angle * CommonUtils.FDEG2RAD).toDouble()
                        // Solves w·|sin a| + h·|cos a| = limit for the unrotated width w, so the
                        // rotated label just fits. Example: limit 50, height 10, angle 30 gives
                        // (50 − 8.66) / 0.5 ≈ 82.7. The angle 0 check keeps sin from being 0 here.
                        maxTickWidth = (maxTickWidth - abs(cos(radians).toFloat() * lheight)) / abs(sin(radians).toFloat())
                    }
                } else {
                    if (angle != 0F && axis.labelRotatedHeight > maxTickWidth) {
                        val lheight: Float = axis.labelHeight
                        // degrees to radians
                        val radians = (angle * CommonUtils.FDEG2RAD).toDouble()
                        maxTickWidth = (maxTickWidth - abs(lheight * cos(radians).toFloat())) / abs(sin(radians).toFloat())
                    }
                }
                // Without rotation the width is clamped straight to the limit; the rotated size is
                // then measured again from the narrowed width.
                tempLabelSize.width = maxTickWidth
                labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(tempLabelSize, angle)
            }
        }

        // calculate possible lines
        // padding range to adjust ticks.
        val availableSpaceCalc: Double
        val paddingRange: Float
        // Space one label needs along the axis: its height plus 2 px on a vertical axis, its width
        // plus 3 px otherwise.
        if (isVertical) {
            availableSpaceCalc = tempLabelSize.height.toDouble()
            paddingRange = getPx(2.0)
        } else {
            availableSpaceCalc = tempLabelSize.width.toDouble()
            paddingRange = getPx(3.0)
        }

        val availableSpaceCalcWithPadding = availableSpaceCalc + paddingRange
        // The same extent for the rotated label, without padding.
        val availableSpaceRotation = if (isVertical) labelRotatedSize.height.toDouble() else labelRotatedSize.width.toDouble()
        // Pixel length of the content area along this axis.
        var availableSpace: Double = if (isVertical) chart.viewPortHandler.contentHeight().toDouble() else chart.viewPortHandler.contentWidth().toDouble()

        /*If axis is not a single value chart and (Min < Data Min && Max > Data Max) then data points may not be available in full range
         * In these cases recalculate ticks to scale to actual values, instead of min and max values of chart
         * */
        if (!onlyOneValue && currentAxisMin < dataMinD && currentAxisMax > dataMaxD) {
            //calculate ticks on data range
            domainRange = rint(abs(dataMaxD - dataMinD))
            // Scales the pixel space by the share of the axis domain range that the data covers;
            // data over 5 of 10 days on 400 px leaves 200 px.
            availableSpace *= (domainRange / axis.domainRange)
        }

        //user request
        val requestedLabelCount = axis.configs.tickCount.toFloat()

        // One unit of dateTimeTickType in milliseconds; the next line gives its width in pixels on
        // this axis's scale.
        val interval = getValue(dateTimeTickType)

        val rangePerDomain = axis.zScale.getPixelRangeForDomainValue(interval)

        // Number of whole units the range spans, rounded up.
        val currentDateTimeRange = convertToNormalDate(domainRange, dateTimeTickType)

        if (availableSpace > 0.0) {
            when (axis.configs.labelCountType) {
                AxisConfig.LabelCountType.FORCED -> {
                    // Starting step: the units are spread over the requested count, rounded up and
                    // converted back to milliseconds. Example: 30 days with tickCount 5 gives
                    // ceil(30 / 5) = 6 days. The max keeps the step at 1 ms or more.
                    var value = max(1.0, ceil(convertToNormalDate(domainRange, dateTimeTickType) / requestedLabelCount) * interval)
                    // increment is fixed from the starting step, so steps grow by the same amount
                    // each time (6, 18, 30 days) rather than doubling.
                    val increment = (value * 2)

                    // does forced  lines overlap?
                    // if they do, increase the number of lines
                    // and try again
                    while (value < domainRange) {
                        // The loop stops at the first step whose pixel width clears the label.
                        // Once the step reaches the whole range, the last step tried is stored
                        // whether or not the labels overlap.
                        val range = axis.zScale.getPixelRangeForDomainValue(value).toFloat()
                        val isOverLapping = IAxisTickHelper.isOverLapping(range, angle, tempLabelSize, labelRotatedSize, isHorizontal)
                        if (isOverLapping) {
                            value += increment
                        } else {
                            break
                        }
                    }
                    // Forced mode always keeps the configured angle.
                    axis.interval = value
                    axis.currentRotationAngle = angle
                }

                AxisConfig.LabelCountType.AUTO -> {
                    // No ticks to show for this axis and interval
                    if (availableSpace <= 0.0) return

                    // With one value the labels stay flat, and the interval comes from the data
                    // maximum, at least 1.
                    if (onlyOneValue) {
                        axis.labelRotatedWidth = axis.labelWidth
                        axis.labelRotatedHeight = axis.labelHeight
                        axis.interval = max(dataMaxD, 1.0)
                        axis.currentRotationAngle = 0f
                    } else {
                        //check for space available to fit in current range
                        val maxHorizontal: Double = floor(availableSpace / availableSpaceCalcWithPadding)

                        //check for vertical
                        Math.floor(availableSpace / availableSpaceRotation)

                        // First case: one unit is wide enough for a flat padded label, and the
                        // range holds at most two more units than tickCount asks for. This gives
                        // one flat tick per unit. Example: 5 requested, 7 days, 70 px per day,
                        // label 60 + 3 px.
                        if (availableSpaceCalcWithPadding <= rangePerDomain && currentDateTimeRange <= (2 + requestedLabelCount)) {
                            axis.labelRotatedWidth = axis.labelWidth
                            axis.labelRotatedHeight = axis.labelHeight
                            axis.currentRotationAngle = 0f
                            axis.interval = interval
                        } else if (availableSpaceRotation <= rangePerDomain && currentDateTimeRange <= (2 + requestedLabelCount)) {
                            // Second case: the rotated label fits within one unit, so there is one
                            // tick per unit at the configured angle.
                            axis.interval = interval
                            axis.currentRotationAngle = angle
                        } else {
                            // Otherwise start from the same even step as forced mode and widen it
                            // until the labels fit.
                            var value = max(1.0, ceil(convertToNormalDate(domainRange, dateTimeTickType) / requestedLabelCount) * interval)
                            val increment = (value * 2)
                            // first try without rotation
                            while (value < domainRange) {
                                // Flat labels fit when the tick count, domainRange / value
                                // rounded, times the padded label extent stays below the space.
                                // Example: 30 days at 6-day steps gives 5 ticks, and 5 × 63 px =
                                // 315 < 400 px.
                                if (rint(domainRange / value) * availableSpaceCalcWithPadding < availableSpace) {
                                    axis.labelRotatedWidth = axis.labelWidth
                                    axis.labelRotatedHeight = axis.labelHeight
                                    axis.interval = value
                                    axis.currentRotationAngle = 0f
                                    break
                                }

                                //check for overlapping with rotation and adjust ticks accordingly
                                val range = axis.zScale.getPixelRangeForDomainValue(value).toFloat()
                                val isOverLapping = IAxisTickHelper.isOverLapping(range, angle, tempLabelSize, labelRotatedSize, isHorizontal)
                                if (isOverLapping) {
                                    value += increment
                                } else {
                                    axis.interval = value
                                    axis.currentRotationAngle = angle
                                    break
                                }

                            }
                            // Covers a loop that ran past the range without a fit, or that never
                            // ran. A break inside the loop leaves value below domainRange, so its
                            // choice is not overwritten.
                            if (value >= domainRange) {
                                axis.interval = value
                                axis.currentRotationAngle = angle
                            }
                        }
                    }

                }
            }
        }
        // Both pooled sizes go back to the FSize pool and must not be used after this.
        FSize.recycleInstance(labelRotatedSize)
        FSize.recycleInstance(tempLabelSize)
    }


    /**
     * Builds the tick instants as epoch milliseconds in Double; the !! throws if chart.data is
     * null.
     */
    private fun getTickLabels(chart: ZChart, axis: ZAxis, min: Long, max: Long): ArrayList<Double> {
        val data = chart.data!!
        val ticksList = ArrayList<Double>()

        val dataMinY: Double = axis.dataMin as Double
        val dataMaxY: Double = axis.dataMax as Double

        // Calculate range of dataset for this axis.
        // This will be used to generate ticks for that range
        val datesMin = dataMinY.toLong()
        // Start: the axis minimum floored to a unit, but never earlier than the floored data
        // minimum.
        val roundedMinX = if (min < getMin(datesMin, dateTimeTickType, timeZone)) {
            getMin(datesMin, dateTimeTickType, timeZone)
        } else getMin(min, dateTimeTickType, timeZone)

        val datesMax = dataMaxY.toLong()
        // End: the axis maximum raised to a unit boundary, but not past the raised data maximum,
        // so the ticks stay within the data's unit span.
        val roundedMaxX = if (max > getMax(datesMax, dateTimeTickType, timeZone)) {
            getMax(datesMax, dateTimeTickType, timeZone)
        } else getMax(max, dateTimeTickType, timeZone)

        val range: Long = abs(roundedMaxX - roundedMinX)
        val rangeInDateTime = abs(range.toDouble())

        // If DateTime Range is greater than available ticks for ChartLabel Display
        // Change interval accordingly
        val interval = minOf(1 + convertToNormalDate(rangeInDateTime, dateTimeTickType),
                convertToNormalDate(axis.interval, dateTimeTickType))

        // Step in whole units: the smaller of the range's unit count plus one and axis.interval
        // (written by computeSize in milliseconds) in units, never below 1. Example: a 6-day
        // interval over 30 days gives min(31, 6) = 6.
        val interval1 = max(1.0, interval).toInt()

        val tickInterval = interval1

        // No ticks are made when tickCount is 0, the range is zero or infinite, or the data bounds
        // are equal. A zero range or equal bounds return the data minimum as a single tick; the
        // other cases return an empty list.
        if (axis.configs.tickCount.toFloat() == 0f || range <= 0 || rangeInDateTime.isInfinite() ||
                dataMinY == dataMaxY || abs(dataMaxY - dataMinY).isInfinite()) {
            // Case no ticks required
            if (range == 0L || dataMinY == dataMaxY) {
                // Case only one tick required. if minimumRange == maximumRange in that case
                ticksList.add(dataMinY)
                return ticksList
            } else {
                return ticksList
            }
        }

        // Case Quarterly and Weekly Ticks values require 3 * interval / 7 * interval
        val interval1Updated = if (dateTimeTickType == DateTimeTickType.QUARTER) {
            // getDateTimeUnit steps quarters in months and weeks in days, so the unit count is
            // scaled here to 3 months or 7 days each.
            tickInterval * 3
        } else if (dateTimeTickType == DateTimeTickType.WEEK) {
            tickInterval * 7
        } else tickInterval

        // Generates points between min and max:
        // The loop starts at firstValue and accumulates multiples of tickInterval
        val timeUnit: DateTimeUnit = getDateTimeUnit(dateTimeTickType)

        // The first tick is aligned to a multiple of the step within its calendar field, so it can
        // fall before roundedMinX; day 17 with a 5-day step starts at day 15.
        var firstValue = getTickDateForInterval(roundedMinX, interval1Updated, dateTimeTickType, timeZone)
        // The end is inclusive. Each step is calendar arithmetic in timeZone, so uneven month
        // lengths and zone offset changes are followed, not a fixed millisecond sum.
        while (firstValue.toEpochMilliseconds() <= roundedMaxX) {
            ticksList.add(firstValue.toEpochMilliseconds().toDouble())
            firstValue = firstValue.plus(interval1Updated, timeUnit, timeZone)
        }

        return ticksList
    }


    companion object {
        /**
         * Nominal millisecond length of one unit, used only for pixel and count estimates; the
         * actual tick steps come from getDateTimeUnit. DAY, DATE and DATETIME share one day.
         */
        fun getValue(type: DateTimeTickType): Double {
            return when (type) {
                DateTimeTickType.YEAR -> 31556952000.0 // 365.2425 days
                DateTimeTickType.QUARTER -> 7889238000.0 // 91.3106 days
                DateTimeTickType.MONTH -> 2629746000.0 // 30.4368 days
                DateTimeTickType.WEEK -> 604800000.0 // 7 days
                DateTimeTickType.DAY, DateTimeTickType.DATETIME, DateTimeTickType.DATE -> 86400000.0
                DateTimeTickType.HOUR -> 3600000.0
                DateTimeTickType.MINUTE -> 60000.0
                DateTimeTickType.SECOND -> 1000.0
            }
        }

        /**
         * Calendar unit used to step ticks. QUARTER maps to months and WEEK to days, so callers
         * multiply the count by 3 or 7.
         */
        fun getDateTimeUnit(type: DateTimeTickType): DateTimeUnit {
            return when (type) {
                DateTimeTickType.YEAR -> DateTimeUnit.YEAR
                DateTimeTickType.QUARTER -> DateTimeUnit.MONTH
                DateTimeTickType.MONTH -> DateTimeUnit.MONTH
                DateTimeTickType.WEEK -> DateTimeUnit.DAY
                DateTimeTickType.DAY, DateTimeTickType.DATETIME, DateTimeTickType.DATE -> DateTimeUnit.DAY
                DateTimeTickType.HOUR -> DateTimeUnit.HOUR
                DateTimeTickType.MINUTE -> DateTimeUnit.MINUTE
                DateTimeTickType.SECOND -> DateTimeUnit.SECOND
            }
        }

        /**
         * Unit count rounded up: 2.5 days in DAY units gives 3.
         */
        fun convertToNormalDate(value: Double, intervalType: DateTimeTickType): Double = ceil(value / getValue(intervalType))


        /**
         * Aligns value down to a multiple of interval in the field the type names, zeroes the
         * finer fields, and returns the result as an instant in timeZone. Examples: hour 13 with
         * interval 6 gives 12, and minute 47 with interval 15 gives 45.
         */
        private fun getTickDateForInterval(
                value: Long,
                interval: Int,
                dateTimeTickType: DateTimeTickType,
                timeZone: TimeZone
        ): Instant {
            val date = getDateObject(value, timeZone)
            val calendarDate = LocalDateTime(date.year, 1, 1, 0, 0, 0)
            val adjustedDate: LocalDateTime =
                    when (dateTimeTickType) {
                        DateTimeTickType.YEAR -> {
                            val year = (date.year / interval) * interval
                            LocalDateTime(year, 1, 1, 0, 0, 0)
                        }

                        DateTimeTickType.QUARTER, DateTimeTickType.MONTH -> {
                            // For QUARTER the caller passes the interval already multiplied by 3,
                            // so month 5 with interval 3 gives 4. A result outside 1 to 12 is not
                            // a valid month, so it falls back to January.
                            var quarterToUse = ((date.monthNumber - 1) / interval) * interval + 1
                            if (quarterToUse < 1 || quarterToUse > 12) {
                                quarterToUse = 1
                            }
                            LocalDateTime(date.year, quarterToUse, 1, 0, 0, 0)
                        }


                        DateTimeTickType.WEEK, DateTimeTickType.DAY, DateTimeTickType.DATE, DateTimeTickType.DATETIME -> {
                            // when single days exist then there are no other option apart from 1 day
                            var dayToUse = if (dateTimeTickType == DateTimeTickType.WEEK) date.dayOfMonth else (date.dayOfMonth / interval) * interval
                            if (dayToUse <= 0) {
                                dayToUse = 1
                            }
                            LocalDateTime(date.year, date.monthNumber, dayToUse, 0, 0, 0)
                        }

                        DateTimeTickType.HOUR -> {
                            val hoursToUse = (date.hour / interval) * interval
                            LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, hoursToUse, 0, 0)
                        }

                        DateTimeTickType.MINUTE -> {
                            val minuteToUse = ((date.minute) / interval) * interval
                            LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, date.hour, minuteToUse, 0)
                        }

                        DateTimeTickType.SECOND -> {
                            val secondToUse = (date.second / interval) * interval
                            LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, date.hour, date.minute, secondToUse)
                        }
                    }
            return adjustedDate.toInstant(timeZone)
        }


        /*Determine Min value for the selection Interval*/
        fun getMin(min: Long, dateTimeTickType: DateTimeTickType, timeZone: TimeZone): Long {
            // Floors min to the start of its unit in timeZone. Finer fields are zeroed, quarters
            // snap to month 1, 4, 7 or 10, and DATE and DATETIME act like DAY.
            val date = getDateObject(min, timeZone)
            val calendarDate = LocalDateTime(date.year, 1, 1, 0, 0, 0)
            val adjustedDate: LocalDateTime = when (dateTimeTickType) {
                DateTimeTickType.YEAR -> LocalDateTime(date.year, 1, 1, 0, 0, 0)

                DateTimeTickType.QUARTER -> {
                    val quarterToUseForBegin: Int = (date.monthNumber - 1) / 3 * 3 + 1
                    LocalDateTime(date.year, quarterToUseForBegin, 1, 0, 0, 0)
                }

                DateTimeTickType.MONTH -> LocalDateTime(date.year, date.monthNumber, 1, 0, 0, 0)
                DateTimeTickType.WEEK -> {
                    // move back to the Monday of the week
                    var date1: LocalDate = date.date

                    // DayOfWeek.entries starts at Monday, so the index counts days since Monday;
                    // Thursday gives 3 and steps back 3 days, while Monday gives 0 and stays.
                    val number = DayOfWeek.entries.indexOf(date1.dayOfWeek)
                    if (number > 0) {
                        date1 = date1.minus(1, DateTimeUnit.DayBased(number))
                    }
                    LocalDateTime(date1.year, date1.monthNumber, date1.dayOfMonth, 0, 0, 0)
                }

                DateTimeTickType.DAY -> {
                    LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, 0, 0, 0)

                }

                DateTimeTickType.HOUR -> LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, date.hour, 0, 0)

                DateTimeTickType.MINUTE -> LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, date.hour, date.minute, 0)

                DateTimeTickType.SECOND -> LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, date.hour, date.minute, date.second)
                DateTimeTickType.DATE, DateTimeTickType.DATETIME -> LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, 0, 0, 0)
            }
            return adjustedDate.toInstant(timeZone).toEpochMilliseconds()
        }

        /*Determine Max value for the selected Interval*/
        fun getMax(max: Long, dateTimeTickType: DateTimeTickType, timeZone: TimeZone): Long {
            // Ceiling of max: a value already on a boundary is returned as it is, otherwise the
            // floor is moved up one unit, where a week is 7 days and a quarter 3 months. Example:
            // 10:30 in HOUR floors to 10:00 and returns 11:00.
            val minSwapMax: Long = getMin(max, dateTimeTickType, timeZone)
            if (minSwapMax == max) {
                return max
            }
            val calendarDateForMin: Instant = getDateObject(minSwapMax, timeZone).toInstant(timeZone)
            val calendarDateForMax: Instant = getDateObject(minSwapMax, timeZone).toInstant(timeZone)

            val value: Instant =
                    when (dateTimeTickType) {
                        DateTimeTickType.YEAR -> calendarDateForMax.plus(1, DateTimeUnit.YEAR, timeZone)
                        DateTimeTickType.QUARTER -> calendarDateForMax.plus(3, DateTimeUnit.MONTH, timeZone)
                        DateTimeTickType.MONTH -> calendarDateForMax.plus(1, DateTimeUnit.MONTH, timeZone)
                        DateTimeTickType.WEEK -> calendarDateForMax.plus(7, DateTimeUnit.DAY, timeZone) // 7 days
                        DateTimeTickType.DAY -> calendarDateForMax.plus(1, DateTimeUnit.DAY, timeZone)
                        DateTimeTickType.HOUR -> calendarDateForMax.plus(1, DateTimeUnit.HOUR, timeZone)
                        DateTimeTickType.MINUTE -> calendarDateForMax.plus(1, DateTimeUnit.MINUTE, timeZone)
                        DateTimeTickType.SECOND -> calendarDateForMax.plus(1, DateTimeUnit.SECOND, timeZone)
                        DateTimeTickType.DATE, DateTimeTickType.DATETIME -> calendarDateForMax.plus(1, DateTimeUnit.DAY, timeZone)
                    }
            return value.toEpochMilliseconds()
        }

        /**
         * Picks a unit from the span: at least 365 days gives YEAR, 30 gives MONTH and 7 gives
         * WEEK, then DAY, HOUR, MINUTE or SECOND by whether one whole unit fits. QUARTER is never
         * chosen. Integer division truncates, so 29.9 days counts as 29 and gives WEEK. Spans
         * under one second, and negative spans, give DATE.
         */
        fun getDateTimeRange(min: Double, max: Double): DateTimeTickType {
            val diff = (max - min).toLong()
            val seconds = diff / 1000
            val minutes = seconds / 60
            val hours = minutes / 60
            val days = hours / 24

            return when {
                days >= 365 -> {
                    DateTimeTickType.YEAR
                }

                days >= 30 -> {
                    DateTimeTickType.MONTH
                }

                days >= 7 -> {
                    DateTimeTickType.WEEK
                }

                days >= 1 -> {
                    DateTimeTickType.DAY
                }

                hours >= 1 -> {
                    DateTimeTickType.HOUR
                }

                minutes >= 1 -> {
                    DateTimeTickType.MINUTE
                }

                seconds >= 1 -> {
                    DateTimeTickType.SECOND
                }

                else -> DateTimeTickType.DATE
            }

        }

        /**
         * Splits an epoch-millisecond instant into calendar fields in the given zone; every
         * alignment in this class goes through it.
         */
        fun getDateObject(milliSecond: Long, timeZone: TimeZone): LocalDateTime {
            return Instant.fromEpochMilliseconds(milliSecond).toLocalDateTime(timeZone)
        }

        // based on selected timezone(true -> UTC else SystemDefault) return the tick
        fun getTimeZone(isUTC: Boolean): TimeZone {
            return if (isUTC) {
                TimeZone.UTC
            } else TimeZone.currentSystemDefault()
        }
    }
}
