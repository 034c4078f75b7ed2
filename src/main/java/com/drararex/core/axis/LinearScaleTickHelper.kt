/*
 * Chooses the tick interval and label rotation for a numeric axis, then lists the tick values at
 * that interval. computeSize measures the label box, can narrow it to a configured maximum tick
 * width, and then picks axis.interval and axis.currentRotationAngle from the content size, the
 * tick count and the label count type. computeAxisValues reads axis.interval back and fills
 * axisEntries with multiples of it between min and max, so it uses whatever interval computeSize
 * last stored. getInterval turns a range and a tick count into a rounded step, and both size paths
 * use it.
 */
package com.drararex.core.axis

import com.drararex.core.components.AxisBase
import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig
import com.drararex.core.scale.ZScaleType
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.FSize
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ZChart
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.pow

class LinearScaleTickHelper : IAxisTickHelper {
    companion object {
        val COPY_SIZE = FSize.getInstance(0f, 0f)
        val COPY_ROTATED_SIZE = FSize.getInstance(0f, 0f)
        /**
         * Rounds range / count to a readable step: it finds the power of ten below the raw step,
         * and a leading digit above 6 is promoted to the next power. If the rounded magnitude is
         * 10, a raw step of 80 has leading digit 8 and becomes 100, while 50 stays 50.
         */
        fun getInterval(
            axis: AxisBase,
            range: Double,
            count: Double
        ): Double {
            // divide the range into equal parts
            var rawInterval = range / count
            rawInterval = Utils.roundToNextSignificant(rawInterval)

            // Normalize interval
            val intervalMagnitude = Utils.roundToNextSignificant(10.0.pow(log10(rawInterval).toInt()))
            // toInt truncates toward zero. For a step below 1, such as 0.5, log10 gives -0.301,
            // which truncates to 0. The magnitude is then 1 and the digit is 0, so such steps are
            // never promoted.
            val intervalSigDigit = (rawInterval / intervalMagnitude).toInt()
            if (intervalSigDigit > 6) {
                // Use one order of magnitude higher, to avoid intervals like 0.9 or 90
                rawInterval = floor(10 * intervalMagnitude)
            }

            // Small intervals stay fractional, larger ones are rounded up to whole numbers
            if (abs(rawInterval) < axis.configs.maximumDecimalInterval) {
                return rawInterval
            }
            // Only steps at or above maximumDecimalInterval reach here. For example, 2.5 becomes 3
            // when that limit is at most 2.5.
            return ceil(rawInterval)
        }
    }

    override fun computeAxisValues(chart: ZChart, axis: ZAxis, values: List<Any>) {
        // values must hold the minimum and maximum as Double at indexes 0 and 1. Any other type
        // fails the cast with ClassCastException.
        val min = values[0] as Double
        val max = values[1] as Double
        axis.axisEntries.clear()
        val interval = axis.interval
        val range = abs(max - min)
        // A zero interval, equal bounds or an infinite span all leave the axis with no entries and
        // a count of 0.
        if (interval == 0.0 || range <= 0 || range.isInfinite()) {
            axis.axisEntries = arrayListOf()
            axis.entryCount = 0
            return
        }

        // A range guard runs first, so this single tick at dataMax is reached only when the passed
        // min and max differ but the x axis data holds one value.
        if (axis == chart.xAxis) {
            if (axis.dataMin == axis.dataMax) {
                axis.axisEntries = mutableListOf(axis.dataMax)
                axis.entryCount = 1
                return
            }
        }

        // first is the smallest multiple of interval at or above min, and intervalMaxValue is the
        // largest at or below max. With min 3, max 27 and interval 5, the entries are 5, 10, 15,
        // 20 and 25.
        val first = if (interval == 0.0) 0.0 else ceil(
            min / interval
        ) * interval
        var intervalMaxValue = if (interval == 0.0) 0.0 else floor(
            max / interval
        ) * interval
        intervalMaxValue = if (interval == 0.0) 0.0 else Utils.nextUp(
            intervalMaxValue
        )

        var f: Double = first

        // Skip when the interval is too small to advance the value
        if (first + interval != first) {
            while (f <= intervalMaxValue) {
                axis.axisEntries.add(f)
                // Each entry is built by repeated addition, not as first + k * interval, so
                // floating-point error builds up along the axis.
                f += interval
            }
        }
        // entryCount is 0 when the loop was skipped.
        axis.entryCount = axis.axisEntries.size
    }

    /**
     * maxWidth and maxHeight are taken as the label box. An empty scale domain returns before any
     * pooled size is taken, and axis.interval is left as it was.
     */
    override fun computeSize(chart: ZChart, axis: ZAxis, maxWidth: Float, maxHeight: Float) {
        if (axis.zScale.domain.isEmpty()) {
            return
        }
        val isXAxis = axis == chart.xAxis

        // Pooled instance, recycled at the end together with rotatedSize. Its width may be
        // replaced by the truncation limit below.
        val size = FSize.getInstance(maxWidth, maxHeight)
        val width = size.width
        val height = size.height
        // Custom ticks are always measured and placed without rotation.
        val rotatedAngle =
            if (axis.configs.customTick) 0f else axis.configs.labelRotationAngle

        var rotatedSize =
            Utils.getSizeOfRotatedRectangleByDegrees(width, height, rotatedAngle)

        // Math.rint rounds to the nearest whole number, with halves going to the even neighbour.
        axis.labelWidth = Math.rint(width.toDouble()).toFloat()
        axis.labelHeight = Math.rint(height.toDouble()).toFloat()
        axis.labelRotatedWidth = Math.rint(rotatedSize.width.toDouble()).toFloat()
        axis.labelRotatedHeight = Math.rint(rotatedSize.height.toDouble()).toFloat()

        val axisMinDomain = AxisHelper.getCurrentAxisMinDomain(chart, axis) as Double
        val axisMaxDomain = AxisHelper.getCurrentAxisMaxDomain(chart, axis) as Double
        val paddingRange = abs(axisMaxDomain - axisMinDomain)

        // Only an x axis whose data holds a single value takes the fixed-interval path below. A y
        // axis never does.
        val isRangeZeroOrNegative = (if (isXAxis) {
            axis.dataMin == axis.dataMax
        } else {
            false
        })

        // Truncation applies only when maxTickWidth is set (not NaN) and the unrotated label is
        // wider than it.
        if (axis.configs.isTruncateTick && !axis.configs.customTick) {
            var maxTruncateWidth = axis.configs.maxTickWidth
            if (!maxTruncateWidth.isNaN() && size.width > maxTruncateWidth) {
                // On this pairing of axis and rotation, the rotated label's width is held to the
                // limit. On the other pairing, the else branch holds its rotated height instead.
                if ((isXAxis && chart.plotConfig.isRotated) || (!isXAxis && !chart.plotConfig.isRotated)) {
                    if (rotatedAngle != 0f && axis.labelRotatedWidth > maxTruncateWidth) {
                        val maxLabelWidth = maxTruncateWidth
                        val maxLabelHeight = axis.labelHeight
                        val angleRadians = (CommonUtils.FDEG2RAD * rotatedAngle).toDouble()
                        // Projects the allowed width back onto the label's own direction. The
                        // height's sine projection is subtracted, and the rest is divided by the
                        // cosine of the angle. This yields the text length that keeps the rotated
                        // label within maxTickWidth.
                        maxTruncateWidth =
                            (maxLabelWidth - abs(maxLabelHeight * Math.sin(angleRadians).toFloat())) / Math.cos(
                                angleRadians
                            ).toFloat()
                    }
                } else {
                    if (rotatedAngle != 0f && axis.labelRotatedHeight > maxTruncateWidth) {
                        val maxLabelWidth = maxTruncateWidth
                        val maxLabelHeight = axis.labelHeight
                        val angleRadians = (CommonUtils.FDEG2RAD * rotatedAngle).toDouble()
                        // Sine and cosine swap roles compared with the branch above. With a limit
                        // of 50, a label height of 10 and 30 degrees, the result is (50 - 10 *
                        // 0.866) / 0.5, about 82.7.
                        maxTruncateWidth =
                            (maxLabelWidth - abs(maxLabelHeight * Math.cos(angleRadians).toFloat())) / abs(Math.sin(
                                angleRadians
                            ).toFloat())
                    }
                }

                // Even with no rotation, the measured width is clamped to the limit. The label
                // fields stored above keep the untruncated values.
                size.width = maxTruncateWidth
                rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(size, rotatedAngle)
            }

        }

        val isHorizontal = axis.configs.orient.isHorizontal

        // The space one label takes along the axis is its width on a horizontal axis and its
        // height otherwise.
        val distanceForTick = if (!isHorizontal) {
            size.height.toDouble()
        } else {
            size.width.toDouble()
        }
        val distanceForRotatedTick = if (!isHorizontal) {
            rotatedSize.height.toDouble()
        } else {
            rotatedSize.width.toDouble()
        }
        val contentArea = if (!isHorizontal) {
            chart.viewPortHandler.contentHeight()
        } else {
            chart.viewPortHandler.contentWidth()
        }

        // The configured tick count caps how many labels each path may ask for.
        val axisMax = axis.configs.tickCount

        // With no content area, the interval and rotation stay as they were.
        if (contentArea > 0) {
            when (axis.configs.labelCountType) {
                AxisConfig.LabelCountType.AUTO -> {
                    if (isRangeZeroOrNegative) {
                        axis.labelRotatedWidth = axis.labelWidth
                        axis.labelRotatedHeight = axis.labelHeight
                        // A single value gets a step of at least 1. For example, a dataMax of 0.3
                        // gives 1.
                        axis.interval = max(axis.dataMax as Double, 1.0)
                        axis.currentRotationAngle = 0f
                    } else if (axis.isValidCustomInterval()) {
                        var customInterval = axis.configs.interval
                        axis.interval = customInterval
                        while (customInterval < abs(paddingRange)) {
                            // Example: range 100, interval 10, label width 40 and content 300 give
                            // 10 * 40 = 400, which does not fit. At interval 20, 5 * 40 = 200 fits
                            // and is accepted unrotated.
                            if (floor(paddingRange / customInterval).toInt() * distanceForTick < contentArea) {
                                axis.labelRotatedWidth = axis.labelWidth
                                axis.labelRotatedHeight = axis.labelHeight
                                axis.interval = customInterval
                                axis.currentRotationAngle = 0f
                                break
                            } else {
                                val validationPosition =
                                    axis.zScale.getPixelRangeForDomainValue(customInterval).toFloat()
                                if (!IAxisTickHelper.isOverLapping(
                                        validationPosition,
                                        rotatedAngle,
                                        size,
                                        rotatedSize,
                                        isHorizontal
                                    )
                                ) {
                                    axis.interval = customInterval
                                    axis.currentRotationAngle = rotatedAngle
                                    break
                                }
                            }
                            customInterval += abs(axis.configs.interval)

                        }
                    } else if (axis.zScale.zScaleType == ZScaleType.LINEAR) {
                        var linearInterval = 0.0
                        // These are how many unrotated and how many rotated labels fit. With
                        // content 400, width 60 and a rotated width of 30, that gives 6 and 13.
                        var countBestWidth = floor(contentArea / distanceForTick).toInt()
                        var countBestHeight = floor(contentArea / distanceForRotatedTick).toInt()

                        // When even unrotated labels exceed the tick count, both counts are capped
                        // at it, so the next check picks the unrotated layout.
                        if (countBestWidth > axisMax) {
                            countBestWidth = axisMax.toInt()
                            countBestHeight = countBestWidth
                        }

                        // Unrotated labels win when they fit at least as many ticks as rotated
                        // ones. Otherwise the rotated count is used, if it stays within the tick
                        // count.
                        if (countBestWidth >= countBestHeight && countBestWidth <= axisMax) {
                            linearInterval = getInterval(
                                axis as AxisBase,
                                paddingRange,
                                countBestWidth.toDouble()
                            )
                            axis.labelRotatedWidth = axis.labelWidth
                            axis.labelRotatedHeight = axis.labelHeight
                            axis.interval = linearInterval
                            axis.currentRotationAngle = 0f
                        } else {
                            if (countBestHeight <= axisMax) {

                                linearInterval = getInterval(
                                    axis as AxisBase,
                                    paddingRange,
                                    countBestHeight.toDouble()
                                )
                                axis.interval = linearInterval
                                axis.currentRotationAngle = rotatedAngle
                            } else {
                                linearInterval = getInterval(
                                    axis as AxisBase,
                                    paddingRange,
                                    axisMax.toDouble()
                                )
                                // With the counts above and a tick count of 10, the step comes
                                // from 10 ticks. Labels stay upright only if floor(range / step) *
                                // 60 < 400.
                                if (floor(paddingRange / linearInterval).toFloat() * distanceForTick < contentArea) {
                                    axis.labelRotatedWidth = axis.labelWidth
                                    axis.labelRotatedHeight = axis.labelHeight
                                    axis.interval = linearInterval
                                    axis.currentRotationAngle = 0f
                                } else {
                                    axis.interval = linearInterval
                                    axis.currentRotationAngle = rotatedAngle
                                }
                            }
                        }

                    } else {
                        // For non-linear scales, the step comes from the tick count alone, with no
                        // label measurement.
                        axis.labelRotatedWidth = axis.labelWidth
                        axis.labelRotatedHeight = axis.labelHeight
                        axis.interval = getInterval(
                            axis as AxisBase,
                            paddingRange,
                            axisMax.toDouble()
                        )
                        axis.currentRotationAngle = 0f
                    }
                }

                AxisConfig.LabelCountType.FORCED -> {
                    // Unlike the AUTO path, the stored rotated label size is left unchanged here.
                    if (isRangeZeroOrNegative) {
                        axis.interval = max(axis.dataMax as Double, 1.0)
                        axis.currentRotationAngle = 0f
                    } else if (axis.isValidCustomInterval()) {
                        var customInterval = axis.configs.interval
                        axis.interval = customInterval
                        while (customInterval < abs(paddingRange)) {
                            val validationPosition =
                                axis.zScale.getPixelRangeForDomainValue(customInterval).toFloat()
                            if (!IAxisTickHelper.isOverLapping(
                                    validationPosition,
                                    rotatedAngle,
                                    size,
                                    rotatedSize,
                                    isHorizontal
                                )
                            ) {
                                axis.interval = customInterval
                                axis.currentRotationAngle = rotatedAngle
                                break
                            }
                            customInterval += abs(axis.configs.interval)
                        }


                    } else if (axis.zScale.zScaleType == ZScaleType.LINEAR) {
                        // Starts at ceil(range / tickCount) and doubles until labels at that
                        // spacing stop overlapping. For range 100 and 8 ticks, it tries 13, 26, 52
                        // and then stops at 104 without checking it.
                        var fitInterval = ceil(paddingRange / axisMax)
                        while (fitInterval < paddingRange) {
                            val validationPosition =
                                axis.zScale.getPixelRangeForDomainValue(fitInterval).toFloat()
                            if (!IAxisTickHelper.isOverLapping(
                                    validationPosition,
                                    rotatedAngle,
                                    size,
                                    rotatedSize,
                                    isHorizontal
                                )
                            ) {
                                axis.interval = fitInterval
                                break
                            } else {
                                fitInterval *= 2.0
                            }
                        }
                        // After a break, fitInterval still equals the stored value. When no step
                        // passed, this stores the first doubled step at or beyond the range.
                        axis.interval = fitInterval
                        axis.currentRotationAngle = rotatedAngle
                    } else {
                        // For non-linear scales, this is the ceiling of range over tick count,
                        // with no overlap check.
                        axis.interval = ceil(paddingRange / axisMax)
                        axis.currentRotationAngle = rotatedAngle
                    }
                }
            }
        }
        // Both pooled sizes go back to the pool, so neither may be used after this point.
        FSize.recycleInstance(rotatedSize)
        FSize.recycleInstance(size)
    }


}
