/*
 * Calls successData and errorDataPeriodReturn directly on dial and card widgets built by hand. It
 * checks the dashboard state they return and also the Compose state objects held inside the
 * widgets, which these functions change in place. The dial fixture begins each test in Loading
 * with its own "last_hour" period. The first two tests check a normal response and a restricted
 * one on that dial. The third test checks that a failed period request on a card changes only that
 * card.
 */
package com.zoho.iot.dashboard_mvi

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.dashboard_mvi.chartutils.errorDataPeriodReturn
import com.zoho.iot.dashboard_mvi.chartutils.successData
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import com.zoho.iot.networkutils.ktor.Resource
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SuccessDataTest {

    /**
     * One Pressure measure, dp1, averaged in bar, with the dial's own period set to Last hour.
     */
    private val dial = ZIotSolidDial(
        "Boiler", "w1", "", ZIotDialAttribute(
            false, "0", "100", "", "",
            listOf(ZIotDialData(0, "dp1", "Pressure", "last_hour", "bar", "avg", "1", "", "m1"))
        ),
        mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading),
        mutableStateOf(PeriodObject("Last hour", "last_hour", "", "")), false, true, false,
        EntityObject("e1", "device", "", "Boiler", "boiler", true), false, "solid_dial",
        mutableStateOf(false), mutableStateOf(0L)
    )

    /**
     * The same object is passed as both the widget being loaded and the dashboard's only widget.
     */
    private val widget = ZIotDialsData(
        mutableStateOf<ZIotDialMetaData>(ZIotDialMetaData.Success(dial)),
        "Boiler", "w1", "", false, "dial", true, "solid_dial", false
    )

    /**
     * Runs successData to completion on the test thread. The null arguments and no-op callbacks
     * leave only the widget and the response in play.
     */
    private fun load(response: String) = runBlocking { successData(
        widget, JSONObject(response), listOf(widget), null, null, {}, { _, _, _, _, _, _, _, _ -> },
        imageLayoutHelper = ImageLayoutHelper(),
        sigmaPassData = DashBoardContract.SigmaPassData("", "", "", "", ""),
    ) }

    @Test
    fun firstLoadFillsTheDialAndKeepsItsOwnPeriod() {
        // A single data row that pairs the measure name "Pressure" with "55".
        val state = load("""{"data":{"value":[{"data":[[["Pressure","55"]]]}]}}""")
        assertEquals(listOf("w1"), state.data.map { it.id })
        // The dial's own state object moves out of Loading, as well as the returned dashboard
        // state.
        assertTrue(dial.dialData.value is ZIotDialValueState.Success)
        // The response carries no period, so the dial keeps the one it was built with.
        assertEquals("last_hour", dial.periodData.value.key)
        assertEquals("Last hour", dial.periodData.value.label)
    }

    @Test
    fun restrictedResponseMarksTheWidgetUnsupported() {
        // The ${'$'} template writes a literal "$restricted" key into the JSON.
        load("""{"data":{"${'$'}restricted":true}}""")
        assertEquals(
            ZIotDialMetaData.Error("Not Supported for selected filter"),
            widget.data.value
        )
    }

    @Test
    fun aFailedPeriodRequestOfASingleValueCardKeepsTheDashboardsWidgets() {
        // The card starts out Success with md2 at 12 and the Today period, so any change
        // afterwards comes from the failure.
        val card = ZIotSingleDataPointCardWidget(
            "Energy", mutableStateOf<ZIotCardValueState>(ZIotCardValueState.Success(mapOf("md2" to "12"))),
            listOf(ZIotCardMeasureData("Energy", "kWh", "sum", "md2", "m2", 0, "numeric")),
            mutableStateOf(PeriodObject("Today", "today", "", "")),
            EntityObject("e1", "device", "", "Boiler", "boiler", true), "w2", "",
            mutableStateOf<ZIotCardColor>(ZIotCardColor.ZIotDefaultCardColor()), false, true, false,
            Adavanced_options(), false, "single_datapoint", mutableStateOf(false), mutableStateOf(0L)
        )
        val cardWidget = ZIotCardData(
            mutableStateOf<ZIotCardMetaData>(ZIotCardMetaData.Success(card)),
            "Energy", "w2", "", false, "card", true, "single_datapoint", false, ""
        )

        // The failure is for the Last week period. The widget list passed in is the whole
        // dashboard, both the dial and the card.
        val state = errorDataPeriodReturn(
            cardWidget, mutableListOf(), listOf(widget, cardWidget), "Request failed",
            Resource.Failure("Request failed", "500", "Request failed", 500), PeriodObject("Last week", "", "", "last_week")
        )

        // The dashboard keeps both widgets; only the card shows the error for the asked period.
        assertEquals(listOf("w1", "w2"), state.data.map { it.id })
        // The card's value becomes Error with the failure message, which replaces the earlier 12.
        assertEquals(ZIotCardValueState.Error("Request failed"), card.cardValue.value)
        // The card's period takes the requested label even though the request failed.
        assertEquals("Last week", card.period.value.label)
    }
}
