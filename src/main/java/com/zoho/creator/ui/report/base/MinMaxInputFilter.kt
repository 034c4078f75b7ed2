/*
 * Rejects edits that would turn an EditText's text into a number outside a fixed range, using
 * whole numbers or decimals depending on the constructor. filter builds the text the edit would
 * produce, parses it in the chosen mode, and returns null to keep the edit or an empty string to
 * drop it.
 */
package com.zoho.creator.ui.report.base

import android.text.InputFilter
import android.text.Spanned

class MinMaxInputFilter : InputFilter {
    private var minF = 0f
    private var maxF = 0f
    private var min = 0
    private var max = 0

    /**
     * Selects which pair of bounds is used; the other pair stays at 0.
     */
    private var modeFloat = false

    constructor(min: Int, max: Int) {
        this.min = min
        this.max = max
        modeFloat = false
    }

    constructor(min: Float, max: Float) {
        minF = min
        maxF = max
        modeFloat = true
    }

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        try {
            if (modeFloat) {
                // The candidate is the old text with dest[dstart, dend) replaced by the new text;
                // deletions are accepted as they are.
                if (start == end) return null
                val input = candidate(source, start, end, dest, dstart, dend).toFloat()
                // Example: range 1 to 100, existing text "12" and typed "3" gives "123", which is
                // over 100, so the edit is dropped.
                if (minF <= input && input <= maxF) {
                    return null
                }
            } else {
                if (start == end) return null
                val input = candidate(source, start, end, dest, dstart, dend).toInt()
                if (min <= input && input <= max) {
                    return null
                }
            }
        } catch (e: NumberFormatException) {
        }
        return ""
    }

    private fun candidate(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): String {
        val text = dest.toString()
        // Example: dest "150" with dstart 1, dend 2 and source "9" gives "190".
        return text.substring(0, dstart) + source.subSequence(start, end) + text.substring(dend)
    }

}
