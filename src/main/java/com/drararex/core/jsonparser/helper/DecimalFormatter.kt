/*
 * Wraps one US-locale DecimalFormat whose settings are changed by the setters, so each change
 * applies to every later formatNumber call until it is changed again.
 */
package com.drararex.core.jsonparser.helper

import java.text.DecimalFormat
import java.util.Locale

class DecimalFormatter {

    private val decimalFormat = DecimalFormat.getInstance(Locale.US) as DecimalFormat

    /**
     * DecimalFormat.format rejects non-numeric arguments; with at most 2 fraction digits, 1234.567
     * becomes "1,234.57".
     */
    fun formatNumber(number: Any): String {
        return decimalFormat.format(number)
    }

    fun setMaximumFractionDigits(maxFractionDigits: Int) {
        decimalFormat.maximumFractionDigits = maxFractionDigits
    }

    fun setMinimumFractionDigits(minFractionDigits: Int) {
        decimalFormat.minimumFractionDigits = minFractionDigits
    }

    fun setNegativePrefix(prefix: String) {
        decimalFormat.negativePrefix = prefix
    }

    fun setPositivePrefix(prefix: String) {
        decimalFormat.positivePrefix = prefix
    }
}
