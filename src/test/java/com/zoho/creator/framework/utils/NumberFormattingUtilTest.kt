/*
 * Each assertion passes a raw string and a format code; code 4 uses a comma as the decimal point,
 * as the -0,75 case shows.
 */
package com.zoho.creator.framework.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Raw number values ("." as the decimal point) shown in a field's number format.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NumberFormattingUtilTest {

    @Test
    fun aNegativeValueAboveMinusOneKeepsItsSign() {
        assertEquals("-0.5", NumberFormattingUtil.rawDataToGivenFormat("-0.5", 1))
        assertEquals("-0,75", NumberFormattingUtil.rawDataToGivenFormat("-0.75", 4))
        // Format 1 adds a comma thousands separator while keeping the leading minus.
        assertEquals("-1,234.5", NumberFormattingUtil.rawDataToGivenFormat("-1234.5", 1))
        // Negative zero loses its sign, whereas -0.5 keeps it.
        assertEquals("0.00", NumberFormattingUtil.rawDataToGivenFormat("-0.00", 1))
    }
}
