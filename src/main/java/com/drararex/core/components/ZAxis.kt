/*
 * Computes one chart axis's domain, tick values and tick label sizes for linear, polar-linear,
 * date-time or category scales. Construction picks a tick helper by scale type and gives the scale
 * a 0..1 placeholder. Data comes in through setCurrentCategories for categories or setCurrentRange
 * for numbers, and both set minDomain and maxDomain. computeRequiredOffset then works out the
 * interval, fills axisEntries through computeAxisValues, measures the labels and passes the
 * largest label size to the tick helper's computeSize. The numeric paths cast minDomain and
 * maxDomain to Double, so setCurrentRange must run before them on non-category scales.
 */
package com.drararex.core.components

import com.drararex.core.axis.AxisHelper
import com.drararex.core.axis.CategoryScaleTickHelper
import com.drararex.core.axis.LinearScaleTickHelper
import com.drararex.core.axis.TimeScaleTickHelper
import com.drararex.core.configs.AxisConfig
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.scale.ZScale
import com.drararex.core.scale.ZScaleType
import com.drararex.core.utils.FSize
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.Utils
import com.drararex.core.utils.ZCMatrix
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.getPx
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * State such as zScale, axisTickHelper, minDomain, maxDomain, axisEntries and the tick-size maxima
 * is not declared here; it comes from AxisBase.
 */
class ZAxis(axisConfig : AxisConfig, scaleType: ZScaleType) : AxisBase(axisConfig) {

    init {
        // A 0..1 domain and range lets the scale map values before any real data has been set.
        zScale = ZScale().apply {
            zScaleType = scaleType
            updateScale(mutableListOf(0.0, 1.0), mutableListOf(0.0, 1.0))
        }
        // Date-time is checked first, then linear, and every other scale type gets the category
        // helper.
        axisTickHelper = if (isDateTimeScale()) TimeScaleTickHelper() else if (isLinearScale()) LinearScaleTickHelper() else CategoryScaleTickHelper()
    }

    val isCustomCategoryOrderEnabled: Boolean
        @JvmName("isCustomCategoryOrderEnabledGet") get() = isCustomCategoryOrderEnabled()
    /**
     * When configs.categories is non-empty, setCurrentCategories measures those labels instead of
     * the data categories.
     */
    fun isCustomCategoryOrderEnabled() = configs.categories.size > 0

    fun setCurrentCategories(currentCategories: List<Any>, isNewData: Boolean,chart : ZChart) {
        this.currentCategories = currentCategories

        // An empty category list leaves the domain as two empty strings instead of the previous
        // bounds.
        minDomain = ""
        maxDomain = ""

        if (currentCategories.isNotEmpty()) {
            minDomain = currentCategories.first()
            maxDomain = currentCategories.last()
        }
        // Tick maxima are reset and measured again only for new data, so calls with isNewData
        // false keep the earlier sizes.
        if (isNewData) {
            currentTickMaxWidth = 0f
            currentTickMaxHeight = 0f

            var sourceCategories = currentCategories
            if (configs.categories.size > 0) {
                sourceCategories = configs.categories
            }
            // Text is measured only when a label is at least as long as the longest so far. For
            // "A", "Beta", "Cd", only "A" and "Beta" are measured. An empty label is never
            // measured because the counter starts at 1.
            var maxItemStringLength = 1
            if (sourceCategories.size > 0) {
                for (item in sourceCategories) {
                    // With custom ticks the provider supplies each size. A missing provider or a
                    // null size leaves the maxima unchanged.
                    if (configs.customTick) {
                        var fSize = configs.tickProvider?.getTickSizeForData(this, item)
                        if (fSize != null) {
                            if (fSize.width > currentTickMaxWidth) {
                                currentTickMaxWidth = fSize.width
                            }
                            if (fSize.height > currentTickMaxHeight) {
                                currentTickMaxHeight = fSize.height
                            }
                        }
                    } else {
                        val text = formatLabel(item,
                            ValueFormat.AXIS_TYPE,
                            ZDataType.ORDINAL)
                        if (text.length >= maxItemStringLength) {
                            maxItemStringLength = text.length
                            val currentTickSize = FSize.getInstance(PlatformUtils.getTextWidth(text,
                                getPx(configs.axisTickFontSizeInDp),
                                configs.axisTickFont,chart.canvas),
                                PlatformUtils.getTextHeight(text,
                                    getPx(configs.axisTickFontSizeInDp),
                                    configs.axisTickFont,chart.canvas))
                            if (currentTickSize.width > currentTickMaxWidth)
                                currentTickMaxWidth = currentTickSize.width
                            if (currentTickSize.height > currentTickMaxHeight)
                                currentTickMaxHeight = currentTickSize.height
                        }
                    }
                }
            }
        }


    }

    /**
     * Double.MAX_VALUE as dataMin or -Double.MAX_VALUE as dataMax marks a missing bound. Both
     * missing gives [-1, 1]. Only one missing gives a span of 1 next to the known bound, so
     * dataMax 5 alone gives [4, 5].
     */
    fun setCurrentRange(dataMin: Double, dataMax: Double) {
        var currentDataMin = 0.0
        var currentDataMax = 0.0

        when {
            dataMin == Double.MAX_VALUE && dataMax == -Double.MAX_VALUE -> {
                currentDataMin = -1.0
                currentDataMax = 1.0
            }
            dataMin == Double.MAX_VALUE -> {
                currentDataMin = dataMax - 1.0
                currentDataMax = dataMax
            }
            dataMax == -Double.MAX_VALUE -> {
                currentDataMin = dataMin
                currentDataMax = dataMin + 1.0
            }
            dataMin == -Double.MAX_VALUE && dataMax == Double.MAX_VALUE -> {
                currentDataMin = 0.0
                currentDataMax = 0.0
            }
            else -> {
                currentDataMin = dataMin
                currentDataMax = dataMax
            }
        }

        // The sentinel start values make the min and max steps below no-ops when no limit line is
        // enabled.
        var localMin = Double.MAX_VALUE
        var localMax = -Double.MAX_VALUE
        //고정 라인 MIN,MAX값을 할당
        configs.limitLines?.forEach {
            if (it.isEnabled) {
                if (it.limit > localMax) {
                    localMax = it.limit
                }
                if (it.limit < localMin) {
                    localMin = it.limit
                }
            }
        }
        // On a numeric scale this returns the baseline, or 0 when zero-based, or the value itself.
        // So with a zero base, data 5..20 widens to 0..20, and with neither setting the range is
        // unchanged.
        val minBaseValue = getBaseValueOrDefault(currentDataMin)
        val maxBaseValue = getBaseValueOrDefault(currentDataMax)
        currentDataMin = min(localMin, currentDataMin)
        currentDataMin = min(currentDataMin, getAsDoubleOrNan(minBaseValue))
        currentDataMax = max(localMax, currentDataMax)
        currentDataMax = max(currentDataMax, getAsDoubleOrNan(maxBaseValue))

        //min,max 범위가 0 인 경우에 대한 예외처리
        if (abs(currentDataMax - currentDataMin) == 0.0) {
            currentDataMax += 10.0.pow(
                if (dataMin < 0) 0.0 else kotlin.math.ceil(log10((if (dataMin != 0.0) dataMin else 1.0)))
            )
            if (!isZeroBase())
                currentDataMin -= 10.0.pow(
                    if (dataMin < 0) 0.0 else kotlin.math.ceil(log10((if (dataMin != 0.0) dataMin else 1.0)))
                )
        }
        // The range is 1% of the span, so the space settings act as percentages. A span of 200
        // with spacePercentMax 10 adds 20 plus padding at the top.
        val range = (abs(currentDataMax - currentDataMin) / 100f)
        val addTop =  range * configs.spacePercentMax + padding
        val addBottom = range * configs.spacePercentMin + padding
        // When zero-based, no space is added below a range starting at or above 0, or above a
        // range ending at or below 0, so the axis meets zero exactly.
        val bottomSpace = if (isZeroBase() && currentDataMin >= 0) 0.0 else addBottom
        val topSpace = if (isZeroBase() && currentDataMax <= 0) 0.0 else addTop

        // Custom bounds replace the computed ones but are still widened by padding. The
        // WithoutPadding fields keep the bare bounds.
        minDomain = if (configs.isCustomAxisMinimum) configs.customAxisMinimum - padding else currentDataMin - bottomSpace
        maxDomain = if (configs.isCustomAxisMaximum) configs.customAxisMaximum + padding else currentDataMax + topSpace

        minDomainWithoutPadding = if (configs.isCustomAxisMinimum) { configs.customAxisMinimum } else { currentDataMin }
        maxDomainWithoutPadding = if (configs.isCustomAxisMaximum) { configs.customAxisMaximum } else { currentDataMax }

        // The raw inputs are stored as given, including the missing-bound sentinels.
        this.dataMin = dataMin
        this.dataMax = dataMax
    }

    fun computeRequiredOffset(chart: ZChart) {
        zScale?.zScaleType?.let { zScaleType ->
            when (zScaleType) {
                ZScaleType.LINEAR, ZScaleType.POLAR_LINEAR -> {

                    this.currentTickMaxHeight = 0f
                    this.currentTickMaxWidth = 0f
                    // The linear interval comes from the full padded span (maxDomain minus
                    // minDomain) and tickCount. Both bounds must already be Doubles.
                    this.interval = LinearScaleTickHelper.getInterval(this,
                        abs((this.maxDomain as Double) - (this.minDomain as Double)),
                        this.configs.tickCount.toDouble())
                    computeAxisValues(chart)
                    if (!configs.customTick)
                        calcMaxDefaultTickSize(chart)
                    else
                        calcMaxCustomTickSize(chart)
                }

                ZScaleType.DATETIME -> {
                    this.currentTickMaxHeight = 0f
                    this.currentTickMaxWidth = 0f
                    // This cast holds because init creates a TimeScaleTickHelper whenever
                    // isDateTimeScale is true.
                    val tickHelper = axisTickHelper as TimeScaleTickHelper

                    // Date-time ticks use the current axis domain from AxisHelper rather than
                    // minDomain and maxDomain directly.
                    val maxCurrentAxisDomain =
                        AxisHelper.getCurrentAxisMaxDomain(chart, this) as Double
                    val minCurrentAxisDomain =
                        AxisHelper.getCurrentAxisMinDomain(chart, this) as Double
                    val currentDomainRange = abs(maxCurrentAxisDomain - minCurrentAxisDomain)
                    val domainRangeInUnitOfTimeType =
                        TimeScaleTickHelper.convertToNormalDate(
                            currentDomainRange, tickHelper.dateTimeTickType)

                    // The span in tick-type terms is divided by tickCount and clamped to at least
                    // 1, then multiplied by the tick type's value. A converted span of 30 with
                    // tickCount 5 gives 6, and a span of 3 gives 0.6, raised to 1.
                    interval = max(1.0,domainRangeInUnitOfTimeType / this.configs.tickCount) *
                        TimeScaleTickHelper.getValue(tickHelper.dateTimeTickType)

                    computeAxisValues(chart)
                    if (!configs.customTick)
                        calcMaxDefaultTickSize(chart)
                    else
                        calcMaxCustomTickSize(chart)
                }

                // Ordinal axes return before computeSize, so their sizes from setCurrentCategories
                // are not passed on here.
                ZScaleType.ORDINAL -> {
                    return
                }
                else -> {
                }
            }
        }
        // Other scale types reach this call with whatever tick maxima they already had.
        zScale?.let {
            axisTickHelper.computeSize(chart, this,
                currentTickMaxWidth,
                currentTickMaxHeight)
        }
    }

    /**
     * This only ever raises the maxima, so callers reset them to 0 first, as computeRequiredOffset
     * does.
     */
    protected fun calcMaxDefaultTickSize(chart: ZChart) {
        if (axisEntries.size > 0) {
            for (i in 0 until axisEntries.size) {
                val text = formatLabel(axisEntries[i], ValueFormat.AXIS_TYPE, dataType)
                val currentTickSize = FSize.getInstance(PlatformUtils.getTextWidth(
                    text,
                    getPx(configs.axisTickFontSizeInDp),
                    configs.axisTickFont,
                    chart.canvas),
                    PlatformUtils.getTextHeight(
                        text,
                        getPx(configs.axisTickFontSizeInDp),
                        configs.axisTickFont,
                        chart.canvas))
                if (currentTickSize.width > this.currentTickMaxWidth)
                    this.currentTickMaxWidth = currentTickSize.width
                if (currentTickSize.height > this.currentTickMaxHeight)
                    this.currentTickMaxHeight = currentTickSize.height
            }
        }
    }

    /**
     * Entries with no provider, or with a null size from it, add nothing to the maxima.
     */
    private fun calcMaxCustomTickSize(chart: ZChart) {
        if (axisEntries.isEmpty()) {
            return
        }
        for (i in 0 until axisEntries.size) {
            val data: Any = axisEntries[i]

            val fSize = configs.tickProvider?.getTickSizeForData(this, data)

            if (fSize != null) {
                if (fSize.width > currentTickMaxWidth) {
                    currentTickMaxWidth = fSize.width
                }

                if (fSize.height > currentTickMaxHeight) {
                    currentTickMaxHeight = fSize.height
                }
            }
        }
    }

    /**
     * Each enabled limit line that draws its value or marker is measured, rotated by
     * currentRotationAngle and padded on both sides, and the largest result is kept. A rotated
     * size of 40×10 with padding 4px gives 48×18. The tick offsets are then added once. A null or
     * empty list returns 0×0 with no offsets.
     */
    fun getRequiredSizeForLimitLine(chart: ZChart): FSize {
        val size = FSize(0f, 0f)
        if (configs.limitLines == null) {
            return size
        }
        if (configs.limitLines!!.size > 0) {
            configs.limitLines?.forEach {
                if (it.isEnabled)
                    if (it.drawLimitValue || it.drawLimitMarker) {
                        val text = formatLabel(it.limit, ValueFormat.LIMITLINE_TYPE, dataType)
                        val lineLabelWidth = PlatformUtils.getTextWidth(
                            text,
                            getPx(it.textSizeInDp),
                            it.limitValueFont,
                            chart.canvas)
                        val lineLabelHeight = PlatformUtils.getTextHeight(
                            text,
                            getPx(it.textSizeInDp),
                            it.limitValueFont,
                            chart.canvas)

                        val rotatedLimitLabelSize = Utils.getSizeOfRotatedRectangleByDegrees(lineLabelWidth,
                            lineLabelHeight,
                            currentRotationAngle)
                        size.width = max(size.width,
                            rotatedLimitLabelSize.width + 2f * getPx(it.labelMarkerPaddingInDp))
                        size.height = max(size.height,
                            rotatedLimitLabelSize.height + 2f * getPx(it.labelMarkerPaddingInDp))
                    }
            }
            size.width += (configs.axisTickOffset.left + configs.axisTickOffset.right)
            size.height += (configs.axisTickOffset.top + configs.axisTickOffset.bottom)
        }
        return size
    }

    fun computeAxisValues(chart: ZChart) {

        //틱을 별도 설정 시 ticks값에 의존
        if (configs.ticks != null) {
            axisEntries.clear()
            axisEntries.addAll(configs.ticks!!)
            entryCount = axisEntries.size
            return
        }
        // Show only the two domain bounds, with no interval ticks in between.
        if (configs.drawMinMaxTick && configs.excludeInterval) {
            axisEntries.clear()
            axisEntries.add(minDomain)
            axisEntries.add(maxDomain)
            entryCount = axisEntries.size
            return
        }

        //tick값 domain
        val domain = ArrayList<Any>()

        zScale?.let { scale ->
            if (scale.zScaleType == ZScaleType.LINEAR || scale.zScaleType == ZScaleType.DATETIME || scale.zScaleType == ZScaleType.POLAR_LINEAR) {
                val currentMin = AxisHelper.getCurrentAxisMinDomain(chart, this) as Double
                val currentMax = AxisHelper.getCurrentAxisMaxDomain(chart, this) as Double
                domain.add(currentMin)
                domain.add(currentMax)
            } else {
                domain.addAll(currentCategories)
            }

            //tick값 생성
            axisTickHelper.computeAxisValues(chart, this, domain)

            // Missing bounds are appended at the end, not sorted into place. contains uses
            // equality, so a bound that differs only slightly from a tick is added again.
            if (configs.drawMinMaxTick) {
                if (!axisEntries.contains(minDomain)) {
                    axisEntries.add(minDomain)
                }
                if (!axisEntries.contains(maxDomain)) {
                    axisEntries.add(maxDomain)
                }
                entryCount = axisEntries.size
            }
        }
    }


    /**
     * A null touchMatrix keeps the scale's existing one. The !! relies on init having set zScale.
     */
    fun updateScale(domain: List<Any>, range: List<Any>, touchMatrix: ZCMatrix? = null) {
        if (touchMatrix != null) {
            zScale!!.touchMatrix = touchMatrix
        }
        zScale!!.updateScale(domain, range)
    }


    /**
     * Elvis binds tighter than >=, so the value is compared with the baseline, then 0 when
     * zero-based, then minDomain. A NaN value gives false, and category scales always give true.
     */
    fun isGreaterThanBase(value: Any?): Boolean {
        if (!isCategoryScale()) {
            return getAsDoubleOrNan(value) >= (configs.baseLine?.value as? Double) ?: if (isZeroBase()) 0.0 else minDomain as Double
        }
        return true
    }


    val baseValue: Any?
        @JvmName("baseValueGet") get() = getBaseValue()
    /**
     * A baseline value that is not a Double falls back to the zero base or minDomain. Categories
     * give the first category, or an empty string when there are none.
     */
    fun getBaseValue(): Any? {
        return if (isCategoryScale()) {
            currentCategories.getOrNull(0) ?: ""
        } else {
            (configs.baseLine?.value as? Double) ?: if (isZeroBase()) 0.0 else minDomain as Double
        }
    }

    /**
     * Same choice as getBaseValue, but the caller's value is the fallback.
     */
    fun getBaseValueOrDefault(value :Any): Any {
        return if (isCategoryScale()) {
            currentCategories.getOrNull(0) ?: value
        } else {
            (configs.baseLine?.value as? Double) ?: if (isZeroBase()) 0.0 else value
        }
    }

    /**
     * A custom interval counts only on a numeric scale, when it is a number other than 0 and no
     * larger than the padded domain span.
     */
    fun isValidCustomInterval() : Boolean {
        val interval = configs.interval
        return isNumericScaleType() && !interval.isNaN() && interval != 0.0 && interval <= getDomainRange()
    }

    /**
     * Numbers are clamped to the padded domain, and category values pass through untouched. The
     * clamping helpers below behave the same way on one side.
     */
    fun coerceIn(value :Any?) : Any? {
        return if (isCategoryScale()) value else getAsDoubleOrNan(value).coerceIn(minDomain as Double,maxDomain as Double)
    }

    fun coerceAtLeast(value :Any?) : Any? {
        return if (isCategoryScale()) value else getAsDoubleOrNan(value).coerceAtLeast(minDomain as Double)
    }

    fun coerceAtMost(value :Any?) : Any? {
        return if (isCategoryScale()) value else getAsDoubleOrNan(value).coerceAtMost(maxDomain as Double)
    }

    val domainRange: Double
        @JvmName("domainRangeGet") get() = getDomainRange()
    /**
     * For categories the range is the count of categories. For numbers it is the padded span.
     */
    fun getDomainRange() : Double {
        return if (isCategoryScale()) currentCategories.size.toDouble() else abs((maxDomain as Double) - (minDomain as Double))
    }

    /**
     * Every label on this axis, including limit-line labels, goes through labelFormat with this
     * axis passed in.
     */
    fun formatLabel(
        value: Any,
        dataType: String,
        valueType: ZDataType
    ) : String {
        return labelFormat.formatValue(this, value, dataType, valueType)
    }
}
