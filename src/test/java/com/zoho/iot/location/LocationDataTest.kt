/*
 * Checks two parsers behind location selection. The first is the serializable LocationRoot,
 * decoded from a nested locations tree. The second is getActionData, which picks out the actions
 * of the onselection mode from an action_modes object. The tree case covers the $restricted flag,
 * an optional status and a child list that is absent. The action case covers which actions are
 * kept and how their id, module and flag are filled.
 */
package com.zoho.iot.location

import kotlinx.serialization.json.Json
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Location selection: the location tree and the actions offered on a selected location. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocationDataTest {

    @Test
    fun locationTreeAndSelectionActionsParse() {
        // ${'$'} puts a literal dollar sign into the raw string, so the JSON key reads
        // $restricted.
        val tree = """{"locations":[{"name":"Plant","id":"1","${'$'}restricted":true,"extra":0,
            "status":{"level":2,"name":"Warning","id":"s","color_code":"#ffaa00"},
            "locations":[{"name":"Hall A","id":"2"}]}]}"""
        // The screen decodes the tree with unknown keys ignored.
        val root = Json { ignoreUnknownKeys = true }.decodeFromString(LocationRoot.serializer(), tree)
        val plant = root.locations.single()
        // Backticks let the Kotlin property keep the name $restricted.
        assertTrue(plant.`$restricted`)
        assertEquals("Warning", plant.status?.name)
        val hall = plant.locations!!.single()
        // Hall A has no $restricted key, so it reads false, and with no locations key its child
        // list stays null.
        assertFalse(hall.`$restricted`)
        assertNull(hall.locations)

        val actions = getActionData(JSONObject("""{"action_modes":[
            {"mode":"onselection","actions":[
              {"label":"Devices","action_info":{"type":"related_list_preview",
                "info":{"id":"42","module":{"api_name":"devices"}}}},
              {"label":"Alarms","action_info":{"type":"view_alarms","module":{"api_name":"alarms"}}},
              {"label":"Open","action_info":{"type":"open_url"}},
              {"label":"NoInfo","action_info":{"type":"related_list_preview"}}]},
            {"mode":"onload","actions":[{"label":"Skip","action_info":{"type":"view_alarms"}}]}]}"""))
        // Only two of the four onselection actions remain. Devices takes id 42 from
        // action_info.info and true. Alarms takes its module from action_info.module, with an
        // empty id and false. open_url and the related_list_preview without info are dropped, and
        // the onload mode is ignored.
        assertEquals(
            listOf(ActionDataModel("Devices", "42", "devices", true), ActionDataModel("Alarms", "", "alarms", false)),
            actions
        )
        // No action_modes key gives an empty list instead of an error.
        assertTrue(getActionData(JSONObject("{}")).isEmpty())
    }
}
