/*
 * Checks parseActionModes on a JSON array of modes. Each array element yields one mode, in order.
 * Its actions are sorted into lists by action_info.type, and the children of a secondary_dropdown
 * are read as if they stood at the top level. An action with no action_info, or with an unknown
 * type, reaches none of the checked lists. A mode without an actions key gets empty lists.
 */
package records

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActionModesParsingTest {

    @Test
    fun actionsAreGroupedByTypeAndDropdownChildrenAreFlattened() {
        val json = JSONArray(
            """
            [{"mode": "list", "actions": [
                {"label": "Acknowledge", "target": 1, "view_type": "button",
                 "action_info": {"type": "acknowledge"}},
                {"view_type": "secondary_dropdown", "actions": [
                    {"label": "Edit status", "view_type": "menu", "trigger_dialog_on": true,
                     "action_info": {"type": "field_update_popup", "field_api_name": "status",
                                     "field": {"id": "7", "api_name": "status", "field_label": "Status"},
                                     "popup_info": {}}},
                    {"label": "No info", "view_type": "menu"}
                ]},
                {"label": "Unknown", "action_info": {"type": "something_else"}}
            ]},
             {"mode": "detail"}]
            """.trimIndent()
        )

        // Parses the two-element array: a list mode with three actions and a detail mode with
        // none.
        val modes = parseActionModes(json)

        assertEquals(listOf("list", "detail"), modes.map { it.mode })
        val list = modes[0]
        assertEquals(listOf("Acknowledge"), list.acknowledgeActions.map { it.label })
        // single() fails unless exactly one action reached this list, so the 'No info' child and
        // the unknown type must have been left out.
        val edit = list.fieldUpdatePopupActions.single()
        assertEquals("menu", edit.view_type)
        // The dropdown child keeps its own view_type and trigger_dialog_on, plus the nested field
        // object.
        assertTrue(edit.trigger_dialog_on)
        assertEquals("status", edit.action_info.field_api_name)
        assertEquals("Status", edit.action_info.field.field_label)
        assertTrue(list.createTemplateActions.isEmpty())
        assertTrue(list.showDialogActions.isEmpty())
        // The detail mode parses without an actions key and ends up with empty lists.
        assertTrue(modes[1].acknowledgeActions.isEmpty())
    }
}
