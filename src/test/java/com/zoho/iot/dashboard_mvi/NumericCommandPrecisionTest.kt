/*
 * Calls the numeric command widget's helpers directly: isValidDecimal accepts or rejects typed
 * text for a given precision, and formatWithPrecision rounds a number to that many decimal places.
 */
package com.zoho.iot.dashboard_mvi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The numeric command widget: typed values are held to the command's decimal precision. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NumericCommandPrecisionTest {

    @Test
    fun valuesAreCheckedAndRoundedToThePrecision() {
        assertTrue(isValidDecimal("-3.14", 2))
        assertTrue(isValidDecimal("3.", 2))
        assertFalse(isValidDecimal("3.145", 2))
        // A value with no digit before the point fails, but a trailing point such as "3." passes.
        assertFalse(isValidDecimal(".5", 2))
        // 2.499 rounded to one decimal place is 2.5, with no trailing zero.
        assertEquals("2.5", formatWithPrecision(2.499, 1))
        assertEquals("100", formatWithPrecision(100.0, 0))
    }
}
