/*
 * Checks that getPickerListTheme and getpickerTheme map colour tokens from the server to Compose
 * colours, each from its own token set, and give Color.Transparent for any token their set does
 * not hold.
 */
package com.zoho.iot.chartutils

import android.app.Application
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PickerColorTokensTest {

    @Test
    fun colourTokensOfTheServerResolveToTheirColours() {
        assertEquals(Color(0xff2c66dd), getPickerListTheme("--color-picklist-1"))
        assertEquals(Color(0xff52cc8f), getpickerTheme("--color-picker-1"))
        // Picker and picklist tokens are separate sets; defaults and unknown tokens are transparent.
        assertEquals(Color.Transparent, getPickerListTheme("--color-picker-1"))
        assertEquals(Color.Transparent, getpickerTheme("default"))
        assertEquals(Color.Transparent, getpickerTheme(""))
    }
}
