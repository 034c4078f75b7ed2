package com.drararex.view.formatter

import com.drararex.core.components.ZAxis
import com.drararex.core.scale.ZDataType
import java.text.DecimalFormat

/**
 * Formats axis tick labels according to the axis data type.
 */
open class DefaultTickFormatter {
    protected var digits: Int = 0
    protected var mFormat: DecimalFormat


    /**
     * Allow a custom decimalformat
     *
     * @param format
     */
    constructor(format:DecimalFormat)
    {
        mFormat = format
    }

    /**
     * Creates a formatter that uses the given number of decimal digits
     *
     * @param digits
     */
    constructor(digits:Int)
    {
        // Builds a pattern with grouping and the given decimals, e.g. 2 digits gives
        // "###,###,###,##0.00"; 0 digits gives no decimal point.
        this.digits = digits

        val decimalPart = StringBuffer()
        for (i in 0 until digits) {
            if (i == 0)
                decimalPart.append(".")
            decimalPart.append("0")
        }

        val reformatted = "###,###,###,##0$decimalPart"

        mFormat = DecimalFormat(reformatted)
    }


    fun formatTick(axis: ZAxis, value: Any):String{
        // Ordinal axes, or axes with no scale, show the raw value as text.
        if(axis.zScale == null || axis.zScale!!.isOrdinal)
            return "$value"
        else {
            if (axis.configs._dataType == ZDataType.LINEAR)
                // Linear values must be Doubles here; any other type throws a ClassCastException.
                return getLinearFormattedValue(value as Double)
            else if (axis.configs._dataType == ZDataType.DATETIME) {
                // Datetime ticks get an empty label from this formatter.
                return ""
            } else {

                return value.toString()
            }
        }
    }

    /**
     * Formats value using the format
     */
    fun formatLimitLabel(axis: ZAxis, value: Any):String {
        return formatTick(axis, value);
    }

    /**
     * Formats value using the format
     */
    open fun getLinearFormattedValue(value:Double):String {

        // SIUnitFormat needs its own path to pick a suffix.
        if (mFormat is SIUnitFormat) {
            return (mFormat as SIUnitFormat).siFormat(value)
        } else {
            return mFormat.format(value)
        }
    }

}
