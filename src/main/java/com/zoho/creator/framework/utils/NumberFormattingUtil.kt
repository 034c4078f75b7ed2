/*
 * Converts currency strings between a raw form (optional sign, digits, one '.' decimal point) and
 * display forms picked by an integer format type, whose grouping and decimal separators come from
 * two lookup tables. Incoming text is recognised by a type's regex, stripped of that type's
 * grouping separator and given '.' as its decimal point. rawDataToGivenFormat then regroups the
 * integer part with DecimalFormat and puts the fraction back. The any-format methods try the raw
 * form, then the requested type, then types 1, 3, 5 and 4 in turn, so the first pattern that fits
 * decides how the separators are read.
 */
package com.zoho.creator.framework.utils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

// Currency format types: 0 = no separator, 1 = comma, 2 = lakh-style comma, 3 = space, 4 = dot, 5 = apostrophe
object NumberFormattingUtil {

    /**
     * Patterns for DecimalFormat; neither has a fraction part because formatIntegerValue only
     * receives the digits before the decimal point.
     */
    private fun getCurrencyGroupingFormat(formatType: Int): String {
        return when (formatType) {
            2 -> "##,##,###"
            else -> "#,###,###"
        }
    }

    /**
     * Each pattern takes an optional sign, digits, runs of the type's grouping separator and one
     * trailing decimal section; every part can match nothing, so the empty string matches too. An
     * unknown type yields an empty pattern, which matches only the empty string.
     */
    private fun getRegexForCurrencyFormat(format: Int): String {
        return when (format) {
            1, 2 -> "^(\\+|-)?[0-9]*(,?[0-9]*)*(\\.?[0-9]*)?$"
            4 -> "^(\\+|-)?[0-9]*(\\.?[0-9]*)*(,?[0-9]*)?$"
            3 -> "^(\\+|-)?[0-9]*(\\s?[0-9]*)*(,?[0-9]*)?$"
            5 -> "^(\\+|-)?[0-9]*('?[0-9]*)*(\\.?[0-9]*)?$"
            0 -> "^(\\+|-)?[0-9]*(\\.?[0-9]*)?$"
            else -> ""
        }
    }

    /**
     * Read together with getDecimalSeparatorForFormat: types 3 and 4 use ',' as the decimal point,
     * the rest use '.'.
     */
    fun getThousandSeparatorForFormat(currencyFormatType: Int): String {
        return when (currencyFormatType) {
            1 -> ","
            2 -> ","
            4 -> "."
            3 -> " "
            5 -> "'"
            0 -> ""
            else -> ""
        }
    }

    fun getDecimalSeparatorForFormat(currencyFormatType: Int): String {
        return when (currencyFormatType) {
            1 -> "."
            2 -> "."
            4 -> ","
            3 -> ","
            5 -> "."
            0 -> "."
            else -> "."
        }
    }

    /**
     * Returns the raw form, or an empty string when the input is empty or fits no pattern. The
     * requested type is tried before the fallbacks, so an ambiguous value follows it: '1,234'
     * gives '1.234' with type 3 but '1234' with type 1.
     */
    fun anyFormatToRawData(currencyValueToBeConverted: String?, currencyFormatType: Int): String {

        if (currencyValueToBeConverted == null || currencyValueToBeConverted.isEmpty()) {
            return ""
        }

        // Text already in raw form is returned untouched.
        if (Regex(getRegexForCurrencyFormat(0)).matches(currencyValueToBeConverted
                )
        ) {
            return currencyValueToBeConverted
        }
        if (currencyFormatType != 0 && Regex(getRegexForCurrencyFormat(currencyFormatType))
                .matches(currencyValueToBeConverted)
        ) {
            // The grouping separator has to be removed before the decimal separator becomes '.':
            // for type 4, '1.234,5' turns into '1234,5' and then '1234.5', while the reverse order
            // would make '1234.5' and then strip its point.
            return currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(currencyFormatType),
                ""
            ).replace(getDecimalSeparatorForFormat(currencyFormatType), ".")
        }
        if (currencyFormatType != 1 && Regex(getRegexForCurrencyFormat(1))
                .matches(currencyValueToBeConverted)
        ) {
            return currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(1),
                ""
            ).replace(getDecimalSeparatorForFormat(1), ".")
        }

        if (currencyFormatType != 3 && Regex(getRegexForCurrencyFormat(3))
                .matches(currencyValueToBeConverted)
        ) {
            return currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(3),
                ""
            ).replace(getDecimalSeparatorForFormat(3), ".")
        }

        if (currencyFormatType != 5 && Regex(getRegexForCurrencyFormat(5))
                .matches(currencyValueToBeConverted)
        ) {
            return currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(5),
                ""
            ).replace(getDecimalSeparatorForFormat(5), ".")
        }
        if (currencyFormatType != 4 && Regex(getRegexForCurrencyFormat(4))
                .matches(currencyValueToBeConverted)
        ) {
            return currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(4),
                ""
            ).replace(getDecimalSeparatorForFormat(4), ".")
        }
        return ""

    }

    /**
     * Same detection as anyFormatToRawData, but the raw value is then rendered in the requested
     * type: '1.234,5' with type 1 fits only the type 4 pattern, becomes '1234.5' and is shown as
     * '1,234.5'.
     */
    fun anyFormatToGivenFormat(currencyValueToBeConverted: String?, currencyFormatType: Int): String {

        if (currencyValueToBeConverted == null || currencyValueToBeConverted.isEmpty()) {
            return ""
        }
        if (Regex(getRegexForCurrencyFormat(0)).matches(currencyValueToBeConverted)) {
            return rawDataToGivenFormat(currencyValueToBeConverted, currencyFormatType)
        }
        if (currencyFormatType != 0 && Regex(getRegexForCurrencyFormat(currencyFormatType))
                .matches(currencyValueToBeConverted)
        ) {
            return rawDataToGivenFormat(currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(currencyFormatType),
                ""
            ).replace(getDecimalSeparatorForFormat(currencyFormatType), "."), currencyFormatType)
        }
        if (currencyFormatType != 1 && Regex(getRegexForCurrencyFormat(1))
                .matches(currencyValueToBeConverted)
        ) {
            return rawDataToGivenFormat(currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(1),
                ""
            ).replace(getDecimalSeparatorForFormat(1), "."),
                currencyFormatType
            )
        }

        if (currencyFormatType != 3 && Regex(getRegexForCurrencyFormat(3))
                .matches(currencyValueToBeConverted)
        ) {
            return rawDataToGivenFormat(currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(3),
                ""
            ).replace(getDecimalSeparatorForFormat(3), "."),
                currencyFormatType
            )
        }

        if (currencyFormatType != 5 && Regex(getRegexForCurrencyFormat(5))
                .matches(currencyValueToBeConverted)
        ) {
            return rawDataToGivenFormat(currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(5),
                ""
            ).replace(getDecimalSeparatorForFormat(5), "."),
                currencyFormatType
            )
        }
        if (currencyFormatType != 4 && Regex(getRegexForCurrencyFormat(4))
                .matches(currencyValueToBeConverted)
        ) {
            return rawDataToGivenFormat(currencyValueToBeConverted.replace(
                getThousandSeparatorForFormat(4),
                ""
            ).replace(getDecimalSeparatorForFormat(4), "."),
                currencyFormatType
            )
        }
        return ""

    }

    /**
     * Only the given type's pattern is tried, and text that does not fit it comes back unchanged
     * rather than empty; null and empty input are returned as they are.
     */
    fun givenFormatToRawData(currencyValueToBeConverted: String?, currencyFormatType: Int): String? {

        if (currencyValueToBeConverted == null || currencyValueToBeConverted.isEmpty()) {
            return currencyValueToBeConverted
        }
        if (Regex(getRegexForCurrencyFormat(currencyFormatType)).matches(currencyValueToBeConverted)) {
            return if (currencyFormatType == 0) {
                currencyValueToBeConverted
            } else {
                currencyValueToBeConverted.replace(getThousandSeparatorForFormat(currencyFormatType), "")
                    .replace(getDecimalSeparatorForFormat(currencyFormatType), ".")
            }
        }
        return currencyValueToBeConverted
    }

    /**
     * Returns null when the text does not fit the type's pattern; otherwise the value is
     * normalised and formatted again, so '1234' with type 1 comes back as '1,234'.
     */
    fun validateCurrencyValue(currencyValueToBeConverted: String?, currencyFormatType: Int): String? {

        if (currencyValueToBeConverted == null || currencyValueToBeConverted.isEmpty()) {
            return currencyValueToBeConverted
        }

        if (Regex(getRegexForCurrencyFormat(currencyFormatType)).matches(currencyValueToBeConverted)) {
            val filteredValue =
                (if (currencyFormatType == 0) currencyValueToBeConverted else currencyValueToBeConverted.replace(getThousandSeparatorForFormat(currencyFormatType), "")
                    .replace(getDecimalSeparatorForFormat(currencyFormatType), "."))
            return rawDataToGivenFormat(filteredValue, currencyFormatType)
        }
        return null
    }

    /**
     * Expects the raw form. Splits at the first '.', regroups the part before it and appends the
     * digits after it unchanged with the type's decimal separator, so nothing is rounded. For type
     * 4, '-1234.50' gives '-1.234' and then '-1.234,50'; a trailing point with no digits, as in
     * '12.', is dropped.
     */
    fun rawDataToGivenFormat(currencyValueToBeConverted: String?, currencyFormatType: Int): String {

        if (currencyValueToBeConverted == null || currencyValueToBeConverted.isEmpty()) {
            return ""
        }

        if (currencyFormatType == 0) {
            return currencyValueToBeConverted
        }
        var currency: String = currencyValueToBeConverted
        var decimalValue: String? = null
        val decimalPointIndex = currencyValueToBeConverted.indexOf('.')
        if (decimalPointIndex != -1) {
            currency = currencyValueToBeConverted.substring(0, decimalPointIndex)
            decimalValue = currencyValueToBeConverted.substring(decimalPointIndex + 1)
        }

        // BigDecimal turns "-0" into 0, so a value between -1 and 0 gets its "-" back here.
        val integerValue: String = currency.formatIntegerValue(currencyFormatType).let {
            // For '-0.5' the integer part '-0' formats as '0', but the whole value is negative, so
            // the result starts with '-0'.
            if (currencyValueToBeConverted.toBigDecimalOrNull()?.signum() == -1 && !it.startsWith("-")) "-$it" else it
        }

        return if (decimalValue == null || decimalValue.isEmpty()) {
            integerValue
        } else {
            integerValue + getDecimalSeparatorForFormat(currencyFormatType) + decimalValue
        }
    }

    fun rawDataToGivenFormatForReport(currencyValueToBeConverted: String?, currencyFormatType: Int): String {

        if (currencyValueToBeConverted == null || currencyValueToBeConverted.isEmpty()) {
            return ""
        }

        return if(currencyFormatType == 0) {
            currencyValueToBeConverted
        } else {
            rawDataToGivenFormat(currencyValueToBeConverted, currencyFormatType)
        }
    }

    /**
     * Groups an integer string with a DecimalFormat built on US symbols, swapping in the type's
     * separators. Text that is not a number, such as the empty integer part of '.5', throws while
     * parsing and is returned as is, so '.5' under type 1 stays '.5'.
     */
    private fun String.formatIntegerValue(currencyFormatType: Int): String {
        val thousandSeparatorForFormat = getThousandSeparatorForFormat(currencyFormatType)
        val decimalSeparatorForFormat = getDecimalSeparatorForFormat(currencyFormatType)
        return try {
            val bigDecimal = BigDecimal(this)
            val dfs = DecimalFormatSymbols(Locale.US)
            dfs.groupingSeparator = thousandSeparatorForFormat[0]
            dfs.decimalSeparator = decimalSeparatorForFormat[0]
            DecimalFormat(getCurrencyGroupingFormat(currencyFormatType), dfs).format(bigDecimal)
        } catch (e: Exception) {
            this
        }
    }

    /**
     * Empty and non-numeric text is returned unchanged. Type 0 uses the device locale's currency
     * format with its symbol blanked; other types go through rawDataToGivenFormat.
     */
    fun getFormattedCurrencyValue(currencyValue: String, fieldCurrencyType: Int): String {

        if (currencyValue.isEmpty()) {
            return currencyValue
        }

        try {
            currencyValue.toDouble()
        } catch (e: Exception) {
            return currencyValue
        }

        return if (fieldCurrencyType == 0) {
            var currencyFormat = NumberFormat.getCurrencyInstance(ZOHOCreator.getDeviceLocale() ?: Locale.getDefault())
            // Raising the minimum above this maximum lifts the maximum with it, so the value keeps
            // as many decimals as were typed: '12.50' keeps two, while '12' prints with none.
            currencyFormat.maximumFractionDigits = 0
            if (currencyValue.indexOf('.') > -1) {
                val value = currencyValue.substring(currencyValue.indexOf('.') + 1)
                currencyFormat.minimumFractionDigits = value.length
            }
            val decimalFormatSymbols = (currencyFormat as DecimalFormat).decimalFormatSymbols
            decimalFormatSymbols.currencySymbol = ""
            currencyFormat.decimalFormatSymbols = decimalFormatSymbols
            val formatCurrencyAmount = currencyFormat.format(currencyValue.toDouble())
            // Strips the whitespace that the blank symbol leaves at either end and every
            // non-breaking space.
            formatCurrencyAmount.trim { it <= ' ' }.replace("\u00A0", "")
        } else {
            rawDataToGivenFormat(currencyValue, fieldCurrencyType)
        }
    }
}
