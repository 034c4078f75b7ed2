package com.drararex.core.formatter

import com.drararex.core.jsonparser.helper.DecimalFormatter
import com.drararex.core.scale.ZDataType

open class NumericFormats : Formats() {

    /*This used to set positive sign enabled or not*/
    @JvmName("setPositiveSignEnabledFn") fun setPositiveSignEnabled(value: Boolean) { positiveSignEnabled = value }
    var positiveSignEnabled: Boolean = false
        set(value) {
            field = value
            if (field) {
                decimalFormatter.setPositivePrefix("+")
            } else {
                decimalFormatter.setPositivePrefix("")
            }
        }

    /* This used to set negative sign enabled or not*/
    @JvmName("setNegativeSignEnabledFn") fun setNegativeSignEnabled(value: Boolean) { negativeSignEnabled = value }
    var negativeSignEnabled: Boolean = true

    /* This is the applicable format (format types provided in [SIUnitFormat[])) used to format number. It is applied only if [useSIFormat] is `false`*/
    @JvmName("setUnitsFormatFn") fun setUnitsFormat(value: SIUnitFormat) { unitsFormat = value }
    var unitsFormat: SIUnitFormat = SIUnitFormat.NONE

    /* When enabled, values are formatted without unit scaling and [unitsFormat] is ignored */
    @JvmName("setUseSIFormatFn") fun setUseSIFormat(value: Boolean) { useSIFormat = value }
    var useSIFormat: Boolean = false

    /*This is to set the number of decimal places after the value rounding*/
    @JvmName("setDecimalPlacesFn") fun setDecimalPlaces(value: Int) { decimalPlaces = value }
    var decimalPlaces: Int = 2

    /*This used to set the decimal separator instead of using/dot(.)*/
    @JvmName("setDecimalSeparatorFn") fun setDecimalSeparator(value: String) { decimalSeparator = value }
    var decimalSeparator: String = "."

    /*This used to set the thousand separator*/
    @JvmName("setThousandSeparatorFn") fun setThousandSeparator(value: String) { thousandSeparator = value }
    var thousandSeparator: String = ","

    /*It is a currency symbol, empty by default*/
    @JvmName("setCurrencyFn") fun setCurrency(value: String) { currency = value }
    var currency: String = ""

    /*This is to trim the trailing zeros*/
    @JvmName("setTrimTrailingZerosFn") fun setTrimTrailingZeros(value: Boolean) { trimTrailingZeros = value }
    var trimTrailingZeros: Boolean = true

    /* This is the applicable format (format types provided in [SIUnitFormat[])) used to format number.
    * It is applied only if [useSIFormat] is `false`
    * */
    public enum class SIUnitFormat {
        K,//Format value to Thousands
        L,//Format value to Lakhs
        M,//Format value to Millions
        C,//Format value to Crores
        B,//Format value to Billions
        KLC,//Format value automatically from Thousands to Lakh to Crores
        A,//Format value automatically from Thousands to Lakh to Crores
        KMB,//Format value automatically from Thousands to Millions to Billions
        NONE;

    }

    /**
     * A result from the named-function formatter wins; otherwise a null value becomes NaN, which
     * formatNumber renders as the text "null".
     */
    override fun formatValue(data: Any?, value: Any?, dataType: String,valueType : ZDataType): String {
        val namedFormatted = formatValueforNamedFunction(data,value, dataType,valueType)
        if(namedFormatted != null){
            return namedFormatted
        }
        return getNumberFormattedString(value ?: Double.NaN)
    }

    fun getNumberFormattedString(value: Any): String {
        return when (getCustomFormat()) {
            "FORMAT_NUMBER" -> formatNumber(value)
            "FORMAT_RANGE_VALUES" -> formatRange(value)
            "FORMAT_NUMBER_AXIS" -> formatNumber(value)
            "FORMAT_RANGE_VALUES_AXIS" -> formatRange(value)
            "FORMAT_BOOLEAN_VALUES" -> {
                // Only values that parse to exactly 1.0 or 0.0 become Yes or No; anything else,
                // including text, gives "null".
                val doubleValue = value.toString().toDoubleOrNull()
                when (doubleValue) {
                    1.0 -> "Yes"
                    0.0 -> "No"
                    else -> "null"
                }
            }

            else -> formatNumber(value)
        }
    }

    private fun formatNumber(value: Any): String {
        val valueString = value.toString()
        val doubleValue = valueString.toDoubleOrNull()
        if (doubleValue != null) {
            when {
                doubleValue.isNaN() -> return "null"
                // Negative values are reformatted as their absolute value, so the minus sign is
                // dropped, not just hidden.
                doubleValue < 0.0 && !negativeSignEnabled -> return formatNumber(kotlin.math.abs(doubleValue))
            }
            // When useSIFormat is true, unitsFormat is never consulted and the value is printed
            // unscaled.
            if (useSIFormat) {
                return formatToUnit(doubleValue)
            }
            return when (unitsFormat) {
                SIUnitFormat.K -> formatToThousand(doubleValue)
                SIUnitFormat.L -> formatToLakhs(doubleValue)
                SIUnitFormat.M -> formatToMillion(doubleValue)
                SIUnitFormat.C -> formatToCrores(doubleValue)
                SIUnitFormat.B -> formatToBillion(doubleValue)
                // KLC and A share the same automatic Thousands, Lakhs and Crores scaling.
                SIUnitFormat.KLC, SIUnitFormat.A -> formatToKLC(doubleValue)
                SIUnitFormat.KMB -> formatToKMB(doubleValue)
                else -> formatToUnit(doubleValue)
            }
        } else if (valueString.contains(" to ") ||
            valueString.contains(" and") ||
            valueString.startsWith("above ")||
            valueString.startsWith("Other than ") ||
            value == "DY_TH") {
            // This is likely a range string (e.g., "above x", "x to y", "Other than x"), attempt to format it
            return formatRange(value)
        }
        // Text that is neither a number nor a recognised range pattern gives the literal "null".
        return "null"
    }

    private val decimalFormatter = DecimalFormatter()

    private fun formatToThousand(value: Double): String {
        val doubleValue = value / 1_000 // Thousands
        return formatToUnit(doubleValue, "K")
    }

    private fun formatToMillion(value: Double): String {
        val doubleValue = value / 1_000_000 // Millions
        return formatToUnit(doubleValue, "M")
    }

    private fun formatToBillion(value: Double): String {
        val doubleValue = value / 1_000_000_000 // Billions
        return formatToUnit(doubleValue, "B")
    }

    private fun formatToLakhs(value: Double): String {
        val doubleValue = value / 100_000 // Lakhs
        return formatToUnit(doubleValue, "L")
    }

    private fun formatToCrores(value: Double): String {
        val doubleValue = value / 10_000_000 // Crores
        return formatToUnit(doubleValue, "C")
    }

    private fun formatToKLC(value: Double): String {
        return when {
            // Thresholds are checked largest first, so 25,000,000 becomes 2.5 with suffix C rather
            // than 250 with suffix L.
            value >= 10_000_000 || value <= -10_000_000 -> formatToCrores(value) // Crores
            value >= 100_000 || value <= -100_000 -> formatToLakhs(value) // Lakhs
            value >= 1000 || value <= -1000 -> formatToThousand(value) // Thousands
            else -> formatToUnit(value)  // Below thousands
        }
    }

    private fun formatToKMB(value: Double): String {
        return when {
            // For example, 1,500,000 falls through to Millions and, with two decimal places,
            // prints "1.5M" after trimming.
            value >= 1_000_000_000 || value <= -1_000_000_000 -> formatToBillion(value) // Billions
            value >= 1_000_000 || value <= -1_000_000 -> formatToMillion(value) // Millions
            value >= 1000 || value <= -1000 -> formatToThousand(value) // Thousands
            else -> formatToUnit(value)  // Below thousands
        }
    }

    private fun formatToUnit(value: Double, metric: String? = null): String {
        val decimalDigits = decimalPlaces
        // For range formats the fraction digits are left as the formatter last had them, so the
        // output depends on earlier calls.
        if (getCustomFormat() != "FORMAT_RANGE_VALUES" && getCustomFormat() != "FORMAT_RANGE_VALUES_AXIS") {
            decimalFormatter.setMaximumFractionDigits(decimalDigits)
            decimalFormatter.setMinimumFractionDigits(decimalDigits)
        }
        var result = decimalFormatter.formatNumber(value)
        if (trimTrailingZeros) {
            // Trimming needs a '.' in the string, so integers like "100" keep their zeros; "2.50"
            // becomes "2.5" and "3.00" becomes "3". It runs before separators are swapped, while
            // the decimal point is still '.'.
            while ((result.last() == '0' || result.last() == '.') && result.contains(".")) {
                result = result.dropLast(1)
            }
        }
        // Swap in the configured separators in one pass so neither replacement affects the other
        result = result.map {
            when (it) {
                '.' -> decimalSeparator
                ',' -> thousandSeparator
                else -> it.toString()
            }
        }.joinToString("")
        // An infinite value replaces the whole formatted number, but the unit, suffix, currency
        // and prefix are still added.
        if (value.isInfinite()){ result = "Infinity"}
        if (thousandSeparator == ""){
        }
        metric?.let { result += it }
        result += getSuffix()
        // The final order is prefix, currency, number, unit, suffix, e.g. "$1.5M".
        if (value < 0) result = result.removePrefix("-")
        result = currency + result
        result = getPrefix() + result
        // A leading minus is forced when the text does not already start with '-', so it can end
        // up before the prefix and currency.
        if (value < 0 && result.firstOrNull() != '-') {
            result = "-" + result
        }
        return result
    }

    private fun formatRange(value: Any): String {
        val valueString = value.toString()
        val doubleValue = valueString.toDoubleOrNull()
        if (doubleValue != null){
            return formatNumber(value)
        }
        else if (valueString.contains(" to ")) {
            // Each side is formatted as its own number; "1000 to 2000" with unit K gives "1K to
            // 2K".
            val parts = valueString.split(" to ")
            val firstValue = parts.getOrNull(0) ?: return "null"
            val formattedFirst = formatNumber(firstValue)?: firstValue
            val secondValue = parts.getOrNull(1) ?: return "null"
            val formattedSecond = formatNumber(secondValue) ?: secondValue
            return "$formattedFirst to $formattedSecond"
        } else if (valueString.contains(" and")) {
            val parts = valueString.split(" and")
            val firstValue = parts.getOrNull(0) ?: return "null"
            val formattedFirst = formatNumber(firstValue)?: firstValue
            val secondValue = parts.getOrNull(1) ?: return "null"
            val formattedSecond = formatNumber(secondValue) ?: secondValue
            return "$formattedFirst and $formattedSecond"
        } else if (valueString.startsWith("above ")) {
            val numberSuccessorAbove = valueString.substring(5)
            return ("above " + formatNumber(numberSuccessorAbove)) ?: numberSuccessorAbove
        }else if (valueString.startsWith("Other than ")) {
            val numberOther = valueString.substring(10)
            return "Other than " + (formatNumber(numberOther) ?: numberOther)
        }else if (value == "DY_TH"){
           return value.toString()
        }else return valueString
    }

}
