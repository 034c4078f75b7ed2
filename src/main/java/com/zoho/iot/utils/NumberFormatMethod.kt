package com.zoho.iot.utils

import com.pixplicity.easyprefs.library.Prefs
import java.math.BigDecimal
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * Returns "" for null, Boolean or any text BigDecimal rejects. simplifyVal is never read.
 */
fun getCommaSeparatedValue(value: Any?, simplifyVal: Boolean = true): String {
    if (value == null || value is Boolean) {
        return ""
    }
    val inputText = value.toString()
    val bigDecimal = try {
        BigDecimal(inputText)
    } catch (_: NumberFormatException) {
        return ""
    }
    // Long inputs, and any in exponent form such as "1.2345678901234567E20" or "1.0E-5", use the
    // plain form, which gives the real fraction length.
    val normalizedInput = if (inputText.length > 16 || inputText.contains('E', ignoreCase = true)) {
        bigDecimal.toPlainString()
    } else {
        inputText
    }

    // Keys are the stored preference values; any unknown key falls back to Locale.US.
    val locales = mapOf(
        "type_1" to Locale.CANADA,
        "type_2" to Locale.forLanguageTag("sv-SE"),
        "type_3" to Locale.forLanguageTag("sv-SE"),
        "type_4" to Locale.forLanguageTag("es-CL"),
        "type_5" to Locale.forLanguageTag("en-IN"),
        "type_6" to Locale.forLanguageTag("en-IN"),
        "type_7" to Locale.forLanguageTag("de-CH")
    )

    val selectedNumberFormatType = getNumberFormat()
    val currentLocale = locales[selectedNumberFormatType] ?: Locale.US
    // Keeps exactly the input's fraction digits: "1234.50" gives 2, "7" gives 0.
    val decimalDigits = normalizedInput.split(".").getOrNull(1)?.length ?: 0
    val numberFormatted = bigDecimal.toLocaleString(currentLocale, decimalDigits)

    // For type_2 and type_6, any comma in the output is swapped for "." or a space.
    return if (selectedNumberFormatType == "type_2" || selectedNumberFormatType == "type_6") {
        val separator = if (selectedNumberFormatType == "type_2") "." else " "
        numberFormatted.replace(",", separator)
    } else {
        numberFormatted
    }
}

/**
 * minimumFractionDigits 0 lets trailing zeros drop even when decimalDigits allows them.
 */
fun BigDecimal.toLocaleString(locale: Locale, decimalDigits: Int = 2): String {
    val numberFormat = NumberFormat.getNumberInstance(locale).apply {
        maximumFractionDigits = decimalDigits
        minimumFractionDigits = 0
        isGroupingUsed = true
    }
    return numberFormat.format(this)
}
/**
 * Formats through Double, so values past about 17 significant digits lose precision even after the
 * BigDecimal plain-string step.
 */
fun getCommaSeparatedValue1(value: Any?, simplifyVal: Boolean = true): String {
    if (value == null || value is Boolean) {
        return "" // Return empty string for missing or boolean input
    }

    // Convert input to string for processing
    val inputText = value.toString()

    // Bail out if the input is not a number
    inputText.toDoubleOrNull() ?: return ""

    // Check if the original string representation is longer than what toDouble() can preserve
    // Typically, double precision can handle about 15-17 significant digits
    val normalizedInput = if (inputText.length > 16 || inputText.contains('E', ignoreCase = true)) {
        // Use BigDecimal to preserve all digits and avoid scientific notation
        val bigDecimal = BigDecimal(inputText)
        bigDecimal.toPlainString()
    } else {
        inputText
    }

    // Your custom locale mapping
    val locales = mapOf(
        "type_1" to Locale.CANADA,
        "type_2" to Locale.forLanguageTag("sv-SE"),
        "type_3" to Locale.forLanguageTag("sv-SE"),
        "type_4" to Locale.forLanguageTag("es-CL"),
        "type_5" to Locale.forLanguageTag("en-IN"),
        "type_6" to Locale.forLanguageTag("en-IN"),
        "type_7" to Locale.forLanguageTag("de-CH")
    )

    // Determine the number format type and locale
    val selectedNumberFormatType = getNumberFormat()
    val currentLocale = locales[selectedNumberFormatType] ?: Locale.US

    // Extract decimal digits count from normalized string
    val decimalDigits = normalizedInput.split(".").getOrNull(1)?.length ?: 0

    // Format the parsed value with the selected locale
    var numberFormatted = normalizedInput.toDouble().toLocaleString(currentLocale, decimalDigits)

    if (selectedNumberFormatType == "type_2" || selectedNumberFormatType == "type_6") {
        val separator = if (selectedNumberFormatType == "type_2") "." else " "
        numberFormatted = numberFormatted.replace(",", separator)
    }
    // Logs every formatted value at error level.
    Log.e("numberFormatType", "-----Data---" + numberFormatted)
    return numberFormatted

}

/**
 * Pads to exactly fractionDigits places: 1.5 with 2 gives "1.50" in Locale.US.
 */
fun Double.toLocaleString(locale: Locale, fractionDigits: Int = 2): String {
    // Create a NumberFormat instance for the given locale
    val numberFormat = NumberFormat.getNumberInstance(locale).apply {
        minimumFractionDigits = fractionDigits // Set the minimum decimal places
        maximumFractionDigits = fractionDigits // Set the maximum decimal places
    }
    // Format the double value using the number format
    return numberFormat.format(this)
}


fun getNumberFormat(): String {
    // Defaults to type_1, which maps to Locale.CANADA.
    return Prefs.getString("number_type", "type_1")
}

/**
 * Returns a plain decimal string with "." as separator, or "" when the text can't be read as a
 * number.
 */
fun parseFormattedNumber(value: String?, localeType: String = getNumberFormat()): String {
    if (value.isNullOrBlank()) {
        return ""
    }

    val locales = mapOf(
        "type_1" to Locale.CANADA,
        "type_2" to Locale.forLanguageTag("sv-SE"),
        "type_3" to Locale.forLanguageTag("sv-SE"),
        "type_4" to Locale.forLanguageTag("es-CL"),
        "type_5" to Locale.forLanguageTag("en-IN"),
        "type_6" to Locale.forLanguageTag("en-IN"),
        "type_7" to Locale.forLanguageTag("de-CH")
    )

    val locale = locales[localeType] ?: Locale.US
    val normalizedValue = normalizeNumericString(value, locale) ?: return ""
    return try {
        BigDecimal(normalizedValue).toPlainString()
    } catch (_: NumberFormatException) {
        ""
    }
}

/**
 * Strips spaces, no-break spaces and apostrophes used as group marks, then keeps one separator as
 * the decimal point.
 */
private fun normalizeNumericString(rawValue: String, locale: Locale): String? {
    val value = rawValue.trim().replace(Regex("[\\s\\u00A0'`’]"), "")
    if (value.isEmpty()) {
        return null
    }

    val decimalSeparator = DecimalFormatSymbols.getInstance(locale).decimalSeparator
    val groupingSeparator = DecimalFormatSymbols.getInstance(locale).groupingSeparator
    val dominantDecimalSeparator = when {
        // With both marks present, the last one is the decimal: "1.234,56" gives ',' and
        // "1,234.56" gives '.'.
        value.count { it == '.' } > 0 && value.count { it == ',' } > 0 -> {
            if (value.lastIndexOf('.') > value.lastIndexOf(',')) '.' else ','
        }

        value.count { it == '.' } > 0 -> {
            // A lone '.' with 1 to 6 digits after counts as decimal even in a comma locale, unless it
            // is the locale's grouping mark followed by exactly 3 digits, so "1.5" stays 1.5 while
            // "1.234.567" becomes 1234567.
            if (decimalSeparator == '.' || (value.count { it == '.' } == 1 && isLikelyDecimal(value, '.') && !isGroupingMark(value, '.', groupingSeparator))) '.' else null
        }

        value.count { it == ',' } > 0 -> {
            if (decimalSeparator == ',' || (value.count { it == ',' } == 1 && isLikelyDecimal(value, ',') && !isGroupingMark(value, ',', groupingSeparator))) ',' else null
        }

        else -> null
    }
    val decimalIndex = dominantDecimalSeparator?.let { value.lastIndexOf(it) } ?: -1

    val normalized = buildString {
        value.forEachIndexed { index, char ->
            when {
                char.isDigit() -> append(char)
                (char == '+' || char == '-') && index == 0 -> append(char)
                (char == '.' || char == ',') && index == decimalIndex -> append('.')
                // Separators other than the chosen decimal are grouping marks and are dropped.
                char == '.' || char == ',' -> Unit
                else -> return null
            }
        }
    }

    // A bare sign alone is rejected as not a number.
    return normalized.takeIf { it.isNotBlank() && it != "+" && it != "-" }
}

private fun isGroupingMark(value: String, separator: Char, groupingSeparator: Char): Boolean =
    separator == groupingSeparator && value.length - value.lastIndexOf(separator) - 1 == 3

private fun isLikelyDecimal(value: String, separator: Char): Boolean {
    val separatorIndex = value.lastIndexOf(separator)
    // A separator at the very start or end is never treated as decimal.
    if (separatorIndex <= 0 || separatorIndex >= value.lastIndex) {
        return false
    }

    val fractionLength = value.length - separatorIndex - 1
    // So "1,234" counts as a decimal of 1.234, while "1,2345678" does not.
    return fractionLength in 1..6
}
