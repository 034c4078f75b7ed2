/*
 * Checks how solidDialDataSet builds chart data sets from a solid dial widget and its success
 * state, one set per measure. The shared fixture holds two measures: one has a custom colour and
 * one has an empty colour. The tests check each set's colour and label settings. They also check
 * that a malformed custom colour throws.
 */
package com.zoho.iot.dashboard_mvi

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.drararex.core.color.RgbColor
import com.drararex.core.data.Entry
import com.zoho.iot.chartutils.ActivityHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialDataSetsTest {

    /**
     * Only id and customColor vary, so each measure's name and ids stay distinct.
     */
    private fun measure(id: String, customColor: String) =
        ZIotDialData(0, "dp$id", "Pressure $id", "last_hour", "bar", "avg", id, customColor, "m$id")

    private val attribute = ZIotDialAttribute(
        false, "0", "100", "", "",
        listOf(measure("1", "#FF0000"), measure("2", ""))
    )

    /**
     * The value map holds one Entry list per measure, in the order of attribute.measureData.
     */
    private val success = ZIotDialValueState.Success(
        DialDataMap(listOf(listOf(Entry("Pressure 1", 40.0)), listOf(Entry("Pressure 2", 75.0)))),
        listOf(AuxiliariesData("0", "100", "", emptyList()))
    )

    private fun solidDial() = ZIotSolidDial(
        "Boiler", "w1", "", attribute, mutableStateOf<ZIotDialValueState>(success),
        mutableStateOf(PeriodObject("Last hour", "last_hour", "", "")), false, true, false,
        EntityObject("e1", "device", "", "Boiler", "boiler", true), false, "solid_dial",
        mutableStateOf(false), mutableStateOf(0L)
    )

    @Test
    fun solidDialTakesEachMeasuresColourOrThePaletteAndHidesValueLabels() {
        val sets = solidDialDataSet(solidDial(), success, Color.Black)

        assertEquals(2, sets.size)
        // "#FF0000" is given in upper case and comes back lower case.
        assertEquals("#ff0000", (sets[0].color as RgbColor).rgbHex)
        // Masking with 0xffffff drops the alpha byte, so the palette int prints as six lower-case
        // hex digits, the form rgbHex is compared in. Index 1 is the second measure's position.
        val palette = String.format("#%06x", ActivityHelper.chartColors[1] and 0xffffff)
        assertEquals(palette, (sets[1].color as RgbColor).rgbHex)
        sets.forEach {
            assertFalse(it.drawValuesEnabled)
            assertEquals(0f, it.valueTextSize)
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun malformedCustomColourIsRejectedRatherThanFallingBackToThePalette() {
        val broken = attribute.copy(measureData = listOf(measure("1", "boiler-red"), measure("2", "")))
        // copy swaps only viewConfig. The test passes only if solidDialDataSet throws
        // IllegalArgumentException on "boiler-red".
        solidDialDataSet(solidDial().copy(viewConfig = broken), success, Color.Black)
    }
}
