/*
 * Formats numeric chart values, keeping two extra formats for stack labels and min/max labels
 * besides the axis and data-label formats it inherits. formatValue picks one of them by the
 * dataType string, and the setters below push one numeric option into all four formats at once.
 * The two extra formats start unset and fall back to getFormat(). The init block sets that to a
 * fresh NumericFormats, so the setters can run straight after construction.
 */
package com.drararex.core.formatter

import com.drararex.core.scale.ZDataType

open class NumericFormatter : Formatter() {

    /**
     * Null until a caller assigns a format; the public property below reads through it, so null
     * means the general format is used.
     */
    private var _minMaxLabelsFormat: ValueFormat? = null
    private var _stackLabelsFormat: ValueFormat? = null

    init {
        // Installs the default numeric format before any property or setter is read, since both
        // label formats fall back to it.
        setFormat(NumericFormats())
    }

    /**
     * Reading returns the assigned format or, while none is set, getFormat(). The type is
     * non-null, so once set it can never be cleared back to the fallback.
     */
    var minMaxLabelsFormat: ValueFormat
        get() = _minMaxLabelsFormat ?: getFormat()
        set(value) {
            _minMaxLabelsFormat = value
        }

    var stackLabelsFormat: ValueFormat
        get() = _stackLabelsFormat ?: getFormat()
        set(value) {
            _stackLabelsFormat = value
        }

    /**
     * Routes by dataType: "STACK_LABEL" and "MIN_MAX_LABEL" go to their own formats, and every
     * other type goes to the superclass.
     */
    override fun formatValue(data: Any?, value: Any?, dataType: String, valueType: ZDataType): String =
        when (dataType) {
            ValueFormat.STACK_LABEL_TYPE -> stackLabelsFormat.formatValue(data, value, dataType, valueType)
            ValueFormat.MINMAX_LABEL_TYPE -> minMaxLabelsFormat.formatValue(data, value, dataType, valueType)
            else -> super.formatValue(data, value, dataType, valueType)
        }

    /**
     * Uses safe casts, so any format that is not a NumericFormats is skipped rather than failing.
     */
    fun setCurrency(currency: String) {
        (axisFormat as? NumericFormats)?.setCurrency(currency)
        (dataLabelsFormat as? NumericFormats)?.setCurrency(currency)
        (minMaxLabelsFormat as? NumericFormats)?.setCurrency(currency)
        (stackLabelsFormat as? NumericFormats)?.setCurrency(currency)
    }

    /**
     * Unlike setCurrency, this and the following setters use hard casts. Each of the four formats
     * must be a NumericFormats, or a ClassCastException is thrown part way through, leaving the
     * formats before it already changed.
     */
    fun setDecimalPlace(decimalPlace: Int) {
        (axisFormat as NumericFormats).setDecimalPlaces(decimalPlace)
        (dataLabelsFormat as NumericFormats).setDecimalPlaces(decimalPlace)
        (minMaxLabelsFormat as NumericFormats).setDecimalPlaces(decimalPlace)
        (stackLabelsFormat as NumericFormats).setDecimalPlaces(decimalPlace)
    }

    fun setDecimalSeparator(decimalSeparator: String) {
        (axisFormat as NumericFormats).setDecimalSeparator(decimalSeparator)
        (dataLabelsFormat as NumericFormats).setDecimalSeparator(decimalSeparator)
        (minMaxLabelsFormat as NumericFormats).setDecimalSeparator(decimalSeparator)
        (stackLabelsFormat as NumericFormats).setDecimalSeparator(decimalSeparator)
    }

    fun setPositiveSignEnabled(enabled: Boolean) {
        (axisFormat as NumericFormats).setPositiveSignEnabled(enabled)
        (dataLabelsFormat as NumericFormats).setPositiveSignEnabled(enabled)
        (minMaxLabelsFormat as NumericFormats).setPositiveSignEnabled(enabled)
        (stackLabelsFormat as NumericFormats).setPositiveSignEnabled(enabled)
    }

    fun setNegativeSignEnabled(enabled: Boolean) {
        (axisFormat as NumericFormats).setNegativeSignEnabled(enabled)
        (dataLabelsFormat as NumericFormats).setNegativeSignEnabled(enabled)
        (minMaxLabelsFormat as NumericFormats).setNegativeSignEnabled(enabled)
        (stackLabelsFormat as NumericFormats).setNegativeSignEnabled(enabled)
    }

    fun setThousandSeparator(thousandSeparator: String) {
        (axisFormat as NumericFormats).setThousandSeparator(thousandSeparator)
        (dataLabelsFormat as NumericFormats).setThousandSeparator(thousandSeparator)
        (minMaxLabelsFormat as NumericFormats).setThousandSeparator(thousandSeparator)
        (stackLabelsFormat as NumericFormats).setThousandSeparator(thousandSeparator)
    }

    fun setTrailingZeros(trailingZeros: Boolean) {
        (axisFormat as NumericFormats).setTrimTrailingZeros(trailingZeros)
        (dataLabelsFormat as NumericFormats).setTrimTrailingZeros(trailingZeros)
        (minMaxLabelsFormat as NumericFormats).setTrimTrailingZeros(trailingZeros)
        (stackLabelsFormat as NumericFormats).setTrimTrailingZeros(trailingZeros)
    }

    fun useSIFormat(useSIFormat: Boolean) {
        (axisFormat as NumericFormats).setUseSIFormat(useSIFormat)
        (dataLabelsFormat as NumericFormats).setUseSIFormat(useSIFormat)
        (minMaxLabelsFormat as NumericFormats).setUseSIFormat(useSIFormat)
        (stackLabelsFormat as NumericFormats).setUseSIFormat(useSIFormat)
    }

    fun setUnitsFormat(unitsFormat: NumericFormats.SIUnitFormat) {
        (axisFormat as NumericFormats).setUnitsFormat(unitsFormat)
        (dataLabelsFormat as NumericFormats).setUnitsFormat(unitsFormat)
        (minMaxLabelsFormat as NumericFormats).setUnitsFormat(unitsFormat)
        (stackLabelsFormat as NumericFormats).setUnitsFormat(unitsFormat)
    }
}
