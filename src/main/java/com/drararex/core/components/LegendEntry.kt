/*
 * Holds one legend item: a label, its colors, a legend type and an availability flag, with
 * Fn-named JVM methods beside the properties. The secondary constructor starts the entry with one
 * form color.
 */
package com.drararex.core.components

import com.drararex.core.color.Color
import com.drararex.core.configs.LegendConfig

/**
 * The legend data
 */
class LegendEntry constructor() {
    @JvmName("setDataFn") fun setData(value: Any?) { data = value }
    @JvmName("getDataFn") fun getData() = data
    var data: Any? = null
    var type: LegendConfig.Type = LegendConfig.Type.DISCRETE
    @JvmName("setAvailableFn") fun setAvailable(value: Boolean) { available = value }
    /**
     * Reads and writes go straight to isAvailable, so both names share one value.
     */
    var available: Boolean
        @JvmName("availableGet") get() = isAvailable
        @JvmName("availableSet") set(value) { isAvailable = value }
    var isAvailable: Boolean = true
    @JvmName("setColorsFn") fun setColors(value: MutableList<Color>) { colors = value }
    var colors: MutableList<Color> = mutableListOf()
    @JvmName("getLabelFn") fun getLabel() = label
    var label: String? = null

    /**
     * Replaces colors with a fresh list holding only formColor.
     */
    constructor(label: String?, formColor: Color) : this() {
        colors = mutableListOf()
        this.label = label
        colors.add(formColor)
    }
}
