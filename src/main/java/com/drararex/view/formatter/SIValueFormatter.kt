package com.drararex.view.formatter

import com.drararex.core.data.Entry
import java.text.DecimalFormat

class SIValueFormatter {
    /**
     * decimalformat for formatting
     */
    protected var mFormat: DecimalFormat
    /**
     * the number of digits this formatter uses
     */
    protected var digits: Int = 0


    /**
     * Allow a custom decimalformat
     *
     * @param format
     */
    constructor(format: DecimalFormat) {
        mFormat = format
    }

    /**
     * Creates a formatter that uses the given number of decimal digits
     *
     * @param digits
     */
    constructor(digits: Int) {
        this.digits = digits

        // Same pattern rule as the constructor above: 3 digits gives "###,###,###,##0.000".
        val decimalPart = StringBuffer()
        for (i in 0 until digits) {
            if (i == 0)
                decimalPart.append(".")
            decimalPart.append("0")
        }

        val reformatted = "###,###,###,##0$decimalPart"

        mFormat = DecimalFormat(reformatted)
    }

    /**
     * Formats the given value; strings are returned unchanged.
     */
    fun getFormattedValue(entry: Entry?, value: Any): String {

        // Strings pass through unformatted.
        if (value is String) {
            return value.toString()
        } else {

            if (mFormat is SIUnitFormat) {
                return (mFormat as SIUnitFormat).siFormat(value.toString().toDouble())
            } else {
                // A non-numeric value makes DecimalFormat throw IllegalArgumentException.
                return mFormat.format(value)
            }
        }
    }

}
