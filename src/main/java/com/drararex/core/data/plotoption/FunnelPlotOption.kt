/*
 * Holds the settings for a funnel plot: padding, slice spacing, stem and slice sizes, and which
 * value to show. It also keeps funnelDataMap, which maps each DataSet and Entry to a
 * FunnelSlicePoint. The spacing generator is created on first read, so its getter never returns
 * null.
 */
package com.drararex.core.data.plotoption

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.FunnelSlicePoint
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx
import kotlin.math.min

class FunnelPlotOption : IPlotOptions() {
    var outerPadding: Float = 50f
    var interSliceSpacing: Float = 20f
    var autoInterSliceSpacing: Boolean
        @JvmName("autoInterSliceSpacingGet") get() = isAutoInterSliceSpacing
        @JvmName("autoInterSliceSpacingSet") set(value) { isAutoInterSliceSpacing = value }
    var isAutoInterSliceSpacing: Boolean = false
    /**
     * The explicit name avoids a JVM clash with the getter generated for the reversed property.
     */
    @JvmName("getReversedFn") fun getReversed() = reversed
    var reversed: Boolean = false
    /**
     * getPx is evaluated once, when the object is built.
     */
    var stemWidth: Float = getPx(70.0)
    var stemHeight: Float = getPx(180.0)
    var maxSliceHeight: Float = getPx(70.0)
    var funnelType = FunnelType.Height
    var dataToShow = FunnelDataToShow.X
    /**
     * A HashMap keyed by DataSet and Entry, so lookups depend on those classes' equals and
     * hashCode.
     */
    val funnelDataMap: MutableMap<DataSet, MutableMap<Entry, FunnelSlicePoint>> = HashMap()

    // auto interval generator
    var funnelInterSpaceGenerator: IFunnelInterSpaceGenerator? = null
        get() {
            // Assigning null resets the generator, and the next read creates a fresh default.
            if (field == null) {
                field = DefaultFunnelInterSpace()
            }
            return field
        }

    enum class FunnelType {
        Height,
        Width,
        None;
    }

    interface IFunnelInterSpaceGenerator {
        /**
         * returns the space between funnel slices
         */
        fun getInterSpace(chart: ZChart, noOfGaps: Int, funnelHeight: Float): Float
    }

    /**
     * As an inner class, each instance holds a reference to its FunnelPlotOption.
     */
    inner class DefaultFunnelInterSpace : IFunnelInterSpaceGenerator {
        var spacePercent = 10f
        override fun getInterSpace(chart: ZChart, noOfGaps: Int, funnelHeight: Float): Float {
            // For example, height 400, 4 gaps and 10 percent give 400 / 4 × 0.1 = 10, which min
            // caps to 5.
            val interSpace = funnelHeight / noOfGaps * (spacePercent / 100f)
            return min(5f, interSpace)
        }
    }

    enum class FunnelDataToShow { Y, X, PERCENT }
}
