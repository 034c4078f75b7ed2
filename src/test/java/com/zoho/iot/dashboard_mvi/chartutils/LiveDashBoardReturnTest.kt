/*
 * Checks the functions that apply a batch of live data points to dashboard widgets.
 * liveCardDataReturnMethod merges a batch into a card's value map and returns it with a live flag.
 * getLiveUpdateValidation turns a widget's own is_connected point into its connection flag.
 * liveImageLayoutDataReturnMethod maps a batch onto an image layout's instances, which the test
 * first builds with ImageLayoutHelper.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.zoho.iot.dashboard_mvi.DashBoardViewModel.LiveDataPointAndValue
import com.zoho.iot.dashboard_mvi.ZIotCardMeasureData
import com.zoho.iot.dashboard_mvi.ImageLayoutValueMeta
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.pixplicity.easyprefs.library.Prefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The live updates of the dashboard widgets: a card's values and the connection flag. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveDashBoardReturnTest {

    @Before
    fun setUp() {
        // The card values are formatted with the user's number format, kept in Prefs.
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Rebuilt before every test because Robolectric gives each test a new application, and
        // Prefs has to point at it before any value is formatted.
        Prefs.Builder().setContext(app).setMode(Context.MODE_PRIVATE)
            .setPrefsName(app.packageName).setUseDefaultSharedPreference(true).build()
    }

    /**
     * A numeric measure whose identifying fields are all made from id, so the live point and the
     * value key named id belong to it.
     */
    private fun measure(id: String) = ZIotCardMeasureData(id, "", "avg", "md_$id", id, 0, "numeric")

    @Test
    fun liveCardValuesReplaceOnlyTheKeysTheCardShows() {
        // Destructures the new values and the live flag; "other" is in the batch but not on the
        // card, so it must not become a key.
        val (values, isLive) = liveCardDataReturnMethod(
            arrayListOf(LiveDataPointAndValue("temp", 1234.5), LiveDataPointAndValue("other", 7)),
            mapOf("temp" to "10", "humidity" to "40"),
            listOf(measure("temp"), measure("humidity")),
            false
        )

        // The keys stay exactly the card's measures: humidity, absent from the batch, is kept, and
        // "other" is not added.
        assertEquals(setOf("temp", "humidity"), values.keys)
        assertEquals("40", values["humidity"])
        // Only checks that temp changed, since the text made from 1234.5 depends on the stored
        // number format.
        assertTrue(values["temp"] != "10")
        // The flag turns on because a card point arrived, although false was passed in.
        assertTrue(isLive)

        // A batch without any of the card's points leaves the values and the flag as they were.
        val (same, stillIdle) = liveCardDataReturnMethod(
            arrayListOf(LiveDataPointAndValue("other", 7)), mapOf("temp" to "10"), listOf(measure("temp")), false
        )
        assertEquals(mapOf("temp" to "10"), same)
        assertFalse(stillIdle)
    }

    @Test
    fun connectionFlagFollowsTheWidgetsOwnIsConnectedPoint() {
        val connected = arrayListOf(LiveDataPointAndValue("device", "e1"), LiveDataPointAndValue("is_connected", "true"))
        val disconnected = arrayListOf(LiveDataPointAndValue("device", "e1"), LiveDataPointAndValue("is_connected", "false"))

        // A "true" point for the widget's own device id sets a flag that was off, and a "false"
        // one clears a flag that was on.
        assertTrue(getLiveUpdateValidation("e1", connected, false))
        assertFalse(getLiveUpdateValidation("e1", disconnected, true))
        // Another widget's batch does not touch the flag.
        assertTrue(getLiveUpdateValidation("e2", disconnected, true))
    }

    @Test
    fun anImageLayoutKeepsItsPumpsValuesWhenABatchNamesNoInstance() {
        val meta = JSONObject(
            """{"image":"","entity_instance_selection":"default",
                "entities":[{"entity_data_id":"ed1","entity":{"name":"Pump","id":"p1","api_name":"pumps"},
                  "ui_properties":{"position":{"xpercent":25,"ypercent":75}}}],
                "measures":[{"entity_idx":0,"measure_data_id":"m1","name":"Pressure","is_live":true,"data_type_group":"text"}]}"""
        )
        // Unwraps the Data state; the cast throws if building the layout from the meta and the
        // value 45 did not give Data.
        val layout = (ImageLayoutHelper().buildImageLayoutDataAndMeasures(
            "simple_image_layout", meta, JSONObject("""{"value":{"m1":"45"}}""")
        ) as ImageLayoutWidgetValueState.Data).values

        // A batch without a "meid" point belongs to no instance of the layout.
        val instances = liveImageLayoutDataReturnMethod(arrayListOf(LiveDataPointAndValue("other", "60")), layout)

        assertEquals(listOf("p1"), instances.map { it.id })
        // The pump's pressure still reads the 45 from the first load, since no point in the batch
        // changed it.
        assertEquals(listOf("45"), instances.single().valueMap.map { (it as ImageLayoutValueMeta.DatapointValueMeta).value })
    }
}
