package com.drararex.view.formatter

import java.text.DecimalFormat
import java.util.Locale

class SIUnitFormat: DecimalFormat() {

    init {
        maximumFractionDigits = 1
    }

    companion object {
        private val suffix = arrayOf("", "K", "M", "B", "T")
    }

    fun siFormat(number: Double): String {
        // Highest usable suffix index
        val maxIndex = suffix.size - 1

        // Loop it to find and divide into the correct digit group of 1,000
        var scaled = number
        var index = 0
        // Divides by 1000 per step up to "T", e.g. 2500000 becomes 2.5 with "M"; values past the
        // trillions keep "T" with a larger number.
        while ((scaled <= -1000 || scaled >= 1000) && index < maxIndex) {
            scaled /= 1000.0
            index++
        }

        // Round-tripping through "%g" trims the value to six significant digits before formatting.
        var roundedText = String(String.format(Locale.ENGLISH, "%g", scaled).toCharArray())
        var number = java.lang.Double.parseDouble(roundedText)
        // Set a proper suffix/append it into the DecimalFormat

        this.positiveSuffix = suffix[index]
        // The suffix is stored in this format, so concurrent calls on one instance can mix
        // suffixes.
        this.negativeSuffix = suffix[index]

        // Reformat the number into a new number with 1 digit after the comma and the suffix
        return format(number)
    }
}
