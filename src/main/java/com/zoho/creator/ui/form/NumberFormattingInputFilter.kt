/*
 * Restricts an EditText to a signed number with at most maxDigits integer digits and
 * digitsAfterZero decimals, using the locale separators chosen by formatType. filter rebuilds the
 * text as it would look after the edit, strips thousand separators and tests it against mPattern.
 * Returning null accepts the edit and returning "" rejects it.
 */
package com.zoho.creator.ui.form

import android.text.InputFilter
import android.text.Spanned

import com.zoho.creator.framework.utils.NumberFormattingUtil

import java.util.regex.Matcher
import java.util.regex.Pattern

class NumberFormattingInputFilter(
    maxDigits: Int,
    digitsAfterZero: Int,
    formatType: Int
) : InputFilter {

    var mPattern: Pattern
    var finalString = ""
    var formatType: Int
    var decimalSeperator: String = ""
    var thousandSeperator: String = ""

    init {
        this.formatType = formatType
        thousandSeperator = NumberFormattingUtil.getThousandSeparatorForFormat(formatType)
        decimalSeperator = NumberFormattingUtil.getDecimalSeparatorForFormat(formatType)
        val decimalRegex: String =
            if (decimalSeperator.equals(".")) "\\." else decimalSeperator
        // With maxDigits 3, digitsAfterZero 2 and ".", "12.34" and "-5" match, "12.345" does not;
        // the empty middle alternative lets the field be cleared.
        mPattern = Pattern.compile(
            "(-|)([0-9]{0," + maxDigits + "})||(-|)([0-9]{0,"
                + maxDigits + "}(" + decimalRegex + "[0-9]{0," + digitsAfterZero + "}))"
        )
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        val strBuilder: StringBuilder
        // A deletion arrives as an empty source over a non-empty destination range.
        if (dstart < dend && source == "") {
            strBuilder = StringBuilder(dest.toString()).deleteCharAt(dstart)
        } else {
            strBuilder = StringBuilder(dest.toString()).replace(dstart, dend, source.toString())
        }
        finalString = strBuilder.toString()
        // A separator typed on its own is always rejected, since separators are not entered by
        // hand.
        if (source == thousandSeperator) {
            return ""
        }
        // Separators are removed before matching so formatted text such as "1,234" is checked as
        // digits only.
        if (formatType != 0) {
            finalString = finalString.replace(thousandSeperator, "")
        }
        // Treats ".-" as a lone minus so that entry still matches the pattern.
        if (finalString.equals(".-")) {
            finalString = "-"
        }
        val matcher: Matcher = mPattern.matcher(finalString)
        return if (matcher.matches()) {
            null
        } else {
            ""
        }
    }
}
