/*
 * Checks edits to a number field by building the text that would result and testing it against a
 * pattern. The pattern allows an optional minus sign, up to digitsBeforeZero digits and,
 * optionally, a dot followed by up to digitsAfterZero digits.
 */
package com.zoho.creator.ui.form

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Matcher
import java.util.regex.Pattern

class DecimalDigitsInputFilter (digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {

     var mPattern: Pattern
    var finalString=""
    init {
        // With 3 and 2, "-12.5" matches and "1234" does not; the empty middle alternative lets an
        // empty field match.
        mPattern = Pattern.compile("(-|)([0-9]{0,$digitsBeforeZero})||(-|)([0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0," + digitsAfterZero + "}))")
    }
    override fun filter(
        source: CharSequence,
        start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val matcher: Matcher
        // A pure deletion only removes the replaced range from the current text.
        if(dstart<dend&&source==""){
            finalString= StringBuilder(dest.toString()).delete(dstart, dend).toString()
        }
        else{
            finalString = StringBuilder(dest.toString()).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        }

        if ((finalString == ".-")) {
            finalString = "-"
        }
        if (finalString.contains("..") && source == ".") {
            finalString = dest.toString()
        }
        matcher = mPattern.matcher(finalString)
        // Returning an empty string drops the typed input, while null keeps it unchanged.
        if (!matcher.matches()) return ""
        return null
    }

}
