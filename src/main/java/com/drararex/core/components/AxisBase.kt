/*
 * Holds the mutable state of one chart axis: its config, label formatter, tick helper, categories,
 * data bounds, domain limits and internal label and tick sizes. Every scale-type predicate and
 * dataType reads zScale.zScaleType. zScale is a lateinit that only subclasses may assign, so it
 * must be set before any of them is read, or the read throws. Several properties also get JvmName
 * functions for Java callers.
 */
package com.drararex.core.components

import com.drararex.core.axis.CategoryScaleTickHelper
import com.drararex.core.axis.IAxisTickHelper
import com.drararex.core.configs.AxisConfig
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.scale.ZScale
import com.drararex.core.scale.ZScaleType

open class AxisBase constructor(configs: AxisConfig) {
    @JvmName("getConfigsFn") fun getConfigs() = configs
    var configs:AxisConfig = configs
    /**
     * The default formatter ignores data and both types and returns value.toString(), so a null
     * value yields the text "null".
     */
    var labelFormat: ValueFormat = object : ValueFormat {
            override fun formatValue(data: Any?, value: Any?, dataType: String, valueType: ZDataType): String = value.toString()
    }

    internal var currentTickMaxHeight: Float = 1f
    internal var currentTickMaxWidth: Float = 1f

    internal var labelWidth: Float = 1f
    internal var labelHeight: Float = 1f

    // 旋转时的labelSize相关参数
    internal var labelRotatedWidth: Float = labelWidth
    internal var labelRotatedHeight: Float = labelHeight

    var axisEntries: MutableList<Any> = mutableListOf()

    /**
     * Starts as a CategoryScaleTickHelper whatever the scale type; only subclasses can replace it.
     */
    var axisTickHelper: IAxisTickHelper = CategoryScaleTickHelper()
        protected set

    @JvmName("getCurrentCategoriesFn") fun getCurrentCategories() = currentCategories
    var currentCategories: List<Any> = mutableListOf()

    var dataMin: Any = 0.0

    var dataMax: Any = 0.0
    /**
     * 非0基线
     * 制定domain的上下限
     */
    var minDomain:Any = Double.NaN

    var maxDomain:Any = Double.NaN


    //最小值是否为0
    @JvmName("isZeroBaseFn") fun isZeroBase() = isZeroBase
    var isZeroBase: Boolean = false

    @JvmName("setAxisOffsetFn") fun setAxisOffset(value: Float) { axisOffset = value }
    internal var axisOffset: Float = 0f

    internal var currentRotationAngle: Float = 0f

    //点轴
    internal var interval: Double = 0.0

    internal var minDomainWithoutPadding: Double = Double.NaN
    internal var maxDomainWithoutPadding: Double = Double.NaN

    @JvmName("setPaddingFn") fun setPadding(value: Double) { padding = value }
    internal var padding: Double = 0.0

    @JvmName("getZScaleFn") fun getZScale() = zScale
    lateinit var zScale: ZScale
        protected set

    var entryCount: Int = 0


    val isPolarAxis: Boolean
        get() = zScale.zScaleType == ZScaleType.POLAR_LINEAR || zScale.zScaleType == ZScaleType.POLAR_POINT

    @JvmName("isCategoryScaleFn") fun isCategoryScale() = isCategoryScale
    val isCategoryScale: Boolean
        get() = zScale.zScaleType == ZScaleType.ORDINAL || zScale.zScaleType == ZScaleType.POINT
                || zScale.zScaleType == ZScaleType.BAND || zScale.zScaleType == ZScaleType.POLAR_POINT

    @JvmName("isLinearScaleFn") fun isLinearScale() = isLinearScale
    val isLinearScale: Boolean
        get() = zScale.zScaleType == ZScaleType.LINEAR || zScale.zScaleType == ZScaleType.POLAR_LINEAR

    @JvmName("isNumericScaleTypeFn") fun isNumericScaleType() = isNumericScaleType
    /**
     * Runs the same test as isLinearScale, so DATETIME and category scales count as non-numeric.
     */
    val isNumericScaleType: Boolean
        get() = zScale.zScaleType == ZScaleType.LINEAR || zScale.zScaleType == ZScaleType.POLAR_LINEAR

    @JvmName("isDateTimeScaleFn") fun isDateTimeScale() = isDateTimeScale
    val isDateTimeScale: Boolean
        get() = zScale.zScaleType == ZScaleType.DATETIME

    @JvmName("getDataTypeFn") fun getDataType() = dataType
    val dataType : ZDataType
        get() = when {
            // The category and linear sets do not overlap, so any type outside both, not only
            // DATETIME, falls through to DATETIME.
            isCategoryScale -> ZDataType.ORDINAL
            isLinearScale -> ZDataType.LINEAR
            else -> ZDataType.DATETIME
        }

    companion object {
        const val AXIS_TICK_LABEL = "AXIS_TICK"
        const val AXIS_TITLE_LABEL = "AXIS_TITLE"
        const val AXIS_LIMITLINE_LABEL = "AXIS_LIMITLINE"
    }
}
