/*
 * Holds the shared styling and visibility settings of a data set, while subclasses supply the
 * entries through getEntryForIndex and entryCount. Colors and value-text colors are lists that
 * each start with one default. The single-color setters replace a list's contents with one color,
 * and the indexed getters wrap the index so any index maps to a color. copy writes these settings
 * onto another data set.
 */
package com.drararex.core.data

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.utils.MPPointF

abstract class BaseDataSet {

    @JvmName("setColorsFn") fun setColors(value: MutableList<Color>) { colors = value }
    var colors: MutableList<Color> = mutableListOf()

    var valueTextColors: MutableList<Color> = mutableListOf()

    @JvmName("isHighlightEnabledFn") fun isHighlightEnabled() = isHighlightEnabled
    var isHighlightEnabled: Boolean = true

    @JvmName("getValueOffsetFn") fun getValueOffset() = valueOffset
    var valueOffset: MPPointF = MPPointF()

    /**
     * This property, the two functions below and isDrawValuesEnabled all read and write one
     * backing value; the JvmName annotations keep their JVM signatures apart.
     */
    var drawValuesEnabled: Boolean
        @JvmName("drawValuesEnabledGet") get() = isDrawValuesEnabled
        @JvmName("drawValuesEnabledSet") set(value) { isDrawValuesEnabled = value }
    @JvmName("isDrawValuesEnabledFn") fun isDrawValuesEnabled() = isDrawValuesEnabled
    @JvmName("setDrawValuesEnabledFn") fun setDrawValuesEnabled(value: Boolean) { isDrawValuesEnabled = value }
    var isDrawValuesEnabled = false

    var valueTextSize = 7f

    var valueFont: Any? = null

    var visible: Boolean
        @JvmName("visibleGet") get() = isVisible
        @JvmName("visibleSet") set(value) { isVisible = value }
    @JvmName("isVisibleFn") fun isVisible() = isVisible
    @JvmName("setVisibleFn") fun setVisible(value: Boolean) { isVisible = value }
    var isVisible = true

    init {
        // Seeds one entry in each list so that color, valueTextColor and the modulo lookups have
        // an element to read until a caller replaces the list.
        colors.add(Colors.rgb(140, 234, 255, 1.0))
        valueTextColors.add(Colors.black)
    }

    @JvmName("setColorFn") fun setColor(value: Color) { color = value }
    var color: Color
        get() = colors!![0]
        set(color) {
            // Clears and refills the existing list in place, so any other holder of the same list
            // object sees the single new color too.
            colors?.clear()
            colors?.add(color)
        }

    fun getColor(index: Int): Color {
        // Wraps the index: with three colors, index 7 gives 7 % 3 = 1, the second color.
        return colors!![index % colors!!.size]
    }

    var valueTextColor: Color
        get() = valueTextColors!![0]
        set(color) {
            valueTextColors?.clear()
            valueTextColors?.add(color)
        }

    fun getValueTextColor(index: Int): Color {
        return valueTextColors!![index % valueTextColors!!.size]
    }

    /**
     * Linear scan using ==, so a match follows Entry's equals; a null argument matches only a null
     * entry.
     */
    fun contains(e: Entry?): Boolean {
        for (i in 0 until entryCount) {
            if (getEntryForIndex(i) == e) {
                return true
            }
        }
        return false
    }

    abstract fun getEntryForIndex(index: Int): Entry?

    abstract val entryCount: Int


    /**
     * Assigns references rather than copies, so the target shares the same color lists and
     * valueOffset object; it returns the target passed in.
     */
    fun copy(baseDataSet : BaseDataSet) : BaseDataSet{
        baseDataSet.colors = colors
        baseDataSet.valueTextColors = valueTextColors
        baseDataSet.isHighlightEnabled = isHighlightEnabled
        baseDataSet.isDrawValuesEnabled = isDrawValuesEnabled
        baseDataSet.valueOffset = valueOffset 
        baseDataSet.isVisible = isVisible
        baseDataSet.valueFont = valueFont
        baseDataSet.valueTextSize = valueTextSize
        return baseDataSet
    }
}
