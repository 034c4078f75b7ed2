/*
 * Holds mutable legend settings: the scale type, numeric stops, range and label lists, colors,
 * custom bounds, layout and a few flags. setProps overwrites the seven data fields in one call,
 * and copy builds a separate instance.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.jsonparser.model.ZCLegendView

class LegendProps {
    var type = LegendType.DISCRETE
    var stops: ArrayList<Double>? = null
    var range: ArrayList<HeatMapRange>? = null
    var discreateRange: ArrayList<String>? = null
    @JvmName("setColorsFn") fun setColors(value: ArrayList<String>?) { colors = value }
    var colors: ArrayList<String>? = null
    @JvmName("getCustomFormatFn") fun getCustomFormat() = customFormat
    var customFormat = false
    @JvmName("setShowMinMaxLabelFn") fun setShowMinMaxLabel(value: Boolean) { showMinMaxLabel = value }
    var showMinMaxLabel = false
    var orientation = ZCLegendView.Orientation.HORIZONTAL
    var position = ZCLegendView.Position.TOP
    /**
     * This is an alias for isEnabled, and its accessors are renamed because the isEnabled property
     * already gets the JVM methods isEnabled() and setEnabled(boolean).
     */
    var enabled: Boolean
        @JvmName("enabledGet") get() = isEnabled
        @JvmName("enabledSet") set(value) { isEnabled = value }
    @JvmName("isEnabledFn") fun isEnabled() = isEnabled
    @JvmName("setEnabledFn") fun setEnabled(value: Boolean) { isEnabled = value }
    var isEnabled = true


    /**
     * Both bounds start as NaN and change only through setProps or direct assignment.
     */
    var customMin = Double.NaN
    var customMax = Double.NaN


    @JvmName("setShapeFn") fun setShape(value: String) { shape = value }
    var shape = "circle"


    /**
     * The lists are stored by reference, so later edits by the caller show through here, and the
     * layout fields, shape and flags other than these keep their values.
     */
    fun setProps(
        type: LegendType, stops: ArrayList<Double>?, range: ArrayList<HeatMapRange>?,
        discreateRange: ArrayList<String>?, colors: ArrayList<String>?, customMin: Double,
        customMax: Double
    ) {
        this.type = type
        this.stops = stops
        this.range = range
        this.discreateRange = discreateRange
        this.colors = colors
        this.customMin = customMin
        this.customMax = customMax
    }

    /**
     * The lists are copied shallowly, so HeatMapRange objects stay shared between both instances,
     * while customFormat, showMinMaxLabel and shape reset to false, false and "circle".
     */
    fun copy(): LegendProps {
        val legendProps = LegendProps()
        legendProps.type = type
        legendProps.stops = (if (this.stops != null) ArrayList(stops) else null) as ArrayList<Double>?
        legendProps.range = (if (this.range != null) ArrayList(range) else null) as ArrayList<HeatMapRange>?
        legendProps.colors = (if (this.colors != null) ArrayList(colors) else null) as ArrayList<String>?
        legendProps.discreateRange =
            (if (this.discreateRange != null) ArrayList(discreateRange) else null) as ArrayList<String>?
        legendProps.customMin = customMin
        legendProps.customMax = customMax
        legendProps.isEnabled = isEnabled
        legendProps.orientation = orientation
        legendProps.position = position
        return legendProps
    }
}
