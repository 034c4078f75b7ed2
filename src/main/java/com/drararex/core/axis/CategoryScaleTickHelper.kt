/*
 * Lays out tick labels for category (band or point) axes: it decides how many categories apart the
 * shown labels sit, how large labels are drawn and at what angle, and which categories become tick
 * entries. computeSize sends polar axes to computeSizeForPolarOrdinal and all other axes to
 * computeSizeForOrdinal. Both measure the label box against the configured width and height
 * limits, pick axis.interval, may set axis.currentRotationAngle, and store rounded plain and
 * rotated label sizes on the axis. computeAxisValues then uses whatever axis.interval the last
 * sizing pass wrote to pick every interval-th category. The FSize objects are recycled before each
 * sizing method returns.
 */
package com.drararex.core.axis

import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig
import com.drararex.core.scale.ZScaleType
import com.drararex.core.utils.FSize
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

/**
 * Holds no fields; every result is written onto the ZAxis passed to its methods.
 */
class CategoryScaleTickHelper: IAxisTickHelper {
    /**
     * Ignores chart and passes the values straight to the two-argument overload.
     */
    override fun computeAxisValues(
        chart: ZChart,
        axis: ZAxis,
        values: List<Any>
    ) {
        computeAxisValues(values, axis)
    }

    /**
     * An empty scale domain returns before anything is written, so the axis keeps the interval and
     * label sizes from the previous pass. Only an isPolarAxis value of true selects the polar
     * path.
     */
    override fun computeSize(
        chart: ZChart,
        axis: ZAxis,
        maxWidth: Float,
        maxHeight: Float
    ) {
        // calculate the longest label width, height, and corrected values.
        if (axis.zScale.domain.isEmpty()) {
            //if no label or character
            return
        }
        if (true == axis.isPolarAxis) {
            computeSizeForPolarOrdinal(chart, axis, maxWidth, maxHeight)
            return
        }

        computeSizeForOrdinal(
            axis,
            chart,
            maxWidth,
            maxHeight
        )
    }

    /**
     * Rebuilds axis.axisEntries by stepping through categories with a stride of
     * ceil(axis.interval), starting at index 0. Example: 10 categories with interval 2.4 give
     * stride 3, entries at indices 0, 3, 6 and 9, and entryCount 4. An interval at least as large
     * as the category count keeps only the first category.
     */
    fun computeAxisValues(categories: List<Any>, axis: ZAxis) {
        axis.axisEntries.clear()

        // With no categories, entries are replaced by a new empty list and entryCount becomes 0.
        if (categories.size == 0) {
            axis.axisEntries = mutableListOf()
            axis.entryCount = 0
            return
        }

        // Rounding up turns a fractional interval into a whole-category stride, so 1.2 becomes 2,
        // not 1.
        val interval = ceil(axis.interval)
        val _xOffset = max(1, categories.size).toDouble()
        // A zero stride would never advance the loop index, so it produces no entries instead.
        if (interval == 0.0 || _xOffset <= 0 || _xOffset.isInfinite()) {
            axis.axisEntries = mutableListOf()
            axis.entryCount = 0
            return
        }

        axis.axisEntries.clear()
        if (interval != 0.0) {
            var i = 0
            while (i < categories.size) {
                // take every interval-th category as an axis entry
                axis.axisEntries.add(categories.get(i))
                i += interval.toInt()
            }
        }
        // Every path through this method leaves entryCount equal to the number of entries.
        axis.entryCount = axis.axisEntries.size
    }

    /**
     * Sizes labels for a cartesian category axis in three stages. First it counts the categories
     * in the visible window. Then it fits the largest label into the width and height limits
     * according to labelCountType, possibly rotating and shortening it. Finally it chooses
     * axis.interval through one of four searches. textSize and rotatedTextSize are changed in
     * place along the way, and their rounded values are written to the axis at the end.
     */
    private fun computeSizeForOrdinal(
        axis: ZAxis,
        chart: ZChart,
        maxWidth: Float,
        maxHeight: Float
    ) {
        // Only the chart's x axis counts as the full domain; on a horizontal layout this lets a
        // single-category axis use the whole content width as its label width limit.
        val isFullDomain = axis == chart.xAxis
        // indexOf yields -1 when the configured min or max domain is not among currentCategories.
        val minIndex = axis.currentCategories.indexOf(axis.minDomain)
        val maxIndex = axis.currentCategories.indexOf(axis.maxDomain)

        val currentMinDomain = AxisHelper.getCurrentAxisMinDomain(chart, axis)
        val currentMaxDomain = AxisHelper.getCurrentAxisMaxDomain(chart, axis)
        val currentMinDomainIndex = axis.currentCategories.indexOf(currentMinDomain)

        // 현재 좌표축의 index 가 범위를 벗어나는 경우 최소값, 최대값에 해당되는 index 값 이용.
        val minIdx = if (currentMinDomainIndex < minIndex) {
            minIndex
        } else {
            currentMinDomainIndex
        }

        // Unlike the minimum, the visible maximum also falls back to maxIndex when it is not found
        // (-1). Example: minIndex 2, maxIndex 9 and a visible window from index 0 to 5 give minIdx
        // 2 and maxIdx 5.
        val currentMaxDomainId = axis.currentCategories.indexOf(currentMaxDomain)
        val maxIdx = if (currentMaxDomainId > maxIndex || currentMaxDomainId < 0) {
            maxIndex
        } else {
            currentMaxDomainId
        }

        // range counts the categories in the window but is never below 2: minIdx 2 and maxIdx 5
        // give 1 + 3 = 4, and equal indices give 1 + 1 = 2.
        val range = 1 + Math.max(1, Math.abs(maxIdx - minIdx))
        // Decides which interval search runs below. True sends FORCED and AUTO axes to their own
        // overlap searches. False sends the axis to the rotated-label search or to getInterval.
        // The AUTO fitting stage clears it when the label is too wide. The FORCED stage clears it
        // for flat angles and for the limited-size case.
        var isHorizontalLabelCheck = true

        val isHorizontal = when {
            chart.plotConfig.isRotated == true -> axis.configs.orient.isHorizontal
            else -> axis.configs.orient.isHorizontal
        }

        // originalSize is the length the labels share along the axis: the content width for
        // horizontal axes, the content height otherwise.
        val originalSize = when {
            isHorizontal == true -> chart.viewPortHandler.contentWidth().toFloat()
            else -> chart.viewPortHandler.contentHeight().toFloat()
        }

        // textSize starts as the largest label's measured box; rotatedTextSize is a separate
        // instance, so in-place updates to one do not change the other.
        val textSize = FSize.getInstance(maxWidth, maxHeight)
        var rotatedTextSize = FSize.getInstance(textSize.width, textSize.height)

        // Width limit for one label. It is the whole content width for a single-category
        // horizontal x axis, maxTickWidth for other non-custom ticks, and NaN for custom ticks.
        // Every width check below tests isNaN first, so NaN means no limit.
        val lableLimitWidth = when {
            axis.configs.customTick == false && isFullDomain == true && isHorizontal == true -> when {
                minIndex == maxIndex -> originalSize
                else -> axis.configs.maxTickWidth
            }

            axis.configs.customTick == false -> axis.configs.maxTickWidth
            else -> Float.NaN
        }

        // The height limit falls back to maxTickWidth when maxTickHeight is unset (NaN). For
        // custom ticks it is NaN, and because every comparison with NaN is false, no height-based
        // shortening happens then.
        val labelLimitHeight =
            when {
                axis.configs.customTick == false && axis.configs.maxTickHeight.isNaN() -> axis.configs.maxTickWidth
                axis.configs.customTick == false -> axis.configs.maxTickHeight
                else -> Float.NaN
            }

        // 사용자가 지정한 틱 건수
        val tickCount = axis.configs.tickCount

        // 사용자가 지정한 각도
        val rotationAngle = when {
            // Custom ticks are never given the user rotation angle in this method.
            axis.configs.customTick == false -> axis.configs.labelRotationAngle
            else -> 0f
        }

        // 각도에 따른 텍스트 사이즈 변환
        when (axis.configs.labelCountType) {
            // AUTO: the label is rotated and shortened only when it is wider than the width limit;
            // otherwise it keeps its plain size and isHorizontalLabelCheck stays true.
            AxisConfig.LabelCountType.AUTO -> {
                rotatedTextSize = FSize.getInstance(textSize.width, textSize.height)

                if (false == lableLimitWidth.isNaN() && textSize.width > lableLimitWidth) {
                    // textSize.width 가 최대 길이를 넘는 경우
                    // rotatedSize 를 수정하기 위해 회전된 사이즈를 얻음.
                    axis.currentRotationAngle = rotationAngle
                    rotatedTextSize = Utils.getSizeOfRotatedRectangleByDegrees(
                        textSize,
                        rotationAngle,
                    )
                    // Exactly one branch runs, in the order written. A non-flat angle whose
                    // rotated height is within labelLimitHeight keeps the full width and its
                    // rotated box.
                    when {
                        // 회전 각도가 0,180,360 인 경우 최대 길이로 라벨 너비 변경
                        rotationAngle == 0f || rotationAngle == 180f || rotationAngle == 360f -> {
                            textSize.width = lableLimitWidth
                            Utils.getSizeOfRotatedRectangleByDegrees(
                                textSize.width,
                                textSize.height,
                                rotationAngle,
                                rotatedTextSize
                            )
                        }

                        // 회전된 사이즈가 Y 축 (혹은 X축)에 제한 사이즈 넘는 경우, 각도에 따라 표시해야할 텍스트의 너비 다시 계산
                        rotatedTextSize.height > labelLimitHeight -> {
                            textSize.width = getWidthForRestrictedHeight(
                                labelLimitHeight,
                                rotationAngle,
                                textSize.height
                            )
                            Utils.getSizeOfRotatedRectangleByDegrees(
                                textSize.width,
                                textSize.height,
                                rotationAngle,
                                rotatedTextSize
                            )
                        }
                    }
                    isHorizontalLabelCheck = false
                } else {
                    isHorizontalLabelCheck = true
                }
            }
            // FORCED: the rotated box is always computed at the user angle, whatever the width.
            AxisConfig.LabelCountType.FORCED -> {
                rotatedTextSize = Utils.getSizeOfRotatedRectangleByDegrees(
                    textSize,
                    rotationAngle
                )
                when {
                    // 회전 각도가 0,180,360 도 인 경우 지정된 길이보다 크면 라벨 길이 변경
                    rotationAngle == 0f || rotationAngle == 180f || rotationAngle == 360f -> {
                        // Clips a too-wide flat label to the width limit. isHorizontalLabelCheck
                        // then becomes false and the angle is flat, so the interval comes from
                        // getInterval in the last branch below.
                        if (false == lableLimitWidth.isNaN() && textSize.width > lableLimitWidth) {
                            textSize.width = lableLimitWidth
                            Utils.getSizeOfRotatedRectangleByDegrees(
                                textSize.width,
                                textSize.height,
                                rotationAngle,
                                rotatedTextSize
                            )
                        }
                        isHorizontalLabelCheck = false
                    }

                    // 제한된 높이, 너비를 넘어가는 경우 회전된 라벨 높이와 비교하여 라벨 길이 조정
                    (isHorizontal == false && axis != chart.xAxis) || false == lableLimitWidth.isNaN() -> {
                        // Horizontal axes shorten the label so that its rotated height fits
                        // labelLimitHeight.
                        if (isHorizontal && rotatedTextSize.height > labelLimitHeight) {
                            textSize.width = getWidthForRestrictedHeight(
                                labelLimitHeight,
                                rotationAngle,
                                textSize.height
                            )
                            Utils.getSizeOfRotatedRectangleByDegrees(
                                textSize.width,
                                textSize.height,
                                rotationAngle,
                                rotatedTextSize
                            )
                        } else if (isHorizontal == false && (rotatedTextSize.height > labelLimitHeight ||
                                    (false == lableLimitWidth.isNaN() && rotatedTextSize.height > lableLimitWidth))
                        ) {
                            // Vertical axes aim at the smallest of three values: the rotated
                            // height, the height limit and, when set, the width limit.
                            val minHeight = Math.min(rotatedTextSize.height, labelLimitHeight)
                            textSize.width = getWidthForRestrictedHeight(
                                if (false == lableLimitWidth.isNaN()) Math.min(minHeight, lableLimitWidth) else minHeight,
                                rotationAngle,
                                textSize.height
                            )
                            Utils.getSizeOfRotatedRectangleByDegrees(
                                textSize.width,
                                textSize.height,
                                rotationAngle,
                                rotatedTextSize
                            )
                        }
                        isHorizontalLabelCheck = false
                    }

                    else -> {
                        // isHorizontalLabelCheck stays true here, so after this optional
                        // shortening the FORCED overlap search runs.
                        if (rotatedTextSize.height > labelLimitHeight) {
                            textSize.width = getWidthForRestrictedHeight(
                                labelLimitHeight,
                                rotationAngle,
                                textSize.height
                            )
                            Utils.getSizeOfRotatedRectangleByDegrees(
                                textSize.width,
                                textSize.height,
                                rotationAngle,
                                rotatedTextSize
                            )
                        }
                    }
                }
            }
        }

        // The FORCED search tries odd intervals 1, 3, 5 and so on. It stops when labels placed
        // interval × step apart no longer overlap and range / interval is within tickCount + 2.
        // Example: range 20 and tickCount 5 require range / interval ≤ 7, so 1 is rejected and,
        // without overlap, 3 is chosen. The loop can end one or two above range.
        if (isHorizontalLabelCheck && axis.configs.labelCountType == AxisConfig.LabelCountType.FORCED) {
            // 틱 건수 이내이면서 라벨이 겹치지 않을 때까지 interval 증가
            val step = axis.zScale.step.toFloat()
            var currentInterval = 1f
            while (currentInterval <= range && (
                        range.toFloat() / currentInterval > tickCount + 2 ||
                                IAxisTickHelper.isOverLapping(
                                    currentInterval * step,
                                    rotationAngle,
                                    textSize,
                                    rotatedTextSize,
                                    isHorizontal
                                )
                        )
            ) {
                currentInterval += 2
            }

            axis.interval = currentInterval.toDouble()
            axis.currentRotationAngle = rotationAngle
        } else if (isHorizontalLabelCheck && axis.configs.labelCountType == AxisConfig.LabelCountType.AUTO) {
            // Only band and point scales supply a step. With 0, isOverLapping reports overlap for
            // every interval, so the search below climbs to range.
            var step = when (axis.zScale.zScaleType) {
                ZScaleType.BAND, ZScaleType.POINT -> axis.zScale.step.toFloat()
                else -> 0f
            }

            // Every category gets an unrotated label when the label's extent along the axis is
            // shorter than one step and the window fits within tickCount + 2. Example: step 40,
            // label width 30, range 6 and tickCount 5 give interval 1.
            if ((if (isHorizontal) textSize.width else textSize.height) < step && range <= tickCount + 2
            ) {
                //나눠서 보는 것이 아니므로 current interval 또한 1
                axis.interval = 1.0
                axis.currentRotationAngle = 0f
            } else {
                // There are few enough categories, but the labels are longer than a step. The
                // label is rotated to the user angle, and the interval grows by one category until
                // the rotated labels stop overlapping. Only afterwards is the label shortened if
                // its rotated height exceeds the limit, so the interval is based on the
                // unshortened label.
                if (range <= tickCount + 2) {
                    axis.currentRotationAngle = rotationAngle
                    rotatedTextSize = Utils.getSizeOfRotatedRectangleByDegrees(
                        textSize,
                        rotationAngle
                    )
                    var currentInterval = 1f

                    while (currentInterval < range &&
                        IAxisTickHelper.isOverLapping(
                            currentInterval * step,
                            rotationAngle,
                            textSize,
                            rotatedTextSize,
                            isHorizontal
                        )
                    ) {
                        currentInterval++
                    }

                    axis.interval = currentInterval.toDouble()
                    if (rotationAngle != 0f && rotationAngle != 180f && rotationAngle != 360f
                        && true == (rotatedTextSize.height > labelLimitHeight)
                    ) {
                        textSize.width = getWidthForRestrictedHeight(
                            labelLimitHeight,
                            rotationAngle,
                            textSize.height
                        )
                        Utils.getSizeOfRotatedRectangleByDegrees(
                            textSize.width,
                            textSize.height,
                            rotationAngle,
                            rotatedTextSize
                        )
                    }

                } else {
                    //interval calculation.
                    axis.currentRotationAngle = 0f
                    // Too many categories: labels stay flat, and rotatedTextSize still holds the
                    // plain copy made in the AUTO stage. getInterval spaces labels by that size
                    // plus 3 units of padding on horizontal axes or 2 on vertical ones.
                    var intervalSize = 0f

                    if (isHorizontal) {
                        intervalSize = rotatedTextSize.width + getPx(3f)
                    } else {
                        intervalSize = rotatedTextSize.height + getPx(2f)
                    }

                    axis.interval = getInterval(intervalSize, originalSize, range.toDouble(), tickCount)
                }
            }
        } else if (rotationAngle != 0f && rotationAngle != 180f && rotationAngle != 360f) {
            // This search runs for a non-flat angle outside the two searches above. The interval
            // grows by one until labels placed interval × step apart do not overlap and range /
            // interval fits within tickCount + 2, or until it reaches range. currentRotationAngle
            // is not set here: on the AUTO path it was set during fitting, and on the FORCED path
            // it keeps its earlier value.
            var step = when (axis.zScale.zScaleType) {
                // Uses the step here, like the AUTO branch, for BAND scales.
                ZScaleType.BAND -> axis.zScale.step.toFloat()
                ZScaleType.POINT -> axis.zScale.step.toFloat()
                else -> 0f
            }

            // 사용자 라벨 회전 각도에 대한 interval 계산
            var currentInterval = 1f
            while (currentInterval < range && (
                        IAxisTickHelper.isOverLapping(
                            currentInterval * step,
                            rotationAngle,
                            textSize,
                            rotatedTextSize,
                            isHorizontal
                        ) ||
                                range.toFloat() / currentInterval > tickCount + 2
                        )
            ) {
                currentInterval++
            }

            axis.interval = currentInterval.toDouble()
        } else {
            // A flat angle outside the overlap searches takes its spacing from getInterval, using
            // the rotated box plus padding.
            val intervalSize = when (isHorizontal) {
                true -> rotatedTextSize.width + getPx(3f)
                else -> rotatedTextSize.height + getPx(2f)
            }
            axis.interval = getInterval(intervalSize, originalSize, range.toDouble(), tickCount)
        }

        // Math.rint rounds to the nearest whole number with halves going to even, so 12.5 becomes
        // 12 and 13.5 becomes 14.
        axis.labelWidth = Math.rint(textSize.width.toDouble()).toFloat()
        axis.labelHeight = Math.rint(textSize.height.toDouble()).toFloat()

        axis.labelRotatedWidth = Math.rint(rotatedTextSize.width.toDouble()).toFloat()
        axis.labelRotatedHeight = Math.rint(rotatedTextSize.height.toDouble()).toFloat()

        // Both FSize objects are handed to FSize.recycleInstance here and must not be used after
        // this.
        FSize.recycleInstance(rotatedTextSize)
        FSize.recycleInstance(textSize)
    }

    /**
     * Polar variant. It sizes labels over the category window given by minDomain and maxDomain.
     * AUTO searches for an interval that leaves a regular gap before the end; FORCED uses
     * ceil(range / tickCount). Here the user rotation angle applies only to custom ticks, the
     * reverse of the cartesian path. A NaN width limit skips clipping because comparisons with NaN
     * are false.
     */
    fun computeSizeForPolarOrdinal(
        chart: ZChart,
        axis: ZAxis,
        maxWidth: Float,
        maxHeight: Float
    ) {
        val textSize = FSize.getInstance(maxWidth, maxHeight)
        val rotationAngle = if (axis.configs.customTick) {
            axis.configs.labelRotationAngle
        } else {
            0f
        }

        var rotatedTextSize =
            Utils.getSizeOfRotatedRectangleByDegrees(
                textSize.width,
                textSize.height,
                rotationAngle
            )

        val minIdx = axis.currentCategories.indexOf(axis.minDomain)
        val maxIdx = axis.currentCategories.indexOf(axis.maxDomain)
        val _xVisibleMinimumIdx = axis.currentCategories.indexOf(axis.minDomain)
        val _xVisibleMaximumIdx = axis.currentCategories.indexOf(axis.maxDomain)
        val visibleIdxDiff = _xVisibleMaximumIdx - _xVisibleMinimumIdx
        // range is the index distance between the two window ends, at least 1; indices 0 and 11
        // give 11.
        var range = Math.max(1, Math.abs(visibleIdxDiff))
        // originalSize is only tested for being positive below.
        var originalSize = if (true != axis.configs.orient.isHorizontal) {
            chart.viewPortHandler.contentHeight()
        } else {
            chart.viewPortHandler.contentWidth()
        }

        if (_xVisibleMinimumIdx < minIdx && _xVisibleMaximumIdx > maxIdx) {
            range = Math.abs(maxIdx - minIdx) + 1
            originalSize *= (range / Math.abs(visibleIdxDiff)).toDouble()
        }

        // 실제 interval 값 계산, 표시되지 않을 수도 있는 마지막 라벨의 위치 고려
        val tickCount = axis.configs.tickCount
        var computedInterval = 0.0

        // The height limit is NaN for custom ticks and Float.MAX_VALUE when maxTickHeight is
        // unset, so an unset height never forces shortening.
        val labelLimitHeight = when {
            axis.configs.customTick -> Float.NaN
            axis.configs.customTick == false -> when {
                axis.configs.maxTickHeight.isNaN() -> Float.MAX_VALUE
                else -> axis.configs.maxTickHeight
            }
            else -> Float.NaN
        }

        val lableLimitWidth = when {
            axis.configs.customTick -> Float.NaN
            else -> axis.configs.maxTickWidth
        }

        // if there is no space then do not calculate any axis measures
        if (originalSize > 0) {
            when (axis.configs.labelCountType) {
                AxisConfig.LabelCountType.AUTO -> {
                    // 기본 interval 값 계산
                    if (originalSize > 0) {

                        // When the window fits within tickCount + 2, every category is labelled
                        // flat and the width is clipped to the limit.
                        if (range <= tickCount + 2) {
                            axis.interval = 1.0
                            axis.currentRotationAngle = 0f

                            if (maxWidth > lableLimitWidth) {
                                textSize.width = lableLimitWidth
                            }
                            rotatedTextSize.width = textSize.width
                            rotatedTextSize.height = textSize.height
                        } else {
                            // Tries intervals upward from ceil(range / tickCount). It accepts the
                            // first one whose last label, counted back from the visible maximum
                            // index minus one, leaves a gap of at least half an interval to it.
                            // Example: visible max 13, maxIdx 13, range 13, tickCount 3. Interval
                            // 5 puts the last label at 10, a gap of 2 < 2.5, so it is rejected.
                            // Interval 6 gives 12, a gap of 0, also rejected. Interval 7 gives 7,
                            // a gap of 5 ≥ 3.5, so it is accepted. If no interval up to range
                            // qualifies, axis.interval keeps its previous value.
                            var defaultInterval = ceil(range.toDouble() / tickCount).toDouble()

                            while (defaultInterval <= range) {
                                val h: Double

                                if (defaultInterval == 0.0) {
                                    h = 0.0
                                } else {
                                    h = floor(((_xVisibleMaximumIdx - 1) / defaultInterval)) * defaultInterval
                                }

                                var referenceValue = h

                                if (maxIdx != -2147483647) {
                                    // Moves the candidate last label back by whole intervals until
                                    // it is not past maxIdx.
                                    while (referenceValue > maxIdx) {
                                        referenceValue -= defaultInterval
                                    }
                                }

                                if (defaultInterval == 1.0 || (_xVisibleMaximumIdx - 1 - referenceValue) >= defaultInterval / 2) {
                                    // we have found the first value label that will yield a regular interval
                                    computedInterval = defaultInterval
                                    axis.interval = computedInterval
                                    axis.currentRotationAngle = 0f

                                    if (maxWidth > lableLimitWidth) {
                                        textSize.width = lableLimitWidth
                                    }

                                    rotatedTextSize.width = textSize.width
                                    rotatedTextSize.height = textSize.height

                                    break
                                }
                                ++defaultInterval
                            }
                        }
                    }
                }
                // FORCED polar clips or shortens the label like the cartesian FORCED path. The
                // interval is simply ceil(range / tickCount) with no overlap check, e.g. range 20
                // and tickCount 6 give 4.
                AxisConfig.LabelCountType.FORCED -> {
                    // 각도에 따른 텍스트 사이즈 변환
                    if (rotationAngle == 0f || rotationAngle == 180f || rotationAngle == 360f) {
                        // 회전 각도가 0,180,360 도 인 경우 지정된 길이보다 크면 라벨 길이 변경
                        if (textSize.width > lableLimitWidth) {
                            textSize.width = lableLimitWidth
                            rotatedTextSize = Utils.getSizeOfRotatedRectangleByDegrees(
                                textSize.width,
                                textSize.height,
                                rotationAngle
                            )
                        }
                    } else if (rotatedTextSize.height > labelLimitHeight) {
                        // 회전된 사이즈가 Y 축 (혹은 X축)에 제한 사이즈 넘는 경우, 각도에 따라 표시해야할 텍스트의 너비 다시 계산
                        textSize.width = getWidthForRestrictedHeight(
                            labelLimitHeight,
                            rotationAngle,
                            textSize.height
                        )
                        Utils.getSizeOfRotatedRectangleByDegrees(
                            textSize.width,
                            textSize.height,
                            rotationAngle,
                            rotatedTextSize
                        )
                    }
                    axis.interval = ceil(range.toDouble() / tickCount)
                    axis.currentRotationAngle = rotationAngle
                }
            }
        }

        // Sizes are rounded with rint and stored as in the cartesian path, even when no interval
        // was computed.
        axis.labelWidth = Math.rint(textSize.width.toDouble()).toFloat()
        axis.labelHeight = Math.rint(textSize.height.toDouble()).toFloat()
        axis.labelRotatedWidth = Math.rint(rotatedTextSize.width.toDouble()).toFloat()
        axis.labelRotatedHeight = Math.rint(rotatedTextSize.height.toDouble()).toFloat()

        FSize.recycleInstance(rotatedTextSize)
        FSize.recycleInstance(textSize)
    }

    /**
     * Picks how many categories apart the labels sit. The first value is the smallest stride at
     * which labels of labelSize fit into plotSize. If that still gives more than userLabelCount +
     * 2 labels, the stride becomes ceil(dataRange / userLabelCount). Example: plotSize 300,
     * labelSize 43, range 20 and count 5: 6 labels fit, so the stride is ceil(20/6) = 4, giving 5
     * labels, which is within 7. With labelSize 20 and plotSize 600, stride 1 gives 20 labels,
     * above 7, so the stride becomes ceil(20/5) = 4.
     */
    private fun getInterval(
        labelSize: Float,
        plotSize: Float,
        dataRange: Double,
        userLabelCount: Int
    ): Double {
        //라벨 사이즈가 라벨 픽셀 값의 길이 범위를 넘지 않는지 체크 여기는 라벨 현재 라벨 카운트 기준 여기서 나온 값기준으로 틱 건수 조정
        val min = Math.max(Math.ceil(dataRange / Math.floor((plotSize / labelSize).toDouble())), 1.0)
        //라벨 인터벌내부적으로 판단한 라벨 건수, 사용자 지정한 라벨 건수 +(2틱) 거기서 도출한 라벨 간격의 러너값이 크다면, 목표 라벨 간격 재설정
        val interval = when {
            Math.ceil(dataRange / min) > userLabelCount + 2 -> Math.ceil(dataRange / userLabelCount)
            else -> min
        }

        return interval
    }

    /**
     * 목표 회전된 라벨 높이가 사용자 설정값보다 작도록
     * 회전된 라벨 Y 축 잘리는 경우 폭을 조정
     * @param restrictedValue 제한된 사이즈
     * @param rotationAngle 회전 각도
     * @param originalHeight 텍스트의 원래 높이
     */
    private fun getWidthForRestrictedHeight(
        restrictedValue: Float,
        rotationAngle: Float,
        originalHeight: Float
    ): Float {
        // Solves h·|cos θ| + w·|sin θ| = restrictedValue for w, using the height of a w × h box
        // rotated by θ. Example: limit 60, angle 45° and height 14 give 14·0.707 ≈ 9.9 and (60 −
        // 9.9) / 0.707 ≈ 70.9; the rotated height of that width is 70.9·0.707 + 9.9 ≈ 60. Every
        // caller first excludes 0, 180 and 360 degrees, where sin θ is zero.
        val theta = rotationAngle  * (PI.toFloat() / 180)
        return abs(
            (restrictedValue - abs(
                originalHeight * cos(theta)
            )) / sin(theta)
        )
    }
}
