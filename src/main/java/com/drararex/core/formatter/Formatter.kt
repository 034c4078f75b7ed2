/*
 * Picks a ValueFormat by comparing dataType with the ValueFormat type constants: axis, limit line,
 * data and tooltip each have their own slot, and any other type uses format. An unassigned slot
 * reads through to format. Because format is lateinit, it must be set before any slot is read or
 * formatValue is called, or Kotlin throws.
 */
package com.drararex.core.formatter

import com.drararex.core.scale.ZDataType

abstract class Formatter {
    @JvmName("getFormatFn") fun getFormat() = format
    @JvmName("setFormatFn") fun setFormat(value: ValueFormat) { format = value }
    /**
     * Changing this later also changes every slot that was never assigned, since those slots read
     * it on each access.
     */
    lateinit var format: ValueFormat

    private var _axisFormat: ValueFormat? = null
    private var _thresholdformat: ValueFormat? = null
    private var _tooltipFormat: ValueFormat? = null
    private var labelsFormat: ValueFormat? = null

    @JvmName("getAxisFormatFn") fun getAxisFormat() = axisFormat
    var axisFormat: ValueFormat
        get() {
            // Once a slot is assigned, it cannot return to the fallback, because the setter takes
            // only a non-null ValueFormat.
            return _axisFormat ?: format
        }
        set(axisFormat) {
            _axisFormat = axisFormat
        }

    @JvmName("getDataLabelsFormatFn") fun getDataLabelsFormat() = dataLabelsFormat
    var dataLabelsFormat: ValueFormat
        get() {
            return this.labelsFormat ?: format
        }
        set(dataformat) {
            labelsFormat = dataformat
        }

    @JvmName("getNullformattingFn") fun getNullformatting() = nullformatting
    var nullformatting: String = "UNKNOWN"

    @JvmName("getThresholdformatFn") fun getThresholdformat() = thresholdformat
    var thresholdformat: ValueFormat
        get() {
            return _thresholdformat ?: format
        }
        set(thresholdformat) {
            _thresholdformat = thresholdformat
        }

    var tooltipFormat: ValueFormat
        get() {
            return _tooltipFormat ?: format
        }
        set(tooltipFormat) {
            _tooltipFormat = tooltipFormat
        }

    open fun formatValue(
            data: Any?,
            value: Any?,
            dataType: String,
            valueType: ZDataType
    ): String {
        // Example: a dataType equal to LIMITLINE_TYPE goes to thresholdformat, which is format
        // unless one was assigned.
        return if (dataType == ValueFormat.AXIS_TYPE) {
            axisFormat.formatValue(data, value, dataType, valueType)
        } else if (dataType == ValueFormat.LIMITLINE_TYPE) {
            thresholdformat.formatValue(data, value, dataType, valueType)
        } else if (dataType == ValueFormat.DATA_TYPE) {
            dataLabelsFormat.formatValue(data, value, dataType, valueType)
        } else if (dataType == ValueFormat.TOOLTIP_TYPE) {
            tooltipFormat.formatValue(data, value, dataType, valueType)
        } else {
            this.format.formatValue(data, value, dataType, valueType)
        }
    }
}
