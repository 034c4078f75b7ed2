/*
 * Checks two helpers for managing widgets. widgetSearchList filters widgets by name, and
 * buildSaveJson serialises a dashboard id together with each widget's id and show flag. Both use
 * one three-widget fixture, whose last constructor flag is the visibility expected in the payload.
 */
package com.zoho.iot.dashboard_mvi

import android.app.Application
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManageWidgetLogicTest {

    /**
     * The fixture mixes EmptyWidget and AccessDeniedWidget, so both helpers are checked across
     * subtypes.
     */
    private val widgets = listOf<ZIotWidget>(
        EmptyWidget("Pump pressure", "w1", "", false, "card", true),
        EmptyWidget("Tank level", "w2", "", false, "dial", false),
        AccessDeniedWidget("Pressure trend", "w3", "", false, "chart", true),
    )

    @Test
    fun manageWidgetSearchMatchesNamesIgnoringCase() {
        // "PRESSURE" matches "Pump pressure" and "Pressure trend" but not "Tank level", and the
        // matches keep the input order.
        assertEquals(listOf("w1", "w3"), widgetSearchList(widgets, "PRESSURE").map { it.id })
        // An empty query returns every widget.
        assertEquals(listOf("w1", "w2", "w3"), widgetSearchList(widgets, "").map { it.id })
        assertEquals(emptyList<String>(), widgetSearchList(widgets, "valve").map { it.id })
    }

    @Test
    fun savePayloadCarriesEachWidgetsIdAndVisibilityInOrder() {
        val json = Json.parseToJsonElement(buildSaveJson("d9", widgets)).jsonObject
        // "dashboards" holds a single object, not an array.
        val dashboard = json.getValue("dashboards").jsonObject
        assertEquals("d9", dashboard.getValue("id").jsonPrimitive.content)
        val saved = dashboard.getValue("widgets").jsonArray.map {
            it.jsonObject.getValue("id").jsonPrimitive.content to it.jsonObject.getValue("show").jsonPrimitive.boolean
        }
        // The widgets array keeps the input order, and w2's false flag is written as show=false.
        assertEquals(listOf("w1" to true, "w2" to false, "w3" to true), saved)
    }
}
