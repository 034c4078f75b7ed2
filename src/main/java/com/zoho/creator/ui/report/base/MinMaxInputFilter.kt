package com.zoho.creator.ui.report.base

import android.text.InputFilter
import android.text.Spanned

/**
 * Rejects an edit when the result would fall outside [min, max] or not parse as a number.
 */
class MinMaxInputFilter : InputFilter {
    private var minF = 0f
    private var maxF = 0f
    private var min = 0
    private var max = 0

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
                // The candidate is the old text with the new text appended, ignoring dstart and
                // dend, so edits in the middle or deletions are judged on this appended string.
                val input = (dest.toString() + source).toFloat()
                if (minF <= input && input <= maxF) {
                    return null
                }
            } else {
                val input = (dest.toString() + source).toInt()
                if (min <= input && input <= max) {
                    return null
                }
            }
        } catch (e: NumberFormatException) {
        }
        // Empty string blocks the change; null accepts it. An unparseable candidate such as a lone
        // "-" is blocked too.
        return ""
    }

}
