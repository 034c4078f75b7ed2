/*
 * Feeds JSON arrays through Gson with ActionModeDeserializer registered for ActionMode, and checks
 * how each mode's actions land in typed lists chosen by their action_info type. The first test
 * covers a primary action, actions nested in a secondary_dropdown group, an unhandled type and an
 * action without action_info. The second checks that malformed entries are skipped while their
 * valid siblings in the same mode are kept.
 */
package records.sorting

import com.google.gson.GsonBuilder
import com.zoho.iot.deviceList.viewmodel.ActionModeListType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActionModeDeserializerTest {

    // the record's action modes, read as the details screen reads the "action_modes" array
    private fun parse(json: String): List<ActionMode> =
        GsonBuilder()
            .registerTypeAdapter(ActionMode::class.java, ActionModeDeserializer())
            .create()
            .fromJson(json, ActionModeListType().type)

    @Test
    fun recordActionsAreSortedIntoTheirTypedLists() {
        val modes = parse(
            """[{"mode":"detail","actions":[
                 {"label":"New","target":1,"view_type":"primary","action_info":{"type":"create_template",
                   "module":{"api_name":"devices","id":"5"},"permission_info":{"has_modelling_permission":true}}},
                 {"view_type":"secondary_dropdown","actions":[
                   {"label":"Set status","trigger_dialog_on":true,"action_info":{"type":"field_update_popup",
                     "field_api_name":"status","field":{"id":"f1","api_name":"status","field_label":"Status"},
                     "popup_info":{"title":"Change status"}}},
                   {"label":"Ack","action_info":{"type":"acknowledge","module":{"api_name":"alarms"},"popup_info":{"title":"Ack"}}},
                   {"label":"Unknown","action_info":{"type":"export"}}
                 ]},
                 {"label":"No info"}
               ]},
               {"mode":"list"}]"""
        )
        assertEquals(listOf("detail", "list"), modes.map { it.mode })
        val detail = modes[0]
        // single() fails unless exactly one action landed in this list, so a dropped action and a
        // duplicated one both fail here.
        val create = detail.createTemplateActions.single()
        assertEquals("New", create.label)
        assertEquals(1, create.target)
        assertEquals("devices", create.action_info.module.api_name)
        // permission_info is nullable, so the !! throws if the deserializer left it unset.
        assertTrue(create.action_info.permission_info!!.has_modelling_permission)

        // This action sits inside the dropdown's own actions array, so nested actions are expected
        // to reach the mode's top-level typed lists.
        val update = detail.fieldUpdatePopupActions.single()
        assertTrue(update.trigger_dialog_on)
        assertEquals("status", update.action_info.field_api_name)
        assertEquals("Change status", update.action_info.popup_info.title)
        // acknowledge goes with the alarm history actions; unknown types and actions without
        // action_info are dropped
        assertEquals("Ack", detail.viewAlarmHistoryActions.single().label)
        assertTrue(detail.showDialogActions.isEmpty())
        // A mode with no actions key is expected to give empty lists, not null.
        assertTrue(modes[1].createTemplateActions.isEmpty())
    }

    @Test
    fun aBrokenActionIsSkippedAndTheRestOfTheModeKept() {
        val mode = parse(
            """[{"mode":"detail","actions":[
                 "not an object",
                 {"actions":[7, {"label":"Note","action_info":{"type":"show_dialog","popup_info":{"title":"Add note"}}}]}
               ]}]"""
        ).single()
        val dialog = mode.showDialogActions.single()
        assertEquals("Add note", dialog.action_info.popup_info.title)
        // The JSON has no field object, so field is expected to come back null.
        assertNull(dialog.action_info.field)
    }
}
